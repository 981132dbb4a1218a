/*
 * Builds the lists of choices shown for filters, units and condition operators. Each static method
 * makes a new ArrayList of NameValuePair objects. In each pair, Name holds a fixed key or an
 * OPERATOR or UNIT code, and Value holds the text looked up in the shared resource bundle for the
 * locale passed in. Nothing is cached between calls. Labels are looked up again each time, and
 * each returned list is a separate object the caller may change. Callers see pairs in insertion
 * order, because ArrayList keeps the order in which entries are added.
 */
package com.seldevia.tools.expression;

import com.seldevia.tools.nls.NlsResourceBundle;

import java.util.ArrayList;
import java.util.Locale;

public class FilterProcessor
{
	/**
	 * Shared by every builder below. Each label is fetched from it by a MSG_FILTER_* message key
	 * together with the caller's locale.
	 */
	static private NlsResourceBundle s_resourceBundle = new NlsResourceBundle("com.seldevia.tools.expression.FilterProcessorNlsProp");
	
	/**
	 * The only type values buildViewFilter recognises. Any other int, such as 2, gives back an
	 * empty list.
	 */
	public final static int GENERAL = 0;
	public final static int WORKQUEUE = 1;
	
	/**
	 * Picks the filter set by comparing type with the constants above. GENERAL gives three pairs
	 * and WORKQUEUE gives four. For example, buildViewFilter(WORKQUEUE, locale) returns
	 * SHOW_ALL_TASKS, SHOW_UNASSIGNED_TASKS, SHOW_PROCESSOR_ELIGIBLE_AND_OWNED_TASKS and
	 * SHOW_PROCESSOR_ELIGIBLE_TASKS, in that order.
	 */
	public static ArrayList<NameValuePair> buildViewFilter(int type, Locale locale)
	{
		ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
		
		if(type == GENERAL)
		{
			// SHOW_ALL is added first, so callers receive it ahead of the task and notification
			// filters.
			returnList.add(new NameValuePair("SHOW_ALL", s_resourceBundle.getString("MSG_FILTER_SHOW_ALL", locale)));
			returnList.add(new NameValuePair("SHOW_TASKS", s_resourceBundle.getString("MSG_FILTER_SHOW_TASKS", locale)));
			returnList.add(new NameValuePair("SHOW_NOTIFICATIONS", s_resourceBundle.getString("MSG_FILTER_SHOW_NOTIFICATIONS", locale)));
		}
		else if(type == WORKQUEUE)
		{
			returnList.add(new NameValuePair("SHOW_ALL_TASKS", s_resourceBundle.getString("MSG_FILTER_SHOW_ALL_TASKS", locale)));
			returnList.add(new NameValuePair("SHOW_UNASSIGNED_TASKS", s_resourceBundle.getString("MSG_FILTER_SHOW_UNASSIGNED_TASKS", locale)));
			returnList.add(new NameValuePair("SHOW_PROCESSOR_ELIGIBLE_AND_OWNED_TASKS", s_resourceBundle.getString("MSG_FILTER_SHOW_PROCESSOR_ELIGIBLE_AND_OWNED_TASKS", locale)));
			returnList.add(new NameValuePair("SHOW_PROCESSOR_ELIGIBLE_TASKS", s_resourceBundle.getString("MSG_FILTER_SHOW_PROCESSOR_ELIGIBLE_TASKS", locale)));
		}
		
		// When type matches neither constant, neither branch runs, so the list comes back empty
		// and no exception is thrown.
		return returnList;
	}
	
