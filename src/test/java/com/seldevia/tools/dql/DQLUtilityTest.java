/*
 * Checks how DQLUtility handles $name$ placeholders in query text. It lists them in order,
 * substitutes values with single quotes doubled, drops conditions whose placeholders have no
 * value, and gives empty results when quotes are unbalanced. All calls go through the object
 * returned by getInstance.
 */
package com.seldevia.tools.dql;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DQLUtilityTest {

	/**
	 * Thin wrapper so each case reads as query, parameters and expected output.
	 */
	static String process(String dql, Map<String, String> parameters) throws Exception {
		return DQLUtility.getInstance().processDQL(dql, parameters);
	}

	@Test
	void parametersAreListedAndSubstituted() throws Exception {
		String dql = "select object_name from dm_document where object_name = '$name$' and owner_name = '$owner$' order by object_name";
		assertEquals(List.of("name", "owner"), DQLUtility.getInstance().getParameterInputs(dql));
		// O'Brien becomes O''Brien, the standard doubling of a quote inside a quoted literal.
		assertEquals("select object_name from dm_document where object_name = 'O''Brien' and owner_name = 'ann' order by object_name",
				process(dql, Map.of("name", "O'Brien", "owner", "ann")));

		// Two placeholders with nothing between them inside one literal are both found and their
		// values concatenated.
		String adjacent = "select r_object_id from dm_document where object_name = '$first$$last$' and owner_name = '$owner$'";
		assertEquals(List.of("first", "last", "owner"), DQLUtility.getInstance().getParameterInputs(adjacent));
		assertEquals("select r_object_id from dm_document where object_name = 'AB' and owner_name = 'C'",
				process(adjacent, Map.of("first", "A", "last", "B", "owner", "C")));
	}

	@Test
	void clausesWithoutValuesAreDropped() throws Exception {
		// owner has no entry, so its and-clause is removed while the order by clause stays.
		assertEquals("select object_name from dm_document where object_name = 'O''Brien' order by object_name",
				process("select object_name from dm_document where object_name = '$name$' and owner_name = '$owner$' order by object_name",
						Map.of("name", "O'Brien")));
		// An empty string counts as no value too, so the or-clause on subject goes away.
		assertEquals("select x from t where title like '%memo%'",
				process("select x from t where title like '%$title$%' or subject = '$subject$'", Map.of("title", "memo", "subject", "")));
		// title is missing in both places, so the whole parenthesised group and the and before it
		// are dropped.
		assertEquals("select r_object_id from dm_document where r_creation_date > date('01/01/2026')",
				process("select r_object_id from dm_document where r_creation_date > date('$from$') and (title = '$title$' or subject = '$title$')",
						Map.of("from", "01/01/2026")));
		// When the only condition is dropped, the where keyword goes with it.
		assertEquals("select x from t", process("select x from t where a = '$v$'", Map.of()));
	}

	@Test
	void unquotedValuesAndInListsAreSubstituted() throws Exception {
		assertEquals("select x from t where a = 5 and b = 'it''s'", process("select x from t where a = $num$ and b = '$name$'", Map.of("num", "5", "name", "it's")));
		// A missing s2 removes just that item from the in list.
		assertEquals("select r_object_id from dm_document where a_status in ('draft')",
				process("select r_object_id from dm_document where a_status in ('$s1$','$s2$')", Map.of("s1", "draft")));
	}

	@Test
	void malformedQueriesGiveNothing() throws Exception {
		// An unclosed quote yields an empty query and an empty parameter list rather than an
		// exception.
		assertEquals("", process("select x from t where a = 'unclosed and b = $v$", Map.of("v", "1")));
		assertEquals(List.of(), DQLUtility.getInstance().getParameterInputs("select x from t where a = '$open"));
	}
}
