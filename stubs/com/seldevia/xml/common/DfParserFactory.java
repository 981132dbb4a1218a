// Stand-in for the foundation library's DfParserFactory, which can't be had: namespace-aware
// documents and DocumentBuilders from DfDocumentBuilderFactory.
package com.seldevia.xml.common;

import com.seldevia.xml.jaxp.DfDocumentBuilderFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class DfParserFactory
{
	public static Document newDocument()
	{
		return newDOMParser().newDocument();
	}

	public static DocumentBuilder newDOMParser()
	{
		return newDOMParser(false);
	}

	/**
	 * With loadXMLSchemas, a document that names an XML Schema is validated against it.
	 */
	public static DocumentBuilder newDOMParser(boolean loadXMLSchemas)
	{
		DocumentBuilderFactory factory = DfDocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try
		{
			if (loadXMLSchemas)
			{
				factory.setValidating(true);
				factory.setFeature("http://apache.org/xml/features/validation/schema", true);
				factory.setFeature("http://apache.org/xml/features/validation/dynamic", true);
			}
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The second flag is the foundation library's own parsing mode; this stand-in has none.
	 */
	public static DocumentBuilder newDOMParser(boolean loadXMLSchemas, boolean is3FFMode)
	{
		return newDOMParser(loadXMLSchemas);
	}
}
