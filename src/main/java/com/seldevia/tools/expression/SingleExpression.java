package com.seldevia.tools.expression;

import com.seldevia.tools.xml.IXMLConstants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One comparison of a record's value under a name with a literal value, or with the record's
 * value under an xpath.
 */
public class SingleExpression implements IExpressionSet, ISimpleExpression {
	/**
	 * The local name of a single expression element.
	 */
	public static final String SINGLE_EXPRESSION = "singleexpression";
	/**
	 * The attribute that holds the operator code, such as "lt" or "gt_eq".
	 */
	public static final String PREDICATE = "predicate";

	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String UNIT_ATTRIBUTE = "unit";
	private static final String VALUE = "value";
	private static final String XPATH = "xpath";

	private String name;
	private EXPRESSIONTYPE type;
	private OPERATOR operator;
	private UNIT unit = UNIT.UNDEFINED;
	private String value;
	private String xpath;

	public SingleExpression(String name, EXPRESSIONTYPE type, OPERATOR operator) {
		this.name = name;
		this.type = type;
		this.operator = operator;
	}

	public SingleExpression(String name, EXPRESSIONTYPE type, OPERATOR operator, String value, UNIT unit) {
		this(name, type, operator);
		this.value = value;
		this.unit = unit;
	}

	/**
	 * Reads an element written by toElement. Without a value attribute the value stays null and
	 * the xpath is used.
	 */
	public SingleExpression(Element expressionElement) {
		// The type starts as STRING and stays so when the attribute matches no EXPRESSIONTYPE; a
		// later match overwrites an earlier one.
		this(expressionElement.getAttribute(NAME), EXPRESSIONTYPE.STRING,
				OPERATOR.getOperatorFromString(expressionElement.getAttribute(PREDICATE)));
		String typeName = expressionElement.getAttribute(TYPE);
		for (EXPRESSIONTYPE expressionType : EXPRESSIONTYPE.values()) {
			if (expressionType.getName().equals(typeName) || expressionType.getDataType().equals(typeName)) {
				type = expressionType;
			}
		}
		// An unknown unit code leaves the default UNDEFINED in place.
		String unitValue = expressionElement.getAttribute(UNIT_ATTRIBUTE);
		for (UNIT expressionUnit : UNIT.values()) {
			if (expressionUnit.getValue().equals(unitValue)) {
				unit = expressionUnit;
			}
		}
		// hasAttribute keeps a missing value null so evaluate falls back to the xpath;
		// getAttribute alone would return an empty string instead.
		if (expressionElement.hasAttribute(VALUE)) {
			value = expressionElement.getAttribute(VALUE);
		}
		if (expressionElement.hasAttribute(XPATH)) {
			xpath = expressionElement.getAttribute(XPATH);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EXPRESSIONTYPE getType() {
		return type;
	}

	public void setType(EXPRESSIONTYPE type) {
		this.type = type;
	}

	public OPERATOR getOperator() {
		return operator;
	}

	public UNIT getUnit() {
		return unit;
	}

	public void setUnit(UNIT unit) {
		this.unit = unit;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	/**
	 * A single expression has one operand, which counts as its from value or xpath.
	 */
	public String getFromValue() {
		return value;
	}

	public void setFromValue(String value) {
		this.value = value;
	}

	public String getToValue() {
		return null;
	}

	/**
	 * Empty on purpose: a single expression has no second operand to keep.
	 */
	public void setToValue(String value) {
	}

	public String getFromXPath() {
		return xpath;
	}

	public void setFromXPath(String xpath) {
		this.xpath = xpath;
	}

	public String getToXPath() {
		return null;
	}

	public void setToXPath(String xpath) {
	}

	public int getExpressionType() {
		return ISimpleExpression.NORMAL;
	}

	/**
	 * Render the object into a DOM Element.
	 * @param doc the owner document.
	 * @return the DOM Element.
	 */
	public Element toElement(Document doc) {
		// When both value and xpath are set, only the value is written, so the xpath is lost on a
		// round trip.
		Element element = doc.createElementNS(ExpressionSet.DCTM_NS, ExpressionSet.DCTM_PREFIX + ":" + SINGLE_EXPRESSION);
		element.setAttribute(NAME, name);
		element.setAttribute(TYPE, type.getName());
		element.setAttribute(PREDICATE, operator.getValue());
		element.setAttribute(UNIT_ATTRIBUTE, unit.getValue());
		if (value != null) {
			element.setAttribute(VALUE, value);
		} else if (xpath != null) {
			element.setAttribute(XPATH, xpath);
		}
		return element;
	}

	/**
	 * Evaluate the truth value of the expression.
	 * @param record the datarecord to evaluate against.
	 * @return true when the record's value under the name stands in the operator's relation to
	 * the value, or to the record's value under the xpath; false when either is missing.
	 */
	public boolean evaluate(Map<String, Object> record) {
		// The xpath is used as a key into the record map; it is not evaluated as a path. A literal
		// value takes precedence over it.
		Object left = record.get(name);
		Object right = value != null ? value : (xpath != null ? record.get(xpath) : null);
		if (left == null || right == null) {
			return false;
		}
		try {
			switch (operator) {
			case EQUALS:
				return compare(left, right) == 0;
			case NOT_EQUALS:
				return compare(left, right) != 0;
			case LESS_THAN:
			case BEFORE:
				return compare(left, right) < 0;
			case GREATER_THAN:
			case AFTER:
				return compare(left, right) > 0;
			case LESS_THAN_EQUALS:
				return compare(left, right) <= 0;
			case GREATER_THAN_EQUALS:
				return compare(left, right) >= 0;
			// The value is a comma list with each item trimmed, e.g. "a, b" matches "b". NOT_IN
			// returns the negation of IN.
			case IN:
			case NOT_IN:
				boolean found = false;
				for (String item : right.toString().split(",")) {
					found = found || compare(left, item.trim()) == 0;
				}
				return found == (operator == OPERATOR.IN);
			case LAST:
			case NEXT:
				// The value is read as a count of units; the left side must be a Date or a string
				// in the XML date format.
				return isWithin((Date) toComparable(left, EXPRESSIONTYPE.DATE), Integer.parseInt(right.toString().trim()));
			// The text operators compare raw strings whatever the expression type.
			case STARTS:
				return left.toString().startsWith(right.toString());
			case ENDS:
				return left.toString().endsWith(right.toString());
			case CONTAINS:
				return left.toString().contains(right.toString());
			case DOES_NOT_CONTAIN:
				return !left.toString().contains(right.toString());
			default:
				return false;
			}
		} catch (ParseException ex) {
			return false;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * Whether the date lies within the given count of units before now (LAST) or after now
	 * (NEXT). An undefined unit counts in days.
	 */
	private boolean isWithin(Date date, int count) {
		// now is taken before the bound is moved, so both ends of the window come from one
		// instant.
		Calendar bound = Calendar.getInstance();
		Date now = bound.getTime();
		int field;
		switch (unit == null ? UNIT.UNDEFINED : unit) {
		case MINUTE: field = Calendar.MINUTE; break;
		case HOUR: field = Calendar.HOUR_OF_DAY; break;
		case WEEK: field = Calendar.WEEK_OF_YEAR; break;
		case MONTH: field = Calendar.MONTH; break;
		case YEAR: field = Calendar.YEAR; break;
		default: field = Calendar.DAY_OF_MONTH;
		}
		// LAST covers [now - count units, now] and NEXT covers [now, now + count units], both
		// inclusive. A negative count leaves no date inside.
		if (operator == OPERATOR.LAST) {
			bound.add(field, -count);
			return !date.before(bound.getTime()) && !date.after(now);
		}
		bound.add(field, count);
		return !date.before(now) && !date.after(bound.getTime());
	}

	@SuppressWarnings("unchecked")
	private int compare(Object left, Object right) throws ParseException {
		// Both sides are converted with the expression type. A record Integer 250 and the string
		// "100" then compare as numbers, while under STRING "9" sorts after "10".
		return toComparable(left, type).compareTo(toComparable(right, type));
	}

	/**
	 * Converts a value to what the expression type compares: numbers as numbers, dates as dates
	 * (strings in the XML date format), booleans and strings as they read.
	 */
	private static Comparable toComparable(Object value, EXPRESSIONTYPE type) throws ParseException {
		// Every type other than DATE, BOOLEAN and STRING compares as BigDecimal. compareTo ignores
		// scale, so "1.0" equals "1".
		switch (type) {
		case DATE:
			// A new SimpleDateFormat is built on each call, because one instance must not be
			// shared across threads.
			return value instanceof Date ? (Date) value
					: new SimpleDateFormat(IXMLConstants.DATE_XML_DEFAULT_FORMAT).parse(value.toString().trim());
		case BOOLEAN:
			// Any text other than "true", ignoring case, becomes false.
			return Boolean.valueOf(value.toString().trim());
		case STRING:
			return value.toString();
		default:
			return new BigDecimal(value.toString().trim());
		}
	}
}
