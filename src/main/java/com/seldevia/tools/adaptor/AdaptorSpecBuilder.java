package com.seldevia.tools.adaptor;

import com.seldevia.tools.util.DOMUtility;

import java.util.List;
import java.util.Vector;

import org.exolab.castor.xml.schema.ElementDecl;
import org.w3c.dom.Element;

/**
 * 
 * This class manufacture all kinds of AdaptorSpec.
 *
 */
public class AdaptorSpecBuilder {

	/**
	 * 
	 * Create an AdaptorSpecList from the given ElementDecl, using information
	 * retrieved from the element. The AdaptorSpecList may contain one or more
	 * of the following adaptor specs depending on the adaptors defined for
	 * element declaration.<br />
	 * 
	 * 1) DataSourceDataItemSpec for type=datasource and
	 * type=externalData<br />
	 * 
	 * 2) InitializerItemSpec for type=initializer<br />
	 * 
	 * 3) ValidatorItemSpec for type=validator if it is specified in
	 * appInfo<br />
	 * 
	 * @param elementDecl -
	 *            the element declaration.
	 * @return the AdaptorSpecList which may contain one or more of the adaptor
	 *         specs described above.
	 */
	public static AdaptorSpecList buildAdaptorItemSpecList(ElementDecl elementDecl) {

		// Specs are appended in a fixed order: datasource, initializer, validator, externalData.
		// Lookups by type return the first match, so this order decides which spec wins.
		AdaptorSpecList adaptorSpecList = new AdaptorSpecList();

		// A spec is built only when the declaration's appInfo holds content for that adaptor type.
		// An element with no annotation gives an empty list.
		if (AdaptorUtility.getAdaptorAppInfo(elementDecl, AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE) != null) {
			
			adaptorSpecList.add(new DataSourceDataItemSpec(elementDecl, AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE));
		}
		if (AdaptorUtility.getAdaptorAppInfo(elementDecl, AdaptorConstants.ITEM_ADAPTOR_INITIALIZER) != null) {
			
			adaptorSpecList.add(new InitializerItemSpec(elementDecl));
		}
		if (AdaptorUtility.getAdaptorAppInfo(elementDecl, AdaptorConstants.ITEM_ADAPTOR_VALIDATOR) != null) {
			
			adaptorSpecList.add(new ValidatorItemSpec(elementDecl));
		}
		// externalData is also built as a DataSourceDataItemSpec, but it keeps its own type
		// string. Lookups for "datasource" therefore do not find it.
		if (AdaptorUtility.getAdaptorAppInfo(elementDecl, AdaptorConstants.ITEM_ADAPTOR_EXTERNALDATA) != null) {
			
			adaptorSpecList.add(new DataSourceDataItemSpec(elementDecl, AdaptorConstants.ITEM_ADAPTOR_EXTERNALDATA));
		}

		return adaptorSpecList;
	}

	/**
	 * 
	 * Create an AdaptorSpecList from the given ElementDecl, using
	 * information retrieved from the element. The AdaptorSpecList contains
	 * an AdaptorDocumentSpec for each document adaptor type defined in the
	 * appInfo of the element declaration.
	 * 
	 * @param elementDecl -
	 *            the element declaration.
	 * @return the AdaptorSpecList which may contain one or more of the adaptor
	 *         specs described above.
	 */
	public static AdaptorSpecList buildAdaptorDocumentSpecList(ElementDecl elementDecl) {

		// Document specs follow the order of DOCUMENT_ADAPTOR_TYPE_LIST, and one spec is built for
		// each type that has appInfo.
		AdaptorSpecList adaptorSpecList = new AdaptorSpecList();

		for (String adaptorType : AdaptorConstants.DOCUMENT_ADAPTOR_TYPE_LIST) {
			
			if (AdaptorUtility.getAdaptorAppInfo(elementDecl, adaptorType) != null) {
				
				adaptorSpecList.add(new AdaptorDocumentSpec(elementDecl, adaptorType));
			}
		}
		return adaptorSpecList;
	}

