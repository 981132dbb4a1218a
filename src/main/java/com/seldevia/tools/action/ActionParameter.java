/*
 * Holds one named action parameter: a name, a value, a flag marking the value as a reference
 * instead of a literal, an override flag and an optional display label. The accessors only read
 * and write these fields, except getLabel, which falls back to the name.
 */
package com.seldevia.tools.action;

import com.seldevia.fc.impl.util.StringUtil;

public class ActionParameter
{
    private String name;
    private String value;
    private boolean isReferredValue;
    private boolean isOverride;

    private String label;

    /**
     * @return Returns the isOverride.
     */
    public boolean isOverride()
    {
        return this.isOverride;
    }

    /**
     * @param isOverride The isOverride to set.
     */
    public void setOverride(boolean isOverride)
    {
        this.isOverride = isOverride;
    }

    public ActionParameter(String name, String label, String value,
                           boolean isReferredValue)
    {
        this.name = name;
        this.value = value;
        this.isReferredValue = isReferredValue;

        this.label = label;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    public boolean isReferredValue()
    {
        return isReferredValue;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setIsReferredValue(boolean isReferredValue)
    {
        this.isReferredValue = isReferredValue;
    }

    public String getLabel()
    {
        // When the label is null or empty, the name is returned instead. For example, label ""
        // with name "count" gives "count", so a label never has to be set just for display.
        if (StringUtil.isEmptyOrNull(label))
            return name;
        else
            return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }


}
