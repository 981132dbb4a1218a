/*
 * Declares read and write access to one adaptor's stored configuration: its descriptive fields,
 * init and input parameters, output XML schema, form template id, repository object id and version
 * stamp. Beside them it exposes the flags isNew and isDirty, which tell whether the object has
 * been stored and whether it has changed since.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.IAdaptorParameterInfo;

import java.util.Map;
import java.util.Properties;

import org.exolab.castor.xml.schema.Schema;

/**
 * Extends Cloneable and redeclares clone as public, so callers holding only this interface can
 * copy a configuration.
 */
public interface IDctmAdaptorConfiguration extends Cloneable {

	public boolean isPublic();
	
	public Schema getOutputSchema();

	public void setIsPublic(boolean isPublic);
	
	public void setOutputSchema(Schema output);

	public String getImplType();

	public void setImplType(String implType);

	public String getFormTemplateId();

	public void setFormTemplateId(String formTemplateId);

	public void setImplementation(String implementation);

	public String getImplementation();

	public void setName(String name);

	public String getName();

	public void setType(String type);

	public String getType();

	public void setDescription(String description);

	public String getDescription();

	public void setInitParams(Properties initParams);

	public Properties getInitParams();

	public void setInputParams(Map<String, IAdaptorParameterInfo> inputParams);

	public Map<String, IAdaptorParameterInfo> getInputParams();

	public boolean isDirty();

	public void setDirty(boolean isDirty);

	public String getObjectId();

	public void setObjectId(String objectId);

	public boolean isNew();

	public void setIsNew(boolean isNew);

	public String getOutputType();

	public void setOutputType(String outputType);

	public Object clone();

	public int getVStamp();
}
