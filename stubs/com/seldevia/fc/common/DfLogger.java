// Stand-in for the foundation library's DfLogger, which can't be had: logs through log4j under the
// source's class.
package com.seldevia.fc.common;

import org.apache.log4j.Logger;

public class DfLogger
{
	public static void error(Object source, String message, String[] params, Throwable t)
	{
		Class<?> category = source == null ? DfLogger.class : source.getClass();
		Logger.getLogger(category).error(message, t);
	}
}
