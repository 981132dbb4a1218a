/*
 * Tests default CSS lookup and the style helpers. These include the stylesheet loader's class
 * values, the default classes and styles WidgetCSSUtility gives a widget under a given parent,
 * WIDGET lookups and nesting rules, the beans holding a widget's caption and sub-control styles,
 * and CSSStyleDeclarationWrapper text handling. The loader keeps its loaded sheet in a static
 * field. The stylesheet test therefore writes its file, clears that field before and after, and
 * deletes the file in finally.
 */
package com.seldevia.xforms.web.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class WidgetStyleTest {

	/**
	 * The stylesheet file that the test writes for the loader to read.
	 */
	static final Path DEFAULT_CSS = Paths.get(".\\engine\\render\\styles\\xforms_styles.css");

	/** Drops the loaded stylesheet, so that the next lookup reads the file again. */
	static void reload() throws Exception {
		Field instance = CSSStyleSheetLoader.class.getDeclaredField("instance");
		// The field is private, so access must be opened before it can be set to null.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	void defaultStylesheetGivesClassValues() throws Exception {
		// The sheet sets color in two classes, uses an uppercase element in a grouped selector,
		// groups two class selectors, and nests one class inside a media block.
		Files.writeString(DEFAULT_CSS, ".widget { color: blue; font-size: 11px }\n.highlight { color: green }\nTD, th { font-weight: bold }\n.note, .hint { color: gray }\n@media print { .widget { color: black } }\n");
		reload();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// When several classes define a property, the last class listed wins. widget highlight
			// gives green, and highlight widget gives blue.
			assertEquals("green", CSSStyleSheetLoader.getDefaultCssPropertyValue("widget highlight", CSSProperty.TEXT_COLOR));
			assertEquals("blue", CSSStyleSheetLoader.getDefaultCssPropertyValue("highlight widget", CSSProperty.TEXT_COLOR));
			// Only widget sets font-size, so order does not matter here.
			assertEquals("11px", CSSStyleSheetLoader.getDefaultCssPropertyValue("highlight widget", CSSProperty.FONT_SIZE));
			// The lowercase td matches the TD in the grouped selector.
			assertEquals("bold", CSSStyleSheetLoader.getDefaultCssPropertyValue("td", CSSProperty.FONT_WEIGHT));
			// The second selector of a grouped rule is found too.
			assertEquals("gray", CSSStyleSheetLoader.getDefaultCssPropertyValue("hint", CSSProperty.TEXT_COLOR));
			assertEquals("", CSSStyleSheetLoader.getDefaultCssPropertyValue("unknown", CSSProperty.TEXT_COLOR));

			// a layout style without its own value falls back to its classes
			LayoutDocumentImpl document = (LayoutDocumentImpl) new LayoutDocumentLoader().openDocument(new StringReader(
					"<layout><widget widget-type=\"TextField\"><style css-classes=\"widget\"><![CDATA[{width: 5px}]]></style></widget></layout>"));
			assertEquals("blue", document.getRootWidgetElement().getChildWidgetElementAt(0).getCssPropertyValue(CSSProperty.TEXT_COLOR));

			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			CSSStyleSheetLoader.main(new String[0]);
		} finally {
			System.setOut(out);
			Files.delete(DEFAULT_CSS);
			reload();
		}
		List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().sorted().toList();
		// Six lines, one per selector: widget, highlight, td, th, note and hint. The widget inside
		// the media block adds no seventh line.
		assertEquals(6, lines.size());
		assertTrue(lines.get(0).startsWith("highlight = "), lines.get(0));
		// With the file deleted and the field cleared again, no class values remain.
		assertEquals("", CSSStyleSheetLoader.getDefaultCssPropertyValue("widget", CSSProperty.TEXT_COLOR));
	}

	@Test
	void defaultClassesAndStylesPerWidgetAndParent() {
		// The root box is given form regardless of any parent.
		assertEquals("form", WidgetCSSUtility.getDefaultWidgetCssClass(WIDGET.ROOT_BOX, null));
		// A Tab parent counts as a vertical box and a docking box parent as a horizontal one. A
		// Repeat parent adds no suffix.
		assertEquals("widget widget-in-VBox", WidgetCSSUtility.getDefaultWidgetCssClass(WIDGET.TEXTFIELD, WIDGET.TAB));
		assertEquals("box widget-in-HBox", WidgetCSSUtility.getDefaultWidgetCssClass(WIDGET.VERTICAL_BOX, WIDGET.DOCKING_BOX));
		assertEquals("widget", WidgetCSSUtility.getDefaultWidgetCssClass(WIDGET.TEXTFIELD, WIDGET.REPEAT));

		// A checkbox labeled on the right gets a 125px left margin, but one labeled on the left
		// does not.
		assertEquals("margin-left: 125px;text-align: left;", WidgetCSSUtility.getDefaultWidgetCssStyle(WIDGET.CHECKBOX, "right", WIDGET.VERTICAL_BOX));
		assertEquals("text-align: left;", WidgetCSSUtility.getDefaultWidgetCssStyle(WIDGET.CHECKBOX, "left", WIDGET.VERTICAL_BOX));
		assertEquals("margin-right: 5px;vertical-align: top;", WidgetCSSUtility.getDefaultWidgetCssStyle(WIDGET.BUTTON, "", WIDGET.HORIZONTAL_BOX));
		assertTrue(WidgetCSSUtility.getDefaultWidgetCssStyle(WIDGET.DOCKING_BOX, "", WIDGET.ROOT_BOX).contains("height: 150px;"));
		assertEquals("vertical-align: top;background-color: #808080; margin-top: 0px; margin-right: 0px;",
				WidgetCSSUtility.getDefaultWidgetCssStyle(WIDGET.RULE, "", WIDGET.HORIZONTAL_BOX));

		assertEquals("form-title", WidgetCSSUtility.getDefaultWidgetLabelCssClass(WIDGET.ROOT_BOX, null, ""));
		assertEquals("widget-label widget-label-in-VBox", WidgetCSSUtility.getDefaultWidgetLabelCssClass(WIDGET.TEXTFIELD, WIDGET.VERTICAL_BOX, "left"));
		assertEquals("widget-label", WidgetCSSUtility.getDefaultWidgetLabelCssClass(WIDGET.CHECKBOX, WIDGET.HORIZONTAL_BOX, "right"));

		// Inside a table column the button's label is hidden and aligned.
		assertEquals("display:none;text-align: right; vertical-align: top;", WidgetCSSUtility.getDefaultWidgetLabelCssStyle(WIDGET.BUTTON, "", WIDGET.TABLE_COLUMN, null));
		assertEquals("text-align: left; vertical-align: top;", WidgetCSSUtility.getDefaultWidgetLabelCssStyle(WIDGET.TEXTFIELD, "", WIDGET.REPEAT, null));
		// A Repeat with the Y_AXIS constraint hides its label.
		assertEquals("display:none;", WidgetCSSUtility.getDefaultWidgetLabelCssStyle(WIDGET.REPEAT, "", WIDGET.VERTICAL_BOX, "Y_AXIS"));
		assertEquals("display:none;width: auto;width: auto;", WidgetCSSUtility.getDefaultWidgetLabelCssStyle(WIDGET.VERTICAL_BOX, "top", WIDGET.HORIZONTAL_BOX, null));

		assertEquals("widget-control", WidgetCSSUtility.getDefaultWidgetSubControlsCssClass(WIDGET.DROPDOWN));
		// A table box has no default sub-controls class.
		assertEquals("", WidgetCSSUtility.getDefaultWidgetSubControlsCssClass(WIDGET.TABLE_BOX));
		assertEquals("vertical-align:top; background-color:#C6C6C6; width:100%;", WidgetCSSUtility.getDefaultWidgetSubControlsCssStyle(WIDGET.TABGROUP, WIDGET.TAB));
		assertEquals("", WidgetCSSUtility.getDefaultWidgetSubControlsCssStyle(WIDGET.TEXT, WIDGET.ROOT_BOX));
		assertTrue(WidgetCSSUtility.getDefaultWidgetSubControlCssStyle(WIDGET.RULE).startsWith("background-color: rgb(128, 128, 128); margin-top: 0px;"));
	}

	@Test
	void widgetLookupsAndNesting() {
		assertEquals(WIDGET.VERTICAL_BOX, WIDGET.getWidgetByWidgetType("Vertical Box"));
		// Widget types match exactly and by case; an unmatched type gives null.
		assertNull(WIDGET.getWidgetByWidgetType("vertical box"));
		// One control type can map to several widgets, returned in this order.
		assertEquals(List.of(WIDGET.TEXTFIELD, WIDGET.EXTEXTFIELD), WIDGET.getWidgetsByControlType("TextField"));
		assertEquals(WIDGET.HORIZONTAL_BOX, WIDGET.getDefaultWidgetForControlType("Group"));
		// An unknown control type falls back to TEXTFIELD, and an unknown group below falls back
		// to VERTICAL_BOX.
		assertEquals(WIDGET.TEXTFIELD, WIDGET.getDefaultWidgetForControlType("Nothing"));
		assertEquals(WIDGET.DOCKING_BOX, WIDGET.getWidgetForGroup("docking"));
		assertEquals(WIDGET.VERTICAL_BOX, WIDGET.getWidgetForGroup("other"));
		assertEquals("minimal", WIDGET.getAppearenceForContainerWidget(WIDGET.HORIZONTAL_BOX));
		assertEquals(1, WIDGET.DOCKING_BOX.getMaxOccurs());
		assertFalse(WIDGET.ROOT_BOX.canBeCreatedInFB());

		// The root box accepts the docking box but neither the boxes nor the controls that the
		// docking box holds.
		assertTrue(WIDGET.ROOT_BOX.isChildWidgetAcceptable(WIDGET.DOCKING_BOX));
		assertFalse(WIDGET.ROOT_BOX.isChildWidgetAcceptable(WIDGET.VERTICAL_BOX));
		assertFalse(WIDGET.ROOT_BOX.isChildWidgetAcceptable(WIDGET.TEXTFIELD));
		assertTrue(WIDGET.TABLE_BOX.isChildWidgetAcceptable(WIDGET.TABLE_ROW));
		assertFalse(WIDGET.VERTICAL_BOX.isChildWidgetAcceptable(WIDGET.TABLE_COLUMN));
		assertTrue(WIDGET.TABGROUP.isChildWidgetAcceptable(WIDGET.TAB));
		assertFalse(WIDGET.TABGROUP.isChildWidgetAcceptable(WIDGET.TEXTFIELD));
		// A vertical box refuses repeats, table columns and the barcode widget, and null is
		// refused outright.
		assertFalse(WIDGET.VERTICAL_BOX.isChildWidgetAcceptable(WIDGET.REPEAT));
		assertTrue(WIDGET.TABLE_COLUMN.isChildWidgetAcceptable(WIDGET.BUTTON));
		// A repeat accepts a date field but not a button.
		assertFalse(WIDGET.REPEAT.isChildWidgetAcceptable(WIDGET.BUTTON));
		assertTrue(WIDGET.REPEAT.isChildWidgetAcceptable(WIDGET.DATEFIELD));
		assertFalse(WIDGET.TABLE_COLUMN.isChildWidgetAcceptable(WIDGET.LISTVIEW));
		assertFalse(WIDGET.VERTICAL_BOX.isChildWidgetAcceptable(WIDGET.EAN8BARCODE));
		assertFalse(WIDGET.VERTICAL_BOX.isChildWidgetAcceptable(null));
	}

	@Test
	void beansReadTheirStyles() {
		WidgetBean widget = new WidgetBean("name", WIDGET.TEXTFIELD, "color: red; width: 10px", "widget", "NAME");
		assertEquals("red", widget.getCssPropertyValue(CSSProperty.TEXT_COLOR));
		// Listed property names are filtered out. The result keeps a space before the closing
		// brace, and filtering every property gives an empty string.
		assertEquals("{width: 10px; }", widget.getFilteredCssStyle(List.of("color")));
		assertEquals("", widget.getFilteredCssStyle(List.of("color", "width")));

		widget.setCaptionBean("left", "font-size: 9px", "widget-label");
		CaptionBean caption = widget.getCaptionBean();
		assertEquals("9px", caption.getCssPropertyValue(CSSProperty.FONT_SIZE));
		caption.setCssPropertyValue(CSSProperty.TEXT_COLOR, "blue");
		// A newly set property is appended after the existing ones.
		assertEquals("{font-size: 9px; color: blue;}", caption.getCssStyle());

		widget.setSubContorlsBean("height: 3px", "widget-control");
		SubControlsBean subControls = widget.getSubControlsBean();
		// The first argument is what getContraints later returns.
		subControls.addSubControlBean("X_AXIS", "width: 7px", "c");
		assertEquals("3px", subControls.getCssPropertyValue(CSSProperty.HEIGHT));
		SubControlBean subControl = subControls.getSubControlBeans().get(0);
		assertEquals("X_AXIS", subControl.getContraints());
		assertEquals("7px", subControl.getCssPropertyValue(CSSProperty.WIDTH));
		// The container's 3px height does not reach the sub-control, so only its own style is
		// read.
		assertEquals("", subControl.getCssPropertyValue(CSSProperty.HEIGHT));
	}

	@Test
	void styleTextGetSetRemoveAndFilter() {
		CSSStyleDeclarationWrapper style = new CSSStyleDeclarationWrapper("height: 30px; color: red");
		// Parsed text is rewritten in braces with a semicolon after every declaration.
		assertEquals("{height: 30px; color: red;}", style.getCssText());
		assertTrue(style.hasCSSProperty(CSSProperty.HEIGHT));
		style.setPropertyValue(CSSProperty.WIDTH, "5px");
		assertEquals("5px", style.getPropertyValue(CSSProperty.WIDTH));
		style.removeProperty(CSSProperty.HEIGHT);
		assertFalse(style.hasCSSProperty(CSSProperty.HEIGHT));
		// The filtered form ends with a space before the brace, unlike getCssText.
		assertEquals("{width: 5px; }", style.getFilteredCssStyle(List.of("color")));
		style.removeProperty(CSSProperty.WIDTH);
		style.removeProperty(CSSProperty.TEXT_COLOR);
		// Once every property is removed, the text is an empty string rather than empty braces.
		assertEquals("", style.getCssText());

		// A null style text is accepted and reads as empty.
		CSSStyleDeclarationWrapper empty = new CSSStyleDeclarationWrapper(null);
		assertEquals("", empty.getCssText());
		assertTrue(CSSProperty.containsProperty("border-top"));
		// A blank name is not a known property.
		assertFalse(CSSProperty.containsProperty(" "));
	}
}
