/*
 * Stores named values, each a single string or a string array, in one map made by the constructor.
 * set ignores null or empty names, and get returns null for a name that was never set.
 */
package com.seldevia.tools.context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExternalContext {
    private Map<String, Object> m_context = null ;

	public ExternalContext() {
		m_context = new HashMap<String, Object>(5) ;
	}

	public void set(String name, String value) {
		if ((name != null) && (name.length() > 0)) {
			// Setting a name again replaces its earlier value, whether string or array, because
			// both overloads share one map.
			m_context.put(name, value) ;
		}
	}
	public void set(String name, String[] values) {
		if ((name != null) && (name.length() > 0)) {
			m_context.put(name, values) ;
		}
	}

	public Iterator getContextNames() {
		Iterator iter = null ;
		if (m_context != null) {
			iter = m_context.keySet().iterator() ;
		}
		return(iter) ;
	}

	public Object get(String name) {
		Object value = null ;
		if (m_context != null) {
			value = m_context.get(name) ;
		}
		return(value) ;
	}
}
