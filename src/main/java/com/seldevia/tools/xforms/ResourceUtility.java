/*
 * Parses a template name and locale out of a properties file name, and moves string resources
 * between three forms: maps of KeyValuePair sorted by key, ISO-8859-1 properties bytes, and an XML
 * DOM. Properties input is read with convertToKeyValuePairs, combined with other maps by
 * fallbackTo, syncKeys or one of the mergeFormResourceForImport overloads, then written back by
 * convertKeyValuePairsToProperty, which escapes keys and values through saveConvert and toHex.
 * Keys ending in either hotkey suffix are written with a "_#" prefix, and the reader strips that
 * prefix again. The only shared state is the constant hexDigit table.
 */
package com.seldevia.tools.xforms;

import com.seldevia.tools.common.LocaleService;
import com.seldevia.tools.util.DOMUtility;
import com.seldevia.tools.util.StringUtility;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * Utility functions to handle XForm template resources.
 */
public final class ResourceUtility
{
    /**
     * Keys of the map that both getImportFileInfo overloads return: TEMPLATE_NAME maps to a String
     * and LOCALE maps to a java.util.Locale.
     */
    public static final String TEMPLATE_NAME = "template_name";
    public static final String LOCALE = "locale";


    /**
     * This method extracts the locale information and templatename from its filename if it is in the format:
     * <TEMPLATE_NAME>_<LOCALE>.properties where LOCALE has the ISO 639-1 language code format.
     * e.g MyForm_fr_FR.properties for french template name MyForm in France.
     * @param file the file
     * @return a map of hash objects containing the locale and template name objects with keys
     * "locale" and "template_name" respectively.
     * @throws Exception If anything goes wrong a descriptive message will be thrown
     */
    public static Map<String, Object> getImportFileInfo(File file) throws Exception
    {
        // Trace for "MyForm_fr_FR.properties": the extension starts at 12 and the last underscore
        // is at 9, so country is "FR". The name is cut to "MyForm_fr", whose last underscore is at
        // 6, so language is "fr" and the template is "MyForm".
        final String fileNameWithExtension = file.getName();
        String fileName = fileNameWithExtension;
	String templateName;

	if (!file.exists()) {
		throw new Exception(file + " doesn't exist.\n");
	}

	// The extension check ignores case, so ".PROPERTIES" is accepted too.
	if (!fileNameWithExtension.toLowerCase(LocaleService.getLocale()).endsWith(".properties")) {
               throw new Exception(file + " is not a valid property file.\n");
        }

        // Should be something like xxx_en_US.properties
        int extStartPos = fileNameWithExtension.toLowerCase(LocaleService.getLocale()).indexOf(".properties");
        int underScoreIndex = fileName.lastIndexOf("_");  //_US
        
        if (underScoreIndex == -1)
        {
            throw new Exception(file + " has no country suffix.\n");
        }

        // The country is the text between the last underscore and the extension. It must be
        // exactly two characters, so "MyForm_US1.properties" is rejected.
        String country = fileName.substring(underScoreIndex + 1, extStartPos);
        if (country == null || country.length() != 2)
        {
            throw new Exception(file + " contains invalid country code.\n");
        }

        fileName = fileName.substring(0, underScoreIndex);
        underScoreIndex = fileName.lastIndexOf("_");
        // With no second underscore, lastIndexOf gives -1 and this substring is the whole
        // remaining name. For "MyForm_fr.properties" that is "MyForm", which fails the length test
        // below.
        String language = fileName.substring(underScoreIndex + 1, fileName.length());
        if (underScoreIndex == -1 || language == null || language.length() != 2)
        {
            // No language part: the only suffix is the language. Ex. MyForm_fr.properties
            language = country;
            // The two-letter suffix found above is reused as the language. "MyForm_fr" gives
            // Locale("fr", "") and template "MyForm". "My_Form_fr" also takes this branch because
            // "Form" is not two letters, so its template is "My_Form".
            country = "";
	    templateName = fileName;
        }
	else { 
		templateName = fileName.substring(0, underScoreIndex);
	}

        // Catches names such as "_fr_FR.properties", where nothing precedes the locale part.
        if (templateName == null || templateName.length() == 0)
        {
            throw new Exception(file + " contains invalid template name.\n");
        }
	
        Map<String, Object> info = new HashMap<String, Object>();
        // The Locale constructor normalises case, so a name ending "_FR_fr" still yields the
        // locale fr_FR.
        info.put(LOCALE, new Locale(language,country));
        info.put(TEMPLATE_NAME, templateName);
        return info;
    }

