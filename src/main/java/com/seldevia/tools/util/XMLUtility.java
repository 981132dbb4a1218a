package com.seldevia.tools.util;

import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtility
{
	private XMLUtility()
	{

	}

	public static String getXMLString(Node n)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// A transformer with no stylesheet copies the node as it is into the byte buffer.
			transformer.transform(new DOMSource(n), new StreamResult(baos));
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
		// The bytes are decoded as UTF-8, the transformer's default output encoding, and a failed
		// transform returns whatever was written before the failure.
		return baos.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Method to return xml document as an ByteArrayInputStream.
	 * 
	 * @param doc
	 * @return ByteArrayInputStream
	 */
	public static ByteArrayInputStream getXMLAsInputStream(Document doc)
	{
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		try
		{
			baos = new ByteArrayOutputStream();
			XMLSerializer docOutput = new XMLSerializer();
			docOutput.setOutputByteStream(baos);
			docOutput.serialize(doc);
			baos.close();
			byte[] xml = baos.toByteArray();
			bais = new ByteArrayInputStream(xml);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// On an IOException the result is null.
		return bais;
	}

	public static List<String> getAttributes(Document element, String elementNS, String elementName, String attrNS, String attrName)
	{
		List<String> returnVal = new ArrayList<String>();
		NodeList nodeList = element.getElementsByTagNameNS(elementNS, elementName);
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++)
		{
			// Each matched node is cast to Element, which holds because getElementsByTagNameNS
			// returns only elements.
			String retVal = getAttribute(attrNS, (Element) nodeList.item(i), attrName);
			// Elements lacking the attribute are skipped, so the list may be shorter than the
			// match count.
			if (retVal != null) returnVal.add(retVal);
		}
		return returnVal;
	}

	public static String getAttribute(String namespace, Element theNode, String attr)
	{
		String value = null;
		// The namespaced attribute wins; the plain name is used only when it is absent.
		if (theNode.hasAttributeNS(namespace, attr))
		{
			value = theNode.getAttributeNS(namespace, attr);
		}
		else if (theNode.hasAttribute(attr))
		{
			value = theNode.getAttribute(attr);
		}
		return value;
	}

	/**
	 * Create an XML Element containing a CDATA section with the given initial value.
	 */
	public static void createCDATAElement(Element parentNode, String childName, String initialValue)
	{
		Element el = parentNode.getOwnerDocument().createElement(childName);
		el.appendChild(parentNode.getOwnerDocument().createCDATASection(initialValue));
		parentNode.appendChild(el);
	}

	/**
	 * Delete all descendent child nodes with the specified type.
	 */
	public static void removeAll(Element parentNode, String childName)
	{
		List<Node> toRemove = new ArrayList<Node>();
		NodeList children = parentNode.getElementsByTagName(childName);
		int length = children.getLength();
		// Matches are copied out first because the NodeList is live and would shift while nodes
		// are removed.
		for (int i = 0; i < length; i++)
		{
			toRemove.add(children.item(i));
		}
		for (Node node : toRemove)
		{
			// Each match is removed from its own parent, so deeper matches are removed too.
			node.getParentNode().removeChild(node);
		}
	}

	/**
	 * Access the first immediate child of the e element that matches qName. Searches all descendents, but only returns immediate descendents.
	 */
	public static Element findFirstChild(Element e, String qName)
	{
		Element result = null;
		NodeList nl = e.getElementsByTagName(qName);
		int count = nl.getLength();
		for (int i = 0; i < count; i++)
		{
			result = (Element) nl.item(i);
			// getElementsByTagName searches the whole subtree, so matches are filtered to those
			// whose parent is e.
			if (result.getParentNode() == e)
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Access the all immediate children of the e element that matches qName. Searches all descendents, but only returns immediate descendents.
	 */
	public static List<Element> getChildElements(Element e, String qName)
	{
		List<Element> result = new ArrayList<Element>();
		NodeList nl = e.getElementsByTagName(qName);
		int count = nl.getLength();
		for (int i = 0; i < count; i++)
		{
			Element child = (Element) nl.item(i);
			if (child.getParentNode() == e)
			{
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Access the first immediate child of the e element that matches qualified namespace and qName. Searches all descendents, but only returns immediate descendents.
	 */
	public static Element findFirstChildNS(Element e, String ns, String qName)
	{
		Element result = null;
		NodeList nl = e.getElementsByTagNameNS(ns, qName);
		int count = nl.getLength();
		for (int i = 0; i < count; i++)
		{
			result = (Element) nl.item(i);
			if (result.getParentNode() == e)
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Create and append a new Element to theNode with the tag specified by qName.
	 * 
	 * @return the new element
	 */
	public static Element createElement(Node parentElement, String qName)
	{
		Document parent;
		// A Document has no owner document, so it must create the element itself.
		if (parentElement.getNodeType() == Node.DOCUMENT_NODE)
		{
			parent = (Document) parentElement;
		}
		else
		{
			parent = parentElement.getOwnerDocument();
		}
		Element result = parent.createElement(qName);
		parentElement.appendChild(result);

		return result;
	}

	/**
	 * Create and append a new element to theNode using the tag specified by qName.
	 * 
	 * @return the new element
	 */
	public static Element createElementWithElement(Element parentElement, String qName)
	{
		Document parent;
		if (parentElement.getNodeType() == Node.DOCUMENT_NODE)
		{
			parent = (Document) parentElement;
		}
		else
		{
			parent = parentElement.getOwnerDocument();
		}
		Element result = parent.createElement(qName);
		parentElement.appendChild(result);

		return result;
	}

	/**
	 * Create and append a new element to the document using the tag specified by qName.
	 */
	public static Element createElementWithDocument(Document newParent, String qName)
	{
		Element result = newParent.createElement(qName);
		newParent.appendChild(result);

		return result;
	}

	public static String getText(Element e)
	{
		String result = ""; //$NON-NLS-1$
		NodeList children = e.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++)
		{
			Node child = children.item(i);
			// Only direct text and CDATA children are joined; text inside child elements is
			// skipped.
			if (child.getNodeType() == Node.TEXT_NODE) result += child.getNodeValue();
			else if (child.getNodeType() == Node.CDATA_SECTION_NODE) result += ((CDATASection) child).getData();
		}
		return result;
	}

	/**
	 * Set the default namespace for xforms:instance to "".
	 */
	public static void setDefaultNamespace(Document doc)
	{
		if (doc == null) return;
		NodeList instances = doc.getElementsByTagName("xforms:instance"); //$NON-NLS-1$
		int length = instances.getLength();
		for (int i = 0; i < length; i++)
		{
			Node instance = instances.item(i);
			if (instance.getNodeType() == Node.ELEMENT_NODE)
			{
				// An existing xmlns is kept; otherwise an empty default namespace is set in the
				// XMLNS namespace.
				if (!((Element) instance).hasAttribute("xmlns")) //$NON-NLS-1$
				{
					((Element) instance).setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
	}

	public static boolean isLeafXPath(String XPath, Set data)
	{
		// Make sure there are no XPaths in data that are deeper than this XPath
		for (String currXPath : (Set<String>) data)
		{
			// A path is a leaf when no other entry lies below it; the trailing slash keeps "/a/bc"
			// from counting as a child of "/a/b".
			if ((currXPath.startsWith(XPath + "/")) && (!currXPath.equals(XPath))) return false; //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * This method checks whether the only slash in the XPath is the leading one.
	 * 
	 * @param XPath
	 * @return true for a root XPath
	 */
	public static boolean isRootXPath(String XPath)
	{
		String rootStr = "/"; //$NON-NLS-1$
		// True only when the single slash is at the start, such as "/root"; "root" and "/a/b" give
		// false.
		if (XPath.lastIndexOf(rootStr.charAt(0)) == 0) return true;
		return false;
	}

	/**
	 * This method should be called after isRootXPath() method check.
	 * 
	 * @param seleNodeXPath
	 * @return parent XPath.
	 */
	public static String getParentXPath(String seleNodeXPath)
	{
		String parentXPath = ""; //$NON-NLS-1$
		// A path with no slash after the first character, such as "/root", has the empty string as
		// parent.
		if (null != seleNodeXPath && seleNodeXPath.lastIndexOf('/') > 0)
		{
			parentXPath = seleNodeXPath.substring(0, seleNodeXPath.lastIndexOf('/'));
		}
		return parentXPath;
	}
}
