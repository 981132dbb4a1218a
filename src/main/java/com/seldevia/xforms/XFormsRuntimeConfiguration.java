/*
 * Process-wide store of XForms runtime settings, created on the first getConfiguration call and
 * filled with defaults. All values are held as strings and converted by the typed getters. The
 * class keeps defaults apart from values a caller has set, which isPropertyUpdated reports.
 */
package com.seldevia.xforms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XFormsRuntimeConfiguration {
	public static final String CONTEXT_AWARE_RULE_INHERITED = "application.xforms.context-aware-rule-inherited";
	public static final String DEFERRED_UPDATE_THRESHOLD = "application.xforms.deferred-update-threshold";
	public static final String ENABLE_INVOCATOR_FOR_READONLY_FORM = "application.xforms.enable-invocator-for-readonly-form";
	public static final String ADD_SPACE_IN_EMPTY_LINE = "application.xforms.add-space-in-empty-line";
	public static final String OPEN_OBJECT_IN_VIEW_MODE = "application.xforms.open-object-in-view-mode";
	public static final String MAXLEN_FOR_AUTOFIT = "application.xforms.maxlen-for-autofit";
	public static final String DISABLE_PREVALIDATION_FOR_INVOCATOR_APPLY_ACTIONS = "application.xforms.disable-prevalidation-for-invocator.apply-actions";
	public static final String DISABLE_PREVALIDATION_FOR_INVOCATOR_APPLY_ALL_ACTIONS = "application.xforms.disable-prevalidation-for-invocator.apply-all-actions";
	public static final String ENABLE_READONLY_TABLE_WIDTH = "application.xforms.enable-readonly-table-width";

	public static final String ACTION_NAME = "action-name";

	private Map<String, String> parameters = new HashMap<String, String>();
	/**
	 * Holds names passed to setProperty. Defaults never enter this set, and setting a name back to
	 * its default value still marks it as updated.
	 */
	private Set<String> updatedParameters;

	private static XFormsRuntimeConfiguration instance;

	private XFormsRuntimeConfiguration() {
		updatedParameters = new HashSet<String>();
		setDefaultConfiguration();
	}

	/**
	 * Synchronized so that two threads calling first cannot build two instances.
	 */
	public synchronized static XFormsRuntimeConfiguration getConfiguration() {
		if (instance == null)
			instance = new XFormsRuntimeConfiguration();
		return instance;
	}

	private void setDefaultConfiguration() {
		// Defaults go through setPropertyInternal so that none of them is recorded as updated.
		setPropertyInternal(CONTEXT_AWARE_RULE_INHERITED, Boolean.TRUE.toString());
		setPropertyInternal(DEFERRED_UPDATE_THRESHOLD, "10");
		setPropertyInternal(ENABLE_INVOCATOR_FOR_READONLY_FORM, Boolean.FALSE.toString());
		setPropertyInternal(ADD_SPACE_IN_EMPTY_LINE, Boolean.FALSE.toString());
		setPropertyInternal(OPEN_OBJECT_IN_VIEW_MODE, Boolean.FALSE.toString());
		setPropertyInternal(MAXLEN_FOR_AUTOFIT, Boolean.TRUE.toString());
		// An empty string reads as false through getPropertyAsBoolean, but getPropertyAsInteger
		// and getPropertyAsDouble throw NumberFormatException on it.
		setPropertyInternal(DISABLE_PREVALIDATION_FOR_INVOCATOR_APPLY_ACTIONS, "");
		setPropertyInternal(DISABLE_PREVALIDATION_FOR_INVOCATOR_APPLY_ALL_ACTIONS, Boolean.FALSE.toString());
		setPropertyInternal(ENABLE_READONLY_TABLE_WIDTH, Boolean.FALSE.toString());
	}

	protected void setPropertyInternal(String name, String value) {
		parameters.put(name, value);
	}

	public void setProperty(String name, String value) {
		this.setPropertyInternal(name, value);
		updatedParameters.add(name);
	}

	public void setProperty(String name, boolean value) {
		// Typed setters store the string form, so setProperty(name, 2.5) stores "2.5".
		setProperty(name, Boolean.toString(value));
	}

	public void setProperty(String name, int value) {
		setProperty(name, Integer.toString(value));
	}

	public void setProperty(String name, double value) {
		setProperty(name, Double.toString(value));
	}

	public String getProperty(String name) {
		return parameters.get(name);
	}

	public boolean getPropertyAsBoolean(String name) {
		// Boolean.parseBoolean ignores case and returns false for null, so an unknown name reads
		// as false.
		return Boolean.parseBoolean(getProperty(name));
	}

	public String getPropertyAsString(String name) {
		return getProperty(name);
	}

	public int getPropertyAsInteger(String name) {
		// The default threshold "10" parses to 10; a missing name passes null, and
		// Integer.parseInt rejects that with NumberFormatException.
		return Integer.parseInt(getProperty(name));
	}

	public double getPropertyAsDouble(String name) {
		// Double.parseDouble(null) throws NullPointerException, so a missing name fails
		// differently here than in getPropertyAsInteger.
		return Double.parseDouble(getProperty(name));
	}

	public boolean isPropertyUpdated(String name) {
		return updatedParameters.contains(name);
	}

	public boolean hasProperty(String name) {
		return parameters.containsKey(name);
	}
}
