/*
 * Collects CSS keyword values and a pixel unit suffix as shared string constants, plus a fixed
 * list of border style names; the class holds no state and has no methods.
 */
package com.seldevia.xforms.web.layout.cssstyle;

import java.util.Arrays;
import java.util.List;

/* Some of the constants can have more than one value. In this case only one of those has been added to handle */
public class CSSConstants {
	public static final String LEFT = "left";
	public static final String CENTER = "center";
	public static final String RIGHT = "right";
	
	public static final String TOP = "top";
	public static final String MIDDLE = "middle";
	public static final String BOTTOM = "bottom";	
	
	//Font style
	public static final String ITALIC = "italic";
	public static final String BOLD = "bold";			
	public static final String NORMAL = "normal";
	
	//Text Decoration
	public static final String NONE = "none";	
	public static final String INLINE = "inline";
	public static final String BLOCK = "block";
	public static final String UNDERLINE = "underline";
	
	public static final String AUTO = "auto";
	/**
	 * Suffix for pixel lengths; appending it to "10" gives "10px".
	 */
	public static final String PIXEL_UNIT = "px";
	
	public static final String HIDDEN = "hidden";		
	public static final String SOLID = "solid";
	public static final String DOTTED = "dotted";
	public static final String DASHED = "dashed";
	public static final String DOUBLE = "double";
	public static final String GROOVE = "groove";
	public static final String INSET = "inset";
	public static final String OUTSET = "outset";	
	
	/**
	 * Holds five of the eight border style constants; HIDDEN, GROOVE, INSET and OUTSET are not in
	 * it. Arrays.asList gives a fixed-size list, so add or remove throw
	 * UnsupportedOperationException.
	 */
	public static final List<String> BORDER_STYLES = Arrays.asList(
			NONE, SOLID, DOTTED, DASHED, DOUBLE);

}
