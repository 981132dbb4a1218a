package com.seldevia.xforms.web.layout;

import java.util.ArrayList;
import java.util.List;

/* certain object's names used in the application */

public enum WIDGET {

	  /**
	   * Argument order is widgetType, controlType, isContainerWidget, isDesignBox, then either
	   * maxOccurs or canBeCreatedInFB, chosen by which constructor overload the literal types
	   * select.
	   */
	  ROOT_BOX("Root Box", "Root", true, true, false),
	  HORIZONTAL_BOX("Horizontal Box", "Group", true, true),
	  VERTICAL_BOX("Vertical Box", "Group", true, true),
	  TABLE_BOX("Table Box", "Group", true, true),
	  TABLE_ROW("Table Row", "Group", true, true, false),
	  TABLE_COLUMN("Table Column", "Group", true, true, false),
	  COLLAPSIBLE_BOX("Collapsible Box", "Group", true, true, false),
	  /**
	   * The int 1 selects the maxOccurs overload, so only this constant has a maxOccurs other than
	   * -1; canBeCreatedInFB becomes true.
	   */
	  DOCKING_BOX("Docking Box", "Group", true, true, 1),
	  /* Template widgets */
	  TEXT("Text", "Text", false),
	  LINK("Link", "Link", false),
	  IMAGELINK("ImageLink", "ImageLink", false),
	  /* Text widget */
	  TEXTFIELD("TextField", "TextField", false),
	  TEXTAREA("TextArea", "TextArea", false, false, false),
	  NUMBERFIELD("NumberField", "NumberField", false),
	  DATEFIELD("DateField", "DateField", false),
	  DATETIMEFIELD("DateTimeField", "DateTimeField", false), 
	  RICHTEXT("RichText", "RichText", false),
	  /* selection widget */
	  CHECKBOX("CheckBox", "CheckBox", false),
	  CHECKBOXGROUP("CheckBoxGroup", "CheckBoxGroup", false),
	  RADIOGROUP("RadioGroup", "RadioGroup", false),
	  LISTBOX("ListBox", "ListBox", false),
	  DROPDOWN("DropDown", "DropDown", false),
	  /* special type */
	  TABLE("Table", "Table", true),
	  REPEAT("Repeat", "Repeat", true, false, false),
	  /* interaction element */
	  BUTTON("Button", "Button", false),
	  ATTACHMENT("Attachment", "Attachment", false),
	  PACKAGE("Package", "Package", false),
	  TABGROUP("TabGroup", "TabGroup", true),
	  TAB("Tab", "Tab", true),
	  COMMENT("Comment", "Comment", false),
	  /* read only control */
	  READONLYTABLE("ReadonlyTable", "ReadonlyTable", false),
	  IMAGEVIEWER("ImageViewer", "ImageViewer", false),
	  LISTVIEW("ListView", "ListView", false),
	  INNERFORM("InnerForm", "InnerForm", false), 
	  /* readonly control widget */
	  TASKATTACHMENTLIST("TaskAttachmentList", "TaskAttachmentList", false),
	  TASKCOMMENTS("TaskComments", "TaskComments", false),
	  TASKLISTVIEW("TaskListView", "TaskListView", false),
	  PROCESSINTANCELISTVIEW("ProcessInstanceListView", "ProcessInstanceListView", false),
	  FOLDERCONTENTLISTVIEW("FolderContentListView", "FolderContentListView", false), 
	  FILTERSET("FilterSet", "FilterSet", false),
	  FOLDERVIEW("FolderView", "FolderView", false),
	  /* utility control */
	  SPACER("Spacer", "ImageLink", false), 
	  RULE("Rule", "ImageLink", false),
	  SLIDER("Slider", "Slider", false),
	  /* custom barcode control */
	  CODE3OF9BARCODE("Code3Of9BarCode", "Code3Of9BarCode", false), 
	  USPSTANDARDBARCODE("USPStandardBarCode", "USPostalStandardBarCode", false),
	  EAN8BARCODE("EAN8BarCode", "EAN8BarCode", false),
	  EAN13BARCODE("EAN13BarCode", "EAN13BarCode", false), 
	  CODE2OF5INDBARCODE("Code2Of5IndBarCode", "Code2Of5IndustrialBarCode", false),
	  PDF4179BARCODE("PDF417BarCode", "PDF417BarCode", false),
	  /* Control with custom widget */
	  EXTEXTFIELD("ExTextField", "TextField", false),
	  EXNUMBERFIELD("ExNumberField", "NumberField", false),
	  EXDATEFIELD("ExDateField", "DateField", false),
	  EXDATETIMEFIELD("ExDateTimeField", "DateTimeField", false), 
	  REPEAT_COLUMN_CONTROL("RepeatColumn", "RepeatColumn", false),
	  /* Invoke custom control */
	  INVOKEBUTTON("Invoke Button", "Invocator", false);
	
