/*
 * Lists the value types an expression can compare, giving each a lowercase name, a data-type
 * string and the Java class of its values; each getter returns what the constructor stored.
 */
package com.seldevia.tools.expression;

/**
 * Types of values that can be used to evaluate an expression.
 */

public enum EXPRESSIONTYPE {
		BOOLEAN  ("boolean", "boolean", java.lang.Boolean.class),
		/**
		 * INTEGER is the only constant whose data-type string ("int") differs from its name.
		 */
		INTEGER ("integer", "int", java.lang.Integer.class),
		STRING ("string", "string", java.lang.String.class),
		DATE ("date", "date", java.util.Date.class),
		DOUBLE ("double", "double", java.lang.Double.class),
		LONG ("long", "long", java.lang.Long.class),
		FLOAT ("float", "float", java.lang.Float.class);

		private String name;
		private String dataType;
		private Class theClass;
		
		public String getName() {
			return name;
		}

		public String getDataType() {
			return dataType;
		}

		public Class getTypeClass() {
			return theClass;
		}

		EXPRESSIONTYPE (String name, String dataType, Class theClass) {
	        this.name = name;
	        this.theClass = theClass;
	        this.dataType = dataType;
	    }
};
