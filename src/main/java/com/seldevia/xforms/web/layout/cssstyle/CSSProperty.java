/*
 * Maps each supported CSS property to its CSS name, a default value and a flag for whether child
 * elements inherit it, and answers whether a given name belongs to any constant. Constants given
 * no default get the empty string, and those given no flag are not inherited, through the shorter
 * constructors that chain to the full one.
 */
package com.seldevia.xforms.web.layout.cssstyle;

public enum CSSProperty {
	WIDTH("width"), HEIGHT("height"), 
	FONT_FAMILY("font-family", "", true), FONT_WEIGHT("font-weight", "normal", true), FONT_STYLE(
			"font-style", "normal", true), FONT_SIZE("font-size", "medium",
			true), TEXT_COLOR("color", "#000000", true), TEXT_DECORATION(
			"text-decoration", "none", true), 
			/**
			 * TEXT_ALIGN and INPUT_TEXT_ALIGN share the name "text-align", so a lookup by name
			 * cannot tell them apart.
			 */
			TEXT_ALIGN("text-align", ""), 
			INPUT_TEXT_ALIGN("text-align", ""), 
			VERTICAL_ALIGN("vertical-align", ""), BACKGROUND_COLOR(
			"background-color", "transparent", true), BORDER("border"), BORDER_COLOR(
			"border-color", "transparent"), BORDER_WIDTH("border-width"), BORDER_STYLE(
			"border-style", "none"), PADDING("padding"), PADDING_TOP(
			"padding-top"), PADDING_LEFT("padding-left"), PADDING_RIGHT(
			"padding-right"), PADDING_BOTTOM("padding-bottom"), MARGIN(
			"margin"), MARGIN_TOP("margin-top"), MARGIN_LEFT("margin-left"), MARGIN_RIGHT(
			"margin-right"), MARGIN_BOTTOM("margin-bottom"), BORDER_BOTTOM(
			"border-bottom"), BORDER_TOP("border-top"), BORDER_LEFT(
			"border-left"), BORDER_RIGHT("border-right"),

	DISPLAY("display", "inline");

	private final String property;
	private final String defaultValue;
	private final boolean inherit; // whether or not this property is inheritable
									// by child elements

	CSSProperty(String property) {
		this(property, "", false);
	}

	CSSProperty(String property, String defaultValue) {
		this(property, defaultValue, false);
	}

	CSSProperty(String property, String defaultValue, boolean inherit) {
		this.property = property;
		this.defaultValue = defaultValue;
		this.inherit = inherit;
	}

	public final String property() {
		return this.property;
	}

	public final String defaultValue() {
		return this.defaultValue;
	}

	public final boolean inherit() {
		return this.inherit;
	}

	/**
	 * Compares against CSS names, not constant names, and case-sensitively; only the blank check
	 * trims, so "width" matches but " width" or "WIDTH" return false.
	 */
	public static boolean containsProperty(String property) {
		if(property == null || property.trim().length() == 0) {
			return false;
		}
		
		CSSProperty[] properties = CSSProperty.values();
		for (CSSProperty prop : properties) {
			if (prop.property.equals(property)) {
				return true;
			}
		}
		return false;
	}
}
