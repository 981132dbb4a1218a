package com.seldevia.tools.adaptor;

import org.exolab.castor.xml.schema.ElementDecl;

/**
 * 
 * Data source adaptor spec attached to an element declaration.
 *
 */
@SuppressWarnings("serial")
public class DataSourceDataItemSpec extends AdaptorSpec {

	private String root = null;

	private String display = null;

	private String value = null;


	/**
	 * Construct the adaptor spec for DataSourceDataItemSpec.
	 * 
	 * @param elementDecl -
	 *            the context.
	 * @param adaptorType -
	 *            the type of the adaptor this object represents.
	 */
	public DataSourceDataItemSpec(ElementDecl elementDecl, String adaptorType) {

		super(elementDecl, adaptorType);

		// All three fields stay null when no adaptor element was found for this type.
		if (adaptorElement != null) {

			root = adaptorElement.getAttribute(ATTR_ROOT);
			
			display = adaptorElement.getAttribute(ATTR_DISPLAY);
			
			value = adaptorElement.getAttribute(ATTR_VALUE);
		}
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
	 * Get the value used for the display.
	 * 
	 * @return the value used for display.
	 */
	public String getDisplay() {

		return display;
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
	 * Set the value used for display.
	 * 
	 * @param display -
	 *            the value used for display.
	 */
	public void setDisplay(String display) {

		this.display = display;
	}

	/**
	 *
	 * @see AdaptorSpec#validate()
	 */
	public void validate() throws AdaptorException {

		// Messages from the base validation and this class are collected, so one exception reports
		// every problem.
		StringBuffer sb = new StringBuffer(128);

		try {

			super.validate();
		
		} catch (AdaptorException ex) {
			
			sb.append(ex.getMessage());
		}

		if (elementDecl == null) {
			
			sb.append("The ElementDecl is null. ");
		}
		if (root == null || root.length() == 0) {
			
			sb.append("Row selection is empty. ");
		}
		if (display == null || display.length() == 0) {
			
			sb.append("Display is empty. ");
		}
		if (value == null || value.length() == 0) {
			
			sb.append("Value is empty. ");
		}

		if (sb.length() > 0) {
			
			throw new AdaptorException(sb.toString());
		}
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
					ITEM_ADAPTOR_DATA_SOURCE).append(". ");
		}
	}

	/**
	 *
	 * @see AdaptorSpec#toString()
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append(super.toString());

		sb.append("  root    = ").append(getRoot()).append("\n");
		sb.append("  display = ").append(getDisplay()).append("\n");
		sb.append("  value   = ").append(getValue()).append("\n");
		sb.append("  inputs  = ").append(getInputs()).append("\n");

		return sb.toString();
	}

	/**
	 *
	 * @see AdaptorSpec#getAdaptorSpecAsElement()
	 */
	public String getAdaptorSpecAsElement() {

		StringBuffer sb = new StringBuffer();

		sb.append('<').append(adaptorType);
		sb.append(' ');
		writeAttribute(sb, ATTR_ADAPTOR, adaptor);
		// Null attributes are left out of the serialized element. An empty string is still
		// written.
		if (root != null) {
			sb.append(' ');
			writeAttribute(sb, ATTR_ROOT, root);
		}
		if (display != null) {
			sb.append(' ');
			writeAttribute(sb, ATTR_DISPLAY, display);
		}
		if (value != null) {
			sb.append(' ');
			writeAttribute(sb, ATTR_VALUE, value);
		}
		sb.append('>');

		// content
		if (inputs != null && inputs.size() > 0) {
			// Inputs are written in the map's iteration order.
			for (AdaptorInput adaptorInput : inputs.values()) {
				writeInput(sb, adaptorInput);
			}
		}

		sb.append("</").append(adaptorType).append('>');

		return sb.toString();
	}

	/**
	 *
	 * @see AdaptorSpec#equals(Object)
	 */
	public boolean equals(Object obj) {

		if (obj == null) {
			
			return false;
		}

		if (obj == this) {
			
			return true;
		}

		if (!(obj instanceof DataSourceDataItemSpec)) {
			
			return false;
		}

		DataSourceDataItemSpec adaptor = (DataSourceDataItemSpec) obj;

		// A null root, display, value or inputs on this spec causes a NullPointerException instead
		// of returning false. adaptorType is not compared.
		boolean result = getAdaptor().equals(adaptor.getAdaptor())
				&& getRoot().equals(adaptor.getRoot()) 
				&& getDisplay().equals(adaptor.getDisplay())
				&& getValue().equals(adaptor.getValue())
				&& getInputs().equals(adaptor.getInputs());

		return result;
	}
}
