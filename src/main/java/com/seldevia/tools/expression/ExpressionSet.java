package com.seldevia.tools.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of logical expressions combined using a logical operator.  
 */
public class ExpressionSet implements IExpressionSet, Cloneable {
	/**
	 * Logical or
	 */
    public static final int OR = 0;
	/**
	 * Logical and
	 */
    public static final int AND = 1;

    /**
     * String that represents "or"
     */
    protected static String OR_STRING = "or";
    /**
     * String that represents "and"
     */
    protected static String AND_STRING = "and";
    /**
     * The name of the logical operator attribute.
     */
    protected static String LOGICAL_OPERATOR = "logicaloperator";

    /**
     * String that represents an expression set
     */
    public static String EXPRESSION_SET = "expressionset";

    /**
     * dmxfm namespace.
     */
    public static final String DCTM_NS = "http://www.seldevia.com/schemas/xforms";

    /**
     * dmxfm namespace prefix.
     */
    public final static String DCTM_PREFIX = "dmxfm";
    
	/**
	 * Simple logical expression (using an operator and two elements)
	 */
	public final static int SIMPLE = 0;
	/**
	 * <pre>
	 * value &gt;= a and value &lt;= b
	 * </pre> 
	 */
	public final static int BETWEEN = 1;
	
	/**
	 * <pre>
	 * value &lt; a or value &gt; b
	 * </pre> 
	 */
	public final static int NOT_BETWEEN = 2;

    /**
     * Type of logical operator.
     * @see ExpressionSet#AND
     * @see ExpressionSet#OR
     */
    protected int operator = ExpressionSet.AND;
    
    /**
     * List of the expressions contained within this expression set.
     */
    protected ArrayList<IExpressionSet> expressionList;
	
	/**
	 * Create a new instance of this class.
	 */
	public ExpressionSet() {
		super();
        expressionList = new ArrayList<IExpressionSet>();
	}

    /**
	 * Determines if the element node passed in has exactly two element nodes 
	 * as children.
	 * @param expression the element node
	 * @return true if the number of child element nodes is exactly two
	 */

	private boolean hasTwoElementNodes(Element expression) { 
			
		// The loop stops counting past three elements, so a result of 2 means exactly two element
		// children; text and comment nodes are ignored.
		boolean isBtw = false;

		NodeList list = expression.getChildNodes();
		int iLength = list.getLength();

		int countElem = 0;
		Node child;
		
		for(int i = 0; i < iLength; i++) {

			child = list.item(i);
				
			if(child.getNodeType() == Node.ELEMENT_NODE){
				countElem++;
				// the element node must have two children
				if(countElem > 2) break;
			}
		}
			
		// the expression group is between operator, which has two elements
		if(countElem == 2) { 
			isBtw = true;
		}
				
		return isBtw;	
		
	}
	
	
    /** 
	 * Determines the correct expression set to create depending
	 * on the number of child nodes. Returns the appropriate type of expression set
	 * @param xmlElement expression element node.
	 * @return expression set
	 */
	protected ExpressionSet createExpressionSet(Element xmlElement) {
		
		// A child group counts as a between only with exactly two single expressions whose
		// predicates pair as "<" with ">" or as "<=" with ">=". Anything else becomes a plain
		// ExpressionSet.
		NodeList expression = xmlElement.getChildNodes();	
		boolean ifSimple = false;

		if(hasTwoElementNodes(xmlElement)){
				
			// check if two children are both for value predicate
			int iLessThanCount = 0;
			int iGreaterThanCount = 0;
			int iLessOrEqualThanCount = 0;
			int iGreaterOrEqualThanCount = 0;

			
			int iLength = expression.getLength();	
			
			for(int i = 0; i < iLength; i++) { 

				Node child = expression.item(i);
				

				if(child.getNodeType() == Node.ELEMENT_NODE) { 
					Element el = (Element) child;
					// A nested expression set among the two children rules out a between at once.
					if(el.getLocalName().equals(EXPRESSION_SET)){
						ifSimple = true;
						break;
					}
					else if(el.getLocalName().equals(SingleExpression.SINGLE_EXPRESSION)) {			
						if(OPERATOR.LESS_THAN.getValue().equals(el.getAttribute(SingleExpression.PREDICATE))) {
							iLessThanCount++;
						}
						else if(OPERATOR.GREATER_THAN.getValue().equals(el.getAttribute(SingleExpression.PREDICATE))){
							iGreaterThanCount++;
						}
						else if(OPERATOR.LESS_THAN_EQUALS.getValue().equals(el.getAttribute(SingleExpression.PREDICATE))) {
							iLessOrEqualThanCount++;
						}
						else if(OPERATOR.GREATER_THAN_EQUALS.getValue().equals(el.getAttribute(SingleExpression.PREDICATE))) {
							iGreaterOrEqualThanCount++;

						}
						else {
							ifSimple = true;
							break;
						}
					}
				}
						
			}

			// child elements do not all have the correct predicates for a between operator
			// make this set simple
			if(!ifSimple) {
				// Each count must be exactly 1. Two "<" children, or a "<" paired with ">=", do
				// not form a between.
				boolean atleastOneBtw = 
					(iLessThanCount == 1 && iGreaterThanCount == 1) ||
					(iLessOrEqualThanCount == 1 && iGreaterOrEqualThanCount == 1) ;
					
				ifSimple = !atleastOneBtw;
			}
				
		}
		else {
			// expression should be simple since it does not have exactly two children
			ifSimple = true;
		}
		
		// create ExpressionSet object
		ExpressionSet expressionSet = null;
		if(ifSimple) {	
			expressionSet = new ExpressionSet(xmlElement);		
		} 
		else {
			// check for the logical operator	
			// select by or	(NOT BETWEEN)
			// default operator is a AND BETWEEN 

			if(xmlElement.hasAttribute(LOGICAL_OPERATOR) &&(xmlElement.getAttribute(LOGICAL_OPERATOR).equals(OR_STRING))) {
				expressionSet = new NotBetweenExpressionSet(xmlElement);
			}
			else {
				expressionSet = new BetweenExpressionSet(xmlElement);
			}
		}
			
		return expressionSet;
	}

