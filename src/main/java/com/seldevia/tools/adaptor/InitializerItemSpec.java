/*
 * Describes the item initializer adaptor. The constructor passes the initializer type to the base
 * class, and validation reports any other adaptor type. Equality compares the adaptor and the
 * adaptor type.
 */
package com.seldevia.tools.adaptor;

import org.exolab.castor.xml.schema.ElementDecl;

public class InitializerItemSpec extends AdaptorSpec
{
	public InitializerItemSpec(ElementDecl elementDecl)
	{
		super(elementDecl, ITEM_ADAPTOR_INITIALIZER);
	}

	protected void validateAdaptorType(StringBuffer errBuff)
	{
		// An error line is appended when the type is missing from the item type list or differs
		// from the initializer type; a valid spec leaves the buffer untouched.
		if (!ITEM_ADAPTOR_TYPE_LIST.contains(adaptorType)
		|| !adaptorType.equals(ITEM_ADAPTOR_INITIALIZER))
		{
			errBuff.append("The adaptor type [").append(adaptorType);
			errBuff.append("] is not ").append(ITEM_ADAPTOR_INITIALIZER);
			errBuff.append(".\n");
		}
	}

	public boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if(!(obj instanceof InitializerItemSpec)){
			return false;
	    }
		InitializerItemSpec o = (InitializerItemSpec)obj;          
		// Only the adaptor and the adaptor type take part in the comparison.
		return (this.getAdaptor().equals(o.getAdaptor()) 
			  && this.getAdaptorType().equals(o.getAdaptorType()));
	}	

}
