package com.seldevia.tools.xforms;

/**
 * One entry of a form resource file: a key and its text.
 */
public class KeyValuePair
{
    private String key;
    private String value;

    public KeyValuePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * The key cannot change, so a text can be replaced in place under the same key.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}