    /**
     * Create an expression set based on an xforms select predicate expression element.
     * @param expressionContentElement
     */
	public ExpressionSet(Element expressionContentElement) {
		this();
        // Without the attribute the operator stays AND, the default set in the field.
        if(expressionContentElement.hasAttribute(LOGICAL_OPERATOR)) { 
        	setLogicalOperator( getLogicalOperatorFromString( expressionContentElement.getAttribute(LOGICAL_OPERATOR)));
        }   
        
		NodeList expression = expressionContentElement.getChildNodes();
		
		int iLength = expression.getLength();	
	
		for(int i = 0; i < iLength; i++) { 

			Node child = expression.item(i);
			
			// Only element children named expressionset or the single expression name are read;
			// other elements are dropped silently.
			if(child.getNodeType() == Node.ELEMENT_NODE) { 
				Element el = (Element) child;
				// Nested groups go through createExpressionSet so they can be typed as between or
				// not-between; the top element is always a plain ExpressionSet.
				if(el.getLocalName().equals(EXPRESSION_SET)) {
					addNestedExpressionSet(createExpressionSet(el));
				}
				else if(el.getLocalName().equals(SingleExpression.SINGLE_EXPRESSION)) {			
					addSingleExpression(el);
				}
			}
		}
		
	}

    /** 
     * Set the logical operator.
     * @param op the type of logical operator (AND | OR)
     */
	public void setLogicalOperator(int op) {
		operator = op;
	}
	/**
	 * Get the type of operator.
	 * @return the type of operator (AND | OR)
	 */
	public int getLogicalOperator() {
		return operator;
	}

	/**
     * Add a single expression based on the parameters provided.
	 * @param name the Schema name of the element.
	 * @param operator the operator type.
	 * @param value the value for comparison.
	 */
	public void addSingleExpressionWithValue(String name, EXPRESSIONTYPE type, OPERATOR operator, String value) {
		// This overload sets no unit, unlike the overload that takes a unit.
		SingleExpression se = new SingleExpression (name, type, operator);
		se.setValue(value);
		expressionList.add(se);
	}

	/**
     * Add a single expression based on the parameters provided.
     * @param name the Schema name of the element.
     * @param type the type of the element.
     * @param operator the operator type.
     * @param value the value for comparison.
     */
	public void addSingleExpressionWithValue(String name, EXPRESSIONTYPE type, OPERATOR operator, String value, UNIT unit) {
		SingleExpression se = new SingleExpression(name, type, operator, value, unit);
		expressionList.add(se);
	}
	/**
     * Add a single expression based on the parameters provided.
	 * @param name the Schema name of the element.
	 * @param operator the operator type.
	 * @param xPathExpr the value for comparison.
	 */
	public void addSingleExpressionWithXPath(String name, EXPRESSIONTYPE type, OPERATOR operator, String xPathExpr) {
		SingleExpression se = new SingleExpression (name, type, operator);
		se.setXpath(xPathExpr);
		expressionList.add(se);
	}
	
