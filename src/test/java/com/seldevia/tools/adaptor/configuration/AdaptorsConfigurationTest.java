/*
 * Exercises AdaptorsConfiguration and its XML reader, using either the /adaptors.xml test resource
 * or inline XML strings. The tests check grouping by adaptor type, lookups by id and by output
 * type, and how legacy top-level adaptors are handled. They also cover output-type errors,
 * in-memory editing and merging, spec validation, repair of damaged configuration documents, and
 * the dirty tracking and deep cloning of DctmAdaptorConfiguration. Each test builds its own
 * configuration through the static parse helpers, so tests share no configuration object, only the
 * classpath resource.
 */
package com.seldevia.tools.adaptor.configuration;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.tools.adaptor.AdaptorException;
import com.seldevia.tools.adaptor.AdaptorParameterInfoImpl;
import com.seldevia.tools.adaptor.AdaptorSpecBuilder;
import com.seldevia.tools.adaptor.AdaptorSpecTest;
import com.seldevia.tools.adaptor.DataSourceDataItemSpec;
import com.seldevia.tools.adaptor.IAdaptorParameterInfo;
import com.seldevia.tools.util.DOMUtility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Schema;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AdaptorsConfigurationTest {

	/**
	 * Reads /adaptors.xml from the test classpath. Try-with-resources closes the stream whether
	 * parsing returns or throws. The expectations in the tests below are the only description of
	 * that resource's content.
	 */
	static AdaptorsConfiguration parse() throws Exception {
		try (InputStream in = AdaptorsConfigurationTest.class.getResourceAsStream("/adaptors.xml")) {
			return AdaptorsConfigurationXMLUtility.parse(in);
		}
	}

	/**
	 * Encodes the string as UTF-8 bytes so inline XML goes through the same stream-based parser as
	 * the resource.
	 */
	static AdaptorsConfiguration parse(String xml) throws Exception {
		return AdaptorsConfigurationXMLUtility.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Drains the iterator into a list of ids in iteration order, so assertEquals checks order as
	 * well as membership. The iterator is used up afterwards.
	 */
	static List<String> ids(Iterator<IAdaptorConfiguration> it) {
		List<String> ids = new ArrayList<String>();
		while (it.hasNext()) {
			ids.add(it.next().getId());
		}
		return ids;
	}

	@Test
	void parsesAdaptorsGroupedByType() throws Exception {
		AdaptorsConfiguration config = parse();

		// Order is part of the check: countries is expected before today within the datasource
		// group.
		assertEquals(List.of("countries", "today"), ids(config.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.ITEM_DATASOURCE)));
		assertEquals(List.of("userName"), ids(config.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.ITEM_INITIALIZER)));
		assertEquals(List.of("checkCode"), ids(config.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.ITEM_VALIDATOR)));
		assertEquals(List.of("archive"), ids(config.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.DOC_PROCESSOR)));
		assertEquals(List.of("checkForm"), ids(config.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.DOC_VALIDATOR)));

		IAdaptorConfiguration countries = config.getAdaptorConfiguration("countries");
		assertEquals("com.example.Countries", countries.getImplementation());
		assertEquals("Countries of a region", countries.getDescription());
		assertEquals("country", countries.getInitParams().getProperty("table"));
		// An init param is expected to read back as an empty string here, not as null or absent.
		assertEquals("", countries.getInitParams().getProperty("filter"));
		// assertArrayEquals compares element by element with equals, so this line depends on how
		// AdaptorParameterInfoImpl defines equality.
		assertArrayEquals(new Object[] { new AdaptorParameterInfoImpl("region", "string", true) }, countries.getInputParameters());
		assertTrue(countries.getElementDecl().getType() instanceof ComplexType);
		assertEquals("Countries", countries.getElementDecl().getName());

		// The cast throws ClassCastException if the output of today is not a simple type. The
		// element declaration name datetype differs from its type name date.
		SimpleType today = (SimpleType) config.getAdaptorConfiguration("today").getElementDecl().getType();
		assertEquals("date", today.getName());
		assertEquals("datetype", config.getAdaptorConfiguration("today").getElementDecl().getName());
	}

	@Test
	void datasourceQueriesByOutputType() throws Exception {
		AdaptorsConfiguration config = parse();

		// "today" takes no input, so value-change lookups leave it out; its simple output matches "date"
		assertEquals(List.of("countries"), ids(config.getAdaptorIteratorForValueChange("int", true)));
		// With false as the second argument, the input-less today is expected to match on its date
		// output.
		assertEquals(List.of("today"), ids(config.getAdaptorIteratorForValueChange("date", false)));
		// No adaptor outputs boolean, so an empty iterator comes back; ids would fail on a null
		// iterator.
		assertEquals(List.of(), ids(config.getAdaptorIteratorForValueChange("boolean", false)));
		// item sets need a complex output
		assertEquals(List.of("countries"), ids(config.getAdaptorIteratorForItemSet("string")));
		assertEquals(List.of(), ids(config.getAdaptorIteratorForItemSet("date")));

		// Several type keys merge their groups into one map. The expected key order follows the
		// order of the type array.
		Map<String, IAdaptorConfiguration> validators = config.getAdaptorConfigurations(
				new String[] { AdaptorsConfiguration.ITEM_VALIDATOR, AdaptorsConfiguration.DOC_VALIDATOR });
		assertEquals(List.of("checkCode", "checkForm"), new ArrayList<String>(validators.keySet()));
	}

	@Test
	void unknownIdThrowsNotFound() throws Exception {
		AdaptorConfigurationNotFoundException ex = assertThrows(AdaptorConfigurationNotFoundException.class,
				() -> parse().getAdaptorConfiguration("nothing"));
		// getMessage and getErrorMessage carry two differently worded texts for the same missing
		// id.
		assertEquals("Adaptor id: nothing not found.", ex.getMessage());
		assertEquals("The adaptor nothing is not found in the adaptor configuration.", ex.getErrorMessage());
	}

	/**
	 * Template with one top-level adaptor outside itemadaptors and documentadaptors. The %s is
	 * filled with extra sections, so each case differs only in what sits beside the legacy
	 * adaptor.
	 */
	static final String LEGACY = "<adaptors xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<adaptor id=\"old\" type=\"query\" implementation=\"com.seldevia.xforms.engine.Old\"><output type=\"xs:string\"/></adaptor>"
			+ "%s</adaptors>";

	@Test
	void legacyAdaptorsCountOnlyWithoutItemOrDocumentAdaptors() throws Exception {
		AdaptorsConfiguration legacy = parse(String.format(LEGACY, ""));
		// With nothing else present, the legacy adaptor is reported in the item datasource group.
		assertEquals(List.of("old"), ids(legacy.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.ITEM_DATASOURCE)));

		AdaptorsConfiguration withItems = parse(String.format(LEGACY,
				"<itemadaptors><initializer id=\"new\" type=\"query\" implementation=\"a.New\"/></itemadaptors>"));
		// Once an itemadaptors section exists, the legacy adaptor no longer shows up as a
		// datasource, while the new initializer is found by id.
		assertFalse(withItems.getAdaptorConfigurationsAsIterator(AdaptorsConfiguration.ITEM_DATASOURCE).hasNext());
		assertEquals("a.New", withItems.getAdaptorConfiguration("new").getImplementation());

		AdaptorsConfiguration withDocuments = parse(String.format(LEGACY,
				"<documentadaptors><processor id=\"p\" type=\"process\" implementation=\"a.P\"/></documentadaptors>"));
		// A documentadaptors section alone also hides the legacy adaptor, so looking up its id
		// throws.
		assertThrows(AdaptorConfigurationNotFoundException.class, () -> withDocuments.getAdaptorConfiguration("old"));
	}

	@Test
	void badOutputTypesAreRejected() {
		// Three stages of a bad output type, each with its own message: the type has no prefix,
		// then the prefix is not declared, then the declared namespace has no such type.
		String noPrefix = "<adaptors><itemadaptors><datasource id=\"d\" type=\"q\" implementation=\"a.D\"><output type=\"Rows\"/></datasource></itemadaptors></adaptors>";
		AdaptorException ex = assertThrows(AdaptorException.class, () -> parse(noPrefix));
		// The actual message is passed as the failure text, so a mismatch shows what was really
		// thrown.
		assertTrue(ex.getMessage().contains("Output type has no namespace reference defined."), ex.getMessage());

		String undeclared = noPrefix.replace("\"Rows\"", "\"ns:Rows\"");
		ex = assertThrows(AdaptorException.class, () -> parse(undeclared));
		assertTrue(ex.getMessage().contains("Output namespace undefined."), ex.getMessage());

		String notInSchema = undeclared.replace("<adaptors>", "<adaptors xmlns:ns=\"urn:none\">");
		ex = assertThrows(AdaptorException.class, () -> parse(notInSchema));
		assertTrue(ex.getMessage().contains("Output type not defined in namespace:urn:none"), ex.getMessage());
	}

	@Test
	void addRemoveModifyMergeAndEmpty() throws Exception {
		// A configuration from the no-argument constructor starts empty.
		AdaptorsConfiguration config = new AdaptorsConfiguration();
		assertTrue(config.isEmpty());

		// The first and third constructor arguments differ: getAdaptor finds the entry by the
		// first, and getAdaptorConfiguration by the third.
		AdaptorConfiguration first = new AdaptorConfiguration("0901", true, "first", "query", null, "a.First", null, null, null, 1);
		config.addAdaptorConfiguration(AdaptorsConfiguration.ITEM_INITIALIZER, first);
		assertFalse(config.isEmpty());
		assertSame(first, config.getAdaptor("0901"));

		AdaptorConfiguration moved = new AdaptorConfiguration("0901", true, "moved", "check", null, "a.Moved", null, null, null, 2);
		// Modifying by key 0901 replaces the entry and moves it to the validator group, so the old
		// name first no longer resolves.
		config.modifyAdaptorConfiguration("0901", AdaptorsConfiguration.ITEM_VALIDATOR, moved);
		assertThrows(AdaptorConfigurationNotFoundException.class, () -> config.getAdaptorConfiguration("first"));
		assertSame(moved, config.getAdaptorConfiguration("moved"));
		// An unknown key changes nothing and raises nothing, so first is still not found
		// afterwards.
		config.modifyAdaptorConfiguration("unknown", AdaptorsConfiguration.ITEM_VALIDATOR, first);
		assertThrows(AdaptorConfigurationNotFoundException.class, () -> config.getAdaptorConfiguration("first"));

		// Merging the parsed resource adds its adaptors and keeps the existing moved entry.
		config.addAdaptorsConfiguration(parse());
		assertNotNull(config.getAdaptorConfiguration("countries"));
		assertSame(moved, config.getAdaptorConfiguration("moved"));
		// The merged configuration differs from a fresh parse while two separate parses are equal,
		// so equality compares content rather than identity.
		assertNotEquals(parse(), config);
		assertEquals(parse(), parse());

		// Removal takes the type group plus the name that getAdaptorConfiguration uses.
		config.removeAdaptorConfiguration(AdaptorsConfiguration.ITEM_VALIDATOR, "moved");
		assertThrows(AdaptorConfigurationNotFoundException.class, () -> config.getAdaptorConfiguration("moved"));
		// A leading dot marks an id as private.
		assertTrue(AdaptorsConfiguration.isPrivateAdaptor(".private"));
		assertFalse(AdaptorsConfiguration.isPrivateAdaptor("public"));
	}

	@Test
	void validateAdaptorSpecReportsEveryMismatch() throws Exception {
		AdaptorsConfiguration config = parse();
		// Builds a datasource spec from appinfo markup that matches countries: it supplies the
		// required input region and uses paths into the Countries output. Validating this spec
		// returns without throwing.
		DataSourceDataItemSpec spec = (DataSourceDataItemSpec) AdaptorSpecBuilder.getDataSourceItemSpec(AdaptorSpecTest.elementWithAppInfo(
				"<datasource adaptor=\"countries\" root=\"/Countries/country\" display=\"/Countries/country/code\" value=\"/Countries/country/population\">"
						+ "<input name=\"region\">EU</input></datasource>"));
		config.validateAdaptorSpec(spec);

		// Swaps the input for an unknown one and points all three paths at nodes the output lacks,
		// giving five separate problems to report.
		spec.getInputs().remove("region");
		spec.getInputs().put("zone", new com.seldevia.tools.adaptor.AdaptorInput("zone", "x", false));
		spec.setRoot("/Countries/city");
		spec.setValue("/Countries/country/area");
		spec.setDisplay("/Countries/country/name");
		// All five mismatches are expected in one message after a fixed prefix, not only the first
		// one found.
		AdaptorException ex = assertThrows(AdaptorException.class, () -> config.validateAdaptorSpec(spec));
		String message = ex.getMessage();
		assertTrue(message.startsWith("Adaptor out-of-sync with adaptor configuration: "), message);
		assertTrue(message.contains("The input key [zone] is not found in adaptor configuration."), message);
		assertTrue(message.contains("The required input key [region] is missing in adaptor."), message);
		assertTrue(message.contains("The row selection [/Countries/city] is not found"), message);
		assertTrue(message.contains("The value [/Countries/country/area] is not found"), message);
		assertTrue(message.contains("The display [/Countries/country/name] is not found"), message);

		// An adaptor name absent from the configuration gives its own message instead of the
		// mismatch list.
		spec.setAdaptor("gone");
		ex = assertThrows(AdaptorException.class, () -> config.validateAdaptorSpec(spec));
		assertTrue(ex.getMessage().contains("Adaptor name [gone] is not found!"), ex.getMessage());
	}

	@Test
	void repairMigratesLegacyAdaptorsAndDropsDuplicates() throws Exception {
		// The input has a types schema to keep and a legacy adaptor whose id old also names an
		// item datasource. It also has a validator id v that appears in both the item and document
		// sections.
		Document doc = AdaptorsConfigurationXMLUtility.fixErrorInAdaptorConfiguration(new ByteArrayInputStream((
				"<adaptors xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><types><xs:schema><xs:complexType name=\"T\"/></xs:schema></types>"
						+ "<adaptor id=\"old\" implementation=\"com.seldevia.xforms.engine.Old\"><input name=\"a\"/></adaptor>"
						+ "<itemadaptors><datasource id=\"old\" implementation=\"x.Dup\"/><initializer id=\"init\" implementation=\"x.I\"/>"
						+ "<validator id=\"v\" implementation=\"x.V\"/></itemadaptors>"
						+ "<documentadaptors><processor id=\"p\" implementation=\"x.P\"/><validator id=\"v\" implementation=\"x.V2\"/></documentadaptors>"
						+ "</adaptors>").getBytes(StandardCharsets.UTF_8)));
		Element root = doc.getDocumentElement();

		// The xs:schema element and its complexType survive the repair.
		Element schema = DOMUtility.getChild(DOMUtility.getChild(root, "types"), "xs:schema");
		assertEquals("T", DOMUtility.getChild(schema, "xs:complexType").getAttribute("name"));

		Element items = DOMUtility.getChild(root, "itemadaptors");
		List<Element> datasources = DOMUtility.getChildren(items, "datasource");
		// One datasource remains, and it is the migrated legacy one: its implementation moves into
		// an adaptor subpackage and its input child is kept, while x.Dup with the same id is
		// dropped.
		assertEquals(1, datasources.size());
		assertEquals("com.seldevia.xforms.engine.adaptor.Old", datasources.get(0).getAttribute("implementation"));
		assertEquals("a", DOMUtility.getChild(datasources.get(0), "input").getAttribute("name"));
		assertEquals(1, DOMUtility.getChildren(items, "initializer").size());
		assertEquals(1, DOMUtility.getChildren(items, "validator").size());

		Element documents = DOMUtility.getChild(root, "documentadaptors");
		assertEquals(1, DOMUtility.getChildren(documents, "processor").size());
		// The document validator v is removed because the item section already holds a validator
		// with that id.
		assertEquals(0, DOMUtility.getChildren(documents, "validator").size());
	}

	@Test
	void repairOfUnparsableInputGivesTheSkeleton() throws Exception {
		// Truncated XML cannot be parsed, so the repair is expected to return a skeleton document
		// rather than throw.
		Document doc = AdaptorsConfigurationXMLUtility.fixErrorInAdaptorConfiguration(
				new ByteArrayInputStream("<adaptors><broken".getBytes(StandardCharsets.UTF_8)));
		Element root = doc.getDocumentElement();
		assertEquals("adaptors", root.getNodeName());
		assertNotNull(DOMUtility.getChild(DOMUtility.getChild(root, "types"), "xs:schema"));
		// Both adaptor sections exist in the skeleton but have no children.
		assertFalse(DOMUtility.getChild(root, "itemadaptors").hasChildNodes());
		assertFalse(DOMUtility.getChild(root, "documentadaptors").hasChildNodes());
		// the repaired skeleton parses as a configuration with no adaptors
		assertTrue(AdaptorsConfigurationXMLUtility.parse(new ByteArrayInputStream(DOMUtility.getByteArrayOutputStream(doc).toByteArray())).isEmpty());
	}

	@Test
	void editableConfigurationTracksChangesAndClonesDeeply() throws Exception {
		Map<String, IAdaptorParameterInfo> inputs = new LinkedHashMap<String, IAdaptorParameterInfo>();
		inputs.put("region", new AdaptorParameterInfoImpl("region", "string", true));
		Properties init = new Properties();
		init.setProperty("table", "country");
		// Castor's SchemaReader builds an in-memory schema with one complex type named Rows, used
		// as the output schema.
		Schema schema = new org.exolab.castor.xml.schema.reader.SchemaReader(new org.xml.sax.InputSource(
				new java.io.StringReader("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:complexType name=\"Rows\"/></xs:schema>"))).read();
		// The last argument 3 comes back from getVStamp on the clone. A freshly built object is
		// neither dirty nor new.
		DctmAdaptorConfiguration config = new DctmAdaptorConfiguration("countries", "query", "desc", "a.Countries", "java",
				init, inputs, "jns:Rows", schema, true, 3);
		assertFalse(config.isDirty());
		assertFalse(config.isNew());

		// Setting type and public flag to their current values leaves the object clean, and so
		// does setting the description to null. Only the implementation change marks it dirty.
		config.setType("query");
		config.setDescription(null);
		config.setIsPublic(true);
		assertFalse(config.isDirty());
		config.setImplementation("a.Other");
		assertTrue(config.isDirty());

		// The clone is new and clean, keeps the vstamp and the current field values, and holds its
		// own copies of the init params, the input map, each input entry and the schema.
		DctmAdaptorConfiguration copy = (DctmAdaptorConfiguration) config.clone();
		assertTrue(copy.isNew());
		assertFalse(copy.isDirty());
		assertEquals(3, copy.getVStamp());
		assertEquals("a.Other", copy.getImplementation());
		assertNotSame(init, copy.getInitParams());
		assertEquals(init, copy.getInitParams());
		assertNotSame(inputs, copy.getInputParams());
		assertEquals(inputs, copy.getInputParams());
		assertNotSame(inputs.get("region"), copy.getInputParams().get("region"));
		assertNotSame(schema, copy.getOutputSchema());
		assertNotNull(copy.getOutputSchema().getComplexType("Rows"));

		// Changing the copy's Properties leaves the original's table value at country.
		copy.getInitParams().setProperty("table", "city");
		assertEquals("country", config.getInitParams().getProperty("table"));
	}
}
