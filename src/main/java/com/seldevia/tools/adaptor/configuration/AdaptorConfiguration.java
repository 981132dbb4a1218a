/*
 * Holds one adaptor's settings: id, type, description, implementation, init parameters, input
 * parameters and the schema element declaration of its output. AdaptorDocument builds these
 * objects. The constructor requires id, type and implementation, copies the init parameters into
 * its own Properties, and copies the input parameters into a fresh array. Equality compares these
 * settings and treats the input parameters as an unordered set. The hash uses only the id, and
 * ordering compares ids with a locale-aware Collator.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.IAdaptorParameterInfo;
import com.seldevia.tools.common.LocaleService;

import java.text.Collator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.exolab.castor.xml.schema.ElementDecl;

public class AdaptorConfiguration implements IAdaptorConfiguration, Comparable
{
	private String objId = null;
	private boolean publicAdaptor = true;
	private String id = null;
	private String type = null;
	private String description = null;
	private String implementation = null;
	/**
	 * Starts empty, so a null argument still leaves a usable object; getInitParams returns this
	 * same instance, so callers who change it change this configuration.
	 */
	private Properties initParams = new Properties();
	/**
	 * The empty default means a null argument gives zero parameters, and the loops in equals and
	 * toString still run.
	 */
	private IAdaptorParameterInfo[] inputParameters = {};

	private ElementDecl elementDecl = null;

   	/**
   	 * Stays -1 only until the constructor stores the given stamp; AdaptorDocument passes 0.
   	 */
   	private int m_vstamp = -1;

	public AdaptorConfiguration(
		String objId,
		boolean isPublic,
		String id,
		String type,
		String description,
		String implementation,
		Properties initParams,
		IAdaptorParameterInfo[] inputParameters,
		ElementDecl elementDecl,
		int iVstamp)
	{
		// The mandatory values are checked before any field is assigned; objId, description,
		// initParams, inputParameters and elementDecl may be null.
		if (id == null) 
		{
		   throw new NullPointerException("Adaptor id is mandatory.");
		}

		if (type == null) 
		{
		   throw new NullPointerException("Adaptor type is mandatory.");
		}

		if (implementation == null) 
		{
		   throw new NullPointerException("Adaptor implementation is mandatory.");
		}

		this.objId = objId;
		this.publicAdaptor = isPublic;
		this.id = id;
		this.type = type;
		this.description = description;
		this.implementation = implementation;
		if (initParams != null) 
		{
		   this.initParams.putAll(initParams);
		}

		if (inputParameters != null) 
		{
		   // Entries are copied one by one into a new array, so later writes to the caller's array
		   // do not reach this one; a null entry aborts construction and names its index, e.g.
		   // inputParameters[2].
		   this.inputParameters = new IAdaptorParameterInfo[inputParameters.length];
		 
		   for (int i = 0; i < inputParameters.length; i++) 
		   {
			  if (inputParameters[i] == null)
			  {
				 throw new NullPointerException("inputParameters[" + i + "]");
			  }
			  this.inputParameters[i] = inputParameters[i];
		   }
		}

		this.elementDecl = elementDecl;
		m_vstamp = iVstamp;
	}

	public String getObjectId()
	{
		return this.objId;
	}

	public boolean isPublic()
	{
		return this.publicAdaptor;
	}

	public String getImplementation()
	{
		return this.implementation;
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
	    // Null or empty ids are ignored without error, so the id stays non-null for hashCode,
	    // equals and compareTo.
	    if (id != null && id.length() > 0)
	    {
			this.id = id;
	    }
	}

	public String getType()
	{
		return this.type;
	}

	public String getDescription()
	{
		return this.description;
	}

	public Properties getInitParams()
	{
		return this.initParams;
	}

	public IAdaptorParameterInfo[] getInputParameters()
	{
		return inputParameters;
	}

	public ElementDecl getElementDecl() 
	{
		return this.elementDecl;
   	}

   	public int hashCode()
   	{
		// Two AdaptorConfiguration objects that are equal must share an id, so their hashes agree.
		return id.hashCode();
   }

   	public int getVStamp()
   	{
		return m_vstamp;
   	}

   public void setVStamp(int iVStamp)
   {
		m_vstamp = iVStamp;
   }

	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Adaptor:\n");
		buffer.append("  id     = ").append(getId()).append("\n");
		buffer.append("  type     = ").append(getType()).append("\n");
		buffer.append("  description = ").append(getDescription()).append("\n");
		buffer.append("  implementation = ").append(getImplementation()).append("\n");
		buffer.append("  initParams = ").append(getInitParams()).append("\n");
		buffer.append("  inputParamters = ").append(getInputParametersAsString()).append("\n");
		buffer.append("  elementDecl  = ").append(getElementDecl()).append("\n");
		return buffer.toString();
	}
	
	/**
	 * Each parameter is written as [name=..,type=..,required=..] with no separator between
	 * entries; no parameters give an empty string.
	 */
	private String getInputParametersAsString()
	{
		StringBuffer strBuf = new StringBuffer(128);
		IAdaptorParameterInfo[] inputParameters = getInputParameters();
		for (IAdaptorParameterInfo param : inputParameters)
		{
			strBuf.append("[name=").append(param.getName()).append(",type=")
			.append(param.getType()).append(",required=").append(param.isRequired()).append("]");
		}
		
		return strBuf.toString();
	}
	
	/**
	 * Accepts any IAdaptorConfiguration and compares field by field, stopping at the first
	 * mismatch; the object id, the public flag and the version stamp play no part.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IAdaptorConfiguration)) {
			return false;
		}
		IAdaptorConfiguration config = (IAdaptorConfiguration) obj;
		boolean bSuccess = getId().equals(config.getId()) && getType().equals(config.getType());
		if (bSuccess) {
			// description is optional and may be null
			if (getDescription() == null) {
				bSuccess = config.getDescription() == null;
			} else {
				bSuccess = getDescription().equals(config.getDescription());
			}
		}
		if (bSuccess) {
			bSuccess = getImplementation().equals(config.getImplementation());
		}
		if (bSuccess) {
			bSuccess = getInitParams().equals(config.getInitParams());
		}
		if (bSuccess) {
			// Putting both arrays into sets ignores order and collapses duplicates, so parameters
			// [a, b, a] equal [b, a].
			Set set1 = new HashSet();
			for (IAdaptorParameterInfo param : inputParameters)
			{
				set1.add(param);
			}
			Set set2 = new HashSet();
			for (IAdaptorParameterInfo param : config.getInputParameters())
			{
				set2.add(param);
			}
			bSuccess = set1.equals(set2);
		}
		if (bSuccess) {
			bSuccess = equalsWithNullOK(getElementDecl(), config.getElementDecl());
		}

		return bSuccess;
	}	

   /**
    * Two declarations count as equal when both are null or when both have the same name; their
    * schema and type are not compared.
    */
   private static boolean equalsWithNullOK(ElementDecl o1, ElementDecl o2) 
   {
      return (o1 == null && o2 == null)
         || (o1 != null && o2 != null && o1.getName().equals(o2.getName()));
   }

   	/**
   	 * Ids are ordered with a Collator for the locale from LocaleService, so the locale's collation
   	 * rules apply rather than raw character codes; any other object is compared through its
   	 * toString().
   	 */
   	public int compareTo(Object other)
   	{
		String id1 = getId();
		Collator col = Collator.getInstance(LocaleService.getLocale());
		if (other instanceof AdaptorConfiguration)
		{
			String id2 = ((AdaptorConfiguration)other).getId();
			return col.compare(id1, id2);
		}
		else
		{
			return col.compare(id1, other.toString());
		}
   	}

}
