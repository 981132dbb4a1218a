package com.seldevia.tools.expression;

/**
 * Units of time for the LAST and NEXT operators; getValue() is the code held by an expression's
 * unit attribute and listed by FilterProcessor.
 */
public enum UNIT
{
	/**
	 * UNDEFINED counts as days in LAST and NEXT. The codes are stored in XML, so renaming one
	 * stops saved expressions from matching.
	 */
	UNDEFINED(""), MINUTE("minute"), HOUR("hour"), DAY("day"), WEEK("week"), MONTH("month"), YEAR("year");

	private String value;

	private UNIT(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}
}
