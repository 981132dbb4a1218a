package com.seldevia.tools.adaptor;

import java.util.Objects;

/**
 * One input of an adaptor spec: its name and either a literal value or, when isReference is
 * true, the reference (an XPath) the value is read from.
 */
public class AdaptorInput
{
    private String name;
    private String value;
    private boolean isReference;

    public AdaptorInput(String name, String value, boolean isReference)
    {
        this.name = name;
        this.value = value;
        this.isReference = isReference;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isReference()
    {
        return isReference;
    }

    /**
     * hashCode uses the same three fields as equals, so equal inputs hash alike in maps and sets.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(name, value, isReference);
    }

    @Override
    public boolean equals(Object object)
    {
        // Tests compare parsed inputs with freshly built ones, so equality is by content,
        // reference flag included.
        if (!(object instanceof AdaptorInput))
        {
            return false;
        }
        AdaptorInput that = (AdaptorInput) object;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value)
               && isReference == that.isReference;
    }

    @Override
    public String toString()
    {
        // The label shows which kind the text is, for example "[name=lang,ref=/form/lang]".
        return "[name=" + name + (isReference ? ",ref=" : ",value=") + value + "]";
    }
}
