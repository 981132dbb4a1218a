// Stand-in for the foundation library's DfException, which can't be had: only the members this
// library calls.
package com.seldevia.fc.common;

public class DfException extends Exception
{
	private String message;
	private String messageId;

	public DfException()
	{
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	/**
	 * The id of the foundation library's message; none is set by this library's code.
	 */
	public String getMessageId()
	{
		return messageId;
	}
}
