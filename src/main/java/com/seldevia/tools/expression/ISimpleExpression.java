/*
 * Contract for one field comparison: name, operator, unit, value type, and from/to bounds given
 * either as literal values or as XPaths. The operator can be read here but has no setter.
 */
package com.seldevia.tools.expression;

public interface ISimpleExpression
{
	/**
	 * Codes returned by getExpressionType; NotBetweenExpressionSet, for instance, returns
	 * NOT_BETWEEN.
	 */
	public static final int NORMAL = 0;
	public static final int BETWEEN = 1;
	public static final int NOT_BETWEEN = 2;
	
    public String getName();
    
    public OPERATOR getOperator();
    
    public UNIT getUnit();
    
    public EXPRESSIONTYPE getType();
    
    public String getFromValue();

	public String getToValue();

	public String getFromXPath();

	public String getToXPath();
	
	public int getExpressionType();
    
    void setName(String name);
    
    void setUnit(UNIT unit);
    
    void setType(EXPRESSIONTYPE type);
    
    void setFromValue(String value);
    
    void setToValue(String value);
    
    void setFromXPath(String xpath);
    
    void setToXPath(String xpath);
    
}
