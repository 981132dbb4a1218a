/*
 * Tests the handling of resource property files. It covers deriving a template name and locale
 * from a file name, parsing and writing property text as KeyValuePair maps, filling gaps from a
 * fallback, merging old values on import, and syncing keys. Helper methods write named files into
 * a temporary directory and convert between ISO-8859-1 bytes and sorted key-to-value maps.
 * Comparisons therefore ignore KeyValuePair identity and map order.
 */
package com.seldevia.tools.xforms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class ResourceUtilityTest {

	/**
	 * JUnit supplies a new empty directory for each test.
	 */
	@TempDir
	Path dir;

	/**
	 * Every file gets the same content, so results differ only by file name.
	 */
	File file(String name) throws Exception {
		return Files.writeString(dir.resolve(name), "a=b").toFile();
	}

	/**
	 * ISO-8859-1 is the byte form used for property text throughout these tests, both for reading
	 * and writing.
	 */
	static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	static ByteArrayOutputStream bytes(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		return out;
	}

	/**
	 * Each entry is keyed by the pair's own key rather than the outer map key. The TreeMap keeps
	 * the keys sorted for comparison.
	 */
	static Map<String, String> values(Map<String, KeyValuePair> pairs) {
		Map<String, String> values = new TreeMap<String, String>();
		for (KeyValuePair pair : pairs.values()) {
			values.put(pair.getKey(), pair.getValue());
		}
		return values;
	}

	/**
	 * Parses written bytes back into plain values, so round trips can be compared.
	 */
	static Map<String, String> read(ByteArrayOutputStream out) {
		return values(ResourceUtility.convertToKeyValuePairs(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	void templateNameAndLocaleComeFromTheFileName() throws Exception {
		// Only the last two underscore parts become language and country. Everything before them,
		// including its underscore, is the template name: My_Form plus fr and FR.
		Map<String, Object> info = ResourceUtility.getImportFileInfo(file("My_Form_fr_FR.properties"));
		assertEquals("My_Form", info.get(ResourceUtility.TEMPLATE_NAME));
		assertEquals(Locale.FRANCE, info.get(ResourceUtility.LOCALE));

		// A single suffix is read as a language with no country.
		info = ResourceUtility.getImportFileInfo(file("MyForm_de.properties"));
		assertEquals("MyForm", info.get(ResourceUtility.TEMPLATE_NAME));
		assertEquals(Locale.GERMAN, info.get(ResourceUtility.LOCALE));
	}

	@Test
	void wrongFileNamesAreRejected() throws Exception {
		// This file was never written, so the missing file is rejected.
		assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(new File(dir.toFile(), "Missing_fr.properties")));
		Exception ex = assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(file("MyForm_fr.txt")));
		assertTrue(ex.getMessage().contains("is not a valid property file"));
		ex = assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(file("MyForm.properties")));
		assertTrue(ex.getMessage().contains("has no country suffix"));
		// A three-letter suffix is refused as a country code.
		ex = assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(file("MyForm_fra.properties")));
		assertTrue(ex.getMessage().contains("invalid country code"));
		// Nothing precedes the locale suffix, so the template name is empty and rejected.
		ex = assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(file("_fr_FR.properties")));
		assertTrue(ex.getMessage().contains("invalid template name"));
	}

	@Test
	void fileNamesAgainstGivenLocales() throws Exception {
		List<Locale> locales = List.of(Locale.FRANCE, Locale.GERMAN);
		Map<String, Object> info = ResourceUtility.getImportFileInfo(file("Order_fr_FR.properties"), locales);
		assertEquals("Order", info.get(ResourceUtility.TEMPLATE_NAME));
		assertEquals(Locale.FRANCE, info.get(ResourceUtility.LOCALE));

		// Only de matches a given locale, so x stays part of the template name Order_x.
		info = ResourceUtility.getImportFileInfo(file("Order_x_de.properties"), locales);
		assertEquals("Order_x", info.get(ResourceUtility.TEMPLATE_NAME));
		assertEquals(Locale.GERMAN, info.get(ResourceUtility.LOCALE));

		// fr_CA is not among the given locales, and the error names the language code.
		Exception ex = assertThrows(Exception.class, () -> ResourceUtility.getImportFileInfo(file("Order_fr_CA.properties"), locales));
		assertTrue(ex.getMessage().contains("invalid language code"));
	}

	@Test
	void propertiesRoundTripWithHotkeysPrefixed() throws Exception {
		Map<String, KeyValuePair> pairs = ResourceUtility.convertToKeyValuePairs(stream(
				"title=Order form\n_#save.hotkey_windows=Ctrl+S\nnote=a\\=b \\u00e9\n"));
		assertEquals(Map.of("title", "Order form", "save.hotkey_windows", "Ctrl+S", "note", "a=b \u00e9"), values(pairs));

		ByteArrayOutputStream out = ResourceUtility.convertKeyValuePairsToProperty(pairs);
		String text = out.toString(StandardCharsets.ISO_8859_1);
		// On writing, the hotkey key gets its _# prefix back. The accented letter is written as a
		// raw ISO-8859-1 byte, while = stays escaped.
		assertTrue(text.contains("\n_#save.hotkey_windows=Ctrl+S"), text);
		assertTrue(text.contains("note=a\\=b \u00e9"), text);
		assertEquals(values(pairs), read(out));

		// In the DOM form the root is strings, with one element per key whose text is the value.
		Document doc = ResourceUtility.convertKeyValuePairsToDOM(pairs);
		assertEquals("strings", doc.getDocumentElement().getNodeName());
		assertEquals("Order form", doc.getElementsByTagName("title").item(0).getTextContent());
	}

	@Test
	void fallbackFillsMissingAndEmptyValues() {
		Map<String, KeyValuePair> fallback = ResourceUtility.convertToKeyValuePairs(stream("a=A\nb=B\nc=\n"));

		Map<String, KeyValuePair> target = ResourceUtility.convertToKeyValuePairs(stream("a=\nc=\nd=D\n"));
		// With true, the empty a takes A from the fallback and the missing b is added. c stays
		// empty because the fallback's c is empty too, and d is kept.
		assertEquals(Map.of("a", "A", "b", "B", "c", "", "d", "D"), values(ResourceUtility.fallbackTo(target, fallback, true)));

		target = ResourceUtility.convertToKeyValuePairs(stream("a=\nd=D\n"));
		// With false, fallback values are ignored. Every empty or missing key gets xx, the key,
		// then xx; for example, b becomes xxbxx even though the fallback holds B.
		assertEquals(Map.of("a", "xxaxx", "b", "xxbxx", "c", "xxcxx", "d", "D"), values(ResourceUtility.fallbackTo(target, fallback, false)));
	}

	@Test
	void mergesKeepTheOldValuesTheirRulesAllow() throws Exception {
		String fresh = "title=New title\nlabel=New label\n";
		String old = "title=Old title\nextra=Old extra\ngone=Old gone\n";

		// Only the keys of the fresh text survive. title keeps its old value, label keeps its new
		// one, and extra and gone are dropped.
		assertEquals(Map.of("title", "Old title", "label", "New label"),
				read(ResourceUtility.mergeFormResourceForImport(stream(fresh), bytes(old))));
		// Keys listed in the third stream, here extra, keep their old values even though the fresh
		// text lacks them. gone is still dropped.
		assertEquals(Map.of("title", "Old title", "label", "New label", "extra", "Old extra"),
				read(ResourceUtility.mergeFormResourceForImport(stream(fresh), bytes(old), stream("extra=default\n"))));

		ByteArrayOutputStream unchanged = bytes(old);
		// With no fresh text the very same old stream object is returned.
		assertSame(unchanged, ResourceUtility.mergeFormResourceForImport(null, unchanged, null));
	}

	@Test
	void syncKeysAddsOnlyMissingKeys() {
		Map<String, KeyValuePair> source = ResourceUtility.convertToKeyValuePairs(stream("a=1\nb=2\n"));
		Map<String, KeyValuePair> reference = ResourceUtility.convertToKeyValuePairs(stream("a=x\n"));
		// reference gains only the key it lacks, b with the source value. Its own a=x is kept.
		ResourceUtility.syncKeys(source, reference);
		assertEquals(Map.of("a", "x", "b", "2"), values(reference));
	}
}