    /**
     * This method extracts the locale information and templatename from its filename if it is in the format:
     * <TEMPLATE_NAME>_<LOCALE>.properties where LOCALE has the ISO 639-1 language code format.
     * e.g MyForm_fr_FR.properties for french template name MyForm in France.
     * The locale has to be one of the given locales.
     * @param file the file
     * @param locales  the supported locales
     * @return a map of hash objects containing the locale and template name objects with keys
     * "locale" and "template_name" respectively.
     * @throws Exception If anything goes wrong a descriptive message will be thrown
     */
    public static Map<String, Object> getImportFileInfo(File file, List<Locale> locales) throws Exception
    {
	// Parses the name the same way as the one-argument overload, but the result must match an
	// entry of locales. The comparison with getLanguage and getCountry is case-sensitive, so the
	// name must use a lowercase language and an uppercase country.
	final String fileNameWithExtension = file.getName();
        String fileName = fileNameWithExtension;
	String templateName;

	if (!file.exists()) {
		throw new Exception(file + " doesn't exist.\n");
	}

	if (!fileNameWithExtension.toLowerCase(LocaleService.getLocale()).endsWith(".properties")) {
               throw new Exception(file + " is not a valid property file.\n");
        }

        // Should be something like xxx_en_US.properties
        int extStartPos = fileNameWithExtension.toLowerCase(LocaleService.getLocale()).indexOf(".properties");
        int underScoreIndex = fileName.lastIndexOf("_");  //_US
        if (underScoreIndex == -1) {
            throw new Exception(file + " has no country suffix.\n");
        }

        String country = fileName.substring(underScoreIndex + 1, extStartPos);
        if (country == null || country.length() != 2)
        {
            throw new Exception(file + " contains invalid country code.\n");
        }

        fileName = fileName.substring(0, underScoreIndex);
        underScoreIndex = fileName.lastIndexOf("_");
        String language = fileName.substring(underScoreIndex + 1, fileName.length());

	boolean languageValid = false;
	if (language != null && language.length() == 2)
        {
	  // Accepts the language/country pair only if some locale has exactly that language and that
	  // country.
	  for(Locale locale : locales) {
	    if ( language.equals(locale.getLanguage()) && country.equals(locale.getCountry()))
	    {
		languageValid = true;	
		break;
	    }
	  }
	}

	// Runs whenever the name has no second underscore or the pair matched no locale. Languages are
	// reset to invalid, and the last suffix is retried as a bare language that needs a listed
	// locale with an empty country.
	if (underScoreIndex == -1 || !languageValid) 
	{
            // No language part: the only suffix is the language. Ex. MyForm_fr.properties
	    languageValid = false;
	    for(Locale locale : locales) {
	    	if ( country.equals(locale.getLanguage()) && "".equals(locale.getCountry()))
	    	{
			language = country;
            		country = "";
	    		// Setting the cut point to the full length keeps the whole remaining name as the
	    		// template. With locales [fr], "MyForm_fr.properties" gives language "fr", country
	    		// "" and template "MyForm".
	    		underScoreIndex = fileName.length();
			languageValid = true;	
			break;
	    	}
          }
	}

	if (!languageValid) {
		 throw new Exception(file + " contains invalid language code.\n");
	}
	
	// In the two-part case, underScoreIndex still points at the language's underscore, so for
	// "MyForm_fr_FR" the template is "MyForm".
	templateName = fileName.substring(0, underScoreIndex);

        if (templateName == null || templateName.length() == 0)
        {
            throw new Exception(file + " contains invalid template name.\n");
        }
	
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(LOCALE, new Locale(language,country));
        info.put(TEMPLATE_NAME, templateName);
        return info;
    }


