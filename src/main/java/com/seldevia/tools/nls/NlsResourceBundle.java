package com.seldevia.tools.nls;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized messages from the properties bundle of the given base name.
 */
public class NlsResourceBundle
{
    private String bundleName;

    public NlsResourceBundle(String bundleName)
    {
        this.bundleName = bundleName;
    }

    public String getString(String key, Locale locale)
    {
        // A missing key throws MissingResourceException.
        return ResourceBundle.getBundle(bundleName, locale).getString(key);
    }

    /**
     * The arguments are put into the message with MessageFormat, as {0}, {1} and so on.
     */
    public String getString(String key, Locale locale, Object[] args)
    {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe must be
        // doubled in the bundle text.
        return new MessageFormat(getString(key, locale), locale).format(args);
    }
}
