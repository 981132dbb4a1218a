/*
 * Keeps adaptor configurations grouped by adaptor type, where each type maps adaptor id to
 * configuration in a sorted map. The constructor creates one empty map for each type in
 * ADAPTOR_TYPE_LIST, so the per-type methods can fetch that map without a null check for those
 * keys. Lookups search across all types either by id (getAdaptorConfiguration) or by object id
 * (getAdaptor, modifyAdaptorConfiguration). getDataSourceAdaptorIterator filters item datasource
 * adaptors by whether their output schema declares a field of a given data type.
 * validateAdaptorSpec checks a spec's input keys and output references against the configuration
 * named by the spec, and gathers every problem into one exception message.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorException;
import com.seldevia.tools.adaptor.AdaptorSpec;
import com.seldevia.tools.adaptor.AdaptorUtility;
import com.seldevia.tools.adaptor.DataSourceDataItemSpec;
import com.seldevia.tools.adaptor.DataSourceUIItemSpec;
import com.seldevia.tools.adaptor.IAdaptorParameterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;

/**
 * Holder for properties of multiple adaptors.
 *
 */
public class AdaptorsConfiguration {

    /**
     * Adaptor names begin with PRIFIX, such as ".asupdateeffectivetoflag". It is
     * used to distinguish private adaptor from generic ones.
     */
    public final static String ADAPTOR_NAME_PRIFIX = ".";

    public final static String ITEM_INITIALIZER = "item_initializer";

    public final static String ITEM_VALIDATOR = "item_validator";

    public final static String ITEM_DATASOURCE = "item_datasource";

    public final static String DOC_PROCESSOR = "doc_processor";

    public final static String DOC_VALIDATOR = "doc_validator";

    /**
     * These are the only type keys that get a map. The constructor, equals, merging, modifying,
     * getAdaptor and isEmpty all walk this list. A key not in the list has no map, so
     * addAdaptorConfiguration with such a key throws NullPointerException.
     */
    public final static List<String> ADAPTOR_TYPE_LIST = Arrays.asList(new String[] { ITEM_INITIALIZER,
        ITEM_VALIDATOR, ITEM_DATASOURCE, DOC_PROCESSOR, DOC_VALIDATOR });

    //adaptor type is the key, { adaptor id: adaptor configuration} is the value
    private Map<String, Map<String, IAdaptorConfiguration>> adaptors;

