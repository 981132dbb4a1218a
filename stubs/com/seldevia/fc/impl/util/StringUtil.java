// Stand-in for the foundation library's StringUtil, which can't be had: only the member this
// library calls.
package com.seldevia.fc.impl.util;

public class StringUtil
{
	public static boolean isEmptyOrNull(String value)
	{
		return value == null || value.length() == 0;
	}
}