	private String widgetType;
	private String controlType;
	private boolean isContainerWidget;
	/**
	 * -1 means no limit is set; only DOCKING_BOX supplies another value.
	 */
	private int maxOccurs;
	private boolean isDesignBox;
	private boolean isRelative;
	private boolean canBeCreatedInFB;

	WIDGET(String widgetType, String controlType, boolean isContainerWidget){
		this(widgetType,controlType,isContainerWidget,false);
	}
	
	WIDGET(String widgetType, String controlType, 
		   boolean isContainerWidget, boolean isDesignBox) {
		this(widgetType,controlType,isContainerWidget,isDesignBox,-1);
	}

	WIDGET(String widgetType, String controlType, 
		   boolean isContainerWidget, boolean isDesignBox, boolean canBeCreatedInFB) {
		this(widgetType,controlType,isContainerWidget,isDesignBox,-1,canBeCreatedInFB);
	}

	WIDGET(String widgetType, String controlType, 
		   boolean isContainerWidget, boolean isDesignBox, int maxOccurs) {
		this(widgetType,controlType,isContainerWidget,isDesignBox,maxOccurs,true);
	}

	WIDGET(String widgetType, String controlType, 
		   boolean isContainerWidget, boolean isDesignBox, int maxOccurs, boolean canBeCreatedInFB) {
		this.widgetType = widgetType;
		this.controlType = controlType;
		this.isContainerWidget = isContainerWidget;
		this.maxOccurs = maxOccurs;
		this.isDesignBox = isDesignBox;
		// Always true for every constant; no constructor takes this value.
		this.isRelative = true;
		this.canBeCreatedInFB = canBeCreatedInFB;
	}
	
	/**
	 * Declaration order decides result order, which getDefaultWidgetForControlType relies on. A
	 * null controlType throws NullPointerException, and an unknown one yields an empty list.
	 */
	public static List<WIDGET> getWidgetsByControlType(String controlType) {
		List<WIDGET> widgetsList = new ArrayList<WIDGET>();
		WIDGET[] widgets = values();
		for (WIDGET w : widgets) {
			if (w.getControlType().equals(controlType)) {
				widgetsList.add(w);
			}
		}
		return widgetsList;
	}
	
	public static WIDGET getDefaultWidgetForControlType(String controlType) {
		List<WIDGET> widgetsList = WIDGET.getWidgetsByControlType(controlType);
		// The first declared match wins, e.g. "Group" gives HORIZONTAL_BOX and "TextField" gives
		// TEXTFIELD rather than EXTEXTFIELD; with no match the result falls back to TEXTFIELD.
		return (widgetsList.size() >= 1)?widgetsList.get(0):WIDGET.TEXTFIELD; 
	}

	/**
	 * Matching is exact and case-sensitive on the display name, e.g. "Vertical Box"; the result is
	 * null when nothing matches.
	 */
	public static WIDGET getWidgetByWidgetType(String widgetType) {
		WIDGET[] widgets = values();
		for (WIDGET w : widgets) {
			if (w.getWidgetType().equals(widgetType)) {
				return w;
			}
		}
		return null;
	}
	