	/**
     * Add a single expression based on the parameters provided.
     * @param name the Schema name of the element.
     * @param operator the operator type.
     * @param xPathExpr the value for comparison.
     * @param unit the unit of the value.
     */
	public void addSingleExpressionWithXPath(String name, EXPRESSIONTYPE type, OPERATOR operator,  String xPathExpr, UNIT unit) {
		SingleExpression se = new SingleExpression (name, type, operator);
		se.setXpath(xPathExpr);
		se.setUnit(unit);
		expressionList.add(se);
	}
	/**
     * Add a single expression from the content of an xforms expression element.
	 * @param expressionElement
	 */	
	void addSingleExpression(Element expressionElement) {
		expressionList.add(new SingleExpression(expressionElement));
	}


	/**
	 * Add a single expression to this expression set.
	 * @param exp a single logical expression.
	 */
	public void addSingleExpression(SingleExpression exp) {
		expressionList.add(exp);
	}
	/**
	 * Add a nested expression set.
	 * @param exp the nested set.
	 */
	public void addNestedExpressionSet(ExpressionSet exp) {
		if (exp != null) {
			expressionList.add(exp);
		}
	}

	/**
	 * Remove all expression sets.
	 */
	public void removeAll() {
		expressionList.clear();
	}
	/**
	 * Get the list of expressions contained within this expression set.
	 */
	public Iterator<IExpressionSet> getExpressions() {
		return expressionList.iterator();
	}

	/**
     * Render the object into A DOM Element.
	 * @param doc the owner document.
	 * @return the DOM Element.
	 */

	public Element toElement (Document doc) {
		Iterator<IExpressionSet> exps;
		Element expressionSetElement = doc.createElementNS(DCTM_NS, DCTM_PREFIX+":"+ExpressionSet.EXPRESSION_SET);
		// The logical operator attribute is always written, so a round trip keeps AND even when
		// the source had none.
		expressionSetElement.setAttribute(LOGICAL_OPERATOR, getLogicalOperatorString( getLogicalOperator()));

		exps = getExpressions();
		
		while (exps.hasNext()) {
			
			Object exp = exps.next();

			// nested expression set
			if (exp instanceof ExpressionSet) {
				expressionSetElement.appendChild( ((ExpressionSet) exp).toElement(doc) );
			// single expression	
			}else if (exp instanceof SingleExpression) {
				expressionSetElement.appendChild( ((SingleExpression) exp).toElement(doc) );
			}
		}
		
		return expressionSetElement;
	}

	/**
	 * Convert a string that represents an operator into its correct integer value.
	 * @param op the operator string.
	 * @return the operator integer value.
	 */
	static public int getLogicalOperatorFromString(String op) { 
		int logicalOperator = ExpressionSet.AND;
		
		// Any string other than "or", such as "OR" or "xor", maps to AND. A null op throws
		// NullPointerException.
		if (op.equals(ExpressionSet.OR_STRING)) {
			logicalOperator = ExpressionSet.OR;
		}
		
		return logicalOperator;
	}

    /**
     * Get the string representation of the enumerated attribute value.
     * @param op the enumerated attribute value.
     * @return the string representation.
     */
	static public String getLogicalOperatorString(int op) { 
		String logicalOperator = ExpressionSet.AND_STRING;
		
		// Any int other than OR, including values outside 0 and 1, is written as "and".
		if (op == ExpressionSet.OR) {
			logicalOperator = ExpressionSet.OR_STRING;
		}
		
		return logicalOperator;
	}
	
	
	public int getExpressionSetType() {
		return SIMPLE;
	}