	/**
	 * 
	 * Get the data source specs from the element.
	 * 
	 * @param parentElement -
	 *            the owner of the datasource node.
	 * @return the datasource specs.
	 */
	public static List<DataSourceUIItemSpec> getUIDataSourceItemSpec(Element parentElement) {

		// This calls the private Element overload, not the ElementDecl one, because the argument
		// is a DOM Element.
		AdaptorSpecList adaptorSpecList = buildAdaptorItemSpecList(parentElement);

		List<DataSourceUIItemSpec> adaptorsList = new Vector<DataSourceUIItemSpec>();

		for (int i = 0; i < adaptorSpecList.size(); i++) {
			
			AdaptorSpec spec = adaptorSpecList.get(i);
			
			// Every spec built by the Element overload is a DataSourceUIItemSpec of type
			// "datasource". This filter keeps the result typed if more kinds are added later.
			if (spec.getAdaptorType().equals(AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE)
					&& spec instanceof DataSourceUIItemSpec) {
				
				adaptorsList.add((DataSourceUIItemSpec) spec);
			}
		}

		return adaptorsList;
	}

	/**
	 * 
	 * Create an AdaptorSpecList from the given parentElement, using
	 * information retrieved from the element. The AdaptorSpecList
	 * may contain one or more of the following adaptor specs depending on the
	 * adaptors defined for the element.<br />
	 * 
	 * 1) DataSourceUIItemSpec for type=datasource<br />
	 * 
	 * @param parentElement -
	 *            the owner of the adaptor nodes.
	 * @return the AdaptorSpecList which may contain one or more of the adaptor
	 *         specs described above.
	 */
	private static AdaptorSpecList buildAdaptorItemSpecList(Element parentElement) {

		AdaptorSpecList adaptorSpecList = new AdaptorSpecList();

		// The path searched is the xforms extension, then the adaptor node under it, then its
		// datasource children. If either the extension or the adaptor node is missing, the result
		// is an empty list.
		Element extensionNode = DOMUtility.getChild(parentElement,
				"http://www.w3.org/2002/xforms", "extension");

		if (extensionNode != null) {
			
			Element adaptorNode = DOMUtility.getChild(extensionNode,
					"http://www.seldevia.com/schemas/xforms", AdaptorConstants.ELEMENT_ADAPTOR);

			if (adaptorNode != null) {
				
				List<Element> datasourceNodeList = DOMUtility.getChildren(adaptorNode,
						"http://www.seldevia.com/schemas/xforms",
						AdaptorConstants.ELEMENT_DATA_SOURCE);

				for (Element datasourceNode : datasourceNodeList) {
					
					// An empty string stands for an absent attribute. The DataSourceUIItemSpec
					// constructor maps empty to onChange.
					String executionType = "";
					
					if (datasourceNode.hasAttribute(AdaptorConstants.ATTR_EXEC_TYPE)) {
						
						executionType = datasourceNode.getAttribute(AdaptorConstants.ATTR_EXEC_TYPE);
					}

					// One spec is created per datasource node. Each spec then re-finds its own
					// node by matching executionType, so two nodes with the same executionType
					// resolve to the same node.
					adaptorSpecList.add(new DataSourceUIItemSpec(parentElement,
							AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE,
							executionType));
				}
			}
		}

		return adaptorSpecList;
	}

	/**
	 * 
	 * Get a data source spec from the declaration, falling back to the
	 * externalData spec if no datasource spec is defined.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the datasource used to get data from back end.
	 */
	public static AdaptorSpec getDataSourceItemSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorItemSpecList(elementDecl);

		// datasource takes precedence over externalData. The result is null only when neither has
		// appInfo.
		AdaptorSpec adaptorItemSpec = adaptorSpecList
				.getAdaptorSpec(AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE);

		if (adaptorItemSpec == null) {
			
			adaptorItemSpec = adaptorSpecList
					.getAdaptorSpec(AdaptorConstants.ITEM_ADAPTOR_EXTERNALDATA);
		}

