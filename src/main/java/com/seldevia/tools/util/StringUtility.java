package com.seldevia.tools.util;

import com.seldevia.tools.common.LocaleService;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.text.BreakIterator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;


public class StringUtility
{

	/**
	 * Parses a font description into a Font. Style defaults to plain, size to 11.
	 */
	public static Font getFont(String fontDesn)
	{
		//		the format for fontDesn is:
		//		<fontName>, ["plain" | "bold" | "italic"], [fontSize],
		//		example:
		//		This is my TTF font,bold,16
		StringTokenizer st = new StringTokenizer(fontDesn, ","); //$NON-NLS-1$
		// The first token is the font name, so a leading comma or an empty description makes
		// nextToken throw NoSuchElementException.
		String fontName = st.nextToken();
		int fontStyle = Font.PLAIN;
		// An unrecognised style word leaves the style plain; it is still consumed, so the next
		// token is read as the size.
		if (st.hasMoreElements())
		{
			String tempStyle = st.nextToken();
			if (tempStyle.equalsIgnoreCase("plain"))
			{
				fontStyle = Font.PLAIN;
			}
			else if (tempStyle.equalsIgnoreCase("bold"))
			{
				fontStyle = Font.BOLD;
			}
			else if (tempStyle.equalsIgnoreCase("italic"))
			{
				fontStyle = Font.ITALIC;
			}
		}

		int fontSize = 11;
		if (st.hasMoreElements())
		{
			String tempStyle = st.nextToken();
			// A size that is not an integer keeps the default of 11, so "Arial,bold,big" gives
			// Arial bold 11.
			try
			{
				fontSize = Integer.parseInt(tempStyle);
			}
			catch (NumberFormatException e)
			{
			}
		}

		return new Font(fontName, fontStyle, fontSize);
	}

	public static String[] fonts = new String[] { "TabbedPane.font", "RadioButton.font", "Label.font", "CheckBox.font", "ComboBox.font", "Tree.font", "Viewport.font", "ProgressBar.font",
			"RadioButtonMenuItem.font", "FormattedTextField.font", "ToolBar.font", "ColorChooser.font", "ToggleButton.font", "Panel.font", "TextArea.font", "Menu.font", "MenuItem.font",
			"Spinner.font", "TableHeader.font", "TextField.font", "OptionPane.font", "MenuBar.font", "Button.font" };

	/**
	 * Uses UTF-8 encoding when creating a String
	 */
	public static String InputStreamToString(InputStream strm) throws IOException
	{
		return InputStreamToString(strm, DEFAULT_ENCODING_UTF8);
	}

	/**
	 * Uses the given encoding when creating a String. It reads the input stream into byte array first
	 */
	public static String InputStreamToString(InputStream strm, String encoding) throws IOException
	{
		try
		{
			if (strm == null) return null;
			// The stream is read to its end, also when its data arrives in parts.
			byte[] buff = strm.readAllBytes();

			String xslString = new String(buff, encoding);
			return xslString;
		}
		finally
		{
			// The stream is closed here even on success, so callers must not reuse it afterwards.
			if (strm != null) strm.close();
		}
	}

	public static ByteArrayOutputStream stringToByteArrayOutputStream(String docContent) throws UnsupportedEncodingException, IOException
	{
		// Null or empty content gives null rather than an empty stream.
		if (docContent == null || docContent.length() == 0) return null;
		ByteArrayOutputStream output = null;
		try
		{
			output = new ByteArrayOutputStream();
			output.write(docContent.getBytes(DEFAULT_ENCODING_UTF8));
			return output;
		}
		finally
		{
			if (output != null) output.close();
		}

	}

	/**
	 * @param docContent
	 *          string to convert to InputStream
	 * @param encoding
	 *          encoding used to encode string
	 */
	public static ByteArrayInputStream stringToInputStream(String docContent, String encoding) throws IOException
	{
		ByteArrayInputStream input = null;
		try
		{
			byte[] data = docContent.getBytes(encoding);
			input = new ByteArrayInputStream(data);
			// The read moves the position to the end and reset() returns it to the start mark, so
			// callers get a stream positioned at the first byte.
			input.read(data);
			input.reset();
			return input;
		}
		finally
		{
			if (input != null) input.close();
		}
	}

	/**
	 * This method takes a string and converts it to an inputStream by encoding with UTF8
	 */
	public static ByteArrayInputStream stringToInputStream(String docContent) throws IOException
	{
		return stringToInputStream(docContent, DEFAULT_ENCODING_UTF8);
	}

