/*
 * Shared string constants for the layout XML vocabulary: element and attribute names, caption
 * orientation values, and constraint keywords with their fixed lists. LayoutDocumentImpl compares
 * element local names against the element constants. LayoutCaptionElement checks orientation
 * attributes against ORIENTATION_LIST.
 */
package com.seldevia.xforms.web.layout;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public final class LayoutConstants
{
    //xml elements
    public static final String LAYOUT_ELEMENT = "layout";
    /**
     * Matched against local names, so a prefixed "x:widget" still counts as a widget element.
     */
    public static final String WIDGET_ELEMENT = "widget";
    public static final String STYLE_ELEMENT = "style";
    public static final String CAPTION_ELEMENT = "caption";
    public static final String SUB_CONTROLS_ELEMENT = "sub-controls";
    public static final String SUB_CONTROL_ELEMENT = "sub-control";
    
    //xml attributes
    public static final String WIDGET_TYPE_ATTRIBUTE = "widget-type";
    public static final String CONSTRAINTS_ATTRIBUTE = "constraints";
    public static final String CONTROL_ATTRIBUTE = "control";
    /**
     * LayoutCaptionElement reads any value outside ORIENTATION_LIST as ORIENTATION_NONE.
     */
    public static final String ORIENTATION_ATTRIBUTE = "orientation";
    public static final String CSS_CLASSES_ATTRIBUTE = "css-classes";

    //xml attributes values
    public static final String ORIENTATION_NONE = "none";
    public static final String ORIENTATION_LEFT = "left";
    public static final String ORIENTATION_RIGHT = "right";
    public static final String ORIENTATION_TOP = "top";
    public static final String ORIENTATION_BOTTOM = "bottom";

    //special constraint values
    public final static String CONSTRAINTS_X_AXIS_HEADER = "X_AXIS_HEADER";
    public final static String CONSTRAINTS_X_AXIS = "X_AXIS";
    public final static String CONSTRAINTS_Y_AXIS = "Y_AXIS";
    public final static String CONSTRAINTS_DOCKING_TOP = "top";
    public final static String CONSTRAINTS_DOCKING_BOTTOM = "bottom";
    public final static String CONSTRAINTS_DOCKING_LEFT = "left";
    public final static String CONSTRAINTS_DOCKING_RIGHT = "right";
    
    //static collections
    public final static List<String> ORIENTATION_LIST = Arrays.asList(
            new String[] {ORIENTATION_LEFT, ORIENTATION_RIGHT, ORIENTATION_TOP, 
                    ORIENTATION_BOTTOM, ORIENTATION_NONE});
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on either list throws
     * UnsupportedOperationException. The docking values are the same strings as the left, right,
     * top and bottom orientation values.
     */
    public final static List<String> CONSTRAINTS_DOCKING_LIST = Arrays.asList(
            new String[] {CONSTRAINTS_DOCKING_TOP, CONSTRAINTS_DOCKING_BOTTOM, 
                    CONSTRAINTS_DOCKING_LEFT, CONSTRAINTS_DOCKING_RIGHT});
    
    public final static String CONSTRAINTS_DIRECTION_LEFT2RIGHT = "ltr";
    public final static String CONSTRAINTS_DIRECTION_TOP2BOTTOM = "ttb";
    public final static String CONSTRAINTS_ROWCOLUMN_UNDEFINED = "auto";

    public final static String CONSTRAINTS_PREVIEW = "preview";
}
