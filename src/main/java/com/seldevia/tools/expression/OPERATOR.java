/*
 * Condition operators, each holding a string code. FilterProcessor uses these codes as the keys of
 * its choice lists, and getOperatorFromString maps a code back to its constant.
 */
package com.seldevia.tools.expression;

public enum OPERATOR
{
	EQUALS("eq"), NOT_EQUALS("not_eq"), LESS_THAN("lt"), GREATER_THAN("gt"),
	LESS_THAN_EQUALS("lt_eq"), GREATER_THAN_EQUALS("gt_eq"), IN("in"), NOT_IN("not_in"),
	
	//the following enumerated type can only be used to DATETIME type
	BEFORE("before"), AFTER("after"), LAST("last"), NEXT("next"),
	
	//the following enumerated type can only be used with String type
	STARTS("starts"), ENDS("ends"),
	
    /**
     * These two codes carry leading and trailing spaces. getOperatorFromString compares them with
     * exact equals, so "between" without spaces does not map to BETWEEN.
     */
    BETWEEN(" between "), NOT_BETWEEN(" not between "),
    
	CONTAINS("contains"), DOES_NOT_CONTAIN("not_contains"),
	;
	
	private String value;
	
	private OPERATOR(String value)
	{
		this.value = value;
	}
	
	/**
	 * The value is stored on the shared enum constant, so a change here is seen everywhere in the
	 * JVM. That includes later FilterProcessor lists and getOperatorFromString lookups.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	/**
	 * Tries each code in turn. The first twelve are matched ignoring case and the rest must match
	 * exactly, so "LT" gives LESS_THAN but "STARTS" does not give STARTS. A null or unmatched
	 * string returns the EQUALS default set on the next line.
	 */
	public static OPERATOR getOperatorFromString(String strOperator)
	{
		OPERATOR operator = OPERATOR.EQUALS;
		if(EQUALS.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.EQUALS;
		else if(NOT_EQUALS.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.NOT_EQUALS;
		else if(LESS_THAN.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.LESS_THAN;
		else if(GREATER_THAN.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.GREATER_THAN;
		else if(LESS_THAN_EQUALS.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.LESS_THAN_EQUALS;
		else if(GREATER_THAN_EQUALS.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.GREATER_THAN_EQUALS;
		else if(IN.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.IN;
		else if(NOT_IN.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.NOT_IN;
		else if(BEFORE.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.BEFORE;
		else if(AFTER.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.AFTER;
		else if(LAST.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.LAST;
		else if(NEXT.getValue().equalsIgnoreCase(strOperator))
			operator = OPERATOR.NEXT;
		else if(BETWEEN.getValue().equals(strOperator))
			operator = OPERATOR.BETWEEN;
		else if(NOT_BETWEEN.getValue().equals(strOperator))
			operator = OPERATOR.NOT_BETWEEN;
		else if(ENDS.getValue().equals(strOperator))
			operator = OPERATOR.ENDS;
		else if(STARTS.getValue().equals(strOperator))
			operator = OPERATOR.STARTS;
    	else if(CONTAINS.getValue().equals(strOperator))
    		operator = CONTAINS;
    	else if(DOES_NOT_CONTAIN.getValue().equals(strOperator))
    		operator = DOES_NOT_CONTAIN;
		
		return operator;
	}
}
