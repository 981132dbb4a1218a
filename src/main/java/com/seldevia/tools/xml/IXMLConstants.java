package com.seldevia.tools.xml;

/**
 * Shared date and time formats plus namespace names and prefixes for XML Schema and
 * schema-instance attributes.
 */
public interface IXMLConstants {

	//java format (refer to SimpleDateFormat for components of date time)
	public static final String DATE_XML_DEFAULT_FORMAT = "yyyy-MM-dd";
	public static final String TIME_XML_DEFAULT_FORMAT = "HH:mm:ss";

	//the datetime format is the ISO 8601 format with one exception, in the final 'time zone' section,
	//which should be read as (+/-)(hh)(mm), where (hh) and (mm) are both mandatory.
	public static final String DATETIME_XML_DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	
	public static final String XMLNS = "xmlns";
	public static final String XSI_PREFIX = "xsi";
	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * This qualified name relies on the "xsi" prefix being bound to XSI_NS.
	 */
	public static final String NO_NAMESPACE_LOCATION = "xsi:noNamespaceSchemaLocation";
	public static final String SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";
	public static final String SCHEMA_NS_PREFIX = "xs";
}