	/**
	 * "minimal" and "compact" both map to HORIZONTAL_BOX, and any other value defaults to
	 * VERTICAL_BOX. A null group throws NullPointerException.
	 */
	public static WIDGET getWidgetForGroup(String group) {
		if (group.equals("minimal")) {
			return HORIZONTAL_BOX;
		} else if(group.equals("compact")) {
			return HORIZONTAL_BOX;
		} else if(group.equals("full")) {
			return VERTICAL_BOX;
		} else if(group.equals("docking")) {
			return DOCKING_BOX;
		}
		return VERTICAL_BOX;
	}
	
	/**
	 * Not the exact inverse of getWidgetForGroup: "compact" is never returned, TAB and TABLE also
	 * give "full", and other widgets give the empty string.
	 */
	public static String getAppearenceForContainerWidget(WIDGET w) {
		if (HORIZONTAL_BOX.equals(w)) {
			return "minimal";
		} else if (DOCKING_BOX.equals(w)) {
			return "docking";
		} else if (VERTICAL_BOX.equals(w) || TAB.equals(w) || TABLE.equals(w)) {
			return "full";
		}
		
		return "";
	}
	
	/**
	 * Returns the controlType for the enum, e.g. DROPDOWN has "DropDown",
	 * and VERTICAL_BOX has "Group".
	 * 
	 * @return the controlType of the enum.
	 */
	public String getControlType() {
		return this.controlType;
	}

	/**
	 * Returns the widgetType for the enum, e.g. DROPDOWN has "DropDown",
	 * and VERTICAL_BOX has "Vertical Box".
	 * 
	 * @return the widgetType of the enum.
	 */
	public String getWidgetType() {
		return this.widgetType;
	}
	
	/**
	 * Returns whether the Widget is a container for other Widgets.
	 * Passed via the 3rd constructor argument.
	 * (e.g. VERTICAL_BOX allows subchildren Widgets in the layout, but DROPDOWN doesn't).
	 * 
	 * @return whether the Widget is a container for other Widgets.
	 */
	public boolean isContainerWidget() {
		return this.isContainerWidget;
	}

	/**
	 * Returns whether the Widget is a DesignBox.
	 * Passed via the 4th constructor argument.
	 * (e.g. VERTICAL_BOX has the value true)
	 * 
	 * @return whether the Widget is a DesignBox.
	 */
	public boolean isDesignBox() {
		return this.isDesignBox;
	}
	
	/**
	 * Returns the maxOccurs of the Widget.
	 * Passed via the 5th constructor argument.
	 * (e.g. DOCKING_BOX has the maxOccurs 1)
	 * 
	 * @return the maxOccurs of the Widget.
	 */
	public int getMaxOccurs() {
		return this.maxOccurs;
	}

	/**
	 * Returns if the Widget is relative.
	 * hardcoded to true by writing in the constructor chain "this.isRelative = true".
	 * 
	 * @return if the Widget is relative.
	 */
	public boolean isRelative() {
		return isRelative;
	}
	
	/**
	 * Returns if the Widget can be created in the FormBuilder appplication.
	 * Passed via the 6th constructor argument.
	 * (e.g. ROOT_BOX has the value false)
	 * 
	 * @return if the Widget can be created in the FormBuilder appplication.
	 */
	public boolean canBeCreatedInFB() {
		return canBeCreatedInFB;
	}
	
