/*
 * Reads adaptor configuration XML into an AdaptorsConfiguration, and rebuilds unreadable or
 * old-layout configuration documents into the current layout. parse builds a DOM with
 * parseConfigurationXML, which turns on schema validation when adaptor_config.xsd is on the
 * classpath, and then hands that DOM to AdaptorDocument. fixErrorInAdaptorConfiguration starts
 * from a built-in skeleton with an empty schema and empty itemadaptors and documentadaptors
 * containers. It fills the skeleton from the input: schema children, old top-level adaptor
 * elements rewritten as datasource elements, and known adaptor kinds, skipping any whose id the
 * skeleton already holds. The shared error handler turns parse errors into exceptions and ignores
 * warnings.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorException;
import com.seldevia.tools.util.DOMUtility;
import com.seldevia.tools.util.StringInputStream;
import com.seldevia.tools.util.StringUtility;
import com.seldevia.tools.xml.FormsXMLUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

final public class AdaptorsConfigurationXMLUtility {

    /**
     * A single handler instance serves every builder. It keeps no state.
     */
    private static ErrorHandler errorHandler = new AdaptorErrorHandler();

    // Private schema element name.
    private static final String ELEMENT_TYPES = "types";

    private static final String ELEMENT_XS_SCHEMA = "xs:schema";

    private static final String ELEMENT_ITEM_ADAPTORS = "itemadaptors";

    private static final String ELEMENT_DOCUMENT_ADAPTORS = "documentadaptors";

    private static final String ELEMENT_DATASOURCE = "datasource";

    private static final String ELEMENT_INITIALIZER = "initializer";

    private static final String ELEMENT_VALIDATOR = "validator";

    private static final String ELEMENT_PROCESSOR = "processor";

    // Private schema element xpaths
    private static final String XPATH_ADAPTORS = "/adaptors";

    private static final String XPATH_XS_SCHEMA = "/adaptors/types/" + ELEMENT_XS_SCHEMA;

    private static final String XPATH_ITEM_ADAPTORS = "/adaptors/" + ELEMENT_ITEM_ADAPTORS;

    private static final String XPATH_DOCUMENT_ADAPTORS = "/adaptors/" + ELEMENT_DOCUMENT_ADAPTORS;

    private static final String XPATH_ADAPTOR = "/adaptors/adaptor";

    /**
     * This is the skeleton that fixErrorInAdaptorConfiguration fills. Under adaptors it holds an
     * empty xs:schema inside types plus empty itemadaptors and documentadaptors containers, and it
     * is returned unfilled when the input cannot be parsed.
     */
    private static final String DEFAULT_ADAPTOR_CONFIG = new StringBuffer(
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append(
        "<adaptors xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:jns=\"urn:documentum.xforms/types/").append(
        "testOutput").append("\">").append("   <types>\n").append(
        "       <xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:documentum.xforms/types/").append(
        "testOutput").append("\"\n").append("           elementFormDefault=\"qualified\">\n")
            .append("</xs:schema>\n").append("   </types>\n").append("   <itemadaptors/>\n").append(
                "   <documentadaptors/>\n").append("</adaptors>").toString();

    /**
     * Private because the class has only static members.
     */
    private AdaptorsConfigurationXMLUtility() {

    }

    /**
     * An AdaptorException passes through unchanged. Any other failure, including parse or
     * validation errors raised by the error handler, is wrapped in one.
     */
    public static AdaptorsConfiguration parse(InputStream stream) throws AdaptorException {
        try {
            Document document = parseConfigurationXML(stream);
            AdaptorDocument ad = new AdaptorDocument(document);

            return ad.getAdaptorsConfiguration();
        }
        catch (AdaptorException e) {
            throw e;
        }
        catch (Exception e) {
            throw new AdaptorException(e);
        }
    }

    public static Document parseConfigurationXML(InputStream stream) throws Exception {
        DocumentBuilderFactory factory = FormsXMLUtil.getDocumentBuilderFactory();
        // The schema is looked up at the classpath root. If it is absent, the document is parsed
        // without schema validation.
        URL schemaURL = AdaptorsConfiguration.class.getResource("/adaptor_config.xsd");

        if (schemaURL != null) {

            factory.setValidating(true);
            // These JAXP attributes make the validating parser check against W3C XML Schema loaded
            // from the resource URL.
            factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
            factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaURL.toString());
        }

        DocumentBuilder builder = factory.newDocumentBuilder();
        // Without this handler, validation errors would only be reported and the parse would still
        // succeed.
        builder.setErrorHandler(errorHandler);

        return builder.parse(stream);
    }

    /**
     * Fixes errors in an adaptor configuration, mostly migrating old-style adaptor entries.
     */
    public static Document fixErrorInAdaptorConfiguration(InputStream stream) throws Exception {

        DocumentBuilder builder = FormsXMLUtil.getDocumentBuilderFactory().newDocumentBuilder();
        builder.setErrorHandler(errorHandler);

        // Generate default document with default schema
        Document boilerPlate = builder.parse(new StringInputStream(DEFAULT_ADAPTOR_CONFIG));

        // Locate the containers to fill
        Element xsSchemaElement = DOMUtility.getChild(DOMUtility.getChild(boilerPlate.getDocumentElement(), ELEMENT_TYPES),
            ELEMENT_XS_SCHEMA);
        // These containers are found once in the skeleton and filled in place by everything below.
        Element itemAdaptorsElement = DOMUtility.getChild(boilerPlate.getDocumentElement(), ELEMENT_ITEM_ADAPTORS);
        Element documentAdaptorsElement = DOMUtility.getChild(boilerPlate.getDocumentElement(), ELEMENT_DOCUMENT_ADAPTORS);

        // Parse the given configuration
        Document doc;

        // Any parse failure returns the empty skeleton and drops the input entirely.
        try {
            doc = builder.parse(stream);
        }
        catch (Exception e) {
            // Return the default document just unable to parse it.
            return boilerPlate;
        }

        // JXPath evaluates the XPath constants directly against the parsed DOM.
        JXPathContext docContext = JXPathContext.newContext(doc);

        // Schema
        Iterator schemaNodes = docContext.iteratePointers(AdaptorsConfigurationXMLUtility.XPATH_XS_SCHEMA);

        // Every xs:schema found in the input adds its element children to the one skeleton schema.
        while (schemaNodes.hasNext()) {
            Object obj = ((Pointer) schemaNodes.next()).getNode();

            if (obj instanceof Element) {
                AdaptorsConfigurationXMLUtility.copyChildElements(xsSchemaElement, (Element) obj);
            }
        }

        // Old Adaptors
        int adaptorCount = ((Integer) docContext.getValue("count(" + AdaptorsConfigurationXMLUtility.XPATH_ADAPTOR + ")",
            Integer.class)).intValue();

        // The old layout put adaptor elements directly under the root. Each one becomes a
        // datasource element under itemadaptors.
        if (adaptorCount > 0) {
            Iterator oldAdaptors = docContext.iteratePointers(AdaptorsConfigurationXMLUtility.XPATH_ADAPTOR);
            Element migratedDataSource;

            while (oldAdaptors.hasNext()) {
                Object obj = ((Pointer) oldAdaptors.next()).getNode();

                if (obj instanceof Element) {
                    migratedDataSource = migrateToDataSourceElement(boilerPlate, (Element) obj);

                    String id = migratedDataSource.getAttribute("id");

                    // The id is searched across the whole skeleton, so the first element with a
                    // given id wins and later duplicates are dropped.
                    if (DOMUtility.searchElementWithId(boilerPlate.getDocumentElement(), id) == null) {
                        itemAdaptorsElement.appendChild(migratedDataSource);
                    }
                }
            }
        }

        // Perform same checks on itemadaptors
        int childrenCount = ((Integer) docContext.getValue(
            "count(" + AdaptorsConfigurationXMLUtility.XPATH_ITEM_ADAPTORS + ")", Integer.class)).intValue();
        Object obj;

        // Every itemadaptors container in the input is merged into the single skeleton container.
        // Only datasource, initializer and validator children are kept.
        for (int i = 0; i < childrenCount; i++) {
            // XPath positions start at 1
            String path = AdaptorsConfigurationXMLUtility.XPATH_ITEM_ADAPTORS + "[" + (i + 1) + "]";
            obj = docContext.getPointer(path).getNode();

            if (obj instanceof Element) {
                AdaptorsConfigurationXMLUtility.copyAdaptorElements(itemAdaptorsElement, (Element) obj,
                    AdaptorsConfigurationXMLUtility.ELEMENT_DATASOURCE);
                AdaptorsConfigurationXMLUtility.copyAdaptorElements(itemAdaptorsElement, (Element) obj,
                    AdaptorsConfigurationXMLUtility.ELEMENT_INITIALIZER);
                AdaptorsConfigurationXMLUtility.copyAdaptorElements(itemAdaptorsElement, (Element) obj,
                    AdaptorsConfigurationXMLUtility.ELEMENT_VALIDATOR);
            }
        }

        // Perform same checks on a documentadaptors
        childrenCount = ((Integer) docContext.getValue("count(" + AdaptorsConfigurationXMLUtility.XPATH_DOCUMENT_ADAPTORS + ")",
            Integer.class)).intValue();
        // From documentadaptors, only processor and validator children are kept.
        for (int i = 0; i < childrenCount; i++) {
            String path = AdaptorsConfigurationXMLUtility.XPATH_DOCUMENT_ADAPTORS + "[" + (i + 1) + "]";

            obj = docContext.getPointer(path).getNode();

            if (obj instanceof Element) {
                AdaptorsConfigurationXMLUtility.copyAdaptorElements(documentAdaptorsElement, (Element) obj,
                    AdaptorsConfigurationXMLUtility.ELEMENT_PROCESSOR);
                AdaptorsConfigurationXMLUtility.copyAdaptorElements(documentAdaptorsElement, (Element) obj,
                    AdaptorsConfigurationXMLUtility.ELEMENT_VALIDATOR);
            }
        }

        // The result is always the skeleton document, never the parsed input.
        return boilerPlate;
    }

    /**
     * Builds a datasource element owned by the skeleton document, carrying imported copies of
     * every attribute and child of the old element. Importing is required because DOM does not
     * allow inserting nodes that belong to another document.
     */
    private static Element migrateToDataSourceElement(Document boilerPlate, Element source) {
        Element target = boilerPlate.createElement(ELEMENT_DATASOURCE);
        NamedNodeMap attributes = source.getAttributes();
        Attr attr;
        int attributeCount = attributes.getLength();

        for (int i = 0; i < attributeCount; i++) {
            attr = (Attr) boilerPlate.importNode(attributes.item(i), true);

            // Only the implementation attribute is changed: its value goes through
            // StringUtility.replace with the old and the new package name.
            if (attr.getName().equals("implementation")) {
                attr.setValue(StringUtility.replace(attr.getValue(), "com.seldevia.xforms.engine",
                    "com.seldevia.xforms.engine.adaptor"));
            }

            // setNamedItem replaces any attribute with the same name already on the target.
            target.getAttributes().setNamedItem(attr);
        }

        if (source.hasChildNodes()) {
            NodeList nl = source.getChildNodes();
            int count = nl.getLength();

            for (int i = 0; i < count; i++) {
                target.appendChild(boilerPlate.importNode(nl.item(i), true));
            }
        }

        return target;
    }

    /**
     * Imports each matching child into the parent's document. It is appended only if no element
     * with its id already exists anywhere in that document, so the first copy wins.
     */
    private static void copyAdaptorElements(Element parent, Element from, String elementName) {
        Iterator elements = DOMUtility.getChildren(from, elementName).iterator();
        Element newAdd;
        String id;

        while (elements.hasNext()) {
            newAdd = (Element) (parent.getOwnerDocument()).importNode((Element) elements.next(), true);
            id = newAdd.getAttribute("id");

            if (DOMUtility.searchElementWithId(parent.getOwnerDocument().getDocumentElement(), id) == null) {
                parent.appendChild(newAdd);
            }
        }
    }

    /**
     * Only element children are copied. Text and comment nodes are dropped.
     */
    private static void copyChildElements(Element parent, Element from) {
        NodeList children = from.getChildNodes();
        int childrenCount = children.getLength();
        Node obj;

        for (int i = 0; i < childrenCount; i++) {
            obj = children.item(i);

            if (obj.getNodeType() == Node.ELEMENT_NODE) {
                parent.appendChild((parent.getOwnerDocument()).importNode(obj, true));
            }
        }
    }

    /**
     * Warnings are ignored. Errors and fatal errors are wrapped in SAXException, which stops the
     * parse, so invalid documents fail.
     */
    private static class AdaptorErrorHandler implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {
            // Do nothing
        }

        public void error(SAXParseException exception) throws SAXException {
            // Rethrow all errors as exceptions
            throw new SAXException(exception);
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            // Rethrow all errors as exceptions
            throw new SAXException(exception);
        }
    }
}
