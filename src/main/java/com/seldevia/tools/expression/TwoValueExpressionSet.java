package com.seldevia.tools.expression;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A range over one name, held as two child single expressions, one for each bound. Each bound is
 * either a literal value or an xpath to the value.
 */
public abstract class TwoValueExpressionSet extends ExpressionSet implements ISimpleExpression
{
	protected String name;
	protected EXPRESSIONTYPE type;
	protected UNIT unit;
	protected String fromValue;
	protected String toValue;
	protected String fromXPath;
	protected String toXPath;

	/**
	 * Reads the two child expressions, then fills the fields from them.
	 */
	TwoValueExpressionSet(Element expressionElement)
	{
		// super reads the child expressions first; init can only fill the fields after that.
		super(expressionElement);
		init();
	}

	/**
	 * @param isValue whether fromValue and toValue are values (or xpaths to values).
	 */
	public TwoValueExpressionSet(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean isValue)
	{
		super();
		this.name = name;
		this.type = type;
		this.unit = unit;
		// Only one pair is set from the two strings; the value pair or the xpath pair stays null.
		if (isValue) {
			this.fromValue = fromValue;
			this.toValue = toValue;
		} else {
			this.fromXPath = fromValue;
			this.toXPath = toValue;
		}
		addExpressions(name, type, fromValue, toValue, unit, isValue);
	}

	/**
	 * Fills the fields from the child expressions.
	 */
	protected abstract void init();

	/**
	 * Adds the two child expressions.
	 */
	protected abstract void addExpressions(String name, EXPRESSIONTYPE type, String fromValue, String toValue, UNIT unit, boolean isValue);

	/**
	 * Whether the child holds the lower bound: ">=" or ">" for a between, "<" or "<=" for a
	 * not-between.
	 */
	protected boolean isFromExpression(SingleExpression expression) {
		// A not-between holds outside the range, for example amount < 100 or amount > 500, so its
		// lower bound is the "<" child.
		OPERATOR operator = expression.getOperator();
		if (getExpressionType() == ISimpleExpression.NOT_BETWEEN) {
			return operator == OPERATOR.LESS_THAN || operator == OPERATOR.LESS_THAN_EQUALS;
		}
		return operator == OPERATOR.GREATER_THAN_EQUALS || operator == OPERATOR.GREATER_THAN;
	}

	/**
	 * The child expressions of one bound, or of both when from is null.
	 */
	private List<SingleExpression> getChildExpressions(Boolean from) {
		List<SingleExpression> children = new ArrayList<SingleExpression>();
		for (IExpressionSet exp : expressionList) {
			if (exp instanceof SingleExpression
					&& (from == null || from.booleanValue() == isFromExpression((SingleExpression) exp))) {
				children.add((SingleExpression) exp);
			}
		}
		return children;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setters change the field and the children together, because toElement and evaluate go
	 * through the children.
	 */
	public void setName(String name) {
		this.name = name;
		for (SingleExpression exp : getChildExpressions(null)) {
			exp.setName(name);
		}
	}

	public UNIT getUnit() {
		return unit;
	}

	public void setUnit(UNIT unit) {
		this.unit = unit;
		for (SingleExpression exp : getChildExpressions(null)) {
			exp.setUnit(unit);
		}
	}

	public EXPRESSIONTYPE getType() {
		return type;
	}

	public void setType(EXPRESSIONTYPE type) {
		this.type = type;
		for (SingleExpression exp : getChildExpressions(null)) {
			exp.setType(type);
		}
	}

	public String getFromValue() {
		return fromValue;
	}

	/**
	 * Only the lower-bound children take the new value; setToValue below updates the upper ones.
	 */
	public void setFromValue(String value) {
		this.fromValue = value;
		for (SingleExpression exp : getChildExpressions(Boolean.TRUE)) {
			exp.setValue(value);
		}
	}

	public String getToValue() {
		return toValue;
	}

	public void setToValue(String value) {
		this.toValue = value;
		for (SingleExpression exp : getChildExpressions(Boolean.FALSE)) {
			exp.setValue(value);
		}
	}

	public String getFromXPath() {
		return fromXPath;
	}

	public void setFromXPath(String xpath) {
		this.fromXPath = xpath;
		for (SingleExpression exp : getChildExpressions(Boolean.TRUE)) {
			exp.setXpath(xpath);
		}
	}

	public String getToXPath() {
		return toXPath;
	}

	public void setToXPath(String xpath) {
		this.toXPath = xpath;
		for (SingleExpression exp : getChildExpressions(Boolean.FALSE)) {
			exp.setXpath(xpath);
		}
	}
}
