package com.seldevia.tools.xforms;

/**
 * Signifies errors during various xforms operations
 */
public class XFormsException extends Exception
{
    /**
     * Constructor that takes an error message
     * @param s Error message
     */
    public XFormsException(String s)
    {
        super(s);
    }

    /**
     * Constructor derives the message from the parameter exception
     * @param exception Original exception that caused this error condition
     */
    public XFormsException(Exception exception)
    {
        super(exception);
    }

    /**
     * Constructor that takes a message as well as a parameter to extract
     * error message
     * @param s the message
     * @param e the exception that caused this error condition
     */
    public XFormsException(String s, Exception e)
    {
        // Only the cause's message is kept in the text; the cause itself is not attached, so its
        // stack trace is lost.
        super(s + "\n" + e.getMessage());
    }
}
