/*
 * Mutable key/label pair; both fields are public and set by the constructor.
 */
package com.seldevia.tools.expression;

public class NameValuePair
{
	public String Name;
	public String Value;
	
	public NameValuePair(String name, String value)
	{
		Name = name;
		Value = value;
	}
}