	/**
	 * This method assures that the Id only starts with letters or an underscore and contains only letters, numbers, hyphens, underscores, colons or dots in order to be used as an id in HTML or XML
	 */
	public static boolean isValidID(String encType)
	{
		String firstChar_SET =
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"; //$NON-NLS-1$
		String addtlChar_SET = firstChar_SET +
				"0123456789_-:."; //$NON-NLS-1$

		// A null id throws NullPointerException; an empty id is rejected on the next line.
		char[] aChars = encType.toCharArray();

		if (aChars.length == 0) return false;
		// The first character may be only a letter or an underscore, for example "_a1" passes and
		// "1a" fails.
		if (firstChar_SET.indexOf(aChars[0]) == -1) return false;

		for (int i = 1; i < aChars.length; i++)
			if (addtlChar_SET.indexOf(aChars[i]) == -1) return false;

		return true;
	}

	/**
	 * @return a ByteArrayOutputStream for the given byte stream
	 */
	public static ByteArrayOutputStream getOutputStream(InputStream inputStream) throws IOException
	{
		if (inputStream == null) return null;

		// The stream is read to its end; an empty stream gives null, not an empty output stream.
		byte[] data = inputStream.readAllBytes();
		if (data.length == 0) return null;

		ByteArrayOutputStream output = null;
		output = new ByteArrayOutputStream();
		try
		{
			output.write(data);
		}
		finally
		{
			output.close();
		}

		return output;
	}

	/**
	 * @return a ByteArrayInputStream for the given byte Array stream
	 */
	public static ByteArrayInputStream getInputStream(ByteArrayOutputStream outputStream) throws IOException
	{
		ByteArrayInputStream input = null;
		try
		{
			byte[] data = outputStream.toByteArray();
			input = new ByteArrayInputStream(data);
			input.read(data);
			input.reset();
			return input;
		}
		finally
		{
			if (input != null) input.close();
		}
	}

	/**
	 * This method searches through a string and replaces all instances a substring with a certain replacement
	 * 
	 * @return A copy of the original string with the appropriate substitutions made
	 */
	public static String replace(String source, String oldString, String newString)
	{
		if (source == null || oldString == null || newString == null)
		{
			throw new IllegalArgumentException("StringUtil.replace(...) null paramater passed"); //$NON-NLS-1$
		}
		// An empty oldString matches nothing, so the source comes back unchanged.
		int i = source.indexOf(oldString);
		if (i == -1 || oldString.length() == 0)
		{
			return source;
		}
		// The buffer will grow as needed
		StringBuffer builder = new StringBuffer(source.length());
		int j = 0;
		int str_length = oldString.length();
		do
		{
			// Text between the previous match end and this match is copied first; adjacent matches
			// copy nothing.
			if (i > j)
			{
				builder.append(source.substring(j, i));
			}
			// Searching resumes after the match, so replacements never overlap; "aaa" with
			// "aa"→"b" gives "ba".
			j = i + str_length;
			builder.append(newString);
			i = source.indexOf(oldString, j);
		}
		while (i != -1);
		if (j < source.length())
		{
			builder.append(source.substring(j));
		}
		return builder.toString();
	}

	/**
	 * This method will break up the passed in string into a list of substrings divided into lines that will be no more than threashhold long. Words longer than the threashhold are split.
	 */
	public static Iterator<String> wordWrapAsIterator(String original, int threashhold, Locale locale)
	{
		// The separator added after each full line comes from the platform, so the output differs
		// between Windows and Unix.
		String newline = System.getProperty("line.separator"); //$NON-NLS-1$
		BreakIterator bi = BreakIterator.getLineInstance(locale);
		bi.setText(original);
		int start = bi.first();
		int end = bi.next();
		int currLen = 0;
		List dataList = new Vector();
		StringBuffer aBuf = new StringBuffer();
		while (end != BreakIterator.DONE)
		{
			String currWord = original.substring(start, end);
			currLen += currWord.length();
			// Reaching the threshold, not only exceeding it, flushes the line, so lines hold at
			// most threashhold-1 characters from whole words.
			if (currLen >= threashhold)
			{
				// No empty first line is emitted when the first word reaches the threshold; after a
				// split long word the flush of an empty buffer ends the line of its last piece.
				if (aBuf.length() > 0 || !dataList.isEmpty()) dataList.add(aBuf.toString() + newline);
				aBuf.delete(0, aBuf.length());
				// The word that caused the flush starts the new line's count.
				currLen = currWord.length();
			}
			// Let's break words which are more than allowed size
			if (currWord.length() > threashhold)
			{
				int i = 0;
				while (i < currWord.length())
				{
					// Pieces of a long word each become their own entry; only the last piece goes
					// without a newline, for example "abcdefg" with threshold 3 gives "abc\n",
					// "def\n", "g".
					if ((i + threashhold) < currWord.length())
					{
						//we need to add newline
						dataList.add(currWord.substring(i, i + threashhold) + newline);
					}
					else
					{
						dataList.add(currWord.substring(i, currWord.length()));
					}
					i = i + threashhold;
				}
			}
			else
			{
				// Words within the allowed size go into the current line
				aBuf.append(currWord);
			}
			start = end;
			end = bi.next();
		}
		// The unfinished last line is added without a trailing separator.
		if (aBuf.length() > 0)
		{
			dataList.add(aBuf.toString());
		}
		return dataList.iterator();
	}

