package com.seldevia.tools.adaptor;

import com.seldevia.tools.util.DOMUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * 
 * This class represents the data source adaptor used to get data from
 * back end for the UI. It is read from the datasource node of the adaptor
 * extension of an element.
 */
@SuppressWarnings("serial")
public class DataSourceUIItemSpec extends AdaptorSpec {

	/**
	 * execute the adaptor when changing event is raised.
	 */
	public static final String EXECUTE_ON_CHANGE_ADAPTOR = "onChange";

	/**
	 * execute the adaptor when initializing event is raised.
	 */
	public static final String EXECUTE_ON_INIT_ADAPTOR = "onInit";

	private String root;

	private String value;

	private String executionType;

	public static final String INSTANCE_ROOT_NAME = "data";

	/**
	 * Construct the adaptor spec for DataSourceItemSpec, for execute-on-change.
	 *
	 * @param parentElement - the context.
	 * @param adaptorType - the type of the adaptor this object represents.
	 */
	public DataSourceUIItemSpec(Element parentElement, String adaptorType) {

		this(parentElement, adaptorType, EXECUTE_ON_CHANGE_ADAPTOR);
	}

	/**
	 * 
	 * Construct the adaptor spec for DataSourceItemSpec.
	 * 
	 * @param parentElement -
	 *            the context.
	 * @param adaptorType -
	 *            the type of the adaptor this object represents.
	 * @param executionType -
	 *            the execution type; empty or null means execute-on-change.
	 */
	public DataSourceUIItemSpec(Element parentElement, String adaptorType, String executionType) {

		super(parentElement, adaptorType);

		// Null or empty means execute-on-change, matching specs whose node has no executionType
		// attribute.
		if (executionType == null || executionType.length() == 0) {
			
			executionType = EXECUTE_ON_CHANGE_ADAPTOR;
		}

		// This must be set before initAdaptorElement below, because getAdaptorElement matches
		// nodes by executionType.
		this.executionType = executionType;

		// The base version is called explicitly, because this class's override is empty so that it
		// has no effect when the superclass constructor calls it before executionType is set.
		super.initAdaptorElement(parentElement, adaptorType);

		if (adaptorElement != null) {

			modelId    = adaptorElement.getAttribute(ATTR_MODEL_ID);
			instanceId = adaptorElement.getAttribute(ATTR_INSTANCE_ID);
			root       = adaptorElement.getAttribute(ATTR_ROOT);
			value      = adaptorElement.getAttribute(ATTR_VALUE);

			// set executionType property.
			adaptorElement.setAttribute(ATTR_EXEC_TYPE, this.executionType);
		}
	}

	/**
	 *
	 * @see com.seldevia.tools.adaptor.AdaptorSpec#initAdaptorElement
	 *      (org.w3c.dom.Element , String)
	 */
	protected void initAdaptorElement(Element context, String adaptorType) {

		// Intentionally empty: the constructor calls the base version once executionType is set.
	}

	/**
	 * 
	 * @see com.seldevia.tools.adaptor.AdaptorSpec#
	 *      getAdaptorElement(String , Element)
	 */
	protected Element getAdaptorElement(String adaptorType, Element context) {

		List<Element> adaptorNodeList = DOMUtility.getChildren(context,
				"http://www.seldevia.com/schemas/xforms", adaptorType);

		for (Element adaptorNode : adaptorNodeList) {

			// for execute-on-change adaptor, the element might not contain "executionType" attribute
			if (adaptorNode.hasAttribute(ATTR_EXEC_TYPE)) {

				// An attributed node matches only on the exact executionType string. Otherwise the
				// loop goes on to later nodes.
				if (executionType.equals(adaptorNode.getAttribute(ATTR_EXEC_TYPE))) {

					return adaptorNode;
				}
			
			} else if (EXECUTE_ON_CHANGE_ADAPTOR.equals(executionType)) {

				// A node without the attribute is an execute-on-change node, and the first such
				// node wins.
				return adaptorNode;
			}
		}

		return null;
	}

	/**
	 * 
	 * Get the root fo the row selection.
	 * 
	 * @return the root of row selection.
	 */
	public String getRoot() {

		return root;
	}

	/**
	 * 
	 * Set the root for row selection.
	 * 
	 * @param root -
	 *            the root for current row selection.
	 */
	public void setRoot(String root) {

		this.root = root;
	}

	/**
	 * 
	 * Get the value of the datasource.
	 * 
	 * @return the value of the datasource.
	 */
	public String getValue() {

		return value;
	}

	/**
	 * 
	 * Set the value.
	 * 
	 * @param value -
	 *            the value.
	 */
	public void setValue(String value) {

		this.value = value;
	}

