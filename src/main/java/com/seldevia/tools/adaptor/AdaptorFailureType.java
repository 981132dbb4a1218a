/*
 * Lists the kinds of adaptor failure and looks up localized text for each in one shared NLS
 * bundle. Each constant carries a key name equal to its own constant name. getErrorMessage
 * prefixes it with MSG_ERR_ and getSuggestedAction with MSG_SUGGEST_, and both then fetch the
 * string for the default locale, passing substitution arguments when they are given.
 */
package com.seldevia.tools.adaptor;

import com.seldevia.tools.common.LocaleService;
import com.seldevia.tools.nls.NlsResourceBundle;

/**
 * <p>
 * Each Adaption Failure type has error message and suggested action, error messages and suggested actions are NLS msgs.
 */

public enum AdaptorFailureType
{
    ADAPTOR_SPEC_NOT_FOUND("ADAPTOR_SPEC_NOT_FOUND"), CLASS_NOT_FOUND("CLASS_NOT_FOUND"), SBO_NOT_FOUND(
                    "SBO_NOT_FOUND"), INIT_PARAM_MISSING(
                    "INIT_PARAM_MISSING"), INIT_PARAM_VALUE_MISSING(
                    "INIT_PARAM_VALUE_MISSING"), OUTPUT_SCHEMA_NOT_EXPECTED(
                    "OUTPUT_SCHEMA_NOT_EXPECTED"), QUERY_ERROR("QUERY_ERROR"), RETURN_DOC_CREATING_ERROR(
                    "RETURN_DOC_CREATING_ERROR"), JDBC_CONNECTION_ERROR(
                    "JDBC_CONNECTION_ERROR"), PROPERTIES_FILE_NOT_FOUND("PROPERTIES_FILE_NOT_FOUND"), XPATH_NOT_FOUND("XPATH_NOT_FOUND"), INCORRECT_VALIDATOR_DATA_TYPE(
                    "INCORRECT_VALIDATOR_DATA_TYPE"), INCORRECT_INITIALIZER_DATA_TYPE(
                    "INCORRECT_INITIALIZER_DATA_TYPE"),
    ADAPTOR_THREW_EXCEPTION("ADAPTOR_THREW_EXCEPTION"),
    DFEXCEPTION("DFEXCEPTION");

    private String adaptorFailureTypeName;

    /**
     * Both lookup methods read from this single bundle, which is created once when the enum class
     * is initialized and is shared by all constants.
     */
    private static NlsResourceBundle s_resourceBundle = new NlsResourceBundle(
                    "com.seldevia.tools.adaptor.AdaptorFailureTypeNlsProp");

    AdaptorFailureType(String adaptorFailureTypeName)
    {
        this.adaptorFailureTypeName = adaptorFailureTypeName;
    }

    public String getErrorMessage(Object[] args)
    {
        String errorMsg = null;
        // For SBO_NOT_FOUND the key becomes MSG_ERR_SBO_NOT_FOUND.
        String fullName = "MSG_ERR_" + adaptorFailureTypeName;
        // A null array selects the lookup without arguments; any non-null array, even an empty
        // one, goes through the overload that takes arguments.
        if (args == null)
        {
            errorMsg = s_resourceBundle.getString(fullName, LocaleService
                            .getDefaultLocale());
        }
        else
        {
            errorMsg = s_resourceBundle.getString(fullName, LocaleService
                            .getDefaultLocale(), args);
        }
        return errorMsg;
    }

    public String getSuggestedAction(Object[] args)
    {
        String errorMsg = null;
        // Same key scheme as the error message, so QUERY_ERROR looks up MSG_SUGGEST_QUERY_ERROR.
        String fullName = "MSG_SUGGEST_" + adaptorFailureTypeName;
        if (args == null)
        {
            errorMsg = s_resourceBundle.getString(fullName, LocaleService
                            .getDefaultLocale());
        }
        else
        {
            errorMsg = s_resourceBundle.getString(fullName, LocaleService
                            .getDefaultLocale(), args);
        }
        return errorMsg;
    }
}
