package com.seldevia.tools.expression;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * The expression that selects a range of xforms data.  
 */
public class BetweenExpressionSet extends TwoValueExpressionSet implements ISimpleExpression {
	BetweenExpressionSet(Element expressionElement) {
		super (expressionElement);
	}

    /**
     * Initialize the expression from the properties of the single expressions contained within.
     */
	protected void init() {
		// Each child is cast to SingleExpression, so a nested expression set among the children
		// fails with a ClassCastException; null children are skipped.
		SingleExpression singleExp;
		Iterator<IExpressionSet> exps = getExpressions();
		
		while (exps.hasNext()) {
			singleExp = (SingleExpression)exps.next();
			if (singleExp != null) {
				// Name, type and unit are taken from each child in turn, so the last child wins;
				// both halves are expected to share them.
				name = singleExp.getName();
				type = singleExp.getType();
				unit = singleExp.getUnit();
				// A ">=" or ">" child fills the lower bound; any other operator fills the upper bound.
				if (isFromExpression(singleExp)) {
					// A child with a literal value sets the value; otherwise its xpath is used, so
					// one bound can be literal and the other an xpath.
					if (singleExp.getValue() != null) {
						fromValue = singleExp.getValue();
					} else {
						fromXPath = singleExp.getXpath(); 
					}
				} else {
					if (singleExp.getValue() != null) {
						toValue = singleExp.getValue();
					} else {
						toXPath = singleExp.getXpath(); 				
					}
				}
			}
		}
	}
	
    /**
     * Create a new expression set object.
     * @param name the name of the expression.
     * @param type the type of the values.
     * @param fromValue the lower bound.
     * @param toValue the upper bound.
     * @param isValue whether the values providedare values (or xpaths to values).
     */
	public BetweenExpressionSet(String name, EXPRESSIONTYPE type, String fromValue, String toValue, boolean isValue) {
		this(name, type, fromValue, toValue, UNIT.UNDEFINED, isValue);
	}
	
	public BetweenExpressionSet(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean isValue) {
		super(name, type, fromValue, toValue, unit, isValue);

	}
    /**
     * Add the sub-expression based on the provides properties.
     * @param name the name of the expression.
     * @param type the type of the values.
     * @param fromValue the lower bound.
     * @param toValue the upper bound.
     * @param unit the unit of the values.
     * @param isValue whether the values providedare values (or xpaths to values).
     */
	protected void addExpressions(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean isValue) {
		// Both bounds are inclusive: from <= value <= to. With from 10 and to 20, the values 10
		// and 20 both match.
		if (isValue) {
			addSingleExpressionWithValue(name, type, OPERATOR.GREATER_THAN_EQUALS, fromValue, unit);
			addSingleExpressionWithValue(name, type, OPERATOR.LESS_THAN_EQUALS, toValue, unit);
		} else {
			addSingleExpressionWithXPath(name, type, OPERATOR.GREATER_THAN_EQUALS, fromValue, unit);
			addSingleExpressionWithXPath(name, type, OPERATOR.LESS_THAN_EQUALS, toValue, unit);
		}
		
	}
	
	public int getExpressionType() {
		return ExpressionSet.BETWEEN;
	}

	public OPERATOR getOperator() {
		return OPERATOR.BETWEEN;
	}

}
