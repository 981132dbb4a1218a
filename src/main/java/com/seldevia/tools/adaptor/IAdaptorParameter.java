package com.seldevia.tools.adaptor;

/**
 * 
 * The adaptor parameter to the adaptor parameter builder.
 *
 */
public interface IAdaptorParameter {

	/**
	 * 
	 * Get the parameter value.
	 * 
	 * @return the parameter value.
	 */
	public String getValue();

	/**
	 * 
	 * Get the parameter data.
	 * 
	 * @return the parameter data.
	 */
	public Object getObject();

	/**
	 * 
	 * Get the parameter values.
	 * 
	 * @return the values of the parameter.
	 */
	public String[] getValues();

	/**
	 * 
	 * Get the parameter data values.
	 * 
	 * @return the parameter datas.
	 */
	public Object[] getObjects();

	/**
	 * 
	 * Get the adaptor parameter information.
	 * 
	 * @return the parameter information.
	 */
	public IAdaptorParameterInfo getParameterInfo();
}
