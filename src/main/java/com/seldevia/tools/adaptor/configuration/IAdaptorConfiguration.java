package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.IAdaptorParameterInfo;

import java.util.Properties;

import org.exolab.castor.xml.schema.ElementDecl;

/**
 * 
 * <p>
 * <b>Module </b>: IAdaptorConfiguration
 * </p>
 * <p>
 * <b>Description </b>: <br>
 * Adaptor configuration will provide access to the configuration of a given
 * adaptor in XML schema format.
 * </p>
 */
public interface IAdaptorConfiguration {

	/**
	 * Returns this adaptor's repository id.
	 * 
	 * @return - adaptor's repository id
	 */
	public String getObjectId();

	/**
	 * Returns true if adaptor is public
	 * 
	 * @return - true if adaptor is public
	 */
	public boolean isPublic();

	/**
	 * Returns the Java class that implements this adaptor.
	 * 
	 * @return - adaptor's implementation class name
	 */
	public String getImplementation();

	/**
	 * Returns this adaptor's ID.
	 * 
	 * @return id of the adaptor
	 */
	public String getId();

	/**
	 * Sets this adaptor's ID.
	 * 
	 * @param id id of the adaptor
	 */
	public void setId(String id);

	/**
	 * Returns adaptor's type
	 * 
	 * @return - adaptor's type
	 */
	public String getType();

	/**
	 * Returns adaptor's description
	 * 
	 * @return - adaptor's description
	 */
	public String getDescription();

	/**
	 * Returns adaptors init parameters in typical key value pair format
	 * 
	 * @return instance of Properties holding the init parameters
	 */
	public Properties getInitParams();

	/**
	 * Returns an array of input parameters for this adaptor
	 * 
	 * @return array of ParameterInfo
	 */
	public IAdaptorParameterInfo[] getInputParameters();

	/**
	 * Returns top level element declaration (output) of this adaptor.
	 * 
	 * @return top level element declaration
	 */
	public ElementDecl getElementDecl();

	/**
	 * Returns the version stamp of this object
	 * @return version stamp
	 */
	public int getVStamp();

	 /**
     * Set the version stamp of this object
     */
    public void setVStamp(int vstamp);


}