	   /**
     * construct FilterList used by process instance list
     * @param locale
     */
    public static ArrayList<NameValuePair> buildProcessInstnaceListViewFilter(Locale locale)
    {
        // Five fixed pairs for process instance lists. SHOW_ALL reuses the same key and message as
        // the GENERAL view filter, so both lists show the same label for it.
        ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
        returnList.add(new NameValuePair("SHOW_ALL", s_resourceBundle.getString("MSG_FILTER_SHOW_ALL", locale)));
        returnList.add(new NameValuePair("SHOW_OVERDUE",s_resourceBundle.getString("MSG_FILTER_SHOW_OVERDUE", locale)));
        returnList.add(new NameValuePair("SHOW_FAILED", s_resourceBundle.getString("MSG_FILTER_SHOW_FAILED", locale)));
        returnList.add(new NameValuePair("SHOW_OVERDUE_AND_FAILED", s_resourceBundle.getString("MSG_FILTER_SHOW_OVERDUE_AND_FAILED", locale)));
        returnList.add(new NameValuePair("SHOW_OVERDUE_OR_FAILED", s_resourceBundle.getString("MSG_FILTER_SHOW_OVERDUE_OR_FAILED", locale)));

        return returnList;
    }

    /**
     * Runtime-state filters. Unlike the other view lists, SHOW_ALL is added last, after the
     * dormant, running and halted entries, so it comes last for the caller.
     */
    public static ArrayList<NameValuePair> buildProcessInstanceListRuntimeStateViewFilter(Locale locale)
    {
        ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
        returnList.add(new NameValuePair("SHOW_DORMANT", s_resourceBundle.getString("MSG_FILTER_SHOW_DORMANT", locale)));
        returnList.add(new NameValuePair("SHOW_RUNNING",s_resourceBundle.getString("MSG_FILTER_SHOW_RUNNING", locale)));
        returnList.add(new NameValuePair("SHOW_HALTED", s_resourceBundle.getString("MSG_FILTER_SHOW_HALTED", locale)));
        returnList.add(new NameValuePair("SHOW_ALL",s_resourceBundle.getString("MSG_FILTER_SHOW_ALL", locale)));

        return returnList;
    }