	/**
	 * Evaluate the truth value of the expression.
	 * @param record the datarecord to evaluate against.
	 * @return the truth selection.
	 */
	public  boolean evaluate(Map<String, Object> record) {
		Iterator<IExpressionSet> exps;
		boolean ret;
		boolean tmp;
		SingleExpression se;
		ExpressionSet es;
		
		// An empty set evaluates to true under AND and false under OR, the identity of each
		// operator.
		ret = getLogicalOperator() == ExpressionSet.AND;
		
		exps = getExpressions();
		
		while (exps.hasNext()) {
			
			Object exp = exps.next();

			// Entries that are neither sets nor single expressions count as true.
			tmp = true;
			// evaluate the nested expressions
			if (exp instanceof ExpressionSet) {					
				es = (ExpressionSet)exp;
				tmp = es.evaluate(record);
				// evaluate the single expression
			}else if (exp instanceof SingleExpression) {
				se = (SingleExpression)exp;
				tmp = se.evaluate(record);
			} 

			// anded together
			if (getLogicalOperator() == ExpressionSet.AND) {
				ret = ret && tmp;
				if (!ret) {
					break;
				}
			}
			// ored together
			else {
				ret = ret || tmp;
				if (ret) {
					break;
				}
			}
		}
		
		return ret;
	}
public SingleExpression getSingleExpressionByName(String name) {
	Iterator<IExpressionSet> exps;	
	SingleExpression rv = null;
	exps = getExpressions();
	
	while (exps.hasNext()) {
		
		Object exp = exps.next();
		
		if (exp instanceof SingleExpression) {
			
			SingleExpression se=(SingleExpression)exp;
			
			// The scan does not stop at a match, so with duplicate names the last match is
			// returned. A null name on an entry throws.
			if (se.getName().equals(name)) {			
				rv = se;
			}
			
		}
		
	}
	return rv;
}

public SingleExpression getLowValueExpression() {
	SingleExpression rv = null;
	Iterator<IExpressionSet> exps = null;
	
	// These return null for any set that is not a between or not-between. A not-between matches
	// only strict "<" or ">"; a between also matches ">=" and "<=".
	if (this instanceof BetweenExpressionSet || this instanceof NotBetweenExpressionSet) {
		exps = getExpressions();
		while (exps.hasNext()) {
			SingleExpression se = (SingleExpression)exps.next();
			if (se.getOperator() == OPERATOR.GREATER_THAN
					|| (this instanceof BetweenExpressionSet && se.getOperator() == OPERATOR.GREATER_THAN_EQUALS)) {
				rv = se;
				break;
			}
		}
	}
	return rv;
}

public SingleExpression getHighValueExpression() {
	
	SingleExpression rv = null;
	Iterator<IExpressionSet> exps = null;
	
	if (this instanceof BetweenExpressionSet || this instanceof NotBetweenExpressionSet) {
		exps = getExpressions();
		while (exps.hasNext()) {
			SingleExpression se = (SingleExpression)exps.next();
			if (se.getOperator() == OPERATOR.LESS_THAN
					|| (this instanceof BetweenExpressionSet && se.getOperator() == OPERATOR.LESS_THAN_EQUALS)) {
				rv = se;
				break;
			}
		}
	}
	
	return rv;
}

public boolean removeSingleExpressionBySDTName(String sdtname){
	boolean isRemoved = false;
	if (expressionList != null){
		for(int i =0;i<expressionList.size();i++){
			if(expressionList.get(i) instanceof ISimpleExpression){
				ISimpleExpression exp = (ISimpleExpression) expressionList.get(i);
				String expressionName = exp.getName();
				// This matches the part of the name before the first ":". A name with no ":" never
				// matches.
				int separator = expressionName.indexOf(":");
				if((separator != -1)&&(expressionName.substring(0, separator).equals(sdtname))){
					expressionList.remove(i);
					// Stepping i back after a removal keeps the entry that shifts into slot i from
					// being skipped.
					i--;
					isRemoved = true;
				}
			}
		}
	}
	return isRemoved;
}

public boolean removeSingleExpressionByName(String name){
	boolean isRemoved = false;
	if (expressionList != null){
		for(int i =0;i<expressionList.size();i++){
			if(expressionList.get(i) instanceof ISimpleExpression){
				ISimpleExpression exp = (ISimpleExpression) expressionList.get(i);
				String xPath = exp.getName();
				// The stored name is compared with "/" followed by the given name, so pass the
				// name without a leading slash.
				if (xPath.equals("/"+name)){
					expressionList.remove(i);
					i--;		
					isRemoved = true;
				}
			}
		}
	}
	return isRemoved;
}

public void removeExpressionSet(IExpressionSet theSet){
	if (expressionList != null){
		for(int i =0;i<expressionList.size();i++){
			// Removal steps i back, so an equal entry right after a removed one is checked too.
			if(expressionList.get(i).equals(theSet)){
				expressionList.remove(i);
				i--;
			}
	}
	}
	
	
}
public ExpressionSet clone() {
	ExpressionSet es = new ExpressionSet();	
	// The list is copied shallowly, so the clone shares its child expressions with this set. The
	// clone is always a plain ExpressionSet, even when called on a subclass.
	es.expressionList = (ArrayList<IExpressionSet>)expressionList.clone();
	es.operator = operator;
	return es;
}
}
