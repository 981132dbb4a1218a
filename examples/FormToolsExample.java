/*
 * Parses an adaptor configuration from an in-memory XML string and prints each adaptor's id and
 * implementation, grouped by adaptor type. It then asks the DQL helper which dollar-delimited
 * parameters a query has, and substitutes one of them. Finally it evaluates an XML filter against
 * two in-memory records. The three steps share no state and check nothing; each prints whatever
 * the library returns.
 */
import com.seldevia.tools.adaptor.configuration.AdaptorsConfiguration;
import com.seldevia.tools.adaptor.configuration.AdaptorsConfigurationXMLUtility;
import com.seldevia.tools.adaptor.configuration.IAdaptorConfiguration;
import com.seldevia.tools.dql.DQLUtility;
import com.seldevia.tools.expression.ExpressionSet;
import com.seldevia.tools.expression.ExpressionSetUtility;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads an adaptor configuration, fills in a DQL query and filters two records with an
 * expression read from XML, printing what the library returns.
 */
public class FormToolsExample {

	/**
	 * Declares two item adaptors and one document adaptor. The item adaptors are a datasource with
	 * one string input and a validator with a boolean output. The document adaptor is a processor.
	 * The xs prefix is declared so that output types can be written as schema type names.
	 */
	static final String CONFIGURATION = "<adaptors xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<itemadaptors>"
			+ "<datasource id=\"countries\" type=\"query\" implementation=\"com.example.Countries\">"
			+ "<input name=\"region\" type=\"string\"/><output type=\"xs:string\"/></datasource>"
			+ "<validator id=\"checkCode\" type=\"check\" implementation=\"com.example.CheckCode\"><output type=\"xs:boolean\"/></validator>"
			+ "</itemadaptors>"
			+ "<documentadaptors><processor id=\"archive\" type=\"process\" implementation=\"com.example.Archive\"/></documentadaptors>"
			+ "</adaptors>";

	/**
	 * The outer set joins two parts with "and": status must equal "open", and a nested set holds
	 * two bounds on amount, gt_eq 100 and lt_eq 500. The nested set has no logicaloperator
	 * attribute of its own.
	 */
	static final String FILTER = "<dmxfm:expressionset xmlns:dmxfm=\"http://www.seldevia.com/schemas/xforms\" logicaloperator=\"and\">"
			+ "<dmxfm:singleexpression name=\"status\" type=\"string\" predicate=\"eq\" value=\"open\"/>"
			+ "<dmxfm:expressionset>"
			+ "<dmxfm:singleexpression name=\"amount\" type=\"integer\" predicate=\"gt_eq\" value=\"100\"/>"
			+ "<dmxfm:singleexpression name=\"amount\" type=\"integer\" predicate=\"lt_eq\" value=\"500\"/>"
			+ "</dmxfm:expressionset></dmxfm:expressionset>";

	public static void main(String[] args) throws Exception {
		// parse takes a byte stream, so the constant is first encoded as UTF-8 and wrapped in a
		// ByteArrayInputStream.
		AdaptorsConfiguration configuration = AdaptorsConfigurationXMLUtility.parse(
				new ByteArrayInputStream(CONFIGURATION.getBytes(StandardCharsets.UTF_8)));
		// Each call passes a one-element array, so every group printed holds the adaptors of
		// exactly one type from ADAPTOR_TYPE_LIST. Only the values of the returned map are used.
		for (String type : AdaptorsConfiguration.ADAPTOR_TYPE_LIST) {
			for (IAdaptorConfiguration adaptor : configuration.getAdaptorConfigurations(new String[] { type }).values()) {
				System.out.println(type + ": " + adaptor.getId() + " -> " + adaptor.getImplementation());
			}
		}

		// The query marks two parameters with dollar signs, $owner$ and $title$, one of them
		// inside a quoted like pattern.
		String dql = "select object_name from dm_document where owner_name = '$owner$' and title like '%$title$%' order by object_name";
		DQLUtility dqlUtility = DQLUtility.getInstance();
		System.out.println("DQL parameters: " + dqlUtility.getParameterInputs(dql));
		// Only owner gets a value, and that value contains a single quote. The printed query
		// therefore shows how processDQL treats an embedded quote and a parameter left without a
		// value.
		System.out.println("DQL: " + dqlUtility.processDQL(dql, Map.of("owner", "O'Neil")));

		ExpressionSet filter = ExpressionSetUtility.getExpressionFromString(FILTER);
		// Map.of records are immutable, and amount is held as an Integer while the filter values
		// are strings. With a numeric expression type, SingleExpression converts both sides
		// through toString into BigDecimal. Then 250 lies inside 100..500, while 900 fails the
		// lt_eq bound.
		Map<String, Object> first = Map.of("status", "open", "amount", 250);
		Map<String, Object> second = Map.of("status", "open", "amount", 900);
		System.out.println("filter " + first + ": " + filter.evaluate(first));
		System.out.println("filter " + second + ": " + filter.evaluate(second));
	}
}