	/**
	 * Six pairs, keyed by the getValue() result of each UNIT constant and added from MINUTE to
	 * YEAR. Each pair's Name follows whatever code the UNIT constant returns.
	 */
	public static ArrayList<NameValuePair> buildUnitKeyWords(Locale locale)
	{
		ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
		
		returnList.add(new NameValuePair(UNIT.MINUTE.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_MINUTE", locale)));
		returnList.add(new NameValuePair(UNIT.HOUR.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_HOUR", locale)));
		returnList.add(new NameValuePair(UNIT.DAY.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_DAY", locale)));
		returnList.add(new NameValuePair(UNIT.WEEK.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_WEEK", locale)));
		returnList.add(new NameValuePair(UNIT.MONTH.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_MONTH", locale)));
		returnList.add(new NameValuePair(UNIT.YEAR.getValue(), s_resourceBundle.getString("MSG_FILTER_UNIT_YEAR", locale)));
		
		return returnList;
	}
	
	/**
	 * Full operator list, regardless of value type: fourteen pairs keyed by OPERATOR.getValue().
	 * As a result, BETWEEN's key is " between ", spaces included. STARTS, ENDS, CONTAINS and
	 * DOES_NOT_CONTAIN appear only in the STRING branch of buildConditionKeyWordsBasedOnType.
	 */
	public static ArrayList<NameValuePair> buildConditionKeyWords(Locale locale)
	{
		ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
		
		returnList.add(new NameValuePair(OPERATOR.EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_EQUAL", locale)));
		returnList.add(new NameValuePair(OPERATOR.NOT_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTEQUAL", locale)));
		
		returnList.add(new NameValuePair(OPERATOR.LESS_THAN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_LESSTHAN", locale)));
		returnList.add(new NameValuePair(OPERATOR.GREATER_THAN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_GREATERTHAN", locale)));
		
		returnList.add(new NameValuePair(OPERATOR.LESS_THAN_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_LESSTHANEQUAL", locale)));
		returnList.add(new NameValuePair(OPERATOR.GREATER_THAN_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_GREATERTHANEQUAL", locale)));
		
		returnList.add(new NameValuePair(OPERATOR.IN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_IN", locale)));
		returnList.add(new NameValuePair(OPERATOR.NOT_IN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTIN", locale)));
		returnList.add(new NameValuePair(OPERATOR.BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_BETWEEN", locale)));
		returnList.add(new NameValuePair(OPERATOR.NOT_BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTBETWEEN", locale)));
		
		returnList.add(new NameValuePair(OPERATOR.BEFORE.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_BEFORE", locale)));
		returnList.add(new NameValuePair(OPERATOR.AFTER.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_AFTER", locale)));
		returnList.add(new NameValuePair(OPERATOR.LAST.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_LAST", locale)));
		returnList.add(new NameValuePair(OPERATOR.NEXT.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NEXT", locale)));
		
		return returnList;
	}
	
	/**
	 * Narrows the operator choices to the given expression type. DATE gives four range and
	 * ordering operators, BOOLEAN gives two equality ones, and STRING gives six equality and
	 * text-matching ones. Every other type, null included, falls through to the final branch,
	 * which gives eight.
	 */
	public static ArrayList<NameValuePair> buildConditionKeyWordsBasedOnType(Locale locale, EXPRESSIONTYPE type)
	{
		ArrayList<NameValuePair> returnList = new ArrayList<NameValuePair>();
		// Enum constants are compared by identity. This is exact for enums, and a null type simply
		// fails each test instead of throwing.
		if(type == EXPRESSIONTYPE.DATE)
		{
			// In this branch BETWEEN and NOT_BETWEEN come first, while the default branch adds
			// them last.
			returnList.add(new NameValuePair(OPERATOR.BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_BETWEEN", locale)));
			returnList.add(new NameValuePair(OPERATOR.NOT_BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTBETWEEN", locale)));
			returnList.add(new NameValuePair(OPERATOR.BEFORE.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_BEFORE", locale)));
			returnList.add(new NameValuePair(OPERATOR.AFTER.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_AFTER", locale)));
		}
		else if(type == EXPRESSIONTYPE.BOOLEAN)
		{
			returnList.add(new NameValuePair(OPERATOR.EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_EQUAL", locale)));
			returnList.add(new NameValuePair(OPERATOR.NOT_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTEQUAL", locale)));
		}
		else if(type == EXPRESSIONTYPE.STRING)
		{
			returnList.add(new NameValuePair(OPERATOR.EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_EQUAL", locale)));
			returnList.add(new NameValuePair(OPERATOR.NOT_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTEQUAL", locale)));
            returnList.add(new NameValuePair(OPERATOR.STARTS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_STARTS", locale)));
            returnList.add(new NameValuePair(OPERATOR.ENDS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_ENDS", locale)));
            returnList.add(new NameValuePair(OPERATOR.CONTAINS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_CONTAINS", locale)));
            returnList.add(new NameValuePair(OPERATOR.DOES_NOT_CONTAIN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_DOES_NOT_CONTAIN", locale)));
		}
		else
		{
			// Default branch: the two equality operators, the four ordering comparisons and the
			// two range operators. IN, NOT_IN and the date-only operators are left out.
			returnList.add(new NameValuePair(OPERATOR.EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_EQUAL", locale)));
			returnList.add(new NameValuePair(OPERATOR.NOT_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTEQUAL", locale)));
			returnList.add(new NameValuePair(OPERATOR.LESS_THAN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_LESSTHAN", locale)));
			returnList.add(new NameValuePair(OPERATOR.GREATER_THAN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_GREATERTHAN", locale)));
			
			returnList.add(new NameValuePair(OPERATOR.LESS_THAN_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_LESSTHANEQUAL", locale)));
			returnList.add(new NameValuePair(OPERATOR.GREATER_THAN_EQUALS.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_GREATERTHANEQUAL", locale)));
			
			returnList.add(new NameValuePair(OPERATOR.BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_BETWEEN", locale)));
			returnList.add(new NameValuePair(OPERATOR.NOT_BETWEEN.getValue(), s_resourceBundle.getString("MSG_FILTER_CONDITION_NOTBETWEEN", locale)));
		}
		
		return returnList;
	}
	
}
