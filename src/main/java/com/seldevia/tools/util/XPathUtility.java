package com.seldevia.tools.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds and splits positional XPath strings for DOM nodes, and strips the numeric predicates from
 * them, so that paths can be compared by structure.
 */
public class XPathUtility {
	/**
	 * Xpath to specify the current node and all its descendant elements.
	 */
	public static final String ALL_EXPRESSION = "/descendant-or-self::*";
	

	/** 
	* @param node A <code>Node</code>
	* @return The XPath to the <code>Node</code>
	*/
	public static String getXPath(Node node) {
	  String xpath;
	
	  if (node == null) {
	    return null;
	  }
	
	  // Each step carries a 1-based position predicate so the path points at exactly one node, for
	  // example /form[1]/field[2]/@id.
	  switch(node.getNodeType()) {
	    case Node.ELEMENT_NODE:
	      String localXPath;
	      // A node with no namespace is addressed by plain name. A namespaced node is matched by
	      // name() on the qualified name, since no prefix bindings travel with the path.
	      if (node.getNamespaceURI() == null) {
	    	localXPath = node.getNodeName() + "[" + getNodePosition(node, node.getNodeName()) + "]";
		  } else {
			localXPath = "*[name()='" + node.getNodeName() +"']" 
			+ "[" + getNodePosition(node, node.getNodeName()) + "]";
		  }
	      xpath = getXPath(node.getParentNode()) + "/" + localXPath;
	      break;
	    case Node.ATTRIBUTE_NODE:
		  if (node.getNamespaceURI() == null) {
			localXPath = "@" + node.getNodeName();
		  } 
	      else {
	        localXPath = "attribute::*[name()='" + node.getNodeName() + "']";
		  }
		   
	      // An attribute has no parent node, so its path is built from the owner element instead.
	      xpath = getXPath(((Attr) node).getOwnerElement()) + "/" + localXPath;
	      break;
	    case Node.TEXT_NODE:
	      xpath = getXPath(node.getParentNode())
					        + "/" + "text()[" + getNodePosition(node, Node.TEXT_NODE) + "]";
	      break;
	    case Node.DOCUMENT_NODE:
	      // The document node contributes an empty string, so every path built from a
	      // document-rooted node starts with "/".
	      xpath = "";
	      break;
	    // Any other node type gets a wildcard step whose position counts all siblings regardless
	    // of type. That index is not filtered like the element and text indexes are.
	    default:
	      xpath = getXPath(node.getParentNode())
	      					+ "/" + "*[" + getNodePosition(node) + "]";
	      break;
	  }
	  return xpath;
	}
	
	/** 
	 * @param node A <code>Node</code>
	 * @return The position of the <code>Node</code> among all of its parent's children.
	 */
	private static int getNodePosition(Node node) {
	  Node parent = node.getParentNode();
	  if (parent == null) {
	    return 1;
	  }
	
	  NodeList children = parent.getChildNodes();
	  int count = children.getLength();
	  for (int i = 0; i < count; i++) {
	    Node candidate = children.item(i);
	    if (candidate == node) {
	      return i + 1;
	    }
	  }
	
	  // well this shouldn't happen
	  return -1;
	}
	
	/** 
	 * @param node A <code>Node</code>
	 * @return The position of the <code>Node</code> among its parent's children which have the same node type.
	 */
	private static int getNodePosition(Node node, short nodeType) {
	  Node parent = node.getParentNode();
	  if (parent == null) {
	    return 1;
	  }
	
	  NodeList children = parent.getChildNodes();
	  // The scan runs backwards and has no lower bound. It relies on the node being among its
	  // parent's children, or item(i) returns null and the loop runs past index 0.
	  int i = children.getLength() - 1;
	  while (children.item(i) != node) {
		i--;
	  }
	  int normalizedCount = i + 1;
	  // preceding siblings of another node type don't count, so adapt the normalizedCount.
	  i--;
	  while (i >= 0) {
		if (children.item(i).getNodeType() != nodeType) {
		  normalizedCount--;
		}
		i--;
	  }
		
	  return normalizedCount;
	}
	
	/** 
	 * @param node A <code>Node</code>
	 * @return The position of the <code>Node</code> among its parent's children which have the same node name.
	 */
	private static int getNodePosition(Node node, String nodeName) {
	  Node parent = node.getParentNode();
	  if (parent == null) {
	    return 1;
	  }
	
	  NodeList children = parent.getChildNodes();
	  int i = children.getLength() - 1;
	  while (children.item(i) != node) {
		i--;
	  }
	  int normalizedCount = i + 1;
	  // preceding siblings with another node name don't count, so adapt the normalizedCount.
	  i--;
	  while (i >= 0) {
		if (!children.item(i).getNodeName().equals(nodeName)) {
		  normalizedCount--;
		}
		i--;
	  }
		
	  return normalizedCount;
	}
	
	/**
	 * Removes all numeral predicates from the specified xpath.
	 * 
	 * @param xPath Clear xpath
	 * @return normalized Normalized xpath
	 */
	public static String normalizePath(String xPath) {
	    // Only all-digit predicates are removed. For example, /a[1]/b[2]/@c becomes /a/b/@c, while
	    // name() predicates remain.
	    return xPath.replaceAll("\\[\\d+\\]","");
	}
	
	/**
	 * Empty steps are dropped, so "/a//b" and "a/b" both give [a, b]. Predicates that contain "/"
	 * would be split as well.
	 */
	public static List getSteps(String xPath) {
	    List result = new ArrayList(10);
	    StringTokenizer tokenizer = new StringTokenizer(xPath,"/");
	    while (tokenizer.hasMoreTokens()) {
	        result.add(tokenizer.nextToken());
	    }
	    return result;
	}
	
	/**
	 * For "/a" the result is "/". For a path without "/" it is an empty string. For "/a/b" it is
	 * "/a".
	 */
	public static String getParentXPath(String xpath) {
	    String parentXPath = ""; 
	    int i = xpath.lastIndexOf('/');
	    if (i != -1) {
	      parentXPath = xpath.substring(0, i);
	      if (parentXPath.length() == 0) {
	          parentXPath = "/";
	      }
	    }
	
	    return parentXPath;
	}
}
