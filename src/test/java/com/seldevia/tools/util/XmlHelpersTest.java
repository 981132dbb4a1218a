/*
 * Exercises the DOM, XML and XPath helpers against one small form that mixes text, a comment, a
 * CDATA section, a nested element that reuses an id, and a namespaced element. Each test parses
 * that form afresh, then reads, edits, serializes or computes paths on the tree and checks exact
 * results. Many expected strings therefore depend on the order of nodes in FORM. Parse failures
 * are checked through three separate loading entry points.
 */
package com.seldevia.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.fc.common.DfException;
import com.seldevia.tools.xml.DocumentLoader;
import com.seldevia.tools.xml.FormsXMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XmlHelpersTest {

	/**
	 * The second field holds text, a child element and a CDATA section, which lets getContent and
	 * getText be told apart. The field inside group repeats id a one level deeper, for the id
	 * searches.
	 */
	static final String FORM = "<form xmlns:xforms=\"http://www.w3.org/2002/xforms\">"
			+ "<field id=\"a\">one</field><!-- note --><field id=\"b\">two<b>bold</b><![CDATA[ <raw> ]]></field>"
			+ "<group><field id=\"a\">nested</field></group><xforms:instance/></form>";

	/**
	 * Parses a new tree on every call, so edits made in one test or step never reach another.
	 */
	static Document load() throws Exception {
		return DOMUtility.loadDocument(new StringReader(FORM));
	}

	@Test
	void documentsLoadReadAndChange() throws Exception {
		Document doc = load();
		Element root = doc.getDocumentElement();

		// Only direct children are returned, so the field inside group is left out and the count
		// is two, not three.
		List<Element> fields = DOMUtility.getChildren(root, "field");
		assertEquals(2, fields.size());
		// getContent joins all descendant text, including the bold of the b element. getText below
		// keeps only the field's own text and CDATA nodes, so bold is dropped.
		assertEquals("twobold <raw> ", DOMUtility.getContent(fields.get(1)));
		assertEquals("two <raw> ", XMLUtility.getText(fields.get(1)));
		// With 2 the nested field is returned instead of the first-level field with the same id.
		// With 3 nothing is found.
		assertEquals("nested", DOMUtility.getContent(DOMUtility.searchElementWithId(root, "a", 2)));
		assertNull(DOMUtility.searchElementWithId(root, "a", 3));
		// The document-wide lookup finds both fields with id a, whatever their depth.
		assertEquals(2, DOMUtility.getElementsById(doc, "a").size());
		// The lookup matches by namespace URI and local name, not by the xforms prefix.
		assertNotNull(DOMUtility.getChild(root, "http://www.w3.org/2002/xforms", "instance"));
		// The comment node between the two fields is skipped, so the next sibling element is field
		// b.
		assertSame(fields.get(1), DOMUtility.getNextSiblingElement(fields.get(0)));

		DOMUtility.setContent(fields.get(0), "uno");
		assertEquals("uno", DOMUtility.getContent(fields.get(0)));
		// After this call the first child is a CDATA node, so the markup-like value is kept
		// unescaped.
		DOMUtility.setCDATAContent(fields.get(0), "<x>");
		assertEquals(Node.CDATA_SECTION_NODE, fields.get(0).getFirstChild().getNodeType());
		// true reports that a group child existed and was removed.
		assertTrue(DOMUtility.removeChild(root, "group"));
		assertNull(XMLUtility.findFirstChild(root, "group"));
		// The note element is added after the existing children, as the serialized text below
		// shows.
		XMLUtility.createCDATAElement(root, "note", "text");
		assertEquals("text", XMLUtility.getText(XMLUtility.findFirstChild(root, "note")));
		XMLUtility.removeAll(root, "field");
		// This only checks direct children; the fresh tree at the end of this test checks deeper
		// fields.
		assertTrue(XMLUtility.getChildElements(root, "field").isEmpty());

		StringWriter out = new StringWriter();
		DOMUtility.serialize(out, root);
		// The expected text starts after the declaration's closing ?> and a newline. The comment,
		// the namespace declaration and the CDATA wrapping all survive serialization.
		assertTrue(out.toString().endsWith("?>\n<form xmlns:xforms=\"http://www.w3.org/2002/xforms\"><!-- note --><xforms:instance/><note><![CDATA[text]]></note></form>"), out.toString());

		Document copy = DOMUtility.copyDocument(doc);
		assertNotSame(doc, copy);
		assertEquals("form", copy.getDocumentElement().getNodeName());
		// The copy is written to bytes and decoded as UTF-8 before the CDATA check.
		String xml = new String(DOMUtility.getByteArrayOutputStream(copy).toByteArray(), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<note><![CDATA[text]]></note>"), xml);
		assertTrue(XMLUtility.getXMLString(copy.getDocumentElement()).contains("<xforms:instance/>"));
		// Given the Document itself, setContent writes the text into its document element.
		DOMUtility.setContent(copy, "plain");
		assertEquals("plain", DOMUtility.getContent(copy.getDocumentElement()));

		Element nested = load().getDocumentElement();
		// On an untouched tree, removeAll also removes the field inside group, because
		// getElementsByTagName counts descendants at any depth.
		XMLUtility.removeAll(nested, "field");
		assertEquals(0, nested.getElementsByTagName("field").getLength());
	}

	@Test
	void loadErrorsAreCollectedAndThrown() {
		// The b element is never closed, and the error message names it.
		Exception ex = assertThrows(Exception.class, () -> DOMUtility.loadDocument(new StringReader("<a><b></a>")));
		assertTrue(ex.getMessage().contains("b"), ex.getMessage());
		assertThrows(Exception.class, () -> new DocumentLoader().openDocument(new StringReader("<a>")));
		// FormsXMLUtil reports this unfinished start tag as a DfException that carries a message.
		DfException dfException = assertThrows(DfException.class,
				() -> FormsXMLUtil.parseDocument(new ByteArrayInputStream("<a".getBytes(StandardCharsets.UTF_8))));
		assertNotNull(dfException.getMessage());
	}

	@Test
	void loadersParseWithNamespaces() throws Exception {
		Document doc = new DocumentLoader().openDocument(new StringReader(FORM));
		// The class name is passed as the failure message, so a mismatch shows which DOM type was
		// built.
		assertTrue(doc instanceof org.apache.xerces.dom.DocumentImpl, doc.getClass().getName());
		// Parsing is namespace-aware, so the prefixed element carries the xforms URI.
		assertEquals("http://www.w3.org/2002/xforms", doc.getElementsByTagName("xforms:instance").item(0).getNamespaceURI());
		new DocumentLoader().validateDocument(doc);
		assertNull(new DocumentLoader().newDocument().getDocumentElement());

		Document parsed = FormsXMLUtil.parseDocument(new org.xml.sax.InputSource(new StringReader(FORM)));
		// All three id values come back in document order, including the nested field's a.
		assertEquals(List.of("a", "b", "a"), XMLUtility.getAttributes(parsed, null, "field", null, "id"));

		XMLUtility.setDefaultNamespace(parsed);
		// setDefaultNamespace gives the prefixed element its own xmlns attribute.
		assertTrue(((Element) parsed.getElementsByTagName("xforms:instance").item(0)).hasAttribute("xmlns"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Both the pretty-printed bytes and getXMLAsInputStream must parse back into a document
		// rooted at form.
		DOMUtility.prettyPrintDOM(parsed, out);
		assertEquals("form", DOMUtility.loadDocument(new ByteArrayInputStream(out.toByteArray())).getDocumentElement().getNodeName());
		assertEquals("form", FormsXMLUtil.parseDocument(XMLUtility.getXMLAsInputStream(parsed)).getDocumentElement().getNodeName());
	}

	@Test
	void xpathsOfNodes() throws Exception {
		Document doc = load();
		Element second = DOMUtility.getChildren(doc.getDocumentElement(), "field").get(1);
		// Steps carry 1-based positions counted among same-named siblings. The comment between the
		// fields is not counted.
		assertEquals("/form[1]/field[2]", XPathUtility.getXPath(second));
		assertEquals("/form[1]/field[2]/@id", XPathUtility.getXPath(second.getAttributeNode("id")));
		assertEquals("/form[1]/field[2]/text()[1]", XPathUtility.getXPath(second.getFirstChild()));
		// A prefixed element is written as a name() predicate on its qualified name, followed by
		// its position.
		assertEquals("/form[1]/*[name()='xforms:instance'][1]",
				XPathUtility.getXPath(DOMUtility.getChild(doc.getDocumentElement(), "http://www.w3.org/2002/xforms", "instance")));
		// normalizePath removes every positional predicate but keeps the attribute step.
		assertEquals("/form/field/@id", XPathUtility.normalizePath("/form[1]/field[2]/@id"));
		// The empty step produced by // is dropped.
		assertEquals(List.of("a", "b"), XPathUtility.getSteps("/a//b"));
		// The two getParentXPath methods differ for a top-level path: XPathUtility returns / while
		// XMLUtility returns an empty string.
		assertEquals("/", XPathUtility.getParentXPath("/a"));
		assertEquals("/a", XMLUtility.getParentXPath("/a/b"));
		assertEquals("", XMLUtility.getParentXPath("/a"));
		assertTrue(XMLUtility.isRootXPath("/a"));
		assertFalse(XMLUtility.isRootXPath("/a/b"));
		// /a/bc begins with the text /a/b but is not below it, so /a/b still counts as a leaf.
		assertTrue(XMLUtility.isLeafXPath("/a/b", Set.of("/a", "/a/b", "/a/bc")));
		assertFalse(XMLUtility.isLeafXPath("/a", Set.of("/a", "/a/b")));
	}
}
