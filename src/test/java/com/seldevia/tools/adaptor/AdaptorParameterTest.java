/*
 * Tests AdaptorParameterImpl: how a string value becomes a typed object according to its parameter
 * info's type code, that empty or unparsable text gives null, how a delimiter splits several
 * values, and how parameters compare for equality. It also checks the localized texts that
 * AdaptorFailureType and AdaptorException give back.
 */
package com.seldevia.tools.adaptor;

import static org.junit.jupiter.api.Assertions.*;

import com.seldevia.fc.common.DfException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class AdaptorParameterTest {

	/**
	 * Every parameter built here has name "p" and is required, so any two of them differ only in
	 * type code and value.
	 */
	static AdaptorParameterImpl parameter(String type, String value) {
		return new AdaptorParameterImpl(new AdaptorParameterInfoImpl("p", type, true), value);
	}

	@Test
	void valuesAreConvertedByType() {
		assertEquals(Integer.valueOf(42), parameter("int", "42").getObject());
		assertEquals(Long.valueOf(9000000000L), parameter("long", "9000000000").getObject());
		assertEquals(Float.valueOf(1.5f), parameter("float", "1.5").getObject());
		assertEquals(Double.valueOf(2.25), parameter("double", "2.25").getObject());
		assertEquals(Boolean.TRUE, parameter("boolean", "true").getObject());
		assertEquals("text", parameter("string", "text").getObject());

		// The parsed date is checked field by field in a calendar of the default time zone, rather
		// than against a fixed Date instant.
		Calendar date = new GregorianCalendar();
		date.setTime((Date) parameter("date", "2026-03-01").getObject());
		assertEquals(2026, date.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		assertEquals(1, date.get(Calendar.DAY_OF_MONTH));

		Calendar dateTime = new GregorianCalendar();
		// The datetime form uses a T between date and time; only the hour and minute fields are
		// asserted.
		dateTime.setTime((Date) parameter("datetime", "2026-03-01T10:30:00").getObject());
		assertEquals(10, dateTime.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, dateTime.get(Calendar.MINUTE));
	}

	@Test
	void emptyAndBadValuesGiveNull() {
		// Empty text gives null for numeric types, yet the string type keeps it as "". The marker
		// "nulldate" and text that cannot be parsed also give null rather than an exception.
		assertNull(parameter("int", "").getObject());
		assertNull(parameter("double", "").getObject());
		assertNull(parameter("date", "nulldate").getObject());
		assertNull(parameter("int", "abc").getObject());
		assertNull(parameter("date", "not a date").getObject());
		assertEquals("", parameter("string", "").getObject());
	}

	@Test
	void delimiterSplitsSeveralValues() {
		// "1,,2,3" split on "," keeps three values, so the empty piece between the two commas is
		// dropped. The values become Integers for type int, and getValue returns the first. This
		// parameter equals a single-valued one holding "1" of the same type, but not one of type
		// long.
		AdaptorParameterImpl parameter = new AdaptorParameterImpl(new AdaptorParameterInfoImpl("p", "int", true), "1,,2,3", ",");
		assertArrayEquals(new String[] { "1", "2", "3" }, parameter.getValues());
		assertArrayEquals(new Object[] { 1, 2, 3 }, parameter.getObjects());
		assertEquals("1", parameter.getValue());
		assertEquals(parameter("int", "1"), parameter);
		assertNotEquals(parameter("long", "1"), parameter);
	}

	@Test
	void failureMessagesAreLocalized() {
		// The expected strings are the English texts, with the argument "x" put into the message.
		assertEquals("The adaptor x is not found in the adaptor configuration.",
				AdaptorFailureType.ADAPTOR_SPEC_NOT_FOUND.getErrorMessage(new Object[] { "x" }));
		assertEquals("Check the query and its parameters.", AdaptorFailureType.QUERY_ERROR.getSuggestedAction(null));

		// A typed exception takes its error message and suggested action from the failure type,
		// not from the "bad" message passed in.
		AdaptorException typed = new AdaptorException("bad", AdaptorFailureType.JDBC_CONNECTION_ERROR, null, null);
		assertEquals("The JDBC connection could not be opened.", typed.getErrorMessage());
		assertEquals("Check the JDBC driver, URL, user and password in the init-params.", typed.getSuggestedAction());

		// Wrapping a DfException sets the failure type to DFEXCEPTION and puts the cause's
		// message, here "denied", after a fixed prefix.
		DfException cause = new DfException();
		cause.setMessage("denied");
		AdaptorException fromRepository = new AdaptorException(cause);
		assertEquals(AdaptorFailureType.DFEXCEPTION, fromRepository.getFailureType());
		assertTrue(fromRepository.getErrorMessage().startsWith("The repository reported an error: "), fromRepository.getErrorMessage());
		assertTrue(fromRepository.getErrorMessage().contains("denied"), fromRepository.getErrorMessage());

		// A cause of any other kind leaves no failure type, so the message and suggested action
		// are null as well.
		AdaptorException plain = new AdaptorException(new IllegalStateException());
		assertNull(plain.getFailureType());
		assertNull(plain.getErrorMessage());
		assertNull(plain.getSuggestedAction());
	}
}
