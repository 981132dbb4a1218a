package com.seldevia.tools.expression;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Stores "not between" as two child comparisons, value < from OR value > to, and exposes them as
 * one simple expression.
 */
public class NotBetweenExpressionSet extends TwoValueExpressionSet implements ISimpleExpression
{	
	NotBetweenExpressionSet(Element root)
	{
		super(root);
	}
	
	/**
	 * Rebuilds the range from parsed child expressions. The LESS_THAN or LESS_THAN_EQUALS child
	 * gives the from side and any other operator gives the to side. If a child has a value it is used, otherwise its
	 * XPath is. Name, type and unit are taken from the last child read.
	 */
	@Override
	protected void init()
	{
		Iterator iterator = this.getExpressions();
		while(iterator.hasNext())
		{
			SingleExpression expression = (SingleExpression)iterator.next();
			// Null entries are skipped and leave the fields as they were.
			if(expression != null)
			{
				this.name = expression.getName();
				this.type = expression.getType();
				this.unit = expression.getUnit();
				if(isFromExpression(expression))
				{
					if(expression.getValue() != null)
						this.fromValue = expression.getValue();
					else
					{
						//default from xpath
						this.fromXPath = expression.getXpath();
					}
				}
				else
				{
					if(expression.getValue() != null)
						this.toValue = expression.getValue();
					else
					{
						//default to xpath
						this.toXPath = expression.getXpath();
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @param name
	 * @param type
	 * @param fromValue
	 * @param toValue
	 * @param withValues - pass true if values should be used for calculation. Otherwise, XPaths are used.
	 */
	public NotBetweenExpressionSet(String name, EXPRESSIONTYPE type, String fromValue, String toValue, boolean withValues)
	{
		// Defaults the unit to UNDEFINED.
		this(name, type, fromValue, toValue, UNIT.UNDEFINED, withValues);
	}
	
	/**
	 * 
	 * @param name
	 * @param type
	 * @param fromValue
	 * @param toValue
	 * @param unit
	 * @param withValues - pass true if values should be used for calculation. Otherwise, XPaths are used.
	 */
	public NotBetweenExpressionSet(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean withValues)
	{
		super(name, type, fromValue, toValue, unit, withValues);
	}

	/**
	 * Adds both bounds as strict comparisons, so the endpoints themselves do not match. For
	 * example, from 10 and to 20 gives x < 10 OR x > 20, so 10 and 20 are excluded.
	 */
	@Override
	protected void addExpressions(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean withValues)
	{
		// When false, fromValue and toValue are used as XPaths rather than literals.
		if(withValues)
		{
			// add first expression with value
			this.addSingleExpressionWithValue(name, type, OPERATOR.LESS_THAN, fromValue, unit);
			// add second expression with value
			this.addSingleExpressionWithValue(name, type, OPERATOR.GREATER_THAN, toValue, unit);
		}
		else
		{
			// add first expression with XPath
			this.addSingleExpressionWithXPath(name, type, OPERATOR.LESS_THAN, fromValue, unit);
			// add second expression with XPath
			this.addSingleExpressionWithXPath(name, type, OPERATOR.GREATER_THAN, toValue, unit);
		}
		
		//join the two expressions with "OR"
		this.setLogicalOperator(OR);
	}
	
	public int getExpressionType()
	{
		return ISimpleExpression.NOT_BETWEEN;
	}
	
	public OPERATOR getOperator()
	{
		return OPERATOR.NOT_BETWEEN;
	}
}
