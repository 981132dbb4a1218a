/*
 * Static locale helpers: a current locale taken lazily from the JVM default and cached, and a
 * parser that turns a string such as en_US into a Locale.
 */
package com.seldevia.tools.common;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Class to get Locale information
 */
public class LocaleService {

    /*--------------------------------------------------------------------------
    Class variables
    --------------------------------------------------------------------------*/
    private static Locale m_currentLocale;

    /*--------------------------------------------------------------------------
    Methods
    --------------------------------------------------------------------------*/
    /**
     * Gets locale information
     * 
     * @return <CODE>Locale</CODE>
     */
    public static Locale getLocale(){
        // Reads the JVM default only on the first call and caches it in the static field, so a
        // later Locale.setDefault does not change what this returns.
        if(m_currentLocale == null)
            m_currentLocale = getDefaultLocale();
        return m_currentLocale;
    }
    
    /**
     * Returns the system's default locale
     */
    public static Locale getDefaultLocale(){
    	return Locale.getDefault();
    }

    /**
     * Creates a Locale from a string of the form language[_country[_variant]].
     * 
     * @param strLocale java.lang.String
     */
    public static java.util.Locale createLocale(String strLocale) {
        if ((strLocale == null) || (strLocale.length() == 0)) {
            throw new IllegalArgumentException(
                  "strLocale is a mandatory parameter");
        }

        java.util.Locale locale;
        // Runs of underscores count as one delimiter and leading ones are skipped, so "en__US"
        // gives language en and country US, and "_US" gives language US. A string of only
        // underscores has no tokens, so nextToken throws NoSuchElementException.
        java.util.StringTokenizer tokens =
        	new java.util.StringTokenizer(strLocale, "_");
        String language = tokens.nextToken();

        if (tokens.hasMoreTokens()) {
            String country = tokens.nextToken();

            // Tokens after the third are ignored, e.g. "a_b_c_d" gives variant c.
            if (tokens.hasMoreTokens()) {
                String variant = tokens.nextToken();
                locale = new java.util.Locale(language, country, variant);
            } else {
                locale = new java.util.Locale(language, country);
            }
        } else  if ((language != null) && (language.length() > 0)) {
            locale = new java.util.Locale(language);
        } else {
            throw new IllegalArgumentException(
                  "Malformed Locale " + strLocale);
        }
        return locale;
    }
}