    public AdaptorsConfiguration() {
        // Each TreeMap keeps ids sorted, so iterators over a type return its adaptors in id order.
        adaptors = new HashMap<String, Map<String, IAdaptorConfiguration>>();
        for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
            adaptors.put(ADAPTOR_TYPE_LIST.get(i), new TreeMap<String, IAdaptorConfiguration>());
        }
    }

    /**
     * Returns the internal map itself, so changes made by callers alter this configuration.
     */
    public Map<String, Map<String, IAdaptorConfiguration>> getAllAdaptorConfiguration() {
        return adaptors;
    }

    /**
     * Gets a particular adaptor configuration by a given adaptor name.
     *
     * @param adaptorName
     *            adaptor name
     *
     * @return IAdaptorConfiguration a particular adaptor configuration
     */
    public IAdaptorConfiguration getAdaptorConfiguration(String adaptorName)
            throws AdaptorConfigurationNotFoundException {
        // Types are searched in HashMap order, which is not fixed. If the same id appears under
        // two types, which one is returned is not defined.
        IAdaptorConfiguration config = null;
        for (Map<String, IAdaptorConfiguration> adaptor_map : adaptors.values()) {
            if (adaptor_map != null && adaptor_map.containsKey(adaptorName)) {
                config = adaptor_map.get(adaptorName);
                break;
            }
        }
        // This also throws when the id is present but mapped to a null configuration.
        if (config == null) {
            throw new AdaptorConfigurationNotFoundException(adaptorName);
        }
        return config;
    }

    public void addAdaptorConfiguration(String type, IAdaptorConfiguration config) {
        // Replaces any configuration with the same id within that type, but not under other types.
        adaptors.get(type).put(config.getId(), config);
    }

    public Iterator<IAdaptorConfiguration> getAdaptorConfigurationsAsIterator(String type) {
        Map<String, IAdaptorConfiguration> adaptorMap = adaptors.get(type);
        if (adaptorMap != null) {
            return adaptorMap.values().iterator();
        }
        // An unknown type gives null rather than an empty iterator, so callers must check, as
        // getDataSourceAdaptorIterator does.
        return null;
    }

    public Iterator<IAdaptorConfiguration> getAdaptorIteratorForValueChange(String dataType, boolean includeNoInput) {
        // Forces match to true, so adaptors with simple output types are considered here.
        return getDataSourceAdaptorIterator(dataType, true, includeNoInput);
    }

    public Iterator<IAdaptorConfiguration> getAdaptorIteratorForItemSet(String dataType) {
        // With match false, simple-typed outputs never qualify and includeNoInput has no effect.
        // Only adaptors whose complex output has a matching leaf are returned.
        return getDataSourceAdaptorIterator(dataType, false, true);
    }

    /**
     * Gets the datasource adaptors whose output matches a datatype.
     *
     * @param datatype
     *            , the datatype of outputParameters.
     * @param match
     *            to match datatype
     * @param includeNoInput
     *            , together with match, skips adaptors without input parameters.
     *
     * @return Iterator over the matching adaptors.
     */
    public Iterator<IAdaptorConfiguration> getDataSourceAdaptorIterator(String datatype, boolean match,
            boolean includeNoInput) {
        // A null or empty data type is treated as "string".
        if (datatype == null || datatype.length() == 0) {
            datatype = "string";
        }
        // Use treemap to get property name sorted
        Map<String, IAdaptorConfiguration> adaptorsAsList = new TreeMap<String, IAdaptorConfiguration>();
        Iterator<IAdaptorConfiguration> adaptors = getAdaptorConfigurationsAsIterator(ITEM_DATASOURCE);
        while (adaptors != null && adaptors.hasNext()) {
            IAdaptorConfiguration adaptor = adaptors.next();
            IAdaptorParameterInfo[] inputParameterInfo = adaptor.getInputParameters();
            // Adaptors with null or empty input parameters are skipped only when includeNoInput
            // and match are both true.
            if (includeNoInput && match && (inputParameterInfo == null || inputParameterInfo.length == 0)) {
                continue;
            }
            ElementDecl outputElementDecl = adaptor.getElementDecl();
            if (outputElementDecl != null) {
                XMLType curNode = outputElementDecl.getType();
                // A simple output is tested only when match is true. With match false it fails
                // both branches, so the adaptor is left out.
                if (curNode instanceof SimpleType && match) {
                    if (AdaptorUtility.isOutputDataTypeMatch(outputElementDecl, datatype)) {
                        adaptorsAsList.put(adaptor.getId(), adaptor);
                    }
                    // Skips to the next adaptor whether or not the simple type matched.
                    continue;
                }
                else if (curNode instanceof ComplexType) {
                    // A complex output qualifies if any leaf element matches the data type,
                    // whatever match is. The break stops at the first matching leaf.
                    List<ElementDecl> elements = AdaptorUtility.getAllLeafElementDecls(curNode);
                    Iterator<ElementDecl> outputElements = elements.iterator();
                    while (outputElements.hasNext()) {
                        ElementDecl curChild = outputElements.next();
                        if (AdaptorUtility.isOutputDataTypeMatch(curChild, datatype)) {
                            adaptorsAsList.put(adaptor.getId(), adaptor);
                            break;
                        }
                    }
                }
            }
        }
        // The TreeMap returns results ordered by id: adaptors with ids "b" and "a" come back as
        // "a", then "b".
        return adaptorsAsList.values().iterator();
    }

    public Map<String, IAdaptorConfiguration> getAdaptorConfigurations(String[] types) {
        Map<String, IAdaptorConfiguration> results = new TreeMap<String, IAdaptorConfiguration>();
        for (int i = 0; i < types.length; i++) {
            // Types later in the array overwrite same-id entries from earlier ones. A type with no
            // map passes null to putAll, which throws NullPointerException.
            results.putAll(adaptors.get(types[i]));
        }
        return results;
    }

    public void validateAdaptorSpec(AdaptorSpec adaptorSpec) throws AdaptorException {
        // A null spec passes without any checks.
        if (adaptorSpec == null) return;

        StringBuilder errorText = new StringBuilder();

        IAdaptorConfiguration adaptorConfiguration = null;
        String adaptorName = adaptorSpec.getAdaptor();
        try {
            // If the adaptor name is not found, this throws at once and none of the later checks
            // run.
            adaptorConfiguration = getAdaptorConfiguration(adaptorName);
        }
        catch (AdaptorConfigurationNotFoundException acnfe) {
            errorText.append("Adaptor out-of-sync with adaptor configuration: ");
            errorText.append("Adaptor name [").append(adaptorName).append("] is not found! ");

            throw new AdaptorException(errorText.toString());
        }

        Map inputs = adaptorSpec.getInputs();

        IAdaptorParameterInfo[] inputParameterInfos = adaptorConfiguration.getInputParameters();

        // If either the declared parameters or the spec inputs are null, both input checks are
        // skipped, including the check for required inputs.
        if (inputParameterInfos != null && inputs != null) {
            // Check input constraints
            List<String> contraintMissedList = new ArrayList<String>();
            // Every input key in the spec must equal the name of a declared parameter. Keys with
            // no match are collected as unknown.
            Iterator<String> i = inputs.keySet().iterator();
            while (i.hasNext()) {
                boolean found = false;
                String key = i.next();
                for (IAdaptorParameterInfo parameterInfo : inputParameterInfos) {
                    if (key.equals(parameterInfo.getName())) found = true;
                }
                if (found == false) contraintMissedList.add(key);
            }

            if (contraintMissedList.size() > 0) {
                // The wording picks singular or plural, and the list prints through its toString,
                // for example "[a, b]".
                if (contraintMissedList.size() > 1) {
                    errorText.append("The input keys ");
                    errorText.append(contraintMissedList);
                    errorText.append(" are not found in adaptor configuration. ");
                }
                else {
                    errorText.append("The input key ");
                    errorText.append(contraintMissedList);
                    errorText.append(" is not found in adaptor configuration. ");
                }
            }

            // Check missing required input
            List<String> requiredMissedList = new ArrayList<String>();
            // Each required parameter whose name is absent from the spec inputs is collected.
            for (IAdaptorParameterInfo parameterInfo : inputParameterInfos) {
                if (parameterInfo.isRequired()) {
                    if (!inputs.containsKey(parameterInfo.getName())) {
                        requiredMissedList.add(parameterInfo.getName());
                    }
                }
            }

            if (requiredMissedList.size() > 0) {
                if (requiredMissedList.size() > 1) {
                    errorText.append("The required input keys ");
                    errorText.append(requiredMissedList);
                    errorText.append(" are missing in adaptor. ");
                }
                else {
                    errorText.append("The required input key ");
                    errorText.append(requiredMissedList);
                    errorText.append(" is missing in adaptor. ");
                }
            }
        }

        ElementDecl outputElementDecl = adaptorConfiguration.getElementDecl();
        // These paths, built from the output declaration with an empty prefix, are the only
        // references accepted for row selection, value, display and output value.
        List<String> allXPaths = AdaptorUtility.getAllXPaths(outputElementDecl, "");

        if (adaptorSpec instanceof DataSourceDataItemSpec) {
            // Check row selection
            DataSourceDataItemSpec datasourceDataItemSpec = (DataSourceDataItemSpec) adaptorSpec;

            String rowSelection = datasourceDataItemSpec.getRoot();
            // Null or empty references are not checked. The three checks below add their messages
            // independently.
            if (rowSelection != null && rowSelection.length() > 0 && !allXPaths.contains(rowSelection)) {
                errorText.append("The row selection [").append(rowSelection).append("] is not found in adaptor output data. ");
            }

            // Check value
            String value = datasourceDataItemSpec.getValue();
            if (value != null && value.length() > 0 && !allXPaths.contains(value)) {
                errorText.append("The value [").append(value).append("] is not found in adaptor output data. ");
            }

            // Check display
            String display = datasourceDataItemSpec.getDisplay();
            if (display != null && display.length() > 0 && !allXPaths.contains(display)) {
                errorText.append("The display [").append(display).append("] is not found in adaptor output data. ");
            }
        }

        if (adaptorSpec instanceof DataSourceUIItemSpec) {
            // Check output value
            DataSourceUIItemSpec dataSourceUIItemSpec = (DataSourceUIItemSpec) adaptorSpec;

            // Only the value reference is checked, and only when the output declaration exists and
            // has a complex type.
            String rootRef = dataSourceUIItemSpec.getRoot();
            String valueRef = dataSourceUIItemSpec.getValue();

            // Check out Selection. If output schema is a complex type, then
            // must have output selection

            if (outputElementDecl != null && outputElementDecl.getType().isComplexType()
                    && valueRef != null && valueRef.length() > 0 && !allXPaths.contains(valueRef)) {
                errorText.append("The output value [").append(valueRef).append("] is not found in adaptor output data. ");
            }
        }

        // All input and reference problems go into one exception, so the caller sees every
        // mismatch at once.
        if (errorText.length() > 0) {
            throw new AdaptorException("Adaptor out-of-sync with adaptor configuration: " + errorText.toString());
        }
    }

    /**
     * Lists the per-type maps through HashMap.toString, which calls toString on each
     * configuration.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Adaptors:\n");
        buf.append(adaptors);
        return buf.toString();

    }

    /**
     * Equality check.
     */
    public boolean equals(Object obj) {
        // Compares only the maps for the types in ADAPTOR_TYPE_LIST, so equality depends on how
        // IAdaptorConfiguration implements equals.
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof AdaptorsConfiguration)) return false;
        AdaptorsConfiguration ap = (AdaptorsConfiguration) obj;
        boolean eq = true;
        for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
            String adaptorType = ADAPTOR_TYPE_LIST.get(i);
            // Once eq is false, the && short-circuit skips comparing the remaining types.
            eq = eq && this.adaptors.get(adaptorType).equals(ap.adaptors.get(adaptorType));
        }
        return eq;
    }

    /**
     * Merges type by type. An entry from ap replaces this object's entry with the same id in the
     * same type.
     */
    public void addAdaptorsConfiguration(AdaptorsConfiguration ap) {
        if (ap != null) {
            for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
                String adaptorType = ADAPTOR_TYPE_LIST.get(i);
                this.adaptors.get(adaptorType).putAll(ap.adaptors.get(adaptorType));
            }
        }

    }

    /**
     * Does nothing when the type has no map or the name is absent.
     */
    public void removeAdaptorConfiguration(String adaptorType, String adaptorName) {
        Map<String, IAdaptorConfiguration> type_adaptors = adaptors.get(adaptorType);
        if (type_adaptors != null) {
            type_adaptors.remove(adaptorName);
        }
    }

    /**
     * Finds the adaptor by object id rather than by id, removes it from its type, then stores
     * newAdaptor under newType keyed by the new adaptor's id. If nothing matches, newAdaptor is
     * not added.
     */
    public void modifyAdaptorConfiguration(String objectId, String newType, IAdaptorConfiguration newAdaptor) {
        if (objectId == null || objectId.length() == 0) {
            return;
        }
        boolean foundAdaptor = false;
        for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
            String adaptorType = ADAPTOR_TYPE_LIST.get(i);
            Map<String, IAdaptorConfiguration> typeAdaptors = adaptors.get(adaptorType);
            Iterator<IAdaptorConfiguration> j = typeAdaptors.values().iterator();
            while (j.hasNext()) {
                IAdaptorConfiguration _adaptor = j.next();
                if (_adaptor != null && objectId.equals(_adaptor.getObjectId())) {
                    // Breaking right after the removal keeps the iterator from advancing over the
                    // changed TreeMap, which would throw ConcurrentModificationException.
                    typeAdaptors.remove(_adaptor.getId());
                    foundAdaptor = true;
                    break;
                }
            }
            if (foundAdaptor) {
                break;
            }
        }
        if (foundAdaptor) {
            adaptors.get(newType).put(newAdaptor.getId(), newAdaptor);
        }
    }

    /**
     * Returns null for a null or empty object id, and also when no adaptor matches.
     */
    public IAdaptorConfiguration getAdaptor(String objectId) {
        IAdaptorConfiguration adaptor = null;

        if (objectId == null || objectId.length() == 0) {
            return adaptor;
        }

        for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
            String adaptorType = ADAPTOR_TYPE_LIST.get(i);
            Map<String, IAdaptorConfiguration> typeAdaptors = adaptors.get(adaptorType);
            Iterator<IAdaptorConfiguration> j = typeAdaptors.values().iterator();
            while (j.hasNext()) {
                IAdaptorConfiguration _adaptor = j.next();
                if (_adaptor != null && objectId.equals(_adaptor.getObjectId())) {
                    adaptor = _adaptor;
                    // This break leaves only the inner loop. A match in a later type replaces an
                    // earlier one, so the last match in ADAPTOR_TYPE_LIST order is returned.
                    break;
                }
            }
        }

        return adaptor;
    }

    public static boolean isPrivateAdaptor(String adaptorName) {
        // True only when the first character is '.', the same character as ADAPTOR_NAME_PRIFIX. An
        // empty name gives false, and a null name throws NullPointerException.
        return adaptorName.indexOf('.') == 0;
    }

    /**
     * True only when the map of every listed type is empty.
     */
    public boolean isEmpty() {
        boolean hasAdaptor = false;
        for (int i = 0; i < ADAPTOR_TYPE_LIST.size(); i++) {
            String adaptorType = ADAPTOR_TYPE_LIST.get(i);
            if (adaptors.get(adaptorType).size() > 0) {
                hasAdaptor = true;
                break;
            }
        }
        return !hasAdaptor;
    }
}
