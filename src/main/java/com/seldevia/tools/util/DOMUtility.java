/*
 * Static helpers for W3C DOM trees built with Xerces. They parse XML from a system id, byte stream
 * or reader into a Document, read and replace text content, and find, remove, copy and import
 * child elements by node name or namespace. They also search subtrees by id attribute, step
 * between sibling elements, and serialize documents or elements with the Xerces serializer. All
 * helpers are static and share only the class logger, which the parse error handler and
 * prettyPrintDOM write to. The removal loops save each next sibling before detaching a node,
 * because a detached node no longer links to its old siblings.
 */
package com.seldevia.tools.util;

import com.seldevia.tools.xml.FormsXMLUtil;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class DOMUtility {
    /**
     * Shared by every call; used by the parser error handler in loadDocument and by prettyPrintDOM
     * when serialization fails.
     */
    private static Logger logger = org.apache.log4j.Logger.getLogger(DOMUtility.class);

    // CONSTRUCTORS

    public DOMUtility() {
    }

    /**
     * The parser opens and reads the resource named by systemId itself, so the value must be a
     * location the parser can resolve.
     */
    public static Document loadDocument(String systemId) throws Exception {
        XMLInputSource source = new XMLInputSource(null, systemId, null);
        return loadDocument(source);
    }

    /**
     * The byte stream is passed without a system id or encoding, so the parser works out the
     * encoding from the stream content.
     */
    public static Document loadDocument(InputStream is) throws Exception {
        XMLInputSource source = new XMLInputSource(null, null, null, is, null);
        return loadDocument(source);
    }

    /**
     * The character stream is already decoded, so any encoding declared inside the XML does not
     * change how its characters are read.
     */
    public static Document loadDocument(Reader reader) throws Exception {
        XMLInputSource source = new XMLInputSource(null, null, null, reader, null);
        return loadDocument(source);
    }

    /**
     * All public loaders end here, and each call builds its own parser and error buffer. Warnings
     * are only logged. Errors and fatal errors are logged and also collected, and if any were
     * collected the load fails with all their messages, even when parsing produced a Document.
     */
    public static Document loadDocument(XMLInputSource source) throws Exception {
        Document doc = null;
        // Declared final so the anonymous error handler below can capture it, and it is mutable so
        // the handler can record messages that are checked after parsing.
        final StringBuffer errBuffer = new StringBuffer();

        DOMParser parser = new DOMParser();
        // Deferred expansion lets Xerces build node objects lazily when they are first accessed,
        // not all at once during the parse.
        parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                                                              true);
        // Parsing keeps going after a fatal error, so later errors are also collected into
        // errBuffer instead of stopping at the first one.
        parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
                                                              true);
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities",
                                                              false);
        // Parameter entities are disabled along with general entities, so neither kind of external
        // entity is fetched during the parse.
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
                                                              false);
        parser.setErrorHandler(new ErrorHandler() {
            // Warnings are not added to errBuffer, so they never make loadDocument throw.
            public void warning(SAXParseException exception) {
                logger.warn(exception);
            }

            public void error(SAXParseException exception) {
                // Messages are appended back to back with no separator, so several errors appear
                // as one continuous string in the thrown Exception.
                errBuffer.append(exception.toString());
                logger.error(exception);
            }

            public void fatalError(SAXParseException exception) {
                errBuffer.append(exception.toString());
                logger.fatal(exception);
            }
        });

        try {
            // An XNIException thrown before any error was recorded is passed on as a checked
            // Exception.
            parser.parse(source);
            doc = parser.getDocument();
        } catch (XNIException e) {
            // When the handler already recorded errors, their collected text replaces the
            // XNIException's own message, and the XNIException is not attached as the cause.
            if (errBuffer.length() > 0)
                throw new Exception(errBuffer.toString());
            throw new Exception(e.getMessage(), e);
        }


        // The parsed Document must report DOM Level 2 Traversal support, otherwise an unchecked
        // RuntimeException is thrown instead of the checked Exception used elsewhere.
        if (doc.isSupported("Traversal", "2.0") == false)
            throw new RuntimeException("This DOM Document does not support Traversal");

        // This catches errors recorded during a parse that still returned normally, which
        // continue-after-fatal-error allows. The partly built Document is then discarded.
        if (errBuffer.length() > 0)
            throw new Exception(errBuffer.toString());

        return doc;
    }


    // -----------------------------------------------------
    //              DOM Utility routines
    // -----------------------------------------------------

    // Returns the text content of the specified node, its children, and so on.
    public static String getContent(Node n) {
        // A fresh buffer is used here, so the result holds only this node's text.
        StringBuffer sb = new StringBuffer();
        getContent(sb, n);
        return sb.toString();
    }

    /**
     * Returns the text content of the specified stringbuffer, and node n, its children, and so on.
     *
     * @param sb {@link StringBuffer} for collecting text
     * @param n  W3C DOM node
     * @return Text content of the specified node, its children and so on.
     */
    public static String getContent(StringBuffer sb, Node n) {
        // The text is appended to whatever sb already holds, and the whole buffer is returned. For
        // example, if sb holds "a" and the node's text is "b", the result is "ab".
        getContent(sb, n, true);
        return sb.toString();
    }

    /**
     * Recursive worker. processingTopElement is true only for the node the caller passed in, so a
     * comment or processing instruction contributes its value only when it is that node itself.
     * Nested ones are skipped, a document type adds nothing, and any type not listed (such as a
     * notation node) throws.
     */
    private static void getContent(StringBuffer sb, Node n, boolean processingTopElement) {

        // A null node adds nothing, so getContent(null) returns an empty string.
        if (n == null)return;
        switch (n.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE:
            {
                sb.append(n.getNodeValue());
                break;
            }
            case Node.DOCUMENT_TYPE_NODE:
                break;
            case Node.ENTITY_REFERENCE_NODE:
            case Node.DOCUMENT_NODE:
            case Node.DOCUMENT_FRAGMENT_NODE:
            case Node.ELEMENT_NODE:
            case Node.ENTITY_NODE: {
                // Children are visited in document order with the flag set to false. For example,
                // <a>x<!--c-->y</a> yields "xy".
                for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling())
                    getContent(sb, child, false);
                break;
            }
            case Node.COMMENT_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE: {
                if (processingTopElement)
                    sb.append(n.getNodeValue());
                break;
            }
            default:
                throw new RuntimeException("Unknown DOM node type: " + n.getNodeType());
        }
    }

    // Sets the text content of a node
    public static void setContent(Node n, String value) {
        // A null node is ignored, and a null value is passed straight on to the node calls below.
        if (n == null)return;
        switch (n.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE:
            case Node.COMMENT_NODE:
            case Node.PROCESSING_INSTRUCTION_NODE: {
                // Leaf-like nodes hold their text directly, so their value is replaced in place
                // and they gain no children.
                n.setNodeValue(value);
                break;
            }
            case Node.DOCUMENT_NODE:
                // A document holds no text of its own, so the text goes into its root element.
                setContent(((Document) n).getDocumentElement(), value);
                break;
            case Node.DOCUMENT_TYPE_NODE:
            case Node.ENTITY_REFERENCE_NODE:
            case Node.DOCUMENT_FRAGMENT_NODE:
            case Node.ELEMENT_NODE:
            case Node.ENTITY_NODE: {
                // Every existing child is removed, element children included, and replaced by one
                // text node holding value.
                removeChildren(n);
                // A Document's own getOwnerDocument is null, which is why document nodes are
                // redirected to their root element above instead of reaching this line.
                Node newNode = n.getOwnerDocument().createTextNode(value);
                n.appendChild(newNode);
                break;
            }
            default:
                throw new RuntimeException("Unknown DOM node type: " + n.getNodeType());
        }

    }

    /**
     * Only the first child matched by getChild is removed, using the same node-name matching. The
     * return value tells whether such a child existed.
     */
    public static boolean removeChild(Element node, String elementName) {
        Element child = getChild(node, elementName);
        if (child != null) {
            child.getParentNode().removeChild(child);
            return true;
        }
        return false;
    }

    /**
     * Returns the first child element with the given node name.
     *
     * @param element     Parent element.
     * @param elementName Node name to look for.
     * @return found Element or <code>null</code>
     */
    public static Element getChild(Element element, String elementName) {
        // Matching uses the qualified node name, so a prefixed child such as xf:input does not
        // match "input". The type check keeps text, comment and other non-element children with
        // the same name out of the result.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ((child.getNodeName().equals(elementName)) && child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element)child;
            }
        }
        return null;
    }

    /**
     * Removes the first sub element with elementName from <code>node</code>.
     *
     * @param node        Parent node.
     * @param NS          Namespace or <code>null</code>
     * @param elementName Element name to be removed.
     * @return true if removed.
     */
    public static boolean removeChild(Element node, String NS, String elementName) {
        // This is the namespace-aware counterpart of removeChild(Element, String). It removes only
        // the first child matched by getChild(element, NS, elementName).
        Element child = getChild(node, NS, elementName);
        if (child != null) {
            child.getParentNode().removeChild(child);
            return true;
        }
        return false;
    }

    public static Element getChild(Element element, String NS, String elementName) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Matching uses the local name, which the DOM leaves null for nodes built with
            // namespace-unaware methods such as createElement, so such children never match here.
            // A null NS matches only children that have no namespace URI.
            if (elementName.equals(child.getLocalName())) {
                if (((NS == null) && (child.getNamespaceURI() == null)) || (NS != null && NS.equals(child.getNamespaceURI()))) {
                    return (Element)child;
                }
            }
        }
        return null;
    }

    /**
     * Collects every direct child element whose qualified node name equals elementName, in
     * document order. The list is empty when none match, and descendants deeper than one level are
     * not examined.
     */
    public static List<Element> getChildren(Element element, String elementName) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ((child.getNodeName().equals(elementName)) && child.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element)child);
            }
        }
        return children;
    }

    public static List<Element> getChildren(Element element, String NS, String elementName) {
        // When StringUtility.isEmpty reports NS empty, matching falls back to the plain node-name
        // comparison and namespaces are ignored. Otherwise both the local name and the namespace
        // URI must match.
        if (StringUtility.isEmpty(NS)) {
            return getChildren(element, elementName);
        } else {
            List<Element> children = new ArrayList<Element>();
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (elementName.equals(child.getLocalName())) {
                        if (((NS == null) && (child.getNamespaceURI() == null)) || (NS != null && NS.equals(child.getNamespaceURI()))) {
                            children.add((Element)child);
                        }
                    }
                }
            }
            return children;
        }
    }

    /**
     * Preorder walk that collects every element whose plain id attribute, or else its id attribute
     * in the XForms namespace, equals elementId. A match does not stop the descent, so nested
     * matches are also returned. Nodes other than documents and elements yield an empty list.
     */
    public static List<Element> getElementsById(Node node, String elementId) {
        List<Element> elements = new ArrayList();
        if (StringUtility.isEmpty(elementId)) {
            return elements;
        }
        Element currentElement = null;
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            currentElement = ((Document)node).getDocumentElement();
        } else if (node.getNodeType() == Node.ELEMENT_NODE) {
            currentElement = (Element)node;
        }
        if (currentElement == null) {
            return elements;
        }
        // The namespaced id is consulted only when the plain one does not match, so each element
        // is added at most once.
        String id = currentElement.getAttribute("id");
        if (id != null && id.equals(elementId)) {
            elements.add(currentElement);
        } else {
            id = currentElement.getAttributeNS("http://www.w3.org/2002/xforms", "id");
            if (id != null && id.equals(elementId)) {
                elements.add(currentElement);
            }
        }
        NodeList children = currentElement.getChildNodes();
        for (int i = 0, size = children.getLength(); i < size; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                elements.addAll(getElementsById(child, elementId));
            }
        }
        return elements;
    }

    /**
     * Returns true when at least one child was removed, and false when the node had no children.
     */
    public static boolean removeChildren(Node parent) {
        Node childIterator = parent.getFirstChild();  // extra var we're messing with it
        if (childIterator == null)
            return false;
        boolean changed = false;
        do {
            // The next sibling must be read before removal, because a detached child no longer
            // links to its former siblings.
            Node parentNextChild = childIterator.getNextSibling();
            parent.removeChild(childIterator);
            changed = true;
            childIterator = parentNextChild;
        } while (childIterator != null);
        return changed;
    }

    /**
     * The child is found by identity among the direct children only. Passing a node that is not a
     * direct child returns false, where calling the DOM's removeChild directly would throw a
     * NOT_FOUND_ERR DOMException.
     */
    public static boolean removeChild(Node parent, Node child) {
        boolean changed = false;
        Node childIterator = parent.getFirstChild();  // extra var we're messing with it
        if (childIterator == null)
            return false;

        do {
            Node lookAgain = childIterator.getNextSibling();
            if (childIterator == child) {
                parent.removeChild(childIterator);
                changed = true;
                break;
            }
            childIterator = lookAgain;
        } while (childIterator != null);
        return changed;
    }

    /**
     * Removes every direct child element whose qualified node name equals elementName, and reports
     * whether any was removed.
     */
    public static boolean removeChildren(Element parent, String elementName) {
        boolean changed = false;
        Node childIterator = parent.getFirstChild();  // extra var we're messing with it

        while (childIterator != null) {
            if (childIterator.getNodeType() == Node.ELEMENT_NODE && childIterator.getNodeName().equals(elementName)) {
                Node lookAgain = childIterator.getNextSibling();
                parent.removeChild(childIterator);
                changed = true;
                childIterator = lookAgain;
            } else
                childIterator = childIterator.getNextSibling();

        }
        return changed;
    }


    /**
     * Same traversal as removeChildren(Node), without reporting whether anything was removed.
     */
    public static void removeAllChildren(Element element) {
        for (Node child = element.getFirstChild(); child != null; ) {
            Node next = child.getNextSibling();
            element.removeChild(child);
            child = next;
        }
    }

    public static boolean removeChildren(Element element, String NS, String elementName) {
        boolean changed = false;
        Node child = element.getFirstChild();
        if (child == null)
            return false;
        do {
            // Matching uses the qualified node name together with the namespace URI, unlike
            // getChild(Element, String, String), which compares local names. For example, removing
            // a prefixed xf:item needs elementName "xf:item". The node type is not checked.
            if ((child.getNodeName().equals(elementName))
                    && (((NS == null) && (child.getNamespaceURI() == null)) || (NS != null && NS.equals(child.getNamespaceURI())))) {
                Node lookAgain = child.getNextSibling();
                element.removeChild(child);
                changed = true;
                child = lookAgain;
            } else {
                child = child.getNextSibling();
            }
        } while (child != null);
        return changed;
    }

    /**
     * Finds the namespace bound to prefix by looking for an explicit xmlns declaration attribute.
     * For example, prefix "xf" looks for the attribute "xmlns:xf".
     */
    public static String lookupNamespaceURI(Element element, String prefix) {
        return lookupXmlnsAttr(element, "xmlns:" + prefix);
    }

    /**
     * Walks from element up through its element ancestors and returns the value from the nearest
     * one that carries the attribute. It stops at the first non-element parent, such as the
     * Document, and returns null when no element carries it.
     */
    protected static String lookupXmlnsAttr(Element element, String xmlnsAttrib) {
        while (element != null) {
            if (element.hasAttribute(xmlnsAttrib))
                return element.getAttribute(xmlnsAttrib);
            Node parent = element.getParentNode();
            if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE)
                element = (Element)parent;
            else
                element = null;
        }
        return null;
    }

    /**
     * Pretty-prints the document to the given stream.
     */
    public static void prettyPrintDOM(Document document, OutputStream os) {
        try {


            // Indented UTF-8 output. A line width of 0 turns off line wrapping in the Xerces
            // serializer.
            OutputFormat format = new OutputFormat(document);
            format.setIndenting(true);
            format.setLineWidth(0);
            format.setEncoding("UTF-8");
            XMLSerializer serializer = new XMLSerializer(os, format);
            serializer.serialize(document);
        } catch (IOException e) {
            // An IOException is only logged, so the caller cannot tell that output failed. The
            // stream is left open in every case.
            logger.error(e);
        }
    }

    /**
     * Every existing child is removed first. A null or empty newContent leaves the node with no
     * children, and otherwise the node ends up with exactly one CDATA section.
     */
    public static void setCDATAContent(Node node, String newContent) {
        Node child;
        while ((child = node.getFirstChild()) != null)
            node.removeChild(child);
        if (newContent != null && newContent.length() != 0) {
            node.appendChild(node.getOwnerDocument().createCDATASection(newContent));
        }
    }

    public static Document copyDocument(Document document) throws Exception {
        // Only the root element is deep-imported into the new Document, so a doctype and any
        // comments or processing instructions outside the root are not copied.
        Document outdoc = FormsXMLUtil.newDocument();
        Element n = (Element)outdoc.importNode(document.getDocumentElement(), true);
        outdoc.appendChild(n);
        return outdoc;
    }

    public static Node importNode(Document doc, Node copy) {
        if (copy != null) {
            // The node itself is copied shallowly, which for an element keeps its attributes. Each
            // child is then deep-imported and appended. The result belongs to doc but is not
            // attached anywhere, and a null copy returns null.
            Node newElement = doc.importNode(copy.cloneNode(false), false);
            for (Node child = copy.getFirstChild(); child != null; child = child.getNextSibling())
                newElement.appendChild(doc.importNode(child, true));
            return newElement;
        }
        return null;
    }

    /**
     * Copies the first child of source named childName (matched by qualified node name) into
     * target's document and appends it as target's last child. Source is left unchanged, and
     * nothing happens when no such child exists.
     */
    public static void importChild(Element target, Element source, String childName) {
        Element child = getChild(source, childName);
        if (child != null) {
            Node importedNode = importNode(target.getOwnerDocument(), child);
            if (importedNode != null)
                target.appendChild(importedNode);
        }
    }

    public static Node getTextNode(Node parentNode) {
        // normalize() merges adjacent text nodes under parentNode and drops empty ones, so calling
        // this method changes the tree as a side effect.
        parentNode.normalize();
        NodeList nodes = parentNode.getChildNodes();
        int len = nodes.getLength();
        if (len == 0)
            return null;
        Node current;
        // Returns the first direct child that is a text node or a CDATA section, or null when
        // there is none.
        for (int i = 0; i < len; i++) {
            current = nodes.item(i);
            if (current.getNodeType() == Node.TEXT_NODE)
                return current;
            if (current.getNodeType() == Node.CDATA_SECTION_NODE)
                return current;
        }
        return null;
    }

    /**
     * Recursion goes only into children that themselves match by local name, so matches below a
     * non-matching child are never found. For example, with name "a" and children
     * <b><a/></b><a><a/></a>, the result is the second child a and its inner a, and the a inside b
     * is missed.
     */
    public static List<Element> getChildElementsByTagName(Node element, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList children = element.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if ((child.getLocalName().equals(name))) {
                    list.add((Element)child);
                    list.addAll(getChildElementsByTagName(child, name));
                }
            }
        }
        return list;
    }

    /**
     * Gets next sibling element.
     */
    public static Element getNextSiblingElement(Node node) {
        // Skips comments, text and other non-element siblings one step at a time, and returns null
        // once the siblings run out.
        Node sib = node.getNextSibling();
        if (sib != null && sib.getNodeType() != Node.ELEMENT_NODE) { // skip siblings that are not elements
            return getNextSiblingElement(sib);
        }
        return (Element)sib;
    }


    /**
     * Gets name-filtered next sibling element.
     */
    public static Element getNextSiblingElement(Node node, String name) {
        // Non-element siblings are skipped, but the search stops at the first element sibling.
        // That element is returned only if its local name equals name, otherwise the result is
        // null. For example, with following siblings <x/><y/>, asking for "y" returns null.
        Node sib = node.getNextSibling();
        if (sib == null)
            return null;
        if (sib.getNodeType() == Node.ELEMENT_NODE) {
            if (name != null && name.equals(sib.getLocalName()))
                return (Element)sib;
            else
                return null;
        }
        return getNextSiblingElement(sib, name);
    }

    /**
     * A node with no namespace is compared by node name alone, and NS is ignored. For example, an
     * unnamespaced <item> matches local "item" for any NS. A namespaced node must match both local
     * name and NS.
     */
    public static boolean isNodeInNS(Node n, String NS, String local) {
        String nodeNS = n.getNamespaceURI();
        if (nodeNS == null || nodeNS.length() <= 0) {
            return local.equals(n.getNodeName());
        } else {
            return local.equals(n.getLocalName()) && nodeNS.equals(NS);
        }
    }

    /**
     * Returns previous sibling of type element.
     */
    public static Element getPreviousSiblingElement(Node node) {
        // Mirrors getNextSiblingElement, walking backwards past non-element siblings until an
        // element or the start of the sibling list is reached.
        Node sib = node.getPreviousSibling();
        if (sib != null && sib.getNodeType() != Node.ELEMENT_NODE) { // skip siblings that are not elements
            return getPreviousSiblingElement(sib);
        }
        return (Element)sib;
    }

    /**
     * Gets name-filtered previous sibling element.
     */
    public static Element getPreviousSiblingElement(Node node, String name) {
        // Mirrors the name-filtered getNextSiblingElement: it stops at the nearest preceding
        // element and returns it only when its local name matches.
        Node sib = node.getPreviousSibling();
        if (sib == null)
            return null;
        if (sib.getNodeType() == Node.ELEMENT_NODE) {
            if (name != null && name.equals(sib.getLocalName()))
                return (Element)sib;
            else
                return null;
        }
        return getPreviousSiblingElement(sib, name);
    }

    /**
     * Copies attributes from one element to another.
     *
     * @param source source
     * @param target target
     * @param filter source element filter
     */
    public static void copyAttributes(Element source, Element target, NodeFilter filter) {
        if (source == null || target == null)
            return;
        NamedNodeMap atts = source.getAttributes();
        if (filter == null) {
            // A null filter is replaced by one that accepts every attribute.
            filter = new NodeFilter() {
                public short acceptNode(Node node) {
                    return NodeFilter.FILTER_ACCEPT;
                }
            };
        }
        if (atts != null) {
            for (int i = 0, size = atts.getLength(); i < size; i++) {
                Node n = atts.item(i);
                // Only FILTER_ACCEPT copies an attribute; FILTER_REJECT and FILTER_SKIP both drop
                // it. Copies keep the qualified name and namespace and overwrite a same-named
                // attribute already on target.
                if (n.getNodeType() == Node.ATTRIBUTE_NODE && filter.acceptNode(n) == NodeFilter.FILTER_ACCEPT) {
                    target.setAttributeNS(n.getNamespaceURI(), n.getNodeName(), n.getNodeValue());
                }
            }
        }
    }

    /**
     * Collapses each run of newlines, tabs and spaces into one space and drops leading and
     * trailing runs. For example, "  a\n\tb  " becomes "a b". Carriage returns are not separators
     * and are kept, and all-whitespace input becomes "".
     */
    public static String trimHTMLContent(String content) {
        if (content == null)
            return null;
        if (content.length() < 1)
            return content;
        StringBuffer sb = new StringBuffer(content.length());
        StringTokenizer st = new StringTokenizer(content, "\n\t ", false);
        while (st.hasMoreTokens()) {
            if (sb.length() > 0)sb.append(" ");
            sb.append(st.nextToken());
        }
        return sb.toString();
    }


    /**
     * Return first occurrence of Element with id=<code>id</code>.
     *
     * @param rootElement root node to start search
     * @param id          Id to search for.
     * @return Element with given <code>id</code>. Return null if there is no such element.
     */
    public static Element searchElementWithId(Element rootElement, String id) {
        // Occurrence 1 means the first element met in preorder whose id attribute equals id.
        return searchElementWithId(rootElement, id, 1);
    }

    /**
     * Search for occurrence <code>i</code> of element with id==<code>id</code>.
     *
     * @param rootElement root node to start search
     * @param id          Search for elements with this id.
     * @param i           Return i occurrence of element with <code>id</code>.
     */
    public static Element searchElementWithId(Element rootElement, String id, int i) {
        // An empty or null id, or an occurrence below 1, has no match.
        if ((id == null || id.length() == 0) || (i < 1)) {
            return null;
        }
        // A matching root is the only occurrence, as nothing inside a match is searched.
        if (i > 1 && id.equals(rootElement.getAttribute("id"))) {
            return null;
        }
        // The one-element array acts as a counter shared by every recursive call, counting down
        // the occurrences still to skip.
        return searchElementWithId(rootElement, id, new int[]{i});
    }

    private static Element searchElementWithId(Element node, String id, int[] i) {
        // A matching element ends the descent, so its descendants are never counted. An absent
        // attribute gives an empty string from getAttribute, which never equals the non-empty id.
        if (id.equals(node.getAttribute("id"))) {
            return node;
        }

        NodeList nl = node.getChildNodes();
        //node has no children
        if (nl.getLength() == 0)
            return null;
        for (int j = 0, size = nl.getLength(); j < size; j++) {

            Node subnode = nl.item(j);
            if (subnode instanceof Element) {
                Element element = searchElementWithId((Element)subnode, id, i);
                if (element != null) {
                    // The counter drops at every level a match passes through. Trace with i=2 and
                    // root children A(id=x) and B(id=x): A makes it 1, B makes it 0, and B is
                    // returned. Enclosing calls push it below zero and return at once.
                    i[0]--;
                    if (i[0] <= 0) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes attribute and sub elements from source element and copy it to the node target.
     */
    public static void copyElement(Element target, Element source) {
        // Attributes are imported into target's document and set on target, replacing any with the
        // same name. Children are deep-imported and appended after target's existing children, and
        // source is not changed.
        Document doc = target.getOwnerDocument();
        NamedNodeMap nnm = source.getAttributes();
        if (nnm.getLength() > 0) {
            for (int i = 0, size = nnm.getLength(); i < size; i++) {
                Node attNode = nnm.item(i);
                if (attNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    Node importNode = doc.importNode(attNode, true);
                    if (importNode != null) {
                        target.setAttributeNode((Attr)importNode);
                    }
                }
            }
        }

        NodeList children = source.getChildNodes();
        if (children != null) {
            for (int i = 0, size = children.getLength(); i < size; i++) {
                Node importNode = doc.importNode(children.item(i), true);
                target.appendChild(importNode);
            }
        }
    }

    /**
     * Writes compact UTF-8 with no indentation, wrapping or line separators. out picks the sink: a
     * Writer or an OutputStream is used directly, and any other object sends output to System.out.
     * Only document and element nodes are written; any other node type writes nothing.
     */
    public static void serialize(Object out, Node childNode) throws IOException {
        Document doc;
        if (childNode.getNodeType() == Node.DOCUMENT_NODE)
            doc = (Document)childNode;
        else
            doc = childNode.getOwnerDocument();
        OutputFormat outputFormat = new OutputFormat(doc);
        outputFormat.setIndenting(false);
        outputFormat.setLineWidth(0);
        outputFormat.setEncoding("UTF-8");
        outputFormat.setLineSeparator("");
        XMLSerializer output = null;
        if (out instanceof Writer)
            output = new XMLSerializer((Writer)out, outputFormat);
        else if (out instanceof OutputStream)
            output = new XMLSerializer((OutputStream)out, outputFormat);
        else
            output = new XMLSerializer(System.out, outputFormat);
        output.asDOMSerializer();
        if (childNode.getNodeType() == Node.DOCUMENT_NODE) {
            output.serialize((Document)childNode);
        } else {
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                output.serialize((Element)childNode);
                return;
            }
        }
    }

    /**
     * Removes whitespace-only text nodes throughout the subtree, checking with String.trim. CDATA
     * sections and text that contains any visible character are kept. The next sibling is saved
     * before each removal so the loop keeps its place.
     */
    public static void stripEmptyTextNodeAndSpace(Node el) {
        if (el == null)
            return;
        Node next;
        for (Node child = el.getFirstChild(); child != null; child = next) {
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE) {
                String data = child.getNodeValue();
                if (data.trim().length() == 0) {
                    el.removeChild(child);
                }
            } else if (child.hasChildNodes()) {
                stripEmptyTextNodeAndSpace(child);
            }
        }
    }

    /**
     * Transforms <code>doc</code> to an {@link java.io.ByteArrayOutputStream}.
     *
     * @return Output stream.
     * @throws IOException
     */
    public static ByteArrayOutputStream getByteArrayOutputStream(Document doc)
            throws IOException {
        // Serializes the whole document as indented UTF-8 with no line wrapping into an in-memory
        // buffer.
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        XMLSerializer output = new XMLSerializer();
        output.setOutputByteStream(bas);

        OutputFormat format = new OutputFormat();
        format.setIndenting(true);
        format.setLineWidth(0);
        format.setEncoding("UTF-8");
        output.setOutputFormat(format);
        output.serialize(doc);
        // Closing a ByteArrayOutputStream has no effect, so the caller can still read the bytes,
        // for example with toByteArray.
        bas.close();
        return bas;
    }

}
