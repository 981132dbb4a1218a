package com.seldevia.tools.adaptor;

/**
 * The meta-data of an adaptor input parameter: its name, its type and whether it is required.
 */
public interface IAdaptorParameterInfo
{
    public String getName();

    /**
     * The type is a key such as those in AdaptorParameterInfoImpl.types.
     */
    public String getType();

    public boolean isRequired();
}
