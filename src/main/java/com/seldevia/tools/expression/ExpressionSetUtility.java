package com.seldevia.tools.expression;

import com.seldevia.tools.xml.FormsXMLUtil;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.XNIException;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Utility class to create a DOM document representation of the expressionset object data. 
 */
public class ExpressionSetUtility {
	/**
	 * Create a DOM document based on the contents of the expression set object.
	 * @param expressionSet
	 * @return DOM document object.
	 */	
	public static Document getExpressionDocument(ExpressionSet expressionSet) {

		Document newDoc = FormsXMLUtil.newDocument();
		
		Element el = expressionSet.toElement(newDoc);

		newDoc.appendChild(el);

		return newDoc;
		
	}

	/**
	 * Format an expression set object into an xml string.
	 * @param expressionSet the expression set object.
	 * @return the xml string representation of the expression set object.
	 */
	public static String getExpressionString(ExpressionSet expressionSet) throws IOException {
		
		// print xml
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		XMLSerializer ser = new XMLSerializer();
		ser.setOutputByteStream(bout);
		// declares the dmxfm prefix, which getExpressionFromString's namespace-aware parser needs
		ser.setNamespaces(true);
		ser.serialize(getExpressionDocument(expressionSet));
		bout.close();
		// The bytes are decoded as UTF-8, the serializer's default encoding.
		String content = bout.toString("UTF-8");
		// strip the xml declaration
		return content.substring("<?xml version=\"1.0\"?>".length());

	}
	
	/**
	 * Create of instance of an expression set object given an xml string representing
	 * an expressionset.
	 * @param expressionString the xml string representation of the expression set. 
	 * @return an expression set object created from the xml string, or null if it could not be parsed. 
	 */
    public static ExpressionSet getExpressionFromString(String expressionString) {
    	try {
    		StringReader rdr = new StringReader(expressionString);
    		Document doc = loadDocument ( new InputSource(rdr) );
    		// Any failure, parse errors included, is reduced to a null return, so callers must
    		// check for null.
    		return createExpressionSet(doc.getDocumentElement());
    	} catch(Exception ex) {
    		return null;
    	}
    }
    
    public static ExpressionSet createExpressionSet(Element theElement) {

		// The root element always becomes a plain ExpressionSet; only nested groups are checked
		// for between forms.
		ExpressionSet expressionSet = new ExpressionSet(theElement);		
		return expressionSet;
    }

	private static Document loadDocument(
			InputSource src) throws Exception {
		final StringBuffer errBuffer = new StringBuffer();
		DOMParser parser = new DOMParser();
		Document document = null;

		parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", true);
		// Parsing goes on after fatal errors so the handler collects every message. Those messages
		// are thrown together after parsing.
		parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
		// do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Warnings are dropped. Errors and fatal errors are both collected, so any of them causes
		// an exception.
		parser.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) {
				errBuffer.append(e.toString());
			}

			public void fatalError(SAXParseException e) {
				errBuffer.append(e.toString());
			}
		});

		try {
			parser.parse(src);
			document = parser.getDocument();
		} catch (XNIException ex) {
			// If the parser throws but no message was recorded, the exception is swallowed and
			// document may stay null. The isSupported call below then throws NullPointerException,
			// which getExpressionFromString turns into null.
			if (errBuffer.length()> 0) {
				throw new Exception(errBuffer.toString());
			}			
		}
		
		// Documents whose DOM does not report Traversal 2.0 support are rejected.
		if (!document.isSupported("Traversal", "2.0")) {
			RuntimeException ex = new RuntimeException("This DOM Document does not support Traversal");
			throw ex;
		}

		if (errBuffer.length()> 0) {
			throw new Exception(errBuffer.toString());
		}

		return document;
	}

}