	public static String wordWrap(String original, int threashhold, Locale locale)
	{
		StringBuffer buffer = new StringBuffer();
		Iterator iter = wordWrapAsIterator(original, threashhold, locale);
		while (iter.hasNext())
		{
			buffer.append((String) iter.next());
		}
		return buffer.toString();
	}

	public static String reverseString(String theString, String first, String second)
	{
		if (theString != null && theString.length() > 0)
		{
			long tempInt = 100;
			String tempStr = "tdefgaw";
			Random theRandom = new Random(tempInt);

			// The placeholder is lengthened with seeded random numbers until it does not occur in
			// the text, so the three-step swap cannot mix it with real content.
			while (theString.indexOf(tempStr) >= 0)
				tempStr = tempStr + theRandom.nextInt();

			// Swapping through a placeholder lets first and second exchange places; replacing
			// first with second directly would make the second pass undo it.
			theString = StringUtility.replace(theString, first, tempStr);
			theString = StringUtility.replace(theString, second, first);
			theString = StringUtility.replace(theString, tempStr, second);
		}

		return theString;
	}

	/**
	 * This function searches through a stringArr and returns true if any element of the stringArray is matched in theString
	 */
	public static boolean hasSubstringInStringArray(String theString, String[] stringArr)
	{
		for (int i = 0; i < stringArr.length; i++)
		{
			if (theString.indexOf(stringArr[i]) != -1) return true;
		}
		return false;
	}

	/**
	 * Used to reverse the xform visible data, this method looks for "true" and "false" and " 'true'" & "'false'" and reverses them
	 */
	public static String reverseVisibleHidden(String aString)
	{
		//First we condense it to avoid whitespace in condition
		if (aString != null && aString.length() > 0)
		{
			// Only a newline after the first character triggers condensing; indentation after each
			// newline collapses to one space.
			if (aString.indexOf("\n") > 0) aString = aString.replaceAll("\n[ ]*", " "); //$NON-NLS-1$
			// Spacing around commas is normalised to " , " form so the ", 'true'" checks below can
			// match.
			aString = aString.replaceAll("[ ]*,", " ,").replaceAll(",[ ]*", ", "); //$NON-NLS-1$

			if (aString.equalsIgnoreCase("true") || aString.equalsIgnoreCase("true()")) //$NON-NLS-1$
			{
				aString = "false()"; //$NON-NLS-1$
			}
			else if (aString.equalsIgnoreCase("false") || aString.equalsIgnoreCase("false()")) //$NON-NLS-1$
			{
				aString = "true()"; //$NON-NLS-1$
			}
			else if (aString.indexOf(", 'true'") > 0) //$NON-NLS-1$
			{
				aString = reverseString(aString, ", 'true'", ", 'false'"); //$NON-NLS-1$
			}
			else if (aString.indexOf(",'true'") > 0) //$NON-NLS-1$
			{
				aString = reverseString(aString, ",'true'", ",'false'"); //$NON-NLS-1$
			}
			else if (aString.indexOf(", 'false'") > 0) //$NON-NLS-1$
			{
				aString = reverseString(aString, ", 'false'", ", 'true'"); //$NON-NLS-1$
			}
			else if (aString.indexOf(",'false'") > 0) //$NON-NLS-1$
			{
				aString = reverseString(aString, ",'false'", ",'true'"); //$NON-NLS-1$
			}
		}

		return aString;
	}

	public static boolean isEmpty(String someStr)
	{
		return (someStr == null || someStr.length() == 0);
	}

	public static boolean isEmptyOrNull(String someStr)
	{
		return (someStr == null || someStr.length() == 0);
	}

	public static int toInteger(String someStr, int defaultInt)
	{
		if (!isEmpty(someStr))
		{
			try
			{
				return Integer.parseInt(someStr);
			}
			catch (NumberFormatException e)
			{
				return defaultInt;
			}
		}
		else
		{
			return defaultInt;
		}
	}

	public static float toFloat(String someStr, float defaultInt)
	{
		if (!isEmpty(someStr))
		{
			try
			{
				return Float.parseFloat(someStr);
			}
			catch (NumberFormatException e)
			{
				return defaultInt;
			}
		}
		else
		{
			return defaultInt;
		}
	}

