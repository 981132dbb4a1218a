/*
 * Fixed names for form template processing: the model name, data, context, parameter and extension
 * instance names, a default data instance name, parameter keys, and the two submit-type values.
 */
package com.seldevia.xforms.print;

public final class PrintFormConstants {
	//Place the constants definition in template process to here.
	public static final String ODF_XMODEL_NAME = "Model 1"; //Define the xmodel name

	/**
	 * Three distinct codes, 0, 1 and 2; nothing in this class links them to the name strings.
	 */
	public final static int INSTANCE1 = 0;
	public final static int CONTEXT = 1;
	public final static int PARAMETER = 2;
	
	public static final String ODF_DATA_INSTANCE_NAME = "dm_data";
	public static final String ODF_DATA_INSTANCE_NAME_DEFAULT = "Instance 1";
	public static final String ODF_CONTEXT_INSTANCE_NAME = "context";
	public static final String ODF_PARAMETER_INSTANCE_NAME = "parameter";
	public static final String PAPAMETER_INSTANCE_ID = "instance-id";
	public static final String PAPAMETER_FORM_ID = "form-id";
	public static final String PAPAMETER_SUBMIT_TYPE = "submit-type";
	public static final String PAPAMETER_SUBMIT_TARGET = "submit-target";
	public static final String SUBMIT_TYPE_INSTANCE = "instance";
	public static final String SUBMIT_TYPE_DOCUMENT = "document";
	
	public static final String ODF_EXTENSION_INSTANCE_NAME = "dm_exten";
}
