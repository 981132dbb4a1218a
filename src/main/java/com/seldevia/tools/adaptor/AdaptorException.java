/*
 * Signals an adaptor failure and can carry an AdaptorFailureType plus two argument arrays, one for
 * the error message and one for the suggested action. getErrorMessage and getSuggestedAction pass
 * these arrays to the failure type, which builds localized text, and both return null while no
 * failure type is set. The cause-only constructor derives the failure type from a DfException, and
 * the other constructors or the setters take it as given.
 */
package com.seldevia.tools.adaptor;

import com.seldevia.fc.common.DfException;

public class AdaptorException extends Exception
{
    protected AdaptorFailureType failureType = null;

    protected Object[] errArgs = null;
    protected Object[] sugArgs = null;



    public AdaptorException(String message)
    {
        super(message);
    }

    public AdaptorException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AdaptorException(Throwable cause)
    {
        super(cause);
        // Only a DfException cause sets a failure type here; any other cause leaves it null, so
        // both message getters return null.
        if (cause instanceof DfException)
        {
            // The message id DFC_BOF_CANNOT_FIND_OBJECT maps to SBO_NOT_FOUND with no arguments;
            // every other DfException becomes DFEXCEPTION, with the cause itself as the single
            // error argument.
            if ("DFC_BOF_CANNOT_FIND_OBJECT".equals(((DfException) cause).getMessageId()))
            {
                this.failureType = AdaptorFailureType.SBO_NOT_FOUND;
            }
            else
            {
                this.failureType = AdaptorFailureType.DFEXCEPTION;
                this.errArgs = new Object[] { cause };
            }
        }

    }

    public AdaptorException(Throwable t, AdaptorFailureType failureType, Object[] errArgs,
    Object[] sugArgs)
    {
        super(t);
        this.failureType = failureType;
        this.errArgs = errArgs;
        this.sugArgs = sugArgs;
    }

    public AdaptorException(String message, AdaptorFailureType failureType, Object[] errArgs,
    Object[] sugArgs)
    {
        super(message);
        this.failureType = failureType;
        this.errArgs = errArgs;
        this.sugArgs = sugArgs;
    }

    public String getErrorMessage()
    {
        if (failureType == null)
        {
            return null;
        }

        return failureType.getErrorMessage(errArgs);
    }

    public String getSuggestedAction()
    {
        if (failureType == null)
        {
            return null;
        }
        return failureType.getSuggestedAction(sugArgs);
    }

    public AdaptorFailureType getFailureType()
    {
        return failureType;
    }

    public void setFailureType(AdaptorFailureType failureType)
    {
        this.failureType = failureType;
    }

    public void setErrArgs(Object[] errArgs)
    {
        this.errArgs = errArgs;
    }

    public void setSugArgs(Object[] sugArgs)
    {
        this.sugArgs = sugArgs;
    }

}
