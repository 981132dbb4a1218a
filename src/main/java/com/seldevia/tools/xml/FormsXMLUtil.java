/*
 * Static helpers that supply DOM parsers, builder factories and empty documents from
 * DfParserFactory and DfDocumentBuilderFactory, and parse XML from a stream, an InputSource, a
 * file or a URI. DocumentLoader gets its factory from getDocumentBuilderFactory. Each
 * parseDocument overload creates a new parser per call. On failure it logs through DfLogger and
 * rethrows a DfException whose message is the original exception's toString().
 */
package com.seldevia.tools.xml;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.xml.common.DfParserFactory;
import com.seldevia.xml.jaxp.DfDocumentBuilderFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class FormsXMLUtil {
	/**
	 * These are package-private, so only classes in this package can see them.
	 */
	static final String XFORMS_CONTENT_TYPE = "xforms";
	static final String INSTANCE_CONTENT_TYPE = "instance";
	static final String CONTEXT_CONTENT_TYPE = "context";
	static final String RESOURCE_CONTENT_TYPE = "resource";

	/**
	 * Instance method with the same result as the static newDocument below.
	 */
	public Document createDocument() throws ParserConfigurationException {
		return DfParserFactory.newDocument();
	}

	/**
	 * Method parseDocument
	 * 
	 * @param in InputStream
	 * @return Document
	 */
	public static Document parseDocument(InputStream in) throws DfException {
		// Only this overload closes its input: the finally block closes the stream after success
		// or failure, so callers cannot reuse it. A failed close is ignored so it does not replace
		// the result or the DfException.
		try {
			DocumentBuilder parser = DfParserFactory.newDOMParser();
			Document doc = parser.parse(in);
			return doc;
		} catch (Exception e) {
			DfLogger.error(in, e.toString(), null, e);
			DfException newEx = new DfException();
			newEx.setMessage(e.toString());
			throw newEx;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The stream or reader inside the InputSource is left open for the caller to close.
	 */
	public static Document parseDocument(InputSource in) throws DfException {
		try {
			DocumentBuilder parser = DfParserFactory.newDOMParser();
			Document doc = parser.parse(in);
			return doc;
		} catch (Exception e) {
			DfLogger.error(in, e.toString(), null, e);
			DfException newEx = new DfException();
			newEx.setMessage(e.toString());
			throw newEx;
		}
	}

	public static Document parseDocument(File file) throws DfException {
		try {
			DocumentBuilder parser = DfParserFactory.newDOMParser();
			Document doc = parser.parse(file);
			return doc;
		} catch (Exception e) {
			DfLogger.error(file, e.toString(), null, e);
			DfException newEx = new DfException();
			newEx.setMessage(e.toString());
			throw newEx;
		}
	}

	public static Document parseDocument(String uri) throws DfException {
		try {
			DocumentBuilder parser = DfParserFactory.newDOMParser();
			Document doc = parser.parse(uri);
			return doc;
		} catch (Exception e) {
			DfLogger.error(uri, e.toString(), null, e);
			DfException newEx = new DfException();
			newEx.setMessage(e.toString());
			throw newEx;
		}
	}

	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		return DfDocumentBuilderFactory.newInstance();
	}

	public static DocumentBuilder newDocumentBuilder() {
		return DfParserFactory.newDOMParser();
	}

	/**
	 * The flags go to DfParserFactory unchanged.
	 */
	public static DocumentBuilder newDocumentBuilder(boolean loadXMLSchemas) {
		return DfParserFactory.newDOMParser(loadXMLSchemas);
	}

	public static DocumentBuilder newDocumentBuilder(boolean loadXMLSchemas, boolean is3FFMode) {
		return DfParserFactory.newDOMParser(loadXMLSchemas, is3FFMode);
	}

	public static Document newDocument() {
		return DfParserFactory.newDocument();
	}

}
