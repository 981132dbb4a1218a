/*
 * Tests the layout document model: parsing widget XML into a tree of WidgetElement objects typed
 * by WIDGET, own and inherited CSS values, caption and sub-control edits, reordering, constraints,
 * Java serialization, and the tree printed by main. Each test opens LAYOUT anew, so edits stay
 * local. main() walks from root to the docking box to the vertical box. The child indexes used
 * below (0 name, 1 country, 2 tabs, 3 rows) follow the order of LAYOUT.
 */
package com.seldevia.xforms.web.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class LayoutDocumentTest {

	/**
	 * name has its own caption and sub-control styles, while country has none, which covers the
	 * created and empty cases. The Tab's border-bottom style is what the TabGroup constraint tests
	 * flip.
	 */
	static final String LAYOUT = "<layout xmlns=\"http://www.seldevia.com/schemas/xforms\">"
			+ "<widget widget-type=\"Docking Box\" control=\"dock\">"
			+ "<widget widget-type=\"Vertical Box\" control=\"main\"><style css-classes=\"box\"><![CDATA[{color: red; font-size: 14px}]]></style>"
			+ "<widget widget-type=\"TextField\" control=\"name\"><style><![CDATA[{width: 100px}]]></style>"
			+ "<caption orientation=\"left\"><style><![CDATA[{width: 120px}]]></style></caption>"
			+ "<sub-controls><sub-control><style><![CDATA[{height: 20px}]]></style></sub-control></sub-controls></widget>"
			+ "<widget widget-type=\"DropDown\" control=\"country\"/>"
			+ "<widget widget-type=\"TabGroup\" control=\"tabs\">"
			+ "<widget widget-type=\"Tab\" control=\"tab1\"><style><![CDATA[{border-bottom: 1px solid red}]]></style></widget></widget>"
			+ "<widget widget-type=\"Repeat\" control=\"rows\"/>"
			+ "</widget></widget></layout>";

	/**
	 * The loader's return value is cast to LayoutDocumentImpl so that the widget tree methods can
	 * be reached.
	 */
	static LayoutDocumentImpl open() throws Exception {
		return (LayoutDocumentImpl) new LayoutDocumentLoader().openDocument(new StringReader(LAYOUT));
	}

	static WidgetElement main(LayoutDocumentImpl document) {
		return document.getRootWidgetElement().getChildWidgetElementAt(0).getChildWidgetElementAt(0);
	}

	@Test
	void layoutParsesIntoTypedWidgets() throws Exception {
		LayoutDocumentImpl document = open();
		WidgetElement root = document.getRootWidgetElement();
		// The layout element itself becomes a ROOT_BOX widget above the docking box.
		assertEquals(WIDGET.ROOT_BOX, root.getWidget());
		WidgetElement dock = root.getChildWidgetElementAt(0);
		assertEquals(WIDGET.DOCKING_BOX, dock.getWidget());
		WidgetElement main = main(document);
		assertEquals(WIDGET.VERTICAL_BOX, main.getWidget());
		// main's first child node is its style element, yet only the four widgets are counted.
		assertEquals(4, main.getChildWidgetCount());
		WidgetElement name = main.getChildWidgetElementAt(0);
		assertEquals("name", name.getUIControlName());
		assertEquals(WIDGET.TEXTFIELD, name.getWidget());
		assertSame(main, name.getParentWidgetElement());
		assertEquals("left", name.getLabelOrientation());
		// The caption's own style supplies 120px, not the widget's 100px.
		assertEquals("120px", name.getLabelCssPropertyValue(CSSProperty.WIDTH));
		assertEquals("20px", name.getSubControlCssPropertyValueAtIndex(0, CSSProperty.HEIGHT));
		assertEquals("box", main.getCssClasses());
		// The child layout elements include the style element at index 0, which later casts rely
		// on.
		assertSame(main.getChildLayoutElements().get(0), main.getChildLayoutElementAtIndex(0));
		assertEquals("", document.getRootWidgetElement().getCssStyle());
	}

	@Test
	void styleIsReadAgainAfterSerialization() throws Exception {
		LayoutDocumentImpl document = open();
		// The stored style text is normalized: a semicolon is added after the last declaration.
		assertEquals("{color: red; font-size: 14px;}", ((LayoutStyleElement) main(document).getChildLayoutElementAtIndex(0)).getCssStyle());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(document);
		}
		// The style is still readable on the deserialized copy, so parsed style state survives
		// Java serialization.
		LayoutDocumentImpl copy = (LayoutDocumentImpl) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("{color: red; font-size: 14px;}", ((LayoutStyleElement) main(copy).getChildLayoutElementAtIndex(0)).getCssStyle());
	}

	@Test
	void inheritableValuesComeFromEnclosingWidgets() throws Exception {
		WidgetElement main = main(open());
		WidgetElement name = main.getChildWidgetElementAt(0);
		// name's own style sets only width, so red comes from the enclosing main box.
		assertEquals("red", name.getCssPropertyValue(CSSProperty.TEXT_COLOR));
		// The label inherits font-size from main as well.
		assertEquals("14px", name.getLabelCssPropertyValue(CSSProperty.FONT_SIZE));
		assertEquals("red", name.getSubControlCssPropertyValueAtIndex(0, CSSProperty.TEXT_COLOR));
		// not inheritable
		assertEquals("", name.getLabelCssPropertyValue(CSSProperty.HEIGHT));
		// the drop-down has no style of its own, so nothing reaches it
		WidgetElement country = main.getChildWidgetElementAt(1);
		assertEquals("", country.getCssPropertyValue(CSSProperty.TEXT_COLOR));
		assertEquals("", country.getLabelCssPropertyValue(CSSProperty.TEXT_COLOR));
	}

	@Test
	void labelAndSubControlEditsChangeTheDom() throws Exception {
		WidgetElement country = main(open()).getChildWidgetElementAt(1);
		// Without a caption the orientation is an empty string.
		assertEquals("", country.getLabelOrientation());

		// Setting an orientation creates a caption element in the layout namespace. With top, the
		// label width then reports auto.
		country.setLabelOrientation("top");
		LayoutCaptionElement caption = country.getCaptionElement();
		assertEquals("top", caption.getAttribute("orientation"));
		assertEquals("auto", country.getLabelCssPropertyValue(CSSProperty.WIDTH));
		assertEquals("http://www.seldevia.com/schemas/xforms", caption.getNamespaceURI());

		// An unknown orientation removes the attribute, and the getter then reports none rather
		// than an empty string.
		country.setLabelOrientation("sideways");
		assertFalse(caption.hasAttribute("orientation"));
		assertEquals("none", country.getLabelOrientation());

		country.setLabelCssClasses("widget-label");
		assertEquals("widget-label", country.getLabelCssClasses());
		country.setSubControlsCssStyle("height: 30px");
		// Bare declarations are wrapped in braces and ended with a semicolon.
		assertEquals("{height: 30px;}", country.getSubControlsCssStyle());
		country.setSubControlsCssClasses("widget-control");
		assertEquals("widget-control", country.getSubControlsCssClasses());
		country.setSubControlCssPropertyValueAtIndex(5, CSSProperty.WIDTH, "50px");
		country.setSubControlCssStyleAtIndex(0, "height: 9px");
		// These two calls leave a single sub-control element, and index 0 holds the 9px height.
		assertEquals(1, country.getSubControlElements().size());
		assertEquals("9px", country.getSubControlCssPropertyValueAtIndex(0, CSSProperty.HEIGHT));
		// The created caption is inserted as the widget element's first child.
		assertSame(caption, country.getFirstChild());

		country.removeLabelCssPropertyValue(CSSProperty.WIDTH);
		// Removing the only property leaves an empty string, not empty braces.
		assertEquals("", country.getLabelCssStyle());
		country.setLabelCssPropertyValue(CSSProperty.FONT_FAMILY, "Arial");
		country.setLabelCssPropertyValue(CSSProperty.FONT_FAMILY, "Verdana");
		// A second font family is placed before the first one. Spaces are stripped so that only
		// the order is compared.
		assertEquals("Verdana,Arial", country.getLabelCssPropertyValue(CSSProperty.FONT_FAMILY).replace(" ", ""));
	}

	@Test
	void moveUpDownReordersSiblings() throws Exception {
		WidgetElement main = main(open());
		WidgetElement name = main.getChildWidgetElementAt(0);
		// The argument acts as an insert-before index among the current children. 2 places name
		// before tabs, so it ends at index 1. 10 lies past the end and appends it. 0 puts it
		// first.
		name.moveUpDown(2);
		assertEquals(List.of("country", "name", "tabs", "rows"), controls(main));
		name.moveUpDown(10);
		assertEquals(List.of("country", "tabs", "rows", "name"), controls(main));
		name.moveUpDown(0);
		assertEquals(List.of("name", "country", "tabs", "rows"), controls(main));
	}

	static List<String> controls(WidgetElement parent) {
		// Control names of the direct child widgets, in DOM order.
		return parent.getChildWidgetElements().stream().map(WidgetElement::getUIControlName).toList();
	}

	@Test
	void constraintsOnTabGroupsAndRepeats() throws Exception {
		WidgetElement main = main(open());
		WidgetElement tabs = main.getChildWidgetElementAt(2);
		tabs.setConstraints("bottom");
		assertEquals("bottom", tabs.getConstraints());
		// The bottom constraint moves the Tab's border from its bottom edge to its top edge, and
		// top moves it back.
		assertEquals("{border-top: 1px solid red;}", tabs.getChildWidgetElementAt(0).getCssStyle());
		tabs.setConstraints("top");
		assertEquals("{border-bottom: 1px solid red;}", tabs.getChildWidgetElementAt(0).getCssStyle());

		WidgetElement repeat = main.getChildWidgetElementAt(3);
		repeat.setConstraints(LayoutConstants.CONSTRAINTS_X_AXIS_HEADER);
		// The header constraint gives the repeat's label a fixed background color, and the Y axis
		// constraint hides the label.
		assertEquals("rgb(153, 153, 153)", repeat.getLabelCssPropertyValue(CSSProperty.BACKGROUND_COLOR));
		repeat.setConstraints(LayoutConstants.CONSTRAINTS_Y_AXIS);
		assertEquals("none", repeat.getLabelCssPropertyValue(CSSProperty.DISPLAY));
	}

	@Test
	void newDocumentIsAnEmptyLayout() throws Exception {
		// A new document holds only an empty root box.
		LayoutDocumentImpl document = (LayoutDocumentImpl) new LayoutDocumentLoader().newDocument();
		assertEquals(WIDGET.ROOT_BOX, document.getRootWidgetElement().getWidget());
		assertEquals(0, document.getRootWidgetElement().getChildWidgetCount());
		assertThrows(Exception.class, () -> new LayoutDocumentLoader().openDocument(new StringReader("<layout><widget></layout>")));
	}

	@Test
	void mainPrintsTheWidgetTree() throws Exception {
		// main reads its layout from this fixed path, so LAYOUT is written there first and the
		// file is deleted in finally.
		Path file = Paths.get("R:\\Forms\\Main\\XForms\\po_layout.xml");
		Files.writeString(file, LAYOUT);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped out to capture main's lines, then restored in finally.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			LayoutDocumentImpl.main(new String[0]);
		} finally {
			System.setOut(out);
			Files.delete(file);
		}
		List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
		// Each line reads widget, type, a flag and control name, separated by dots. The eight
		// widgets print depth-first, so tab1 comes seventh, after root, dock, main, name, country
		// and tabs.
		assertEquals("ROOT_BOX . Root . true . ", lines.get(0));
		assertEquals("DOCKING_BOX . Group . true . dock", lines.get(1));
		assertEquals("TAB . Tab . true . tab1", lines.get(6));
		assertEquals(8, lines.size());
	}
}
