package com.seldevia.tools.dql;

import com.seldevia.tools.common.LocaleService;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility used for post-processing DQL parameters
 * <p>
 * Given a DQL query and parameter values, substitutes the values into the query.
 * If a parameter passed in does not have a value, then the clause containing it is
 * removed from the query.
 * <p>
 * The ability to pass in a DQL query and have its parameters processed is provided through the 
 * {@link #processDQL(String, Map)} method. Additionally, a method is provided, {@link #getParameterInputs(String)}, that will retrieve a list of 
 * parameters from a given DQL query for use in developing the user interface.
 * <p>
 * Instances are obtained through the {@link #getInstance()} method, which returns a new instance on each call.
 */
public class DQLUtility
{
	/** 
	 * Used for designating AND operator in dql queries
	 */
	private static final String AND = " and ";
	/**
	 * Used for designating OR operator in dql queries
	 */
	private static final String OR = " or ";
	/**
	 * Used for designating WHERE operator in dql queries
	 */
	private static final String WHERE = " where ";
	/**
	 * Used for designating IN operator in dql queries
	 */
	private static final String IN = " in ";
	/**
	 * Used for designating EXISTS operator in dql queries
	 */
	private static final String EXISTS = " exists ";
	/**
	 * Used for designating UNION operator in dql queries
	 */
	private static final String UNION = " union ";
	/**
	 * Used for designating SEARCH operator in dql queries
	 */
	private static final String SEARCH = " search ";
	/**
	 * Used for designating GROUP BY operator in dql queries
	 */
	private static final String GROUP_BY = " group by ";
	/**
	 * Used for designating HAVING operator in dql queries
	 */
	private static final String HAVING = " having ";
	/**
	 * Used for designating ORDER BY postfix in dql queries
	 */
	private static final String ORDER_BY = " order by ";
	/**
	 * Used for designating ENABLE postfix in dql queries
	 */
	private static final String ENABLE = " enable ";
	/**
	 * Used for designating ANY phrase in dql queries
	 */
	private static final String ANY = "any ";
	/**
	 * Used for designating NOT phrase in dql queries
	 */
	private static final String NOT = "not ";
	/**
	 * Used for designating SELECT keyword in dql queries
	 */
	private static final String SELECT = "select";
	/**
	 * Used for identifying document queries
	 */
	private static final String DOCUMENT = "document";
	/**
	 * Used for identifying document queries
	 */
	private static final String CONTAINS = "contains";
	/**
	 * Index of the AND operator
	 */
	private static final int AND_INDEX = 0;
	/**
	 * Index of the OR operator
	 */
	private static final int OR_INDEX = 1;
	/**
	 * Index of the WHERE operator
	 */
	private static final int WHERE_INDEX = 2;
	/**
	 * Index of the IN operator
	 */
	private static final int IN_INDEX = 3;
	/**
	 * Index of the EXISTS operator
	 */
	private static final int EXISTS_INDEX = 4;
	/**
	 * Index of the UNION operator
	 */
	private static final int UNION_INDEX = 5;
	/**
	 * Index of the SEARCH operator
	 */
	private static final int SEARCH_INDEX = 6;
	/**
	* Index of the GROUP BY operator
	*/
	private static final int GROUP_BY_INDEX = 7;
	/**
	* Index of the HAVING operator
	*/
	private static final int HAVING_INDEX = 8;
	/**
	 * Used for storing the operator information
	 */
	private OperatorInfo operatorIndicies[] = new OperatorInfo[9];
	/**
	 * Used to designate the ANY operator 
	 */
	private static OperatorInfo ANY_OPERATOR_INFO;
	/**
	 * Used to designate the NOT operator
	 */
	private static OperatorInfo NOT_OPERATOR_INFO;

	/**
	 * Method used to retrieve an instance of this class
	 *
	 * @return a new DQLUtility instance
	 */
	public static DQLUtility getInstance()
	{
		return new DQLUtility();
	}

	/**
	 * Constructor
	 */
	private DQLUtility()
	{
		operatorIndicies[AND_INDEX] = new OperatorInfo(AND, -1);
		operatorIndicies[OR_INDEX] = new OperatorInfo(OR, -1);
		operatorIndicies[WHERE_INDEX] = new OperatorInfo(WHERE, -1);
		operatorIndicies[IN_INDEX] = new OperatorInfo(IN, -1);
		operatorIndicies[EXISTS_INDEX] = new OperatorInfo(EXISTS, -1);
		operatorIndicies[UNION_INDEX] = new OperatorInfo(UNION, -1);
		operatorIndicies[SEARCH_INDEX] = new OperatorInfo(SEARCH, -1);
		operatorIndicies[GROUP_BY_INDEX] = new OperatorInfo(GROUP_BY, -1);
		operatorIndicies[HAVING_INDEX] = new OperatorInfo(HAVING, -1);
		// These are static and reassigned by every constructor, so all instances share them.
		// findLastOperatorIndex returns them without copying, so their fields must not be changed.
		ANY_OPERATOR_INFO = new OperatorInfo(ANY, 0);
		NOT_OPERATOR_INFO = new OperatorInfo(NOT, 0);
	}

	/**
	 * Processes a DQL query on a separate thread, waiting at most two seconds for the result.
	 * @param dql the DQL to process
	 * @param parameters the map containing the parameters and their values
	 * @return the processed DQL
	 * @throws Exception if the DQL cannot be processed or processing takes too long
	 */
	public String processDQL(final String dql, final Map<String, String> parameters) throws Exception
	{
		DQLValuedRunnableWrapper runner = new DQLValuedRunnableWrapper(dql, parameters);

		Thread t = new Thread(runner);
		t.start();

		long startTime = System.currentTimeMillis();

		while (t.isAlive())
		{
			// Spins without sleeping until the worker ends or 2000 ms pass, which keeps the
			// calling thread busy.
			if (System.currentTimeMillis() - startTime < 2000)
			{
				continue;
			}

			break;
		}

		// The worker writes runner's fields without locking. They are guaranteed visible only
		// after isAlive() has returned false.
		Exception e = runner.getException();

		if (t.isAlive() || e != null)
		{
			t.interrupt();

			// No exception on a live thread means the time ran out. The worker's exception is not
			// chained, so its message and stack trace are lost.
			if (e == null)
			{
				e = new Exception("Unable to substitute parameters. Reusing original DQL with simple substitution.");
			}
			else
			{
				e = new Exception("There appears to be a problem with your query. Please verify your query and try again. Resuing original DQL with simple substitution.");
			}

			throw e;
		}

		// Also empty when the query has an unclosed quote, since processDQLInternal returns "" for
		// that instead of throwing.
		return runner.getProcessedResult();
	}

	/**
	 * Parses DQL and retrieves a list of all parameters
	 * @param dql the query to process
	 * @return the list of parameters
	 */
	public List<String> getParameterInputs(final String dql)
	{
		int i = 0; // index to start parsing at
		List<String> list = new Vector<String>();

		while (i < dql.length())
		{
			// A '$' at position 0 or after a backslash does not open a name. Names keep first-seen
			// order without duplicates, so "a = $x$ and b = '$y$' or c = $x$" gives [x, y].
			if ("$".indexOf(dql.charAt(i)) > -1 && i > 0 && "\\".indexOf(dql.charAt(i - 1)) < 0)
			{
				int i2 = dql.indexOf("$", i + 1);
				if (i2 == -1)
				{
					// DQL had an invalid parameter.  Clear the list and return an empty one.
					list.clear();
					return list;
				}
				String value = dql.substring(i + 1, i2);

				if (!list.contains(value))
				{
					list.add(value);
				}

				// continue after the closing '$'
				i = i2 + 1;
			}
			else
			{
				i++;
			}
		}

		return list;
	}

	/**
	 * Processes DQL.
	 * <p>
	 * The DQL is broken down into entities that resemble a tree structure.  The top of the tree is the last
	 * entity, which is actually the deepest operator in the DQL raw text.  The left and right applicable operands
	 * form the next level.
	 *
	 * @param dql the DQL to process
	 * @param savedParameters the parameters used for substitution into the DQL
	 * @return the processed DQL, or an empty string if the DQL is malformed
	 */
	public String processDQLInternal(final String dql, final Map<String, String> savedParameters)
	{
		String processedQuery = dql;

		try
		{
			processedQuery = replaceParentheses(dql);
		}
		catch (DQLException e)
		{
			return ""; // return empty string if we had issues here...
		}

		String postfix = "";
		// Indexes found in the lowered copy are applied to processedQuery, which relies on
		// lowercasing keeping the length.
		String lowerQuery = processedQuery.toLowerCase(LocaleService.getLocale());
		int index = getPostfixStringIndex(lowerQuery);

		// ORDER BY and ENABLE text is cut off before the tree is built and appended unchanged, so
		// placeholders in it are not substituted.
		if (index > -1)
		{
			postfix = processedQuery.substring(index);
			processedQuery = processedQuery.substring(0, index);
		}

		// process from largest expression to smaller, removing the portions of DQL that
		// do not need substitution.
		processedQuery = getSubstitutedDQLString(processedQuery, savedParameters);
		processedQuery += postfix;

		return processedQuery;
	}

	/**
	 * This method surrounds each parenthesis outside of quotes with spaces. After that, conditional clauses
	 * and their values can be tokenized by the spaces in them.
	 *
	 * @param dql the DQL to process
	 * @return the DQL with the parentheses padded
	 * @throws DQLException when a malformed DQL is encountered
	 */
	private String replaceParentheses(String dql) throws DQLException
	{
		for (int i = 0; i < dql.length(); i++)
		{
			char ch = dql.charAt(i);

			// Quoted literals are skipped whole, so parentheses inside them stay unpadded, and an
			// unclosed quote throws. A doubled '' closes one literal and opens the next, so the
			// skip still ends on the real closing quote.
			if ("'".indexOf(ch) > -1)
			{
				i = dql.indexOf(ch, i + 1);

				if (i < 0)
				{
					throw new DQLException("Malformed DQL query.");
				}
			}
			else if ("()".indexOf(ch) > -1)
			{
				// Example: "a in(1)" becomes "a in ( 1 ) ". buildExpression and isEnclosedInParen
				// depend on this padding when they strip or match "( " and " )".
				dql = dql.substring(0, i) + " " + ch + " " + dql.substring(i + 1);
				// Moves onto the parenthesis. The loop increment then lands on its trailing space,
				// so the parenthesis is not padded twice.
				i++; //increment past this parentheses
			}
		}

		return dql;
	}

	/**
	 * Method to retrieve the index where the postfix text (order by or enable) starts, if any.
	 *
	 * @param dql the string to process
	 * @return the index, or -1 if there is no postfix text
	 */
	private int getPostfixStringIndex(String dql)
	{
		int orderByIndex = getLastIndexFromDQL(dql, ORDER_BY);
		int enableIndex = getLastIndexFromDQL(dql, ENABLE);

		if (orderByIndex > -1 && enableIndex > -1)
		{
			return Math.min(orderByIndex, enableIndex);
		}

		if (orderByIndex > -1)
		{
			return orderByIndex;
		}

		if (enableIndex > -1)
		{
			return enableIndex;
		}

		return -1;
	}

	/**
	 * This method locates the last occurrence of the term inside the string that is not
	 * within single quotes.
	 *
	 * @return the index of the term, or -1 if none is found
	 */
	private int getLastIndexFromDQL(final String dql, final String term)
	{
		int index = dql.lastIndexOf(term);

		while (index > -1)
		{
			String possibleText = dql.substring(index);
			if (!operatorInQuotes(possibleText))
			{
				return index;
			}

			index = dql.lastIndexOf(term, index - 1);
		}

		return index;
	}

	/**
	 * Retrieves the processed DQL string
	 * @param dql the DQL string to process and whose parameters to substitute with values.
	 * @param parameter2value the map containing the parameter values
	 * @return the processed DQL string
	 */
	private String getSubstitutedDQLString(String dql, final Map<String, String> parameter2value)
	{
		// build an expression object based on the dql. This can then be used to process each clause
		Expression expression = buildExpression(dql);
		dql = substituteParameters(expression, parameter2value).getExpression();

		return dql;
	}

	/**
	 * Builds the Expression object used to process the DQL query.
	 * @param dql the DQL text to build the expression from
	 * @return the expression tree, or null if the text is empty
	 */
	private Expression buildExpression(String dql)
	{
		dql = dql.trim(); // trim the dql query

		if (dql.length() == 0)
		{
			return null; // trimmed string is empty
		}

		// gather the last operator information from the re-worked DQL string.
		// this method will in turn get the information for the left and right.
		// this has to be done from the largest expression to smaller.
		OperatorInfo info = findLastOperatorIndex(dql);
		if (info == null)
		{
			// if within parenthesis, strip these off for processing...
			boolean enclosedInParens = false;
			if (dql.startsWith("(") && dql.endsWith(")"))
			{
				dql = dql.substring(2, dql.length() - 2);
				enclosedInParens = true;
			}
			return new Expression(dql, enclosedInParens);
		}
		else
		{
			// strip the enclosing parentheses and split around the operator
			if (info.enclosedInParenthesis)
			{
				dql = dql.substring(2, dql.length() - 2);
				// info.index was found after one character was stripped from each end, and two are
				// stripped here, so it shifts left by one more. In "( a and b )" the AND sits at 2
				// in " a and b " and at 1 in "a and b".
				if (info.index > 0)
				{
					info.index--; // allow for space encompassing parenthesis
				}
			}

			String expr = dql.substring(info.index, info.index + info.operator.length());
			Expression expression = new Expression(expr, info.enclosedInParenthesis);
			expression.left = buildExpression(dql.substring(0, info.index));
			expression.right = buildExpression(dql.substring(info.index + info.operator.length()));
			return expression;
		}
	}

	/**
	 * Method to retrieve the last operator in the given text, and the associated enclosed property.
	 *
	 * @param text the subject text
	 * @return the OperatorInfo object containing the operator found and its enclosed state, or null if none is found.
	 */
	private OperatorInfo findLastOperatorIndex(String text)
	{
		// "any " or "not " followed by one enclosing group splits at position 0, with the group as
		// the right operand. substring(3) keeps a leading space, which isEnclosedInParen trims.
		if (text.toLowerCase(LocaleService.getLocale()).startsWith(ANY) && isEnclosedInParen(text.substring(3)))
		{
			return ANY_OPERATOR_INFO;
		}

		if (text.toLowerCase(LocaleService.getLocale()).startsWith(NOT) && isEnclosedInParen(text.substring(3)))
		{
			return NOT_OPERATOR_INFO;
		}

		int index = 0;
		// Only one character is stripped from each end here; buildExpression strips two and
		// adjusts the index to match.
		boolean enclosedInParenthesis = isEnclosedInParen(text);
		if (enclosedInParenthesis)
		{
			text = text.substring(1, text.length() - 1);
		}

		OperatorInfo info = findLastOperatorIndex(text, text.length());
		if (info == null)
		{
			return info; // no operator found for current index
		}

		String possibleText = text.substring(info.index);
		while (operatorInQuotes(possibleText))
		{
			info = findLastOperatorIndex(text, info.index - 1);
			if (info == null)
			{
				return info; // no operator found for current index
			}
			possibleText = text.substring(info.index);
		}

		// check to see if the operator is in parenthesis
		int localIndex = operatorInParenthesis(possibleText);

		// A positive count means more ')' than '(' follow the operator, so it lies inside an open
		// group, and the search restarts before that group's '('. In "x in ( select y from t where
		// a = 1 )" the WHERE is inside the group, so IN is returned.
		if (localIndex > 0)
		{
			// parentheses were opened. Get the inner most operator and index
			info = findLastOperatorBeforeParenthesis(text, info.index, localIndex);
		}

		if (info != null)
		{
			// assign possible enclosed state if info is not null.
			info.enclosedInParenthesis = enclosedInParenthesis;
		}

		return info;
	}

	/**
	 * Method to check for the presence of text that is enclosed inside of parentheses.
	 *
	 * @param text the text to inspect
	 * @return true of the text is contained within an entire segment of parentheses
	 */
	private boolean isEnclosedInParen(String text)
	{
		text = text.trim();

		// Only a padded "( " qualifies. This returns true only when the first '(' closes at the
		// last character, so "( a ) and ( b )" is false and "( a and ( b ) )" is true.
		if (!text.startsWith("( "))
		{
			return false;
		}

		int parenCount = 0;
		boolean enclosed = false;

		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);

			if ("(".indexOf(ch) > -1)
			{
				parenCount++;
			}
			else if (")".indexOf(ch) > -1)
			{
				parenCount--;
			}

			if (parenCount > 0)
			{
				enclosed = true;
			}

			if (parenCount == 0 && enclosed && i < (text.length() - 1))
			{
				// enclosed is true and we've already counted out parentheses, which
				// means the complete parenthesis sequence has been encountered.
				return false;
			}
		}

		return enclosed;
	}

	/**
	 * Finds the last operator index within the subject text.
	 *
	 * @param text the text to inspect for the operator indexes.
	 * @param lastIndex the index from which the search runs backwards.
	 * @return a copy of the operator information for the last operator at or before lastIndex; null if none is found.
	 */
	private OperatorInfo findLastOperatorIndex(final String text, final int lastIndex)
	{
		String loweredDql = text.toLowerCase(LocaleService.getLocale());

		operatorIndicies[AND_INDEX].index = loweredDql.lastIndexOf(AND, lastIndex);
		operatorIndicies[OR_INDEX].index = loweredDql.lastIndexOf(OR, lastIndex);
		operatorIndicies[WHERE_INDEX].index = loweredDql.lastIndexOf(WHERE, lastIndex);
		operatorIndicies[IN_INDEX].index = loweredDql.lastIndexOf(IN, lastIndex);
		operatorIndicies[EXISTS_INDEX].index = loweredDql.lastIndexOf(EXISTS, lastIndex);
		operatorIndicies[UNION_INDEX].index = loweredDql.lastIndexOf(UNION, lastIndex);
		operatorIndicies[SEARCH_INDEX].index = loweredDql.lastIndexOf(SEARCH, lastIndex);
		operatorIndicies[GROUP_BY_INDEX].index = loweredDql.lastIndexOf(GROUP_BY, lastIndex);
		operatorIndicies[HAVING_INDEX].index = loweredDql.lastIndexOf(HAVING, lastIndex);

		// UNION or WHERE is taken first only when the text from it to the end has balanced
		// parentheses, so it is outside any subquery. Otherwise the rightmost operator wins. IN is
		// taken only when no other operator occurs at or before lastIndex.
		OperatorInfo info = null;

		//handle union condition first, then where, then other operator indicies.
		if (operatorIndicies[UNION_INDEX].index > -1 && operatorInParenthesis(loweredDql.substring(operatorIndicies[UNION_INDEX].index)) == 0)
		{
			info = operatorIndicies[UNION_INDEX];
		}
		else if (operatorIndicies[WHERE_INDEX].index > -1 && operatorInParenthesis(loweredDql.substring(operatorIndicies[WHERE_INDEX].index)) == 0)
		{
			info = operatorIndicies[WHERE_INDEX];
		}
		else
		{
			int index = -1;
			for (int i = 0; i < operatorIndicies.length; i++)
			{
				if (i != IN_INDEX && operatorIndicies[i].index > index)
				{
					info = operatorIndicies[i];
					index = operatorIndicies[i].index;
				}
			}
		}

		if (info == null && operatorIndicies[IN_INDEX].index > -1)
		{
			info = operatorIndicies[IN_INDEX];
		}

		// return a copy of the operator info...otherwise, the values get reset for
		// any subsequent calls.
		if (info != null)
		{
			info = info.copy();
		}

		return info;
	}

	/**
	 * This method counts the single quotes in the 'text' parameter and returns true if the count is odd,
	 * i.e. the start of the text lies inside quotes.  This does not handle multiple levels of quotes with the DQL
	 */
	private boolean operatorInQuotes(final String text)
	{
		boolean inQuotes = false;
		int index = -1;

		// Each quote flips the state, so a doubled '' leaves it unchanged. With balanced quotes, a
		// prefix and its matching suffix share the same parity, so callers may pass either.
		while ((index = text.indexOf("'", index + 1)) > -1)
		{
			inQuotes = !inQuotes;
		}

		return inQuotes;
	}

	/**
	 * Method to determine if the given operator resides in an open set of parentheses.
	 * The assumption is that the given text has been trimmed of any remaining parenthesis at the end.
	 *
	 * @param operator the operator text associated with the operator index to check for parentheses
	 * @return the number of closing minus opening parentheses outside of quotes; -1 if a quote is not closed
	 */
	private int operatorInParenthesis(String operator)
	{
		int parenCount = 0;

		for (int i = 0; i < operator.length(); i++)
		{
			char ch = operator.charAt(i);

			if ("'".indexOf(ch) > -1)
			{
				// This -1 cannot be told apart from one surplus '('. Callers only test for zero
				// and for positive counts.
				i = operator.indexOf(ch, i + 1); // get past quoted characters
				if (i < 0)
				{
					// error: operator cannot be determined;
					return -1;
				}
			}
			else if (")".indexOf(ch) > -1)
			{
				parenCount++;
			}
			else if ("(".indexOf(ch) > -1)
			{
				parenCount--;
			}
		}

		return parenCount;
	}

	/**
	 * Method to find the last valid operator that occurs before to the last open parenthesis in the set of parentheses.
	 *
	 * @param text the subject text
	 * @param index the current operator index that has been identified.
	 * @param count the current parenthesis (open-closed) count.
	 * @return the OperatorInfo that occurs before the last open parenthesis, if any. Null is returned if the set requested results in a null set.
	 */
	private OperatorInfo findLastOperatorBeforeParenthesis(final String text, int index, int count)
	{
		// Walks left from the operator, counting ')' up and '(' down and jumping over quoted
		// literals. It stops when the group closes or at index 0, leaving index one left of the
		// matching '('. A quote with no partner yields null.
		while (index > 0 && count > 0)
		{
			char ch = text.charAt(index);

			if ("'".indexOf(ch) > -1)
			{
				index = text.lastIndexOf(ch, index - 1);
				if (index < 0)
				{
					return null;
				}
			}
			else if (")".indexOf(ch) > -1)
			{
				count++;
			}
			else if ("(".indexOf(ch) > -1)
			{
				count--;
			}

			index--;
		}

		return findLastOperatorIndex(text, index);
	}

	/**
	 * Substitutes parameter values into the DQL, removing the parameters and/or extra space delimiters
	 * @param expression the expression to process
	 * @param parameter2value the values for the parameters
	 * @return the processed expression
	 */
	private Expression substituteParameters(final Expression expression, final Map<String, String> parameter2value)
	{
		// Children are processed first, so every leaf is resolved before getExpression combines
		// the tree.
		if (expression.left != null)
		{
			expression.left = substituteParameters(expression.left, parameter2value);
		}

		if (expression.right != null)
		{
			expression.right = substituteParameters(expression.right, parameter2value);
		}

		String operator = expression.operator;

		int paramStartIndex = operator.indexOf("$");
		int searchIndex = paramStartIndex;

		while (paramStartIndex > -1)
		{
			if (paramStartIndex > 0 && "\\".indexOf(operator.charAt(paramStartIndex - 1)) >= 0)
			{
				paramStartIndex = operator.indexOf("$", paramStartIndex + 1);
				searchIndex = paramStartIndex;
			}
			else
			{
				// A '$' without a closing partner makes paramEndIndex -1, and substring throws.
				// The runner records the exception and processDQL reports a query problem.
				int paramEndIndex = operator.indexOf("$", paramStartIndex + 1);
				String parameter = operator.substring(paramStartIndex + 1, paramEndIndex);
				String paramValue = parameter2value.get(parameter);

				// An empty value is handled exactly like a missing one.
				if (paramValue != null && paramValue.length() == 0)
				{
					paramValue = null;
				}

				if (paramValue != null)
				{
					if (operatorInQuotes(operator.substring(0, paramStartIndex)))
					{
						// a value inside a quoted literal has its single quotes doubled
						paramValue = paramValue.replace("'", "''");
					}
					operator = operator.substring(0, paramStartIndex) + paramValue + operator.substring(paramEndIndex + 1);
				}
				else if (paramValue == null && hasSecondaryContents(operator, paramStartIndex, paramEndIndex))
				{
					// The literal holds more than the placeholder, as in 'abc$p$', so only $p$ is
					// removed.
					operator = operator.substring(0, paramStartIndex) + operator.substring(paramEndIndex + 1);
				}
				else if (expression.hasParenthesis && operator.indexOf(",") > 0) // treat as an "IN" clause
				{
					operator = removeCaseFromInClause(operator, paramStartIndex);
				}
				else
				{
					// The whole clause becomes empty. getExpression then drops it together with
					// the operator joining it to its sibling.
					operator = "";
				}

				// A value containing '$' is stepped over so it is not read as a parameter.
				// Otherwise scanning restarts at the first remaining '$', and escaped ones are
				// passed again by the branch above.
				if (paramValue == null || !paramValue.contains("$"))
				{
					paramStartIndex = operator.indexOf("$");
					searchIndex = paramStartIndex;
				}
				else
				{
					searchIndex = paramStartIndex + paramValue.length();
					paramStartIndex = operator.indexOf("$", searchIndex);
				}
			}

		}

		// drop a 'document contains' clause whose quoted text is empty
		if (operator.toLowerCase(LocaleService.getLocale()).indexOf(DOCUMENT) > -1 && operator.toLowerCase(LocaleService.getLocale()).indexOf(CONTAINS) > -1)
		{
			int apostropheIndex = operator.indexOf("'");
			int lastApostropheIndex = operator.lastIndexOf("'");

			// This runs after substitution, so removing a placeholder can leave an empty literal.
			// The text tested lies between the first and last quote of the whole operator.
			if ((apostropheIndex > -1 && lastApostropheIndex > -1) && operator.substring(apostropheIndex + 1, lastApostropheIndex).trim().length() == 0)
			{
				operator = "";
			}
		}

		expression.operator = operator;

		return expression;
	}

	/**
	 * Method to remove one of the in clause elements where a specified parameter was replaced with an empty string value.
	 *
	 * @param operator the current operator
	 * @param searchIndex the index location of the starting parameter index
	 * @return the updated input operator with the in clause element removed
	 */
	private String removeCaseFromInClause(final String operator, final int searchIndex)
	{
		//determine previous comma location
		int previous = operator.lastIndexOf(",", searchIndex);
		int next = operator.indexOf(",", searchIndex);

		// Commas inside quoted literals are skipped. "'a', '$p$', 'c'" becomes "'a', 'c'". An end
		// element loses only its one comma, so "'a', '$p$'" becomes "'a'".
		while (previous > 0 && operatorInQuotes(operator.substring(0, previous)))
		{
			previous = operator.lastIndexOf(",", previous - 1);
		}

		while (next > 0 && operatorInQuotes(operator.substring(next)))
		{
			next = operator.indexOf(",", next + 1);
		}

		if (previous > -1 && next > -1)
		{
			return operator.substring(0, previous) + "," + operator.substring(next + 1);
		}

		if (previous > -1)
		{
			return operator.substring(0, previous).trim();
		}

		if (next > -1)
		{
			return operator.substring(next + 1).trim();
		}

		return "";
	}

	/**
	 * Method to check whether the quoted text around a parameter contains anything besides the parameter itself.
	 *
	 * @param operator the operator text containing the parameter
	 * @param start the index of the opening '$' of the parameter
	 * @param end the index of the closing '$' of the parameter
	 * @return true if secondary contents are present, false if not.
	 */
	private boolean hasSecondaryContents(String operator, int start, int end)
	{
		// Checks the character beside each '$', skipping one '%'. A non-quote there means the
		// literal has other text: 'abc$p$' gives true and '%$p$%' gives false. The quote test
		// spans the whole operator.
		if (operator.lastIndexOf("'", start) > -1 && operator.indexOf("'", end) > -1)
		{
			if (start > 0)
			{
				char ch = operator.charAt(start - 1);

				if ("%".indexOf(ch) != -1)
				{
					ch = operator.charAt(start - 2);
				}

				if ("'".indexOf(ch) == -1)
				{
					return true;
				}
			}

			if (end < operator.length() - 1)
			{
				char ch = operator.charAt(end + 1);

				if ("%".indexOf(ch) != -1)
				{
					ch = operator.charAt(end + 2);
				}

				if ("'".indexOf(ch) == -1)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Class that handles storing the operator and its index
	 */
	class OperatorInfo
	{
		/**
		 * index is an offset into the searched text, or -1 when absent. enclosedInParenthesis
		 * tells buildExpression that one enclosing group was stripped first.
		 */
		String operator;
		int index;
		boolean enclosedInParenthesis = false;

		public OperatorInfo(final String operator, final int index)
		{
			this(operator, index, false);
		}

		public OperatorInfo(final String operator, final int index, final boolean enclosedInParenthesis)
		{
			this.operator = operator;
			this.index = index;
			this.enclosedInParenthesis = enclosedInParenthesis;
		}

		public OperatorInfo copy()
		{
			return new OperatorInfo(operator, index, enclosedInParenthesis);
		}
	}

	/**
	 * This class stores the left and right operator information for a conditional clause.  The clauses are built in
	 * reverse. Largest clause to the smallest.
	 */
	class Expression
	{
		/**
		 * This is a leaf when left and right are both null, and operator then holds the clause
		 * text. Otherwise operator is the joining keyword with its spaces.
		 */
		Expression left;
		String operator;
		Expression right;
		boolean hasParenthesis = false;

		Expression(final String operator, final boolean hasParenthesis)
		{
			this.operator = operator;
			this.hasParenthesis = hasParenthesis;
		}

		/**
		 * Handles constructing the expression. First, navigates down to the left- and right-most operands. Then
		 * back-tracks the tree structure, checking for empty values and concatenating as necessary, in order to form
		 * the final DQL expression.
		 * @return the DQL text of this expression, or an empty string if nothing remains
		 */
		String getExpression()
		{
			String expression = "";
			String leftExp = "";
			String rightExp = "";

			if (left == null && right == null)
			{
				if (hasParenthesis && operator.indexOf(",") > 0)
				{
					operator = substituteListVariables(operator);
				}

				// Undoes the padding from replaceParentheses, so "a in ( 1 )" becomes "a in(1)".
				expression = operator.replaceAll(" \\( ", "(").replaceAll(" \\) ", ")").replaceAll("\\( ", "(")
				        .replaceAll(" \\)", ")");
			}
			else
			{
				if (left != null)
				{
					leftExp = left.getExpression();
				}
				if (right != null)
				{
					rightExp = right.getExpression();
				}

				if (leftExp.length() == 0 && rightExp.length() == 0)
				{
					// both sides are empty, ignore operator and return empty string
					expression = "";
				}
				else if (leftExp.length() > 0 && rightExp.length() > 0)
				{
					// both sides have values. Construct the entire expression
					expression = leftExp + operator + rightExp;
				}
				else if (leftExp.length() == 0)
				{
					// only a right value; keep prefix operators such as EXISTS, ANY, NOT, GROUP BY and HAVING
					expression = rightExp;
					// These operators take only a right operand, so they survive an empty left
					// side; any other operator is dropped along with it. EXISTS matches anywhere
					// in the operator text.
					if (operator.toLowerCase(LocaleService.getLocale()).indexOf(EXISTS.trim()) > -1
					        || operator.toLowerCase(LocaleService.getLocale()).indexOf(ANY) > -1
					        || operator.toLowerCase(LocaleService.getLocale()).indexOf(NOT) > -1
					        || operator.toLowerCase(LocaleService.getLocale()).indexOf(GROUP_BY) > -1
					        || operator.toLowerCase(LocaleService.getLocale()).indexOf(HAVING) > -1)
					{
						expression = operator + expression;
					}
				}
				else
				// right side is empty
				{
					expression = leftExp;

					// An IN whose list has emptied drops the whole comparison, so "x in ( $p$ )"
					// with no p leaves nothing. A left side starting with select is kept.
					if (operator.equalsIgnoreCase(IN) && !expression.trim().toLowerCase().startsWith(SELECT))
					{
						expression = "";
					}
				}
			}

			if (hasParenthesis && expression.length() > 0)
			{
				expression = "(" + expression + ")"; // wrap expression with parens 
			}

			return expression;
		}

		/**
		 * If the current operator is a comma-based list, then the list values are parsed removing any empty tokens.
		 * 
		 * @param originalOperator the operator from which to replace empty tokens in comma-delimited lists.
		 * @return the processed operator
		 */
		private String substituteListVariables(final String originalOperator)
		{
			// StringTokenizer skips empty tokens, so adjacent commas collapse into one, while
			// spacing after each comma is kept. If every element is '', the result is empty.
			StringTokenizer tokenizer = new StringTokenizer(originalOperator, ",");
			String operator = "";

			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();

				if (!"''".equals(token.trim()))
				{
					operator += "," + token;
				}
			}

			if (operator.length() > 1)
			{
				operator = operator.substring(1).trim();
			}

			return operator;
		}
	}

	/**
	 * Exception used for a malformed DQL query.
	 */
	class DQLException extends Exception
	{
		public DQLException(final String message)
		{
			super(message);
		}
	}

	/**
	 * Runnable wrapper class used for processing DQL queries
	 */
	class DQLValuedRunnableWrapper
	        implements Runnable
	{
		private String dql;
		private Map<String, String> parameters;
		private String result = "";
		private Exception e;

		/**
		 * Constructor
		 * @param dql the DQL to process
		 * @param parameters the map containing the parameter names and their values
		 */
		DQLValuedRunnableWrapper(final String dql, final Map<String, String> parameters)
		{
			this.dql = dql;
			this.parameters = parameters;
		}

		/**
		 * Processes the DQL, storing the result or the exception that was thrown.
		 */
		public void run()
		{
			try
			{
				result = processDQLInternal(dql, parameters);
			}
			catch (Exception ex)
			{
				this.e = ex;
			}
		}

		/**
		 * Method that returns the processed DQL
		 * @return the processed DQL, or an empty string if processing has not completed
		 */
		String getProcessedResult()
		{
			return result;
		}

		/**
		 * Method that returns the exception that was thrown during processing if it exists. If a problem occurred,
		 * this is the exception to handle. 
		 */
		Exception getException()
		{
			return e;
		}
	}

}
