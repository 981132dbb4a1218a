/*
 * Tests how adaptor specs are read from, and written back to, the appInfo annotations of Castor
 * schema element declarations, and how those specs validate. It also covers renaming legacy
 * externalData markup, collecting XPaths and leaf declarations through complex types, and reading
 * specs for a form control from its XForms adaptor extension. The helpers build each schema in
 * memory, so no test shares declarations with another.
 */
package com.seldevia.tools.adaptor;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.tools.util.DOMUtility;

import java.io.StringReader;
import java.util.List;

import org.exolab.castor.xml.schema.Annotation;
import org.exolab.castor.xml.schema.AppInfo;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Schema;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdaptorSpecTest {

	/** An element declaration whose appInfo holds the given adaptor markup, as the designer stores it. */
	public static ElementDecl elementWithAppInfo(String... appInfos) throws Exception {
		// A new Schema is built on every call. The element is named country and is of the built-in
		// string type. Each markup string becomes its own AppInfo, and all of them sit under a
		// single Annotation.
		Schema schema = new Schema();
		ElementDecl elementDecl = new ElementDecl(schema, "country");
		elementDecl.setType(AdaptorUtility.getBuiltInSimpleType("string"));
		schema.addElementDecl(elementDecl);
		Annotation annotation = new Annotation();
		for (String content : appInfos) {
			AppInfo appInfo = new AppInfo();
			appInfo.add(content);
			annotation.addAppInfo(appInfo);
		}
		elementDecl.addAnnotation(annotation);
		return elementDecl;
	}

	@Test
	void specsAreReadFromAndWrittenBackToAppInfo() throws Exception {
		// The datasource has all three XPaths set plus two inputs: region holds the literal text
		// EU, and lang refers to /form/lang. The initializer and validator carry only an adaptor
		// name.
		ElementDecl decl = elementWithAppInfo(
				"<datasource adaptor=\"countries\" root=\"/Countries/country\" display=\"/Countries/country/name\" value=\"/Countries/country/code\">"
						+ "<input name=\"region\">EU</input><input name=\"lang\" ref=\"/form/lang\"/></datasource>",
				"<initializer adaptor=\"userName\"></initializer>",
				"<validator adaptor=\"checkCode\"></validator>");

		AdaptorSpecList specs = AdaptorSpecBuilder.buildAdaptorItemSpecList(decl);
		// One spec per appInfo entry, three in all.
		assertEquals(3, specs.size());

		DataSourceDataItemSpec datasource = (DataSourceDataItemSpec) AdaptorSpecBuilder.getDataSourceItemSpec(decl);
		assertEquals("countries", datasource.getAdaptor());
		assertEquals("/Countries/country", datasource.getRoot());
		assertEquals("/Countries/country/name", datasource.getDisplay());
		assertEquals("/Countries/country/code", datasource.getValue());
		// A text child becomes a literal input with isReference false. A ref attribute becomes a
		// reference input whose value is the XPath.
		assertEquals(new AdaptorInput("region", "EU", false), datasource.getInputs().get("region"));
		assertEquals(new AdaptorInput("lang", "/form/lang", true), datasource.getInputs().get("lang"));
		// Must not throw, because adaptor, root, display and value are all set.
		datasource.validate();

		assertEquals("userName", AdaptorSpecBuilder.getInitializerItemSpec(decl).getAdaptor());
		assertEquals("checkCode", AdaptorSpecBuilder.getValidatorItemSpec(decl).getAdaptor());

		// The adaptor is changed in memory, written back under the datasource type, then read
		// again. Equality with the re-read spec shows that the round trip keeps every field and
		// input.
		datasource.setAdaptor("cities");
		AdaptorUtility.updateAdaptorAppInfo(decl, "datasource", datasource.getAdaptorSpecAsElement());
		DataSourceDataItemSpec reread = (DataSourceDataItemSpec) AdaptorSpecBuilder.getDataSourceItemSpec(decl);
		assertEquals("cities", reread.getAdaptor());
		assertEquals(datasource, reread);
		assertTrue(reread.hasSameAdaptorAndInputs(datasource));
	}

	@Test
	void newSpecWritesAnEmptyAdaptorThatValidationReports() throws Exception {
		// Starts with no appInfo at all. Creating the spec writes a datasource appInfo at once,
		// which the next assertion checks.
		ElementDecl decl = elementWithAppInfo();
		AdaptorSpec spec = AdaptorSpecBuilder.newAdaptorItemSpec(decl, "datasource");
		assertNotNull(AdaptorUtility.getAdaptorAppInfo(decl, "datasource"));

		// One exception reports every problem together. Root, display, value and adaptor name are
		// all empty, so all four texts must appear in its message.
		AdaptorException ex = assertThrows(AdaptorException.class, spec::validate);
		assertTrue(ex.getMessage().contains("Row selection is empty."), ex.getMessage());
		assertTrue(ex.getMessage().contains("Display is empty."), ex.getMessage());
		assertTrue(ex.getMessage().contains("Value is empty."), ex.getMessage());
		assertTrue(ex.getMessage().contains("The adaptor name is empty."), ex.getMessage());

		// externalData is not accepted as the type of a new item spec.
		assertThrows(AdaptorException.class, () -> AdaptorSpecBuilder.newAdaptorItemSpec(decl, "externalData"));

		// With only the adaptor name empty, the message is exactly that one text followed by a
		// trailing space.
		AdaptorSpec validator = AdaptorSpecBuilder.getValidatorItemSpec(elementWithAppInfo("<validator adaptor=\"\"></validator>"));
		ex = assertThrows(AdaptorException.class, validator::validate);
		assertEquals("The adaptor name is empty. ", ex.getMessage());
	}

	@Test
	void externalDataIsRenamedToDatasource() throws Exception {
		// Legacy markup under the externalData name, carrying the same attributes as a datasource.
		ElementDecl decl = elementWithAppInfo("<externalData adaptor=\"legacy\" root=\"/r\" display=\"/r/d\" value=\"/r/v\"></externalData>");

		// Reading the spec also rewrites the annotation: the externalData appInfo is removed and a
		// datasource appInfo is written with the same adaptor.
		AdaptorSpec spec = AdaptorSpecBuilder.getDataSourceItemSpec(decl);
		assertEquals("datasource", spec.getAdaptorType());
		assertEquals("legacy", spec.getAdaptor());
		assertNull(AdaptorUtility.getAdaptorAppInfo(decl, "externalData"));
		assertTrue(AdaptorUtility.getAdaptorAppInfo(decl, "datasource").getContent().startsWith("<datasource adaptor=\"legacy\""));
	}

	@Test
	void documentSpecsAndAppInfoRemoval() throws Exception {
		// Document-level specs: a pre-submission and a validator. No post-submission is present,
		// so its getter returns null.
		ElementDecl decl = elementWithAppInfo("<pre-submission adaptor=\"stamp\"></pre-submission>",
				"<validator adaptor=\"checkForm\"></validator>");

		assertEquals("stamp", AdaptorSpecBuilder.getPreSubmissionSpec(decl).getAdaptor());
		assertEquals("checkForm", AdaptorSpecBuilder.getValidatorDocumentSpec(decl).getAdaptor());
		assertNull(AdaptorSpecBuilder.getPostSubmissionSpec(decl));

		// An unknown type can still be created; the problem surfaces only on validate, whose
		// message names the type.
		AdaptorSpec bogus = AdaptorSpecBuilder.newAdaptorDocumentSpec(decl, "bogus");
		AdaptorException ex = assertThrows(AdaptorException.class, bogus::validate);
		assertTrue(ex.getMessage().contains("The adaptor type [bogus] does not exist."), ex.getMessage());

		// Removal returns the removed entry, so a second removal of the same type returns null.
		assertNotNull(AdaptorUtility.removeAdaptorAppInfo(decl, "pre-submission"));
		assertNull(AdaptorSpecBuilder.getPreSubmissionSpec(decl));
		assertNull(AdaptorUtility.removeAdaptorAppInfo(decl, "pre-submission"));
	}

	/** An element declaration of an unnamed complex type whose sequence holds the given children. */
	static ElementDecl complexElement(Schema schema, String name, ElementDecl... children) throws Exception {
		// Builds an unnamed complex type whose single sequence group holds the children in the
		// order given.
		ComplexType type = schema.createComplexType();
		Group sequence = new Group();
		for (ElementDecl child : children) {
			sequence.addElementDecl(child);
		}
		type.addGroup(sequence);
		ElementDecl elementDecl = new ElementDecl(schema, name);
		elementDecl.setType(type);
		return elementDecl;
	}

	@Test
	void xpathsLeavesAndOutputTypes() throws Exception {
		// A row of two simple children, code of type string and amount of type int, placed under
		// the prefix /rows.
		Schema schema = new Schema();
		ElementDecl code = new ElementDecl(schema, "code");
		code.setType(AdaptorUtility.getBuiltInSimpleType("string"));
		ElementDecl amount = new ElementDecl(schema, "amount");
		amount.setType(AdaptorUtility.getBuiltInSimpleType("int"));
		ElementDecl row = complexElement(schema, "row", code, amount);

		// The element's own path comes first, then one path per child, each built as prefix plus
		// "/" plus name. Only the simple-typed children count as leaves.
		assertEquals(List.of("/rows/row", "/rows/row/code", "/rows/row/amount"), AdaptorUtility.getAllXPaths(row, "/rows"));
		assertEquals(List.of(code, amount), AdaptorUtility.getAllLeafElementDecls(row));
		// Leaves are gathered through nested complex types: order, then shipping, then row still
		// yields code and amount.
		ElementDecl order = complexElement(schema, "order", complexElement(schema, "shipping", row));
		assertEquals(List.of(code, amount), AdaptorUtility.getAllLeafElementDecls(order));

		// As asserted: an int element matches both int and string, a string element matches
		// attachment but not int, and a complex element does not match string.
		assertTrue(AdaptorUtility.isOutputDataTypeMatch(amount, "int"));
		assertTrue(AdaptorUtility.isOutputDataTypeMatch(amount, "string"));
		assertFalse(AdaptorUtility.isOutputDataTypeMatch(code, "int"));
		assertTrue(AdaptorUtility.isOutputDataTypeMatch(code, "attachment"));
		assertFalse(AdaptorUtility.isOutputDataTypeMatch(row, "string"));

		ElementDecl label = new ElementDecl(schema, "label");
		label.setType(AdaptorUtility.getBuiltInSimpleType("string"));
		// The next line adds node to its own sequence, which makes the type recursive. The
		// collectors still stop: /node/node is listed once without being entered again, and label
		// remains the only leaf. An empty prefix gives paths that start at /node.
		ElementDecl node = complexElement(schema, "node", label);
		((Group) ((ComplexType) node.getType()).getParticle(0)).addElementDecl(node);
		assertEquals(List.of("/node", "/node/label", "/node/node"), AdaptorUtility.getAllXPaths(node, ""));
		assertEquals(List.of(label), AdaptorUtility.getAllLeafElementDecls(node));
	}

	/**
	 * The control's adaptor extension holds two datasources. The first has no executionType
	 * attribute; the second is marked onInit and has an empty root.
	 */
	static final String CONTROL = "<xforms:select1 xmlns:xforms=\"http://www.w3.org/2002/xforms\" xmlns:dmxfm=\"http://www.seldevia.com/schemas/xforms\">"
			+ "<xforms:extension><dmxfm:adaptor>"
			+ "<dmxfm:datasource adaptor=\"countries\" modelId=\"model\" instanceId=\"countryList\" root=\"/data/country\" value=\"/data/country/code\">"
			+ "<dmxfm:input name=\"region\">EU</dmxfm:input><dmxfm:input name=\"lang\" ref=\"/form/lang\"/></dmxfm:datasource>"
			+ "<dmxfm:datasource adaptor=\"today\" executionType=\"onInit\" modelId=\"model\" instanceId=\"now\" root=\"\" value=\"/date\"/>"
			+ "</dmxfm:adaptor></xforms:extension></xforms:select1>";

	@Test
	void controlSpecsComeFromTheAdaptorExtension() throws Exception {
		Element control = DOMUtility.loadDocument(new StringReader(CONTROL)).getDocumentElement();

		List<DataSourceUIItemSpec> specs = AdaptorSpecBuilder.getUIDataSourceItemSpec(control);
		assertEquals(2, specs.size());
		DataSourceUIItemSpec onChange = specs.get(0);
		assertEquals("countries", onChange.getAdaptor());
		assertEquals("model", onChange.getModelId());
		assertEquals("countryList", onChange.getInstanceId());
		assertEquals("/data/country", onChange.getRoot());
		assertEquals("/data/country/code", onChange.getValue());
		// A datasource without an executionType attribute is read as an on-change adaptor.
		assertEquals(DataSourceUIItemSpec.EXECUTE_ON_CHANGE_ADAPTOR, onChange.getExecutionType());
		assertEquals(new AdaptorInput("lang", "/form/lang", true), onChange.getInputs().get("lang"));
		assertEquals("EU", onChange.getInputs().get("region").getValue());

		DataSourceUIItemSpec onInit = specs.get(1);
		assertEquals("today", onInit.getAdaptor());
		assertEquals(DataSourceUIItemSpec.EXECUTE_ON_INIT_ADAPTOR, onInit.getExecutionType());

		// Parsed again so that the earlier reads cannot affect the check. Asking for the onInit
		// datasource returns the second entry, and the first one is still left without an
		// executionType attribute.
		Element fresh = DOMUtility.loadDocument(new StringReader(CONTROL)).getDocumentElement();
		assertEquals("today", new DataSourceUIItemSpec(fresh, "datasource", "onInit").getAdaptor());
		assertFalse(((Element) fresh.getElementsByTagName("dmxfm:datasource").item(0)).hasAttribute("executionType"));

		// With instance id countryList, root /data/country and value /data/country/code, the
		// result is instance('countryList')/country/code.
		assertEquals("instance('countryList')/country/code", AdaptorUtility.getDataSourceValueWithInstanceId(onChange));

		// The clone is equal to the original yet holds its own input objects and its own map.
		// Removing region from the copy's inputs therefore leaves the original untouched.
		DataSourceUIItemSpec copy = (DataSourceUIItemSpec) onChange.clone();
		assertEquals(onChange, copy);
		assertNotSame(onChange.getInputs().get("region"), copy.getInputs().get("region"));
		copy.getInputs().remove("region");
		assertTrue(onChange.getInputs().containsKey("region"));

		// The serialized form drops the dmxfm prefix and writes the attributes in a fixed order. A
		// reference input is self-closing, while a literal input keeps its text; the order of the
		// two inputs is not asserted.
		String xml = onChange.getAdaptorSpecAsElement();
		assertTrue(xml.startsWith("<datasource adaptor=\"countries\" modelId=\"model\" instanceId=\"countryList\" root=\"/data/country\" value=\"/data/country/code\">"), xml);
		assertTrue(xml.contains("<input name=\"lang\" ref=\"/form/lang\"/>"), xml);
		assertTrue(xml.contains("<input name=\"region\">EU</input>"), xml);
	}

	@Test
	void controlWithoutAdaptorExtensionHasNoSpecs() throws Exception {
		// An extension with no adaptor child yields an empty list rather than null.
		Document doc = DOMUtility.loadDocument(new StringReader("<xforms:input xmlns:xforms=\"http://www.w3.org/2002/xforms\"><xforms:extension/></xforms:input>"));
		assertTrue(AdaptorSpecBuilder.getUIDataSourceItemSpec(doc.getDocumentElement()).isEmpty());
	}
}