    /**
     * Converts the KeyValuePair objects into a "strings" document,
     * one element per key. Returns null if the document can't be loaded.
     */
    public static Document convertKeyValuePairsToDOM(Map<String, KeyValuePair> pairs)
    {
        // Builds the XML as text first and parses it afterwards. Each key becomes an element name
        // under the resource root and is not escaped. A key that is not a valid XML name therefore
        // makes the parse fail, and the method returns null.
        StringBuffer fb = new StringBuffer();

        try
        {

            fb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            fb.append("<").append(IXFormsConstants.RESOURCE_INSTANCE_ROOT_ELEMENT_NAME).append(">");
            Collection<KeyValuePair> values = pairs.values();
            Iterator<KeyValuePair> iter = values.iterator();
            while (iter.hasNext())
            {
                KeyValuePair el = iter.next();
                String key = convertToUTF8(el.getKey());
                // A null value is written as an empty element rather than being skipped.
                String value = convertToUTF8(el.getValue() != null ? el.getValue() : "");

                // The value goes inside CDATA. Any "]]>" in it is split across two CDATA sections
                // so it cannot end the section early. For example, "a]]>b" is written as
                // "<![CDATA[a]]]]><![CDATA[>b]]>", which parses back to "a]]>b".
                fb.append("<").append(key).append(">").append("<![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</").append(key).append(">");
            }
            fb.append("</").append(IXFormsConstants.RESOURCE_INSTANCE_ROOT_ELEMENT_NAME).append(">");
        }
        catch (Exception ex)
        {
            // The error is only printed. Whatever text was built so far is still handed to the
            // parser below, which then usually fails and leads to null.
            ex.printStackTrace();
        }

        try
        {
            // Any parse failure is swallowed and falls through to the null return.
            return DOMUtility.loadDocument(new StringReader(fb.toString()));
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * Mutates and returns target. The first pass adds each key that target lacks. With
     * fallbackUseValue false, the added value is a marker, so key "title" gets "xxtitlexx". The
     * second pass fills target entries whose value is null or empty when fallback has a non-empty
     * value for that key.
     */
    public static Map<String, KeyValuePair> fallbackTo(Map<String, KeyValuePair> target, Map<String, KeyValuePair> fallback, boolean fallbackUseValue)
    {
        Collection<KeyValuePair> fallBackValues = fallback.values();
        Iterator<KeyValuePair> iter = fallBackValues.iterator();
        while (iter.hasNext())
        {
            KeyValuePair el = iter.next();
            final String key = el.getKey();
            if (!target.containsKey(key))
            {
                String value = (fallbackUseValue ? el.getValue() : "xx" + key + "xx");
                // New pair objects are created, so target never shares KeyValuePair instances with
                // fallback.
                target.put(key, new KeyValuePair(key, value));
            }
        }

        Collection<KeyValuePair> values = target.values();
        iter = values.iterator();
        while (iter.hasNext())
        {
            KeyValuePair el = iter.next();
            final String key = el.getKey();
            final String currentValue = el.getValue();

            if ((currentValue == null || currentValue.length() == 0) && fallback.containsKey(key))
            {
                String value = fallback.get(key).getValue();
                if (value != null && value.length() > 0)
                {
                    value = (fallbackUseValue ? value : "xx" + key + "xx");
                    // This put only replaces the value of a key already present. It makes no
                    // structural change, so iteration over values can continue.
                    target.put(key, new KeyValuePair(key, value));
                }
            }
        }
        return target;
    }

    /**
     * Produces text that Properties.load can read back: a comment line with the current time, then
     * one key=value line per pair in the map's iteration order. Non-Latin-1 characters are escaped
     * by saveConvert.
     */
    public static ByteArrayOutputStream convertKeyValuePairsToProperty(Map<String, KeyValuePair> pairs) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedWriter awriter;
        // The writer encodes ISO-8859-1, the encoding Properties.load(InputStream) expects.
        // Characters above 0xFF therefore have to be escaped before they are written.
        awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));

        writeln(awriter, "#" + new Date().toString());

