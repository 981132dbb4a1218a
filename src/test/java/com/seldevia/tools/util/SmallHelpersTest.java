/*
 * Covers a set of small helpers: StringUtility's text, parsing, encoding and stream methods, and
 * LocaleService's locale parsing. It also tests Utility.addAll, ErrorHandler message collection,
 * ExternalContext storage, ActionParameter labels, the XFormsRuntimeConfiguration singleton and
 * the all-control node filter. Expected strings built with NL depend on the platform line
 * separator.
 */
package com.seldevia.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.tools.action.ActionParameter;
import com.seldevia.tools.common.ErrorHandler;
import com.seldevia.tools.common.LocaleService;
import com.seldevia.tools.context.ExternalContext;
import com.seldevia.tools.xforms.NodeFilterFactory;
import com.seldevia.xforms.XFormsRuntimeConfiguration;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.NodeFilter;

class SmallHelpersTest {

	/**
	 * Platform line separator, which wordWrap puts between output lines.
	 */
	static final String NL = System.getProperty("line.separator");

	@Test
	void stringHelpers() throws Exception {
		// Matches are taken left to right without overlap: aaa holds one aa, leaving ba.
		assertEquals("ba", StringUtility.replace("aaa", "aa", "b"));
		assertEquals("x-y-z", StringUtility.replace("x.y.z", ".", "-"));
		assertThrows(IllegalArgumentException.class, () -> StringUtility.replace(null, "a", "b"));
		// An empty search string returns the input unchanged. The preemptive timeout turns an
		// endless loop into a failure instead of a hang.
		assertEquals("abc", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> StringUtility.replace("abc", "", "x")));
		assertEquals("b a b", StringUtility.reverseString("a b a", "a", "b"));
		// A plain true becomes false(), and an if has its two branches swapped with its commas
		// reformatted.
		assertEquals("false()", StringUtility.reverseVisibleHidden("true"));
		assertEquals("if(x , 'false' , 'true')", StringUtility.reverseVisibleHidden("if(x,'true', 'false')"));

		// A word longer than the width is cut into width-sized chunks: abcdefg at width 3 gives
		// abc, def, g.
		assertTrue(StringUtility.wordWrap("abcdefg", 3, Locale.ENGLISH).endsWith("abc" + NL + "def" + NL + "g"));
		assertEquals("one " + NL + "two", StringUtility.wordWrap("one two", 6, Locale.ENGLISH));
		// At width 5, extraordinary is cut into extra, ordin and ary. A line that breaks at a
		// space keeps that space before the separator.
		assertEquals("go " + NL + "extra" + NL + "ordin" + NL + "ary " + NL + "now", StringUtility.wordWrap("go extraordinary now", 5, Locale.ENGLISH));
		assertEquals("abcd " + NL + "efg", StringUtility.wordWrap("abcd efg", 5, Locale.ENGLISH));

		// IDs may start with an underscore and contain digits, hyphens, colons and dots, but may
		// not start with a digit or be empty.
		assertTrue(StringUtility.isValidID("_a1-b:c.d"));
		assertFalse(StringUtility.isValidID("1a"));
		assertFalse(StringUtility.isValidID(""));
		// Unparseable input falls back to the default. toBoolean reads 1 as true, yes as false,
		// and the empty string as the default.
		assertEquals(7, StringUtility.toInteger("x", 7));
		assertEquals(1.5f, StringUtility.toFloat("1.5", 0f));
		assertTrue(StringUtility.toBoolean("1", false));
		assertFalse(StringUtility.toBoolean("yes", true));
		assertTrue(StringUtility.toBoolean("", true));
		// Runs of spaces and newlines collapse to one space, while a lone tab stays.
		assertEquals("a b\tc", StringUtility.removeExtraWhiteSpaces("a  \n b\tc"));
		assertEquals("it''s", StringUtility.insertEscapeChar("it's", '\''));
		// The letter a stays as it is and the dot becomes its hex code 2e.
		assertEquals("a2e", StringUtility.hexEncode("a."));
		// The aspect name is the quoted predicate value; passing false strips the quotes.
		assertEquals("'12'", StringUtility.getAspectName("/x[@name = '12']"));
		assertEquals("12", StringUtility.getAspectName("/x[@name = '12']", false));
		assertTrue(StringUtility.hasSubstringInStringArray("abc", new String[] { "x", "bc" }));

		// The spec is name, style and size, with the size word big expected to give 11.
		Font font = StringUtility.getFont("Arial,bold,big");
		assertEquals("Arial", font.getName());
		assertEquals(Font.BOLD, font.getStyle());
		assertEquals(11, font.getSize());

