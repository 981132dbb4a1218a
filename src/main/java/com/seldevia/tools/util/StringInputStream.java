package com.seldevia.tools.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * An input stream over the UTF-8 bytes of a string.
 */
public class StringInputStream extends ByteArrayInputStream
{
	public StringInputStream(String source)
	{
		// UTF-8 is fixed, not the platform default, so a given string gives the same bytes on
		// every machine.
		super(source.getBytes(StandardCharsets.UTF_8));
	}
}