	/**
	 * 
	 * Set the adaptor.
	 * 
	 * @param adaptorId -
	 *            the adaptor.
	 */
	public void setAdaptor(String adaptorId) {

		super.setAdaptor(adaptorId);
	}

	/**
	 * 
	 * Reassign value to inputs.
	 * 
	 * @param inputs -
	 *            the input map.
	 */
	public void setInputs(Map<String, AdaptorInput> inputs) {

		this.inputs = inputs;
	}

	/**
	 *
	 * @see AdaptorSpec#getAdaptorSpecAsElement()
	 */
	public String getAdaptorSpecAsElement() {

		StringBuffer sb = new StringBuffer();

		sb.append('<').append(adaptorType);

		sb.append(' ');
		// All five attributes are always written, even when null. Only DataSourceDataItemSpec
		// skips nulls.
		writeAttribute(sb, ATTR_ADAPTOR, adaptor);
		sb.append(' ');
		writeAttribute(sb, ATTR_MODEL_ID, modelId);
		sb.append(' ');
		writeAttribute(sb, ATTR_INSTANCE_ID, instanceId);
		sb.append(' ');
		writeAttribute(sb, ATTR_ROOT, getRoot());
		sb.append(' ');
		writeAttribute(sb, ATTR_VALUE, value);

		sb.append('>');

		// content
		if (inputs != null && inputs.size() > 0) {
			for (AdaptorInput adaptorInput : inputs.values()) {
				sb.append("\n    ");
				writeInput(sb, adaptorInput);
				sb.append("\n");
			}
		}

		sb.append("</").append(adaptorType).append('>');

		return sb.toString();
	}

	/**
	 * 
	 * @see AdaptorSpec#validateAdaptorType(StringBuffer)
	 */
	protected void validateAdaptorType(StringBuffer sb) {

		// checking for the right adaptor
		if (!ITEM_ADAPTOR_TYPE_LIST.contains(adaptorType) 
				|| !adaptorType.equals(ITEM_ADAPTOR_DATA_SOURCE)) {
			
			sb.append("The adaptor type [").append(adaptorType).append("] is not ").append(
					ITEM_ADAPTOR_DATA_SOURCE).append(".\n");
		}
	}
	
	/**
	 * 
	 * Get the execution types.
	 */
	public String getExecutionType() {
		return executionType;
	}

	/**
	 * 
	 * Set the exection type.
	 * 
	 * @param executionType
	 */
	public void setExecutionType(String executionType) {
		this.executionType = executionType;
	}

	/**
	 *
	 * @see com.seldevia.tools.adaptor.AdaptorSpec#clone()
	 */
	public Object clone() {

		// The constructor re-reads the DOM. The fields set below then overwrite what it read with
		// this spec's current values.
		DataSourceUIItemSpec adaptorSpec = new DataSourceUIItemSpec(element, adaptorType, executionType);

		adaptorSpec.adaptor = adaptor;
		adaptorSpec.root = root;
		adaptorSpec.value = value;
		adaptorSpec.instanceId = instanceId;
		adaptorSpec.modelId = modelId;
		adaptorSpec.executionType = executionType;

		// Inputs are copied into new AdaptorInput objects, so changing the clone's inputs does not
		// affect the original.
		Map<String, AdaptorInput> inputs = new HashMap<String, AdaptorInput>();

		if (this.inputs != null && this.inputs.size() > 0) {
			
			for (AdaptorInput adaptorInput : this.inputs.values()) {
				
				AdaptorInput inputCopy = new AdaptorInput(adaptorInput.getName(), adaptorInput
						.getValue(), adaptorInput.isReference());
				
				inputs.put(adaptorInput.getName(), inputCopy);
			}
		}

		adaptorSpec.setInputs(inputs);

		return adaptorSpec;
	}

	/**
	 * 
	 * @see AdaptorSpec#equals(Object )
	 */
	public boolean equals(Object obj) {

		if (obj == null) {
			
			return false;
		}

		if (obj == this) {
			
			return true;
		}

		if (!(obj instanceof DataSourceUIItemSpec)) {
			
			return false;
		}

		DataSourceUIItemSpec adaptor  = (DataSourceUIItemSpec) obj;

		// Any null field on this spec, such as root, value, instance id or model id, causes a
		// NullPointerException. Inputs are not compared.
		boolean result = getAdaptor().equals(adaptor.getAdaptor())
				&& getAdaptorType().equals(adaptor.getAdaptorType())
				&& getRoot().equals(adaptor.getRoot()) 
				&& getValue().equals(adaptor.getValue())
				&& getInstanceId().equals(adaptor.getInstanceId()) 
				&& getModelId().equals(adaptor.getModelId())
				&& getExecutionType().equals(adaptor.getExecutionType());

		return result;
	}
}