		// Non-ASCII text survives the round trip through a UTF-8 stream.
		assertEquals("h\u00e9", StringUtility.InputStreamToString(StringUtility.stringToInputStream("h\u00e9"), "UTF-8"));
		assertEquals("abc", new String(StringUtility.getOutputStream(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8))).toByteArray(), StandardCharsets.UTF_8));
		assertEquals("xyz", StringUtility.InputStreamToString(StringUtility.getInputStream(StringUtility.stringToByteArrayOutputStream("xyz")), "UTF-8"));
		assertEquals("s", StringUtility.InputStreamToString(new StringInputStream("s"), "UTF-8"));
		// SequenceInputStream reads the second stream once the first ends, so both helpers see the
		// joined text abcd.
		assertEquals("abcd", StringUtility.InputStreamToString(new SequenceInputStream(new StringInputStream("ab"), new StringInputStream("cd")), "UTF-8"));
		assertEquals("abcd", StringUtility.getOutputStream(new SequenceInputStream(new StringInputStream("ab"), new StringInputStream("cd"))).toString(StandardCharsets.UTF_8));
	}

	@Test
	void localesAndCollections() {
		// Underscores separate language, country and variant. A double underscore in fr__CA still
		// yields the Canadian French locale, and empty input throws.
		assertEquals(new Locale("en", "US", "POSIX"), LocaleService.createLocale("en_US_POSIX"));
		assertEquals(Locale.GERMAN, LocaleService.createLocale("de"));
		assertEquals(Locale.CANADA_FRENCH, LocaleService.createLocale("fr__CA"));
		assertThrows(IllegalArgumentException.class, () -> LocaleService.createLocale(""));
		assertSame(LocaleService.getLocale(), LocaleService.getLocale());

		List<String> all = new ArrayList<String>(List.of("a"));
		// addAll appends into the first list and returns that same list.
		assertSame(all, Utility.addAll(all, List.of("b"), List.of("c", "d")));
		assertEquals(List.of("a", "b", "c", "d"), all);
	}

	@Test
	void errorsContextAndParameters() {
		ErrorHandler handler = new ErrorHandler();
		assertFalse(handler.hasError());
		// A warning leaves hasError false. Error messages are joined each followed by a newline,
		// and warnings include the exception class name.
		handler.warning(new IllegalStateException("careful"));
		assertFalse(handler.hasError());
		assertTrue(handler.hasWarning());
		handler.error(new Exception("first"));
		handler.error(new Exception("second"));
		assertEquals("first\nsecond\n", handler.getErrorMessage());
		assertEquals("java.lang.IllegalStateException: careful\n", handler.getWarningMessage());

		ExternalContext context = new ExternalContext();
		context.set("user", "ann");
		// An empty name is ignored, so only user and roles count toward the two names.
		context.set("", "ignored");
		context.set("roles", new String[] { "a", "b" });
		assertEquals("ann", context.get("user"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) context.get("roles"));
		int names = 0;
		for (Iterator<?> it = context.getContextNames(); it.hasNext(); it.next()) {
			names++;
		}
		assertEquals(2, names);

		// An empty label makes getLabel fall back to the name id until setLabel replaces it.
		ActionParameter parameter = new ActionParameter("id", "", "/a", true);
		assertEquals("id", parameter.getLabel());
		parameter.setLabel("Identifier");
		assertEquals("Identifier", parameter.getLabel());
		assertTrue(parameter.isReferredValue());
	}

	@Test
	void runtimeConfigurationDefaultsAndUpdates() {
		// getConfiguration returns one shared instance, so the property set below stays visible to
		// later callers in the same JVM.
		XFormsRuntimeConfiguration config = XFormsRuntimeConfiguration.getConfiguration();
		assertSame(config, XFormsRuntimeConfiguration.getConfiguration());
		assertEquals(10, config.getPropertyAsInteger(XFormsRuntimeConfiguration.DEFERRED_UPDATE_THRESHOLD));
		assertTrue(config.getPropertyAsBoolean(XFormsRuntimeConfiguration.CONTEXT_AWARE_RULE_INHERITED));
		assertFalse(config.getPropertyAsBoolean(XFormsRuntimeConfiguration.DISABLE_PREVALIDATION_FOR_INVOCATOR_APPLY_ACTIONS));
		assertFalse(config.isPropertyUpdated(XFormsRuntimeConfiguration.ACTION_NAME));
		assertFalse(config.hasProperty(XFormsRuntimeConfiguration.ACTION_NAME));

		// Setting a property marks it updated, and a double reads back unchanged.
		config.setProperty(XFormsRuntimeConfiguration.ACTION_NAME, 2.5);
		assertTrue(config.isPropertyUpdated(XFormsRuntimeConfiguration.ACTION_NAME));
		assertEquals(2.5, config.getPropertyAsDouble(XFormsRuntimeConfiguration.ACTION_NAME));
		// An unknown name makes the integer read throw NumberFormatException.
		assertThrows(NumberFormatException.class, () -> config.getPropertyAsInteger("missing"));
	}

	@Test
	void controlFilterAcceptsXFormsControls() throws Exception {
		// No whitespace between the children, so every child node is an Element and the cast below
		// holds.
		Element form = DOMUtility.loadDocument(new StringReader("<f xmlns:xforms=\"http://www.w3.org/2002/xforms\"><xforms:input/><xforms:model/><input/></f>"))
				.getDocumentElement();
		NodeFilter filter = NodeFilterFactory.getAllControlFilter();
		List<Element> children = new ArrayList<Element>();
		for (org.w3c.dom.Node n = form.getFirstChild(); n != null; n = n.getNextSibling()) {
			children.add((Element) n);
		}
		// Only the namespaced xforms:input counts as a control. The model and the unprefixed input
		// are rejected.
		assertEquals(NodeFilter.FILTER_ACCEPT, filter.acceptNode(children.get(0)));
		assertEquals(NodeFilter.FILTER_REJECT, filter.acceptNode(children.get(1)));
		assertEquals(NodeFilter.FILTER_REJECT, filter.acceptNode(children.get(2)));
	}
}
