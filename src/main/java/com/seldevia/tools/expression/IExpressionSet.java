/*
 * Marker interface with no members; implementing it adds nothing.
 */
package com.seldevia.tools.expression;

public interface IExpressionSet
{
}