        Collection<KeyValuePair> values = pairs.values();
        Iterator<KeyValuePair> iter = values.iterator();
        while (iter.hasNext())
        {
            KeyValuePair el = iter.next();
            // Spaces are escaped everywhere in keys, because an unescaped space ends a key. Values
            // escape only a leading space.
            String key = saveConvert(el.getKey(), true);
            final String value = saveConvert(el.getValue(), false);
            if(key.endsWith(IXFormsConstants.HOTKEY_WIN_ELEMENT) || key.endsWith(IXFormsConstants.HOTKEY_MAC_ELEMENT))
            {
                // The prefix starts with '_', so the line is not read as a comment.
                // convertToKeyValuePairs removes it on reading.
                key = "_#" + key;
            }
            writeln(awriter, key + "=" + value);
        }

        // Without this flush the buffered text may never reach out, and the caller would get empty
        // or partial bytes.
        awriter.flush();
        return out;
    }

    private static void writeln(BufferedWriter bw, String s) throws IOException {
	bw.write(s);
	bw.newLine();
    }

    private static String saveConvert(String theString, boolean escapeSpace)
    {
        int len = theString.length();
        // Doubling the length covers the common case of one escape per character. For lengths
        // above Integer.MAX_VALUE / 2 the product overflows to a negative number, which is clamped
        // here.
        int bufLen = len * 2;
        if (bufLen < 0)
        {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(bufLen);

        for (int x = 0; x < len; x++)
        {
            char aChar = theString.charAt(x);
            // This fast path covers the characters from '>' up to '~', which need no escaping
            // except the backslash. Digits, space and punctuation below '=' fall through to the
            // switch.
            if ((aChar > '=') && (aChar < 127))
            {
                if (aChar == '\\')
                {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar)
            {
                case ' ':
                    // Properties.load skips leading whitespace of a value, so a value's first
                    // space must be escaped to survive.
                    if (x == 0 || escapeSpace)
                    {
                        outBuffer.append('\\');
                    }
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                case '=': // Fall through
                case ':': // Fall through
                // Unescaped, '=' and ':' would end the key, and '#' and '!' would start a comment
                // line.
                case '#':
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    if ((aChar < 0x0020) || (aChar > 0x00ff))
                    {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHex((aChar >> 12) & 0xF));
                        outBuffer.append(toHex((aChar >> 8) & 0xF));
                        outBuffer.append(toHex((aChar >> 4) & 0xF));
                        outBuffer.append(toHex(aChar & 0xF));
                    }
                    else
                    {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }

    /**
     * Convert a nibble to a hex character
     *
     * @param nibble the nibble to convert.
     */
    private static char toHex(int nibble)
    {
        // The mask keeps any int within the 16-entry table. Digits come out uppercase.
        return hexDigit[(nibble & 0xF)];
    }

    /**
     * A table of hex digits
     */
    private static final char[] hexDigit = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };


    /**
     * Returns a TreeMap, so keys are sorted. That order carries over to
     * convertKeyValuePairsToProperty.
     */
    public static Map<String, KeyValuePair> convertToKeyValuePairs(InputStream in)
    {
        Map<String, KeyValuePair> pairs = new TreeMap<String, KeyValuePair>();

        try
        {
            Properties props = new Properties();
            // load throws before the loop starts, so on an IOException the map returned is empty.
            props.load(in);
            Enumeration e = props.propertyNames();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                String value = props.getProperty(key);
                if(key.startsWith("_#"))
                {
                    // After stripping, "_#k" and "k" share the same key. The containsKey branch
                    // below then lets whichever is enumerated later win.
                    key = key.substring(2);
                }
                if (pairs.containsKey(key))
                {
                    // Updates the existing pair in place instead of replacing it.
                    pairs.get(key).setValue(value);
                }
                else
                {
                    pairs.put(key, new KeyValuePair(key, value));
                }
            }
        }
        catch (IOException ioe)
        {
        }

        return pairs;
    }

    /**
     * The new resources give the key set, and old values override new ones. Old-only keys are kept
     * only if the default resources contain them. For new {a=1,b=2}, old {a=9,c=3} and default
     * {c=0}, the result is {a=9,b=2,c=3}.
     */
    public static ByteArrayOutputStream mergeFormResourceForImport(InputStream formResourceNew, ByteArrayOutputStream formResourceOld, InputStream defaultFormResource)
    {
        Map<String, KeyValuePair> possibleOverrides = null;

        Map<String, KeyValuePair> formResourceNewPV = formResourceNew != null ? convertToKeyValuePairs(formResourceNew) : null;
        Map<String, KeyValuePair> defaultFormResourcePV = defaultFormResource != null ? convertToKeyValuePairs(defaultFormResource) : null;

        // A null new stream returns the old bytes unchanged. That is the same object, not a copy.
        if(formResourceNewPV == null)
        {
            return formResourceOld;
        }

        try
        {
            possibleOverrides = convertToKeyValuePairs(StringUtility.getInputStream(formResourceOld));
            Collection<KeyValuePair> poValues = possibleOverrides.values();
            Iterator<KeyValuePair> iter = poValues.iterator();
            while (iter.hasNext())
            {
                KeyValuePair el = iter.next();
                final String key = el.getKey();
                final String value = el.getValue();
                if (formResourceNewPV.containsKey(key))
                {
                    formResourceNewPV.get(key).setValue(el.getValue());
                }
                else
                {
                    if(defaultFormResourcePV != null && defaultFormResourcePV.containsKey(key))
                    {
                        formResourceNewPV.put(key, new KeyValuePair(key,value));
                    }
                }
            }
            // The result is re-serialised with a fresh timestamp comment.
            return convertKeyValuePairsToProperty(formResourceNewPV);
        }
        catch (IOException ioex)
        {

        }

        // After an IOException the old bytes are returned unchanged, and the new resources are
        // discarded.
        return formResourceOld;
    }

    /**
     * Same merge as the three-argument overload, but keys found only in the old resources are
     * dropped. For new {a=1,b=2} and old {a=9,c=3}, the result is {a=9,b=2}.
     */
    public static ByteArrayOutputStream mergeFormResourceForImport(InputStream formResourceNew, ByteArrayOutputStream formResourceOld)
    {
        Map<String, KeyValuePair> possibleOverrides = null;

        Map<String, KeyValuePair> formResourceNewPV = formResourceNew != null ? convertToKeyValuePairs(formResourceNew) : null;

        if(formResourceNewPV == null)
        {
            return formResourceOld;
        }

        try
        {
            possibleOverrides = convertToKeyValuePairs(StringUtility.getInputStream(formResourceOld));
            Collection<KeyValuePair> poValues = possibleOverrides.values();
            Iterator<KeyValuePair> iter = poValues.iterator();
            while (iter.hasNext())
            {
                KeyValuePair el = iter.next();
                final String key = el.getKey();
                if (formResourceNewPV.containsKey(key))
                {
                    formResourceNewPV.get(key).setValue(el.getValue());
                }
            }
            return convertKeyValuePairsToProperty(formResourceNewPV);
        }
        catch (IOException ioex)
        {

        }

        return formResourceOld;
    }

    /**
     * Round-trips the string through UTF-8 bytes. The empty string is returned only if the UTF-8
     * charset is unavailable, which the Java platform does not allow.
     */
    private static String convertToUTF8(String s)
    {
        String out = "";
        try
        {
            byte[] ibuf = s.getBytes("UTF8");
            out = new String(ibuf, "UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return out;
    }

    /**
     * Adds to keysRef every key of keysSrc that keysRef doesn't have yet.
     *
     * @param keysSrc  the map the keys are taken from
     * @param keysRef  the map that receives the missing keys
     */
    public static void syncKeys(Map<String, KeyValuePair> keysSrc, Map<String, KeyValuePair> keysRef)
    {
        Collection<KeyValuePair> keysSrcPV = keysSrc.values();
        Iterator<KeyValuePair> iter = keysSrcPV.iterator();
        while (iter.hasNext())
        {
            KeyValuePair el = iter.next();
            final String key = el.getKey();
            if (!keysRef.containsKey(key))
            {
                // A fresh pair is created, so keysRef never shares KeyValuePair objects with
                // keysSrc. Keys already in keysRef keep their values.
                keysRef.put(key, new KeyValuePair(key, el.getValue()));
            }
        }
    }
}