		return adaptorItemSpec;
	}

	/**
	 * 
	 * Get a initializer spec from the declaration.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the initializer used to get data from back end.
	 */
	public static AdaptorSpec getInitializerItemSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorItemSpecList(elementDecl);

		// Returns null when no initializer appInfo is present.
		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.ITEM_ADAPTOR_INITIALIZER);
	}

	/**
	 * 
	 * Get a validator spec from the declaration. This method will return a null
	 * object if the element declaration has no validator defined in appInfo.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the validator or null if the element declaration has no validator
	 *         defined in appInfo.
	 */
	public static AdaptorSpec getValidatorItemSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorItemSpecList(elementDecl);

		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.ITEM_ADAPTOR_VALIDATOR);
	}

	/**
	 * 
	 * Get a initializer spec from the declaration.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the initializer used to get data from back end.
	 */
	public static AdaptorSpec getInitializerDocumentSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorDocumentSpecList(elementDecl);

		// This looks in the document adaptor types rather than the item types. It returns null if
		// "initializer" is not in that list or has no appInfo.
		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.DOCUMENT_ADAPTOR_INITIALIZER);
	}

	/**
	 * 
	 * Get a validator spec from the declaration. This method will return a null
	 * object if the element declaration has no validator defined in appInfo.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the validator or null if the element declaration has no validator
	 *         defined in appInfo.
	 */
	public static AdaptorSpec getValidatorDocumentSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorDocumentSpecList(elementDecl);

		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.DOCUMENT_ADAPTOR_VALIDATOR);
	}

	/**
	 * 
	 * Get a pre-submission spec from the declaration.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the pre-submission adaptor.
	 */
	public static AdaptorSpec getPreSubmissionSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorDocumentSpecList(elementDecl);

		// Returns null when no pre-submission appInfo exists.
		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.DOCUMENT_ADAPTOR_PRE_SUBMISSION);
	}

	/**
	 * 
	 * Get a post-submission spec from the declaration.
	 * 
	 * @param elementDecl -
	 *            the element whose parent addressable item is to be selected.
	 * @return the post-submission adaptor.
	 */
	public static AdaptorSpec getPostSubmissionSpec(ElementDecl elementDecl) {

		AdaptorSpecList adaptorSpecList = buildAdaptorDocumentSpecList(elementDecl);

		// Returns null when no post-submission appInfo exists.
		return adaptorSpecList.getAdaptorSpec(AdaptorConstants.DOCUMENT_ADAPTOR_POST_SUBMISSION);
	}

	/**
	 * 
	 * A factory method to create an AdaptorSpec for specified type. Only the
	 * datasource, initializer and validator types are supported; other
	 * adaptor types will throw out an exception.
	 * 
	 * @param elementDecl -
	 *            the element declaration.
	 * @param adaptorType -
	 *            the type of the adaptor to be created.
	 * @return the adaptorSpec.
	 * @throws AdaptorException -
	 *             if the adaptor type is not datasource, initializer, or
	 *             validator.
	 */
	public static AdaptorSpec newAdaptorItemSpec(ElementDecl elementDecl, String adaptorType)
			throws AdaptorException {

		// Unlike buildAdaptorItemSpecList, this builds the spec whether or not appInfo exists.
		// externalData is not accepted here and throws.
		AdaptorSpec adaptorSpec = null;

		// A null adaptorType throws NullPointerException, not AdaptorException.
		if (adaptorType.equals(AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE)) {
			
			adaptorSpec = new DataSourceDataItemSpec(elementDecl,
					AdaptorConstants.ITEM_ADAPTOR_DATA_SOURCE);
		
		} else if (adaptorType.equals(AdaptorConstants.ITEM_ADAPTOR_INITIALIZER)) {
			
			adaptorSpec = new InitializerItemSpec(elementDecl);
		
		} else if (adaptorType.equals(AdaptorConstants.ITEM_ADAPTOR_VALIDATOR)) {
			
			adaptorSpec = new ValidatorItemSpec(elementDecl);
		}

		if (adaptorSpec == null) {
			
			throw new AdaptorException(
					"Failed to create a AdaptorSpec because the adaptor type does not exist!");
		}

		return adaptorSpec;
	}

	/**
	 * 
	 * A factory method to create an AdaptorDocumentSpec for specified type.
	 * 
	 * @param elementDecl -
	 *            the element declaration.
	 * @param adaptorType -
	 *            the type of the adaptor to be created.
	 * @return the adaptorSpec.
	 */
	public static AdaptorDocumentSpec newAdaptorDocumentSpec(ElementDecl elementDecl,
			String adaptorType) {

		// No type check is done; any adaptorType string is passed through.
		return new AdaptorDocumentSpec(elementDecl, adaptorType);
	}
}
