package com.seldevia.tools.adaptor;

import java.util.Arrays;
import java.util.List;

/**
 * AdaptorConstants defines all the necessary constants needed by the Adaptor Architecture for element and attribute
 * creation, validation, etc.
 */
public class AdaptorConstants
{
    /**
     * The ITEM_ADAPTOR_DATA_SOURCE represenets the 'datasource' adaptor
     */
    public static final String ITEM_ADAPTOR_DATA_SOURCE = "datasource";

    /**
     * The ITEM_ADAPTOR_INITIALIZER represenets the 'initializer' adaptor
     */
    public static final String ITEM_ADAPTOR_INITIALIZER = "initializer";

    /**
     * The ITEM_ADAPTOR_VALIDATOR represenets the 'validator' adaptor
     */
    public static final String ITEM_ADAPTOR_VALIDATOR = "validator";

    /**
     * The temporary DOC Adaptor value. We subsequently will rename it to 'datasource' when the adaptor spec is created.
     */
    public static final String ITEM_ADAPTOR_EXTERNALDATA = "externalData";

    /**
     * Item adaptors accept only these three types; "externalData" is left out because AdaptorSpec
     * renames it to "datasource" before it is stored.
     */
    public static final List<String> ITEM_ADAPTOR_TYPE_LIST = Arrays.asList(ITEM_ADAPTOR_DATA_SOURCE,
                                                                            ITEM_ADAPTOR_INITIALIZER,
                                                                            ITEM_ADAPTOR_VALIDATOR);

    /**
     * The DOCUMENT_ADAPTOR_INITIALIZER represenets the 'initializer' adaptor
     */
    public static final String DOCUMENT_ADAPTOR_INITIALIZER = "initializer";
    /**
     * The DOCUMENT_ADAPTOR_VALIDATOR represenets the 'validator' adaptor
     */
    public static final String DOCUMENT_ADAPTOR_VALIDATOR = "validator";
    /**
     * The DOCUMENT_ADAPTOR_PRE_SUBMISSION represenets the 'pre-submission' adaptor
     */
    public static final String DOCUMENT_ADAPTOR_PRE_SUBMISSION = "pre-submission";

    /**
     * The DOCUMENT_ADAPTOR_POST_SUBMISSION represenets the 'post-submission' adaptor
     */
    public static final String DOCUMENT_ADAPTOR_POST_SUBMISSION = "post-submission";

    /**
     * Document adaptors accept these four types; validateAdaptorType in AdaptorDocumentSpec checks
     * against this list.
     */
    public static final List<String> DOCUMENT_ADAPTOR_TYPE_LIST = Arrays.asList(
                                                                 DOCUMENT_ADAPTOR_INITIALIZER,
                                                                 DOCUMENT_ADAPTOR_VALIDATOR,
                                                                 DOCUMENT_ADAPTOR_PRE_SUBMISSION,
                                                                 DOCUMENT_ADAPTOR_POST_SUBMISSION);
    /**
     * The ATTR_ADAPTOR attribute of the Adaptors
     */
    public static final String ATTR_ADAPTOR = "adaptor";

    /**
     * Prepended to appInfo content before parsing, so the parser always reads the adaptor fragment
     * as UTF-8.
     */
    public static final String PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * Building blocks for writing adaptor elements by hand, as in "<validator
     * adaptor=\"x\"></validator>"; values are appended without escaping.
     */
    public static final char START_BRACKET = '<';
    public static final char END_BRACKET = '>';
    public static final String START_CLOSE = "</";
    public static final String END_CLOSE = "/>";
    public static final char EQUALS = '=';
    public static final char QUOTES = '\"';
    public static final char SPACE = ' ';

    /**
     * Display text standing for no adaptor chosen.
     */
    public static final String NO_ADAPTOR = "None";

    public static final String ELEMENT_ADAPTORS = "adaptors";
    public static final String ELEMENT_TYPES = "types";
    public static final String ELEMENT_ITEM_ADAPTORS = "itemadaptors";

    public static final String ELEMENT_INITIALIZER = "initializer";
    public static final String ELEMENT_VALIDATOR = "validator";
    public static final String ELEMENT_DATA_SOURCE = "datasource";

    public static final String ATTR_IMPLEMENTATION = "implementation";
    public static final String ATTR_ROOT = "root";
    public static final String ATTR_DISPLAY = "display";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_INSTANCE_ID = "instanceId";
    public static final String ATTR_MODEL_ID = "modelId";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_REF = "ref";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_EXEC_TYPE = "executionType";

    public static final String ELEMENT_INIT_PARAM = "init-param";
    public static final String ELEMENT_INPUT = "input";
    public static final String ELEMENT_OUTPUT = "output";
    public static final String ELEMENT_DOCUMENT_ADAPTORS = "documentadaptors";
    public static final String ELEMENT_PROCESSOR = "processor";
    /**
     * The element name and the attribute name are the same string, so changing one changes both.
     */
    public static final String ELEMENT_ADAPTOR = ATTR_ADAPTOR;

}
