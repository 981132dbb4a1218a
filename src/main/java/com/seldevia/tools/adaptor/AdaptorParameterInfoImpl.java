/*
 * Holds the name, type code and required flag of one adaptor input parameter. A static table maps
 * each type code to the Java class that a value of that type becomes. equals, hashCode and
 * toString all use the same three fields together.
 */
package com.seldevia.tools.adaptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The meta-data of an adaptor input parameter. The types map gives the class that a value of
 * each parameter type is converted to, through its public String constructor.
 */
public class AdaptorParameterInfoImpl implements IAdaptorParameterInfo
{
    /**
     * The map is public, static and mutable, so every instance and caller shares one table.
     * Lookups need the exact lower-case code, and a code not listed here has no entry.
     */
    public static Map<String, Class> types = new HashMap<String, Class>();

    /**
     * Runs once, when the class is first loaded, before any lookup can see the table.
     */
    static
    {
        types.put("string", String.class);
        types.put("boolean", Boolean.class);
        types.put("int", Integer.class);
        types.put("long", Long.class);
        types.put("float", Float.class);
        types.put("double", Double.class);
        // "date" and "datetime" both map to java.util.Date; the two codes differ only in the text
        // they are given.
        types.put("date", java.util.Date.class);
        types.put("datetime", java.util.Date.class);
    }

    private String name;
    private String type;
    private boolean required;

    public AdaptorParameterInfoImpl(String name, String type, boolean required)
    {
        this.name = name;
        this.type = type;
        this.required = required;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public boolean isRequired()
    {
        return required;
    }

    /**
     * Hashes the same three fields that equals compares, so equal objects always get equal hash
     * codes.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(name, type, required);
    }

    @Override
    public boolean equals(Object object)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(object instanceof AdaptorParameterInfoImpl))
        {
            return false;
        }
        AdaptorParameterInfoImpl that = (AdaptorParameterInfoImpl) object;
        return Objects.equals(name, that.name) && Objects.equals(type, that.type)
               && required == that.required;
    }

    @Override
    public String toString()
    {
        return "[name=" + name + ",type=" + type + ",required=" + required + "]";
    }
}
