/*
 * Parses XML into DOM documents through a namespace-aware JAXP factory, and acts as the parser's
 * error handler. Every openDocument overload wraps its input in an InputSource and reaches the
 * InputSource version, which makes a new builder for each call, parses, and then runs the
 * postParsingHandling hook. newDocument and validateDocument go through the same path.
 */
package com.seldevia.tools.xml;

import com.seldevia.tools.util.DOMUtility;
import com.seldevia.tools.util.StringUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocumentLoader implements ErrorHandler {

	/**
	 * Stays null unless a subclass assigns it; a builder only receives a non-null resolver, so
	 * otherwise the builder's default entity resolution applies.
	 */
	protected EntityResolver entityResolver;

	protected DocumentBuilderFactory factory = FormsXMLUtil.getDocumentBuilderFactory();

	protected static final String PROPERTY_DOCUMENT_CLASS_NAME = "http://apache.org/xml/properties/dom/document-class-name";
	private static final String DEFAULT_DOCUMENT_CLASS_NAME = "org.apache.xerces.dom.DocumentImpl";
	private static final Logger logger = Logger.getLogger(DocumentLoader.class);

	{
		// This initializer runs after the field initializer, so the factory already exists and is
		// configured before any builder is made from it.
		factory.setNamespaceAware(true);
		factory.setAttribute(PROPERTY_DOCUMENT_CLASS_NAME, DEFAULT_DOCUMENT_CLASS_NAME);
	}

	/**
	 * A blank string that holds only the XML declaration has no root element, which no parser
	 * accepts, so the document is then created empty.
	 */
	public synchronized Document newDocument() throws Exception {
		String blankDoc = this.buildBlankDocString();
		if (blankDoc.trim().endsWith("?>"))
			return factory.newDocumentBuilder().newDocument();
		// Reached only when an overriding buildBlankDocString adds content after the declaration,
		// such as a root element.
		return openDocument(new StringReader(blankDoc));
	}

	/**
	 * @return String
	 */
	protected String buildBlankDocString() {
		// Subclasses may override this; this version returns only the declaration, so newDocument
		// takes its empty-document branch.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		return strBuf.toString();
	}

	/**
	 * @param xmlReader
	 * @return Document
	 * @throws Exception
	 */
	public synchronized Document openDocument(Reader xmlReader) throws Exception {
		return this.openDocument(new InputSource(xmlReader));
	}

	/**
	 * @param xmlStream
	 * @return Document
	 * @throws Exception
	 */
	public synchronized Document openDocument(InputStream xmlStream) throws Exception {
		return this.openDocument(new InputSource(xmlStream));
	}

	/**
	 * @param inputSource
	 * @return Document
	 * @throws Exception
	 */
	public synchronized Document openDocument(InputSource inputSource) throws Exception {
		Document doc = null;

		try {
			// parser errors are reported through this loader's ErrorHandler methods
			DocumentBuilder builder = factory.newDocumentBuilder();
			// With this loader registered, error() throws a SAXException, which the catch below
			// wraps as "SAX processing error" with the cause kept; warnings are only logged.
			builder.setErrorHandler(this);
			if (this.entityResolver != null)
				builder.setEntityResolver(this.entityResolver);
			doc = builder.parse(inputSource);
			// Runs only after a successful parse; only the three checked types below get wrapped,
			// so runtime exceptions from an overriding hook pass through unchanged.
			postParsingHandling(doc);
		} catch (ParserConfigurationException pce) {
			throw new Exception("Couldn't create a new document builder instance.", pce);
		} catch (IOException ioe) {
			throw new Exception("IO error during parsing", ioe);
		} catch (SAXException saxe) {
			throw new Exception("SAX processing error", saxe);
		}
		return doc;
	}

	/*
	 * Re-parses the serialized document and throws an exception if parsing reports errors
	 */
	public void validateDocument(Document doc) throws Exception {
		// Serializes into memory and re-parses with this loader, so the same error handling and
		// hook apply to the re-parse.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DOMUtility.prettyPrintDOM(doc, os);
		if (openDocument(StringUtility.getInputStream(os)) == null)
			throw new Exception("The document is invalid!");
	}

	protected void preParsingHandling() {
		return;
	}

	protected void postParsingHandling(Document doc) {
	}

	public void error(SAXParseException ex) throws SAXException {
		String errorStr = buildError(ex);
		logger.error(errorStr);
		throw new SAXException(errorStr);
	}

	public void fatalError(SAXParseException ex) throws SAXException {
		String errorStr = buildError(ex);
		logger.error(errorStr);
	}

	public void warning(SAXParseException ex) throws SAXException {
		String errorStr = buildError(ex);
		logger.error(errorStr);
	}

	private String buildError(SAXParseException ex) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("at line number ");
		strBuf.append(ex.getLineNumber());
		strBuf.append(": ");
		strBuf.append(ex.getMessage());
		return strBuf.toString();
	}

}