	public static boolean toBoolean(String someStr, boolean defaultBoolean)
	{
		if (!isEmpty(someStr))
		{
			try
			{
				// Any non-empty text other than "true" in any case or "1" yields false, not the
				// default.
				return (someStr.equalsIgnoreCase("true") || someStr.equals("1")); //$NON-NLS-1$
			}
			catch (NumberFormatException e)
			{
				return defaultBoolean;
			}
		}
		else
		{
			return defaultBoolean;
		}
	}

	public static String removeExtraWhiteSpaces(String theString)
	{
		if (theString == null) return null;
		// Runs of two or more whitespace characters, including newlines, become one space; a
		// single tab stays.
		return theString.replaceAll("\\s{2,}", " ");
	}

	/**
	 * @return Hex encoded string; safe characters are kept as they are
	 */
	public static String hexEncode(String str)
	{
		// Results are cached per input string in a static map that grows without bound.
		if (encodedValueLookup.get(str) != null)
		{
			return encodedValueLookup.get(str);
		}
		else
		{
			StringBuffer encd_str_buffer = new StringBuffer();
			for (int i = 0; i < str.length(); i++)
			{
				char char_in_str = str.charAt(i);
				if (isSafeChar(char_in_str))
				{
					encd_str_buffer.append(char_in_str);
				}
				else
				{
					// Unsafe characters become hex with no padding or separator, so "é" gives "e9"
					// and the result cannot be split back; decoding relies on the cache instead.
					encd_str_buffer.append(Integer.toHexString((int) char_in_str).toLowerCase(LocaleService.getLocale()));
				}
			}
			// The map is concurrent, so the write needs no lock, and the read above and the scan in
			// getDecodedString are safe while another thread writes.
			encodedValueLookup.put(str, encd_str_buffer.toString());
			return encd_str_buffer.toString();
		}
	}

	private static boolean isSafeChar(char char_in_str)
	{
		String strToCheck = String.valueOf(char_in_str);
		return (s_safe_char_pattern.matcher(strToCheck).matches());
	}

	/**
	 * Decoding works only for strings encoded earlier in this JVM; anything else is returned
	 * unchanged.
	 */
	public static String getDecodedString(String encodedStr)
	{
		Iterator itr = encodedValueLookup.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry mpentry = (Map.Entry) itr.next();
			if (encodedStr.equals(mpentry.getValue())) return (String) mpentry.getKey();
		}
		return encodedStr;
	}

	/**
	 * This method inserts a single quote before each occurrence of toInsert in a string. This is needed for strings in search DQL.
	 * 
	 * @return DQL string
	 */
	public static String insertEscapeChar(String original, char toInsert)
	{
		if (original == null || original.length() == 0) return "";
		int lastIndex = -1;
		String temp = original;
		String output = "";
		int index = 0;
		int length = original.length();
		if (-1 == temp.indexOf(toInsert))
		{
			output = original;
		}
		else
		{
			// Each pass copies text up to the character, then a quote and the character, and
			// continues after it; for example "it's" with '\'' gives "it''s".
			while ((index = temp.indexOf(toInsert)) != -1)
			{
				output += temp.substring(0, index) + "'" + temp.charAt(index);
				lastIndex = temp.length();
				temp = temp.substring(index + lastIndex - length + 1, temp.length());
				length = temp.length();
				lastIndex = temp.length();
			}
			// The text after the last occurrence is appended once the loop ends.
			if (lastIndex == temp.length()) output += temp;
		}
		return (output);
	}

	/**
	 * This method will take in an xpath and pulls out the aspect that is being accessed
	 */
	public static String getAspectName(String anXPath)
	{
		return getAspectName(anXPath, true);
	}

	/**
	 * This method will take in an xpath and pulls out the aspect that is being accessed if longName is true, then the id number in the xsd_element_id is returned
	 */
	public static String getAspectName(String anXPath, boolean longName)
	{
		String name = ""; //$NON-NLS-1$
		String start = "@name = "; //$NON-NLS-1$
		// The xpath must contain "@name = " after its first character, otherwise the empty string
		// is returned.
		int i = anXPath.indexOf(start);
		int startLength = start.length();
		int xPathLength = anXPath.length();

		// The long form drops only the last character; the short form also drops one character
		// after the marker and two at the end, such as surrounding quotes and a closing bracket.
		if (i > 0) if (longName)
			name = anXPath.substring(i + startLength, xPathLength - 1);
		else name = anXPath.substring(i + startLength + 1, xPathLength - 2);

		return name;
	}

	public final static String DEFAULT_ENCODING_UTF8 = "UTF-8";

	/**
	 * The class keeps one shared cache for all callers.
	 */
	private static final Pattern s_safe_char_pattern = Pattern.compile("[a-zA-Z0-9_]", Pattern.CASE_INSENSITIVE);
	private static Map<String, String> encodedValueLookup = new ConcurrentHashMap<String, String>();
	public static final String SAFE_CHARS_PATTERN = "[a-zA-Z0-9_]";
}
