package com.seldevia.tools.adaptor;

import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.exolab.castor.types.Date;
import org.exolab.castor.types.DateTime;

/**
 * This class represents a parameter used to execute an operation on an adaptor
 * 
 * 
 */
public class AdaptorParameterImpl implements IAdaptorParameter
{

    protected IAdaptorParameterInfo info = null;
    protected String[] values;

    private static Map<String, Constructor> constructors = new HashMap<String, Constructor>();
    private static final Class[] PARAM_TYPE_STRING = { String.class };

    private static Logger logger = Logger.getLogger(AdaptorParameterImpl.class);
    /**
     * Every registered type must have a public String constructor; one missing makes class loading
     * fail with InstantiationError.
     */
    static
    {
        try
        {
            for(String type : AdaptorParameterInfoImpl.types.keySet())
            {
                Constructor constructor = AdaptorParameterInfoImpl.types.get(type).getConstructor(
                                PARAM_TYPE_STRING);
                constructors.put(type, constructor);
            }
        }
        catch (NoSuchMethodException ex)
        {
            throw new InstantiationError(ex.getMessage());
        }
    }
    /**
     * Constructs a <code>Param</code> with the given meta-data and value.
     */
    public AdaptorParameterImpl(IAdaptorParameterInfo info, String value)
    {
        this.info = info;
        this.values = new String[] { value };
    }

    /**
     * Constructs a <code>Param</code> with the given meta-data and value.
     */
    public AdaptorParameterImpl(IAdaptorParameterInfo info, String value, String delimiter)
    {
        this.info = info;
        // Empty tokens are dropped, so "a,,b" with "," gives two values; an empty value gives
        // none.
        StringTokenizer tokenizer = new StringTokenizer(value, delimiter);
        this.values = new String[tokenizer.countTokens()];

        int index = 0;
        while (tokenizer.hasMoreTokens() && index < this.values.length)
        {
            this.values[index++] = tokenizer.nextToken();
        }
    }

    /**
     * Returns the value for the parameter, if multiple values are present it returns the first
     * value
     */
    public String getValue()
    {
        // Returns "" when there are no values, so equals and getObject never see a missing value
        // here.
        return this.values.length > 0 ? this.values[0] : "";
    }

    /**
     * Returns the Object associated with this parameter.
     */
    public Object getObject()
    {
        return getObject(getValue());
    }

    /**
     * A helper method to generate an object for the input value
     * 
     * @param value the input value
     * @return an object representing the input value
     */
    private Object getObject(String value)
    {
        Object result = null;
        // A date value with 'T' after the first character is parsed as a dateTime, otherwise as a
        // date. Empty, null or "nulldate" gives null, and a parse failure is logged and also gives
        // null.
        if (info.getType().equals("date") || info.getType().equals("datetime"))
        {
            if (value == null || value.length() == 0 || "nulldate".equals(value))
            {
                return result;
            }

            try
            {
                if (value.indexOf('T') > 0)
                {
                    result = new DateTime(value).toDate();
                }
                else
                {
                    result = new Date(value).toDate();

                }
            }
            catch (ParseException ex)
            {
                logger.error("Unable to convert the input value to date or dateTime because ", ex);
            }
        }
        else
        {
            // Empty numeric values give null instead of failing in the constructor; other types
            // still get the empty string.
            if ((info.getType().equals("int") || info.getType().equals("double")
                            || info.getType().equals("float") || info.getType().equals("long"))
                            && (value == null || value.length() == 0))
            {
                return result;
            }

            // An unregistered type gives a null constructor; the resulting exception is caught and
            // logged, and null is returned.
            Constructor constructor = constructors.get(info.getType());
            try
            {
                result = constructor.newInstance(value);
            }
            catch (Exception ex)
            {
               logger.error("Unable to construct the input value because ", ex);
            }
        }
        return result;
    }

    /**
     * @return the values
     */
    public String[] getValues()
    {
        return this.values;
    }

    /**
     * Returns the list of objects associated with this parameter
     */
    public Object[] getObjects()
    {
        this.values = getValues();

        Object[] result = new Object[this.values.length];
        for (int i = 0; i < this.values.length; i++)
        {
            result[i] = getObject(this.values[i]);
        }
        return result;
    }

    /**
     * Returns the meta-information for this parameter.
     */
    public IAdaptorParameterInfo getParameterInfo()
    {
        return info;
    }

    /**
     * hashCode
     * 
     * @return the hash code of the parameter info
     */
    @Override
    public int hashCode()
    {
        // Hashes only the info while equals also compares the value, so equal objects still share
        // a hash.
        return this.info.hashCode();
    }

    /**
     * toString
     * 
     * @return
     */
    @Override
    public String toString()
    {
        StringBuilder sbuf = new StringBuilder();

        sbuf.append("Paramter:\n")
            .append("  value     = ")
            .append(getValue())
            .append("\n")
            .append("  info      = ")
            .append(getParameterInfo())
            .append("\n");

        return sbuf.toString();
    }

    /**
     * equals
     * 
     * @param object - IAdaptorParameter type
     * @return
     */
    @Override
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }

        if (object == this)
        {
            return true;
        }

        // Accepts any IAdaptorParameter, comparing the first value and the info.
        if (!(object instanceof IAdaptorParameter))
        {
            return false;
        }

        IAdaptorParameter that = (IAdaptorParameter) object;
        return this.getValue().equals(that.getValue()) &&
               this.getParameterInfo().equals(that.getParameterInfo());
    }
}
