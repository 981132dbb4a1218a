/*
 * Tests the filter expression model. ExpressionSet groups children under and/or, SingleExpression
 * tests one record field, and between and not-between sets are built from pairs of bounds. The
 * tests also cover reading and writing these as dmxfm XML through ExpressionSetUtility, and the
 * localized choice lists from FilterProcessor. Records are plain maps from field name to value,
 * and values are given as numbers, strings, booleans and dates to show which forms each type
 * accepts.
 */
package com.seldevia.tools.expression;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionSetTest {

	/**
	 * Namespace declaration that must sit on the outermost expressionset so the dmxfm prefix
	 * resolves for every nested element.
	 */
	static final String NS = "xmlns:dmxfm=\"http://www.seldevia.com/schemas/xforms\"";

	/**
	 * Builds one singleexpression element. Values are inserted unescaped, so callers pass plain
	 * text without quotes or angle brackets.
	 */
	static String single(String name, String type, String predicate, String value) {
		return "<dmxfm:singleexpression name=\"" + name + "\" type=\"" + type + "\" predicate=\"" + predicate + "\" value=\"" + value + "\"/>";
	}

	/**
	 * Takes alternating name and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException when reading the last value.
	 */
	static Map<String, Object> record(Object... pairs) {
		Map<String, Object> record = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			record.put((String) pairs[i], pairs[i + 1]);
		}
		return record;
	}

	@Test
	void expressionFromXmlEvaluatesRecords() {
		// The outer and-set holds a status test, an and-pair of gt_eq/lt_eq bounds and an or-pair
		// of lt/gt bounds. The reader is expected to turn these pairs into between and not-between
		// sets.
		String xml = "<dmxfm:expressionset " + NS + " logicaloperator=\"and\">"
				+ single("status", "string", "eq", "open")
				+ "<dmxfm:expressionset>" + single("amount", "integer", "gt_eq", "10") + single("amount", "integer", "lt_eq", "20") + "</dmxfm:expressionset>"
				+ "<dmxfm:expressionset logicaloperator=\"or\">" + single("due", "date", "lt", "2026-01-01") + single("due", "date", "gt", "2026-12-31") + "</dmxfm:expressionset>"
				+ "</dmxfm:expressionset>";
		ExpressionSet set = ExpressionSetUtility.getExpressionFromString(xml);

		Iterator<IExpressionSet> children = set.getExpressions();
		assertTrue(children.next() instanceof SingleExpression);
		BetweenExpressionSet between = (BetweenExpressionSet) children.next();
		// Bounds come from the two child values in order, low first.
		assertEquals("10", between.getFromValue());
		assertEquals("20", between.getToValue());
		NotBetweenExpressionSet notBetween = (NotBetweenExpressionSet) children.next();
		assertEquals("2026-01-01", notBetween.getFromValue());
		assertEquals(EXPRESSIONTYPE.DATE, notBetween.getType());

		// amount 10 sits on the inclusive lower bound, and a due value past the upper bound
		// satisfies the not-between.
		assertTrue(set.evaluate(record("status", "open", "amount", 10, "due", "2027-02-01")));
		// amount given as the string 20 still compares as an integer.
		assertTrue(set.evaluate(record("status", "open", "amount", "20", "due", "2025-06-30")));
		assertFalse(set.evaluate(record("status", "open", "amount", 21, "due", "2027-02-01")));
		// A due equal to the not-between's lower bound fails because lt is strict.
		assertFalse(set.evaluate(record("status", "open", "amount", 15, "due", "2026-01-01")));
		assertFalse(set.evaluate(record("status", "closed", "amount", 15, "due", "2027-02-01")));
		// A record without amount fails the between part, so the and-set is false.
		assertFalse(set.evaluate(record("status", "open", "due", "2027-02-01")));
	}

	@Test
	void strictAndInclusiveBoundsFormRanges() {
		// Strict gt/lt bounds still become a between set that keeps the raw values 2 and 12.
		BetweenExpressionSet between = (BetweenExpressionSet) ExpressionSetUtility.getExpressionFromString("<dmxfm:expressionset " + NS + ">"
				+ "<dmxfm:expressionset>" + single("n", "integer", "gt", "2") + single("n", "integer", "lt", "12") + "</dmxfm:expressionset></dmxfm:expressionset>")
				.getExpressions().next();
		assertEquals("2", between.getFromValue());
		assertEquals("12", between.getToValue());
		assertEquals("2", between.getLowValueExpression().getValue());
		assertEquals("12", between.getHighValueExpression().getValue());
		// Raising the lower bound to 4 leaves 3 outside the range.
		between.setFromValue("4");
		assertFalse(between.evaluate(record("n", 3)));

		NotBetweenExpressionSet notBetween = (NotBetweenExpressionSet) ExpressionSetUtility.getExpressionFromString("<dmxfm:expressionset " + NS + ">"
				+ "<dmxfm:expressionset logicaloperator=\"or\">" + single("n", "integer", "lt_eq", "5") + single("n", "integer", "gt_eq", "9") + "</dmxfm:expressionset></dmxfm:expressionset>")
				.getExpressions().next();
		assertEquals("5", notBetween.getFromValue());
		assertEquals("9", notBetween.getToValue());

		// true means the bounds are literal values. In the next test, false makes them field names
		// read from the record.
		BetweenExpressionSet inclusive = new BetweenExpressionSet("n", EXPRESSIONTYPE.INTEGER, "10", "20", true);
		assertEquals("10", inclusive.getLowValueExpression().getValue());
		assertEquals("20", inclusive.getHighValueExpression().getValue());
	}

	@Test
	void andOrAndEmptySets() {
		// An empty and-set is true and an empty or-set is false, like an empty conjunction and an
		// empty disjunction.
		ExpressionSet set = new ExpressionSet();
		assertTrue(set.evaluate(record()));
		set.setLogicalOperator(ExpressionSet.OR);
		assertFalse(set.evaluate(record()));

		set.addSingleExpressionWithValue("a", EXPRESSIONTYPE.INTEGER, OPERATOR.EQUALS, "1");
		set.addSingleExpressionWithValue("b", EXPRESSIONTYPE.BOOLEAN, OPERATOR.EQUALS, "true");
		// Under or, either a equal to 1 or b true is enough; both Boolean.TRUE and primitive false
		// are accepted as booleans.
		assertTrue(set.evaluate(record("a", 1, "b", false)));
		assertTrue(set.evaluate(record("a", 2, "b", Boolean.TRUE)));
		assertFalse(set.evaluate(record("a", 2, "b", false)));
		set.setLogicalOperator(ExpressionSet.AND);
		assertFalse(set.evaluate(record("a", 1, "b", false)));
		// Under and, the strings 1.0 and true still match integer 1 and boolean true.
		assertTrue(set.evaluate(record("a", "1.0", "b", "true")));
	}

	/**
	 * Evaluates one literal-valued expression against a record whose only field x holds actual.
	 * UNIT.UNDEFINED is passed because no relative date is involved.
	 */
	static boolean holds(EXPRESSIONTYPE type, OPERATOR operator, String value, Object actual) {
		return new SingleExpression("x", type, operator, value, UNIT.UNDEFINED).evaluate(record("x", actual));
	}

	@Test
	void operatorFamilies() {
		assertTrue(holds(EXPRESSIONTYPE.DOUBLE, OPERATOR.LESS_THAN, "2.5", 2.4));
		// LESS_THAN is strict, so 2.5 is not below 2.5.
		assertFalse(holds(EXPRESSIONTYPE.DOUBLE, OPERATOR.LESS_THAN, "2.5", 2.5));
		assertTrue(holds(EXPRESSIONTYPE.LONG, OPERATOR.GREATER_THAN_EQUALS, "5", 5L));
		assertTrue(holds(EXPRESSIONTYPE.INTEGER, OPERATOR.NOT_EQUALS, "5", 6));
		assertTrue(holds(EXPRESSIONTYPE.INTEGER, OPERATOR.LESS_THAN, "10", 9));
		// Typed as strings, the values are compared as text: "9" sorts after "10", so it is not
		// less.
		assertFalse(holds(EXPRESSIONTYPE.STRING, OPERATOR.LESS_THAN, "10", "9"));

		// IN splits the value on commas and ignores the space before green.
		assertTrue(holds(EXPRESSIONTYPE.STRING, OPERATOR.IN, "red, green,blue", "green"));
		assertFalse(holds(EXPRESSIONTYPE.STRING, OPERATOR.NOT_IN, "red,green", "red"));
		assertTrue(holds(EXPRESSIONTYPE.INTEGER, OPERATOR.NOT_IN, "1,2", 3));

		assertTrue(holds(EXPRESSIONTYPE.DATE, OPERATOR.BEFORE, "2026-05-01", "2026-04-30"));
		assertTrue(holds(EXPRESSIONTYPE.DATE, OPERATOR.AFTER, "2026-05-01", new java.util.Date()));
		// An unparseable date makes the comparison false rather than throwing.
		assertFalse(holds(EXPRESSIONTYPE.DATE, OPERATOR.AFTER, "2026-05-01", "not a date"));

		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
		long day = 24L * 60 * 60 * 1000;
		java.util.Date now = new java.util.Date();
		// LAST 2 DAY accepts a moment one day ago but not three days ago. A moment in the future
		// falls outside even a LAST 2 WEEK window.
		assertTrue(new SingleExpression("x", EXPRESSIONTYPE.DATE, OPERATOR.LAST, "2", UNIT.DAY).evaluate(record("x", new java.util.Date(now.getTime() - day))));
		assertFalse(new SingleExpression("x", EXPRESSIONTYPE.DATE, OPERATOR.LAST, "2", UNIT.DAY).evaluate(record("x", new java.util.Date(now.getTime() - 3 * day))));
		assertFalse(new SingleExpression("x", EXPRESSIONTYPE.DATE, OPERATOR.LAST, "2", UNIT.WEEK).evaluate(record("x", new java.util.Date(now.getTime() + day))));
		// NEXT 1 MONTH covers twenty days ahead, while NEXT 1 HOUR does not reach one day ahead.
		assertTrue(new SingleExpression("x", EXPRESSIONTYPE.DATE, OPERATOR.NEXT, "1", UNIT.MONTH).evaluate(record("x", new java.util.Date(now.getTime() + 20 * day))));
		assertFalse(new SingleExpression("x", EXPRESSIONTYPE.DATE, OPERATOR.NEXT, "1", UNIT.HOUR).evaluate(record("x", new java.util.Date(now.getTime() + day))));

		assertTrue(holds(EXPRESSIONTYPE.STRING, OPERATOR.STARTS, "ab", "abc"));
		assertTrue(holds(EXPRESSIONTYPE.STRING, OPERATOR.ENDS, "bc", "abc"));
		assertTrue(holds(EXPRESSIONTYPE.STRING, OPERATOR.CONTAINS, "b", "abc"));
		assertFalse(holds(EXPRESSIONTYPE.STRING, OPERATOR.DOES_NOT_CONTAIN, "b", "abc"));

		// Built without a literal value. setXpath makes the right side come from the record's
		// limit field, and a record lacking that field evaluates false.
		SingleExpression byXPath = new SingleExpression("x", EXPRESSIONTYPE.INTEGER, OPERATOR.LESS_THAN);
		byXPath.setXpath("limit");
		assertTrue(byXPath.evaluate(record("x", 1, "limit", 2)));
		assertFalse(byXPath.evaluate(record("x", 1)));
	}

	@Test
	void betweenIsInclusiveAndNotBetweenExclusive() {
		// Both bounds are included: 10 and 20 pass, 21 fails.
		BetweenExpressionSet between = new BetweenExpressionSet("n", EXPRESSIONTYPE.INTEGER, "10", "20", true);
		assertTrue(between.evaluate(record("n", 10)));
		assertTrue(between.evaluate(record("n", 20)));
		assertFalse(between.evaluate(record("n", 21)));
		assertEquals(OPERATOR.BETWEEN, between.getOperator());

		// Not-between excludes the bounds themselves and is an or-set over the two outer
		// conditions.
		NotBetweenExpressionSet notBetween = new NotBetweenExpressionSet("n", EXPRESSIONTYPE.INTEGER, "10", "20", true);
		assertFalse(notBetween.evaluate(record("n", 10)));
		assertFalse(notBetween.evaluate(record("n", 20)));
		assertTrue(notBetween.evaluate(record("n", 9)));
		assertTrue(notBetween.evaluate(record("n", 21)));
		assertEquals(ExpressionSet.OR, notBetween.getLogicalOperator());

		// false makes low and high field names looked up in the record, so getFromValue is null.
		NotBetweenExpressionSet byXPath = new NotBetweenExpressionSet("n", EXPRESSIONTYPE.INTEGER, "low", "high", false);
		assertEquals("low", byXPath.getFromXPath());
		assertNull(byXPath.getFromValue());
		assertTrue(byXPath.evaluate(record("n", 1, "low", 5, "high", 8)));
		assertFalse(byXPath.evaluate(record("n", 6, "low", 5, "high", 8)));

		// Changing the upper bound and the field name after construction takes effect: m = 25 lies
		// within 10..30.
		between.setToValue("30");
		between.setName("m");
		assertTrue(between.evaluate(record("m", 25)));
		// After setFromValue of 5, the value 7 no longer passes and the high-value expression
		// reports 5, so on a not-between the from value feeds that expression.
		notBetween.setFromValue("5");
		assertFalse(notBetween.evaluate(record("n", 7)));
		assertEquals("5", notBetween.getHighValueExpression().getValue());
	}

	@Test
	void xmlRoundTripKeepsTheExpression() throws Exception {
		// Builds an or-set with a literal test, an XPath-based relative date test and a nested
		// between. It writes the set to XML, reads it back and writes it again; identical strings
		// show nothing is lost in the round trip.
		ExpressionSet set = new ExpressionSet();
		set.setLogicalOperator(ExpressionSet.OR);
		set.addSingleExpressionWithValue("/title", EXPRESSIONTYPE.STRING, OPERATOR.STARTS, "Report");
		set.addSingleExpressionWithXPath("/due", EXPRESSIONTYPE.DATE, OPERATOR.LAST, "/days", UNIT.WEEK);
		set.addNestedExpressionSet(new BetweenExpressionSet("/amount", EXPRESSIONTYPE.INTEGER, "1", "5", true));

		String xml = ExpressionSetUtility.getExpressionString(set);
		ExpressionSet read = ExpressionSetUtility.getExpressionFromString(xml);
		assertEquals(xml, ExpressionSetUtility.getExpressionString(read));
		assertEquals(ExpressionSet.OR, read.getLogicalOperator());

		SingleExpression due = read.getSingleExpressionByName("/due");
		assertEquals(OPERATOR.LAST, due.getOperator());
		assertEquals(UNIT.WEEK, due.getUnit());
		assertEquals("/days", due.getXpath());
		// An XPath-based expression holds no literal value after reading.
		assertNull(due.getValue());
		assertEquals(EXPRESSIONTYPE.DATE, due.getType());

		// amount 3 satisfies the nested between, which is enough under or. With 6 and a
		// non-matching title, no child holds.
		assertTrue(read.evaluate(record("/amount", 3)));
		assertFalse(read.evaluate(record("/amount", 6, "/title", "Memo")));
	}

	@Test
	void malformedXmlGivesNull() {
		// Unclosed or non-XML input gives null, not an exception.
		assertNull(ExpressionSetUtility.getExpressionFromString("<dmxfm:expressionset " + NS + ">"));
		assertNull(ExpressionSetUtility.getExpressionFromString("not xml"));
	}

	@Test
	void removalByName() {
		// Two entries named /a (one single, one between) plus /b and a name in type:field form.
		ExpressionSet set = new ExpressionSet();
		set.addSingleExpressionWithValue("/a", EXPRESSIONTYPE.STRING, OPERATOR.EQUALS, "1");
		set.addNestedExpressionSet(new BetweenExpressionSet("/a", EXPRESSIONTYPE.INTEGER, "1", "2", true));
		set.addSingleExpressionWithValue("/b", EXPRESSIONTYPE.STRING, OPERATOR.EQUALS, "2");
		set.addSingleExpressionWithValue("type:field", EXPRESSIONTYPE.STRING, OPERATOR.EQUALS, "3");

		// Name a matches /a despite the slash. Only /b is left at the end, so the first call
		// removes both /a entries and the second finds nothing.
		assertTrue(set.removeSingleExpressionByName("a"));
		assertFalse(set.removeSingleExpressionByName("a"));
		// Matches on the part of the name before the colon.
		assertTrue(set.removeSingleExpressionBySDTName("type"));
		Iterator<IExpressionSet> left = set.getExpressions();
		assertEquals("/b", ((SingleExpression) left.next()).getName());
		assertFalse(left.hasNext());
	}

	@Test
	void filterChoiceListsHaveCodesAndLabels() {
		// Each pair's Name is a fixed code and its Value the label for the given locale.
		List<NameValuePair> units = FilterProcessor.buildUnitKeyWords(Locale.ENGLISH);
		assertEquals(List.of("minute", "hour", "day", "week", "month", "year"), units.stream().map(p -> p.Name).toList());
		assertEquals("Minutes", units.get(0).Value);

		List<NameValuePair> views = FilterProcessor.buildViewFilter(FilterProcessor.WORKQUEUE, Locale.ENGLISH);
		assertEquals(List.of("SHOW_ALL_TASKS", "SHOW_UNASSIGNED_TASKS", "SHOW_PROCESSOR_ELIGIBLE_AND_OWNED_TASKS", "SHOW_PROCESSOR_ELIGIBLE_TASKS"),
				views.stream().map(p -> p.Name).toList());
		// An unrecognised view kind gives an empty list.
		assertTrue(FilterProcessor.buildViewFilter(7, Locale.ENGLISH).isEmpty());

		List<NameValuePair> dates = FilterProcessor.buildConditionKeyWordsBasedOnType(Locale.ENGLISH, EXPRESSIONTYPE.DATE);
		// The between codes carry surrounding spaces, unlike before and after.
		assertEquals(List.of(" between ", " not between ", "before", "after"), dates.stream().map(p -> p.Name).toList());
		assertEquals("Not between", dates.get(1).Value);
		assertEquals(14, FilterProcessor.buildConditionKeyWords(Locale.ENGLISH).size());
		assertEquals("Show all", FilterProcessor.buildProcessInstanceListRuntimeStateViewFilter(Locale.ENGLISH).get(3).Value);
		assertEquals("SHOW_OVERDUE_OR_FAILED", FilterProcessor.buildProcessInstnaceListViewFilter(Locale.ENGLISH).get(4).Name);
	}
}
