/*
 * Reads adaptor definitions from a DOM document and builds an AdaptorsConfiguration from them.
 * getAdaptorsConfiguration walks the itemadaptors and documentadaptors sections, falling back to
 * plain adaptors sections. It hands each matching child element to createAdaptorConfiguration,
 * which reads its attributes, init-param and input children and resolves its output type. An
 * output type is either an XML Schema built-in simple type or a complex type from a schema element
 * embedded in the same document, which Castor parses. Resolved complex types and the schema prefix
 * are cached in fields, so one instance serves one document.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorException;
import com.seldevia.tools.adaptor.AdaptorParameterInfoImpl;
import com.seldevia.tools.adaptor.AdaptorUtility;
import com.seldevia.tools.adaptor.IAdaptorParameterInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SchemaException;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdaptorDocument
{
	/**
	 * Compared with the root element's attribute values to find which prefix is bound to XML
	 * Schema.
	 */
	private final static String SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";
	private final static String ATTR_TARGET_NS = "targetNamespace";
	private final static String ELEMENT_ADAPTORS = "adaptors";
	private final static String ELEMENT_ADAPTOR = "adaptor";
	private final static String ELEMENT_ITEM_ADAPTORS = "itemadaptors";
	private final static String ELEMENT_INITIALIZER = "initializer";
	private final static String ELEMENT_VALIDATOR = "validator";
	private final static String ELEMENT_DATASOURCE = "datasource";
	private final static String ELEMENT_DOCUMENT_ADAPTORS = "documentadaptors";
	private final static String ELEMENT_PROCESSOR = "processor";
	private final static String ELEMENT_INIT_PARAM = "init-param";
	private final static String ELEMENT_NAME = "name";
	private final static String ELEMENT_VALUE = "value";
	private final static String ELEMENT_SCHEMA = "schema";
	private final static String ELEMENT_INPUT = "input";
	private final static String ELEMENT_OUTPUT = "output";
	private final static String ATTR_ID = "id";
	private final static String ATTR_TYPE = "type";
	private final static String ATTR_NAME = "name";
	private final static String ATTR_IMPLEMENTATION = "implementation";
	private final static String ATTR_DESCRIPTION = "description";
	private Document document = null;
	private String schemaNS = null;
	/**
	 * Keys are the output type exactly as written, e.g. "tns:Result", so a repeated complex output
	 * type skips reparsing the embedded schemas; simple types are not cached here.
	 */
	private Map<String, ComplexType> typeMap = new HashMap<String, ComplexType>();
	
	public AdaptorDocument(Document document)
	{
		this.document = document;
	}
	
	/**
	 * Returns null when the element has no output descendant. Only the first one found is read,
	 * and its type attribute must have the form prefix:name.
	 */
	private XMLType getOutputType(Element element) throws TransformerException,
	IOException, AdaptorException
	{
		NodeList outputNodes = element.getElementsByTagName(ELEMENT_OUTPUT);
		if (outputNodes.getLength() == 0)
		{
			return null;
		}
		
		String outputType = ((Element)outputNodes.item(0)).getAttribute(ATTR_TYPE);
		if (typeMap.containsKey(outputType))
		{
			return typeMap.get(outputType);
		}
		
		int colonIndex = outputType.indexOf(":");
		// A missing colon gives -1 and an empty prefix such as ":Result" gives 0, so both are
		// rejected.
		if (colonIndex < 1)
		{
			throw new AdaptorException("Output type has no namespace reference defined.");
		}
		
		String outputTypeNS = outputType.substring(0, colonIndex);
		String outputTypeName = outputType.substring(colonIndex + 1);
		if (isEmpty(outputTypeName))
		{
			throw new AdaptorException("Output type is undefined.");
		}
		
		// The prefix is resolved only through an xmlns declaration on the root element;
		// declarations on inner elements are not consulted.
		String namespaceUri = document.getDocumentElement().getAttribute("xmlns:" + outputTypeNS);
		if (isEmpty(namespaceUri))
		{
			throw new AdaptorException("Output namespace undefined.");
		}
		
		String schemaNS = getSchemaNamespace();
		// When the prefix is the one bound to XML Schema, e.g. "xs:int", a built-in simple type is
		// returned; if the utility finds none for that name, the string type is used.
		if (schemaNS != null && schemaNS.equals(outputTypeNS))
		{
			SimpleType simpleType = AdaptorUtility.getBuiltInSimpleType(outputTypeName);
			if (simpleType == null)
			{
				simpleType = AdaptorUtility.getBuiltInSimpleType("string");
			}
			return simpleType;
		}
			
		NodeList schemaNodes = document.getElementsByTagName(schemaNS + ":" + ELEMENT_SCHEMA);

		int nodeCount = schemaNodes.getLength();
		for (int i=0; i<nodeCount; i++)
		{
			Element schemaNode = (Element)schemaNodes.item(i);
			
			String targetNS = schemaNode.getAttribute(ATTR_TARGET_NS);
			// Only schemas whose targetNamespace equals the URI bound to the prefix are parsed.
			if (targetNS == null || !targetNS.equals(namespaceUri))
			{
				continue;
			}
			
			// The schema element is serialized to bytes with an identity Transformer, and Castor's
			// SchemaReader parses those bytes. The first matching schema that defines the type
			// supplies the result, which is then cached.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();
			Source source = new DOMSource(schemaNode);
			Result result = new StreamResult(bos);
			
			transformer.transform(source, result);
			
			SchemaReader sreader = new SchemaReader(new InputSource(new ByteArrayInputStream(bos.toByteArray())));
			Schema schema = sreader.read();
			ComplexType type = schema.getComplexType(outputTypeName);
			if (type != null)
			{
				typeMap.put(outputType, type);
				return type;
			}
		}
		
		// Reached when no embedded schema with that namespace defines a complex type of that name.
		throw new AdaptorException("Output type not defined in namespace:" + namespaceUri);		
	}
	
	/**
	 * Each itemadaptors element adds its initializer, validator and datasource descendants, and
	 * each documentadaptors element adds its processor and validator descendants, in document
	 * order and to the named groups. A failure on any element is wrapped in AdaptorException and
	 * stops the whole read.
	 */
	public AdaptorsConfiguration getAdaptorsConfiguration() throws AdaptorException,
	IOException, TransformerException
	{
		AdaptorsConfiguration adaptorsConfig = new AdaptorsConfiguration();
		
		NodeList elements = document.getElementsByTagName(ELEMENT_ITEM_ADAPTORS);
		int itemCount = elements.getLength();
		boolean bNoItemAdaptors = (itemCount == 0);
		
		for (int i=0; i<itemCount; i++)
		{
			try
			{
				Element itemConnectorAdaptor = (Element)elements.item(i);
				createAdatorConfigurationByElement(itemConnectorAdaptor, ELEMENT_INITIALIZER, adaptorsConfig, 
					AdaptorsConfiguration.ITEM_INITIALIZER);
				createAdatorConfigurationByElement(itemConnectorAdaptor, ELEMENT_VALIDATOR, adaptorsConfig, 
					AdaptorsConfiguration.ITEM_VALIDATOR);
				createAdatorConfigurationByElement(itemConnectorAdaptor, ELEMENT_DATASOURCE, adaptorsConfig, 
					AdaptorsConfiguration.ITEM_DATASOURCE);
			}
			catch (Exception e)
			{
				throw new AdaptorException(e);
			}
		}
		
		elements = document.getElementsByTagName(ELEMENT_DOCUMENT_ADAPTORS);
		itemCount = elements.getLength();
		// fall back to the plain <adaptors> section only when neither item nor document adaptors exist
		boolean bUseAdaptors = bNoItemAdaptors && (itemCount == 0);
	
		for (int i=0; i<itemCount; i++)
		{
			try
			{
				Element documentConnectorAdaptor = (Element)elements.item(i);
				createAdatorConfigurationByElement(documentConnectorAdaptor, ELEMENT_PROCESSOR, adaptorsConfig, 
					AdaptorsConfiguration.DOC_PROCESSOR);
				createAdatorConfigurationByElement(documentConnectorAdaptor, ELEMENT_VALIDATOR, adaptorsConfig, 
					AdaptorsConfiguration.DOC_VALIDATOR);
			}
			catch (Exception e)
			{
				throw new AdaptorException(e);
			}
		}

		// Entries found under adaptors are all filed in the item datasource group.
		if (bUseAdaptors)
		{
			elements = document.getElementsByTagName(ELEMENT_ADAPTORS);
			itemCount = elements.getLength();
		
			for (int i=0; i<itemCount; i++)
			{
				try
				{
					Element adaptorElement = (Element)elements.item(i);
					createAdatorConfigurationByElement(adaptorElement, ELEMENT_ADAPTOR, adaptorsConfig, 
						AdaptorsConfiguration.ITEM_DATASOURCE);
				}
				catch (Exception e)
				{
					throw new AdaptorException(e);
				}
			}
		}
		
		return adaptorsConfig;
	}
	
	/**
	 * Matches descendants at any depth, not only direct children, and adds one configuration per
	 * match to the given group.
	 */
	private void createAdatorConfigurationByElement(Element parent, String elementName,
	AdaptorsConfiguration adaptorsConfig, String adaptorGroupName) throws Exception
	{
		NodeList childElements = parent.getElementsByTagName(elementName);
		
		int itemCount = childElements.getLength();

		for (int i=0; i<itemCount; i++)
		{
			Element childElement = (Element)childElements.item(i);
			
			if (childElement != null)
			{	
				IAdaptorConfiguration adaptorConfig = createAdaptorConfiguration(childElement);
				adaptorsConfig.addAdaptorConfiguration(adaptorGroupName, adaptorConfig);
			}
		}
	}
	
	/**
	 * getAttribute returns an empty string for a missing attribute, so id, type and implementation
	 * are never null here and pass AdaptorConfiguration's checks even when absent.
	 */
	private IAdaptorConfiguration createAdaptorConfiguration(Element adaptorElement) throws Exception
	{
		String id = adaptorElement.getAttribute(ATTR_ID);
		String type = adaptorElement.getAttribute(ATTR_TYPE);
		String desc = adaptorElement.getAttribute(ATTR_DESCRIPTION);
		String impl = adaptorElement.getAttribute(ATTR_IMPLEMENTATION);
		Properties initParams = getInitProperties(adaptorElement);
		IAdaptorParameterInfo[] inputParams = getInputParameters(adaptorElement);
		XMLType resultType = getOutputType(adaptorElement);
		ElementDecl elementDecl = null;
		boolean isNew = true;
		// A complex output reuses a declaration in its own schema with the type's name; otherwise
		// a new one is created and added to that schema, so the next adaptor with the same output
		// finds it.
		if (resultType instanceof ComplexType)
		{
			Enumeration elementDeclArray = resultType.getSchema().getElementDecls();
			while (elementDeclArray.hasMoreElements())
			{
				Object objElemDecl = elementDeclArray.nextElement();
				if (objElemDecl instanceof ElementDecl &&
					resultType.getSchema().equals(((ElementDecl)objElemDecl).getSchema()) &&
				    resultType.getName().equals(((ElementDecl)objElemDecl).getName()))
				{
				  isNew = false;
				  elementDecl = (ElementDecl)objElemDecl;
				  break;
				}
			}
			try
			{
				if (isNew)
				{
					elementDecl = new ElementDecl(resultType.getSchema(), resultType.getName());
					elementDecl.setType(resultType);
					resultType.getSchema().addElementDecl(elementDecl);
				}
			}
			catch (SchemaException se)
			{
				throw new AdaptorException(se);
			}
		}
		else if (resultType instanceof SimpleType)
		{
			// A simple output gets a declaration named after the type plus "type", e.g. "int"
			// gives "inttype"; it is looked up first and created and registered only if absent.
			String nodeName = resultType.getName() + "type";
			elementDecl = resultType.getSchema().getElementDecl(nodeName);
			isNew = (elementDecl == null);
			if (isNew)
			{
				elementDecl = new ElementDecl(resultType.getSchema(), nodeName);
				elementDecl.setType(resultType);
				resultType.getSchema().addElementDecl(elementDecl);
			}
		}
		
		// The object id is empty, the adaptor is public and the version stamp is 0; with no output
		// element the declaration stays null.
		return new AdaptorConfiguration("", true,
				 id, type, desc, impl, initParams, inputParams, elementDecl, 0);	
	}
	
	/**
	 * Each input descendant becomes a required parameter built from its name and type attributes,
	 * in document order; no inputs give an empty array.
	 */
	private IAdaptorParameterInfo[] getInputParameters(Element parent)
	{
		List param_list = new ArrayList();

		NodeList childElements = parent.getElementsByTagName(ELEMENT_INPUT);
		
		int itemCount = childElements.getLength();
		for (int i=0; i<itemCount; i++)
		{
			Element child = (Element)childElements.item(i);
			String name = child.getAttribute(ATTR_NAME);
			String type = child.getAttribute(ATTR_TYPE);
			
			param_list.add(new AdaptorParameterInfoImpl(name, type, true));
		}
		
		return (IAdaptorParameterInfo[])param_list.toArray(
			new IAdaptorParameterInfo[param_list.size()]);
	}
	
	/**
	 * Each init-param needs exactly one name and one value descendant, and a repeated name
	 * overwrites the earlier value.
	 */
	private static Properties getInitProperties(Element parent) throws AdaptorException
	{
		Properties initParams = new Properties();

		NodeList childElements = parent.getElementsByTagName(ELEMENT_INIT_PARAM);
		
		int itemCount = childElements.getLength();
		for (int i=0; i<itemCount; i++)
		{
			Element child = (Element)childElements.item(i);
			String name = getElementValue(child, ELEMENT_NAME);
			String value = getElementValue(child, ELEMENT_VALUE);
			
			initParams.setProperty(name, value);
		}
		
		return initParams;
	}
	
	/**
	 * Any count other than one, including zero, throws; only the first child node's value is
	 * returned, so text split across several nodes is cut to its first part.
	 */
	private static String getElementValue(Element parent, String elementName) throws AdaptorException
	{
		NodeList nodeList = parent.getElementsByTagName(elementName);
		
		if (nodeList.getLength() != 1)
		{
			throw new AdaptorException("Expected 1 " + elementName + " element found:" + 
				nodeList.getLength());
		}
		
		Node nameNode = nodeList.item(0).getFirstChild();
		
		// An empty element has no text child and gives an empty string.
		return (nameNode == null) ? "" : nameNode.getNodeValue();
	}
	
	/**
	 * Scans the root attributes for the one whose value is the XML Schema URI and keeps the part
	 * of its name after the colon, e.g. xmlns:xs gives "xs". A match is cached; with no match,
	 * null is returned and the scan runs again on the next call.
	 */
	private String getSchemaNamespace()
	{
		if (schemaNS == null)
		{
			NamedNodeMap attributes = document.getDocumentElement().getAttributes();
			int attrCount = attributes.getLength();
			for (int i=0; i<attrCount; i++)
			{
				Node attribute = attributes.item(i);
				String attrValue = attribute.getNodeValue();
				if (attrValue.equals(SCHEMA_NS))
				{
					String attrName = attribute.getNodeName();
					schemaNS = attrName.substring(attrName.indexOf(":")+1);
					break;
				}
			}
		}
		
		return schemaNS;
	}
	
	private static boolean isEmpty(String strVal)
	{
		// Null, empty and whitespace-only strings all count as empty.
		if (strVal == null || strVal.trim().length() <= 0)
			return true;
		else
			return false;
	}

}
