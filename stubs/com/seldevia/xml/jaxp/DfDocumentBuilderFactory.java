// Stand-in for the foundation library's DfDocumentBuilderFactory, which can't be had: hands out
// Apache Xerces' own factory, which takes the Xerces properties this library sets on it.
package com.seldevia.xml.jaxp;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

public class DfDocumentBuilderFactory
{
	public static DocumentBuilderFactory newInstance()
	{
		return new DocumentBuilderFactoryImpl();
	}
}