	/**
	 * Nesting rules, decided by the child's container flag first and then by the parent. A child
	 * not listed in either branch, such as a barcode widget or EXTEXTFIELD, falls through to
	 * false.
	 */
	public boolean isChildWidgetAcceptable(WIDGET subWidget) {
		if (subWidget == null) {
			return false;
		} else {
			if (subWidget.isContainerWidget) {
				// ROOT_BOX accepts only DOCKING_BOX, which in turn may sit only under ROOT_BOX.
				if (ROOT_BOX.equals(this)) {
					return DOCKING_BOX.equals(subWidget);
				} else if (HORIZONTAL_BOX.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !TABGROUP.equals(this) && !REPEAT.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this);
				} else if (VERTICAL_BOX.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !TABGROUP.equals(this) && !REPEAT.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this);
				} else if (TABLE_BOX.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !TABGROUP.equals(this) && !REPEAT.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this) && !TABLE_COLUMN.equals(this);	
				} else if (TABLE_ROW.equals(subWidget)) {
					// Table rows and columns may only be children of TABLE_BOX.
					return TABLE_BOX.equals(this);	
				} else if (TABLE_COLUMN.equals(subWidget)) {
					return TABLE_BOX.equals(this);
				} else if (COLLAPSIBLE_BOX.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !TABGROUP.equals(this) && !REPEAT.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this) && !TABLE_COLUMN.equals(this);
				} else if (DOCKING_BOX.equals(subWidget)) {
					return ROOT_BOX.equals(this);
				} else if (TAB.equals(subWidget)) {
					return TABGROUP.equals(this);
				} else if (TABGROUP.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !REPEAT.equals(this) && !TABGROUP.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this) && !TABLE_COLUMN.equals(this);
				} else if (REPEAT.equals(subWidget)) {
					// REPEAT can never be placed as a child of any widget.
					return false;
				} else if (TABLE.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !REPEAT.equals(this) && !TABLE.equals(this) && !TABGROUP.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this) && !TABLE_COLUMN.equals(this);
				}
			} else {
				// ROOT_BOX never takes non-container widgets directly.
				if (ROOT_BOX.equals(this)) {
					return false;
				} else if (TEXT.equals(subWidget) || LINK.equals(subWidget) || IMAGELINK.equals(subWidget) || BUTTON.equals(subWidget) || INVOKEBUTTON.equals(subWidget) || RULE.equals(subWidget) || SPACER.equals(subWidget)) {
					// Static widgets are allowed in TABLE_COLUMN but not in REPEAT; input widgets
					// in the next branch are allowed in both.
					return !REPEAT.equals(this) && !TABGROUP.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this);
				} else if (TEXTFIELD.equals(subWidget) || NUMBERFIELD.equals(subWidget) || TEXTAREA.equals(subWidget) || DATEFIELD.equals(subWidget) || DATETIMEFIELD.equals(subWidget) || RICHTEXT.equals(subWidget) || CHECKBOX.equals(subWidget) || CHECKBOXGROUP.equals(subWidget) || RADIOGROUP.equals(subWidget) || LISTBOX.equals(subWidget) || DROPDOWN.equals(subWidget) || ATTACHMENT.equals(subWidget) || PACKAGE.equals(subWidget) || COMMENT.equals(subWidget) || FOLDERVIEW.equals(subWidget) || SLIDER.equals(subWidget)) {
					return !TABGROUP.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this);
				} else if (READONLYTABLE.equals(subWidget) || IMAGEVIEWER.equals(subWidget) || LISTVIEW.equals(subWidget) || INNERFORM.equals(subWidget) || TASKATTACHMENTLIST.equals(subWidget) || TASKCOMMENTS.equals(subWidget) || TASKLISTVIEW.equals(subWidget) || PROCESSINTANCELISTVIEW.equals(subWidget) || FOLDERCONTENTLISTVIEW.equals(subWidget) || FOLDERVIEW.equals(subWidget) || FILTERSET.equals(subWidget)) {
					return !ROOT_BOX.equals(this) && !REPEAT.equals(this) && !TABGROUP.equals(this) && !TABLE_BOX.equals(this) && !TABLE_ROW.equals(this) && !TABLE_COLUMN.equals(this);
				}
			}
		}
		return false;
	}

}
