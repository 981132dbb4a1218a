package com.seldevia.tools.util;

import java.util.Collection;

public class Utility
{
	/** 
	 * Adds all elements from the specified collections to the source collection.
	 */
	public static <E> Collection<E> addAll(Collection<E> srcCollection, Collection<? extends E>... collection)
	{
		// Collections are added in argument order, and the source collection itself is changed and
		// returned.
		for (Collection<? extends E> current : collection)
			srcCollection.addAll(current);

		return srcCollection;
	}
}
