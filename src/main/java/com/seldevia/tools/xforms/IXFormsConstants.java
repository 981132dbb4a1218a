/*
 * Collects the shared names a forms processor matches against: namespace URIs and prefixes, XForms
 * and extended element and attribute names, appearance, trigger, pseudoclass and event values, and
 * instance and submission identifiers. Every interface field is implicitly public, static and
 * final, so the fields written without modifiers are as public as the rest. Besides string and
 * short literals, five collections are built when the interface is initialised, and two of the
 * lists feed ALL_ELEMENT_CONTROL_SET, which NodeFilterFactory's filter consults. Many constants
 * hold the same string as another, so a value alone does not show which constant produced it.
 */
package com.seldevia.tools.xforms;

import com.seldevia.tools.util.Utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The collection fields use raw List and Set types, and this annotation silences the unchecked
 * warnings raised when they are built from untyped collections.
 */
@SuppressWarnings({ "unchecked" })
public interface IXFormsConstants {

	/**
	 * The XMLSchema-instance namespace URI.
	 */

	static final String XMLSCHEMA_INSTANCE_NS =  "http://www.w3.org/2001/XMLSchema-instance";
	
	/**
	 * The Schema namespace URI.
	 */

	static final String XMLSCHEMA_NS =  "http://www.w3.org/2001/XMLSchema";
	/**
	 * The XMLNs namespace URI.
	 */

	static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
	// Paired with XMLNS_NS: namespace declaration attributes such as xmlns or xmlns:ev report that
	// URI as their namespace in DOM.
	public static final String XMLNS_PREFIX = "xmlns";

	/**
	 * The XML namespace URI.
	 */

	static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

	/**
	 * The XForms namespace URI.
	 */

	static final String XFORMS_NS = "http://www.w3.org/2002/xforms";

	/**
	 * The XHTML namespace URI.
	 */
	static final String XHTML_NS = "http://www.w3.org/2002/06/xhtml2";

	/**
	 * The Xlink namespace URI.
	 */

	static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	/**
	 * The XMLEvent namespace URI.
	 */
	static final String XML_EVENTS_NS = "http://www.w3.org/2001/xml-events";

	/**
	 * The Chiba extension namespace URI.
	 */

	static final String CHIBA_NS = "http://chiba.sourceforge.net/xforms";
	
	/**
	 * The XMLSchema-instance namespace prefix.
	 */

	static final String XMLSCHEMA_INSTANCE_NS_PREFIX = "xsi";
	
	/**
	 * The XForms namespace prefix.
	 */

	public static final String XFORMS_NS_PREFIX = "xforms";

	/**
	 * The Xlink namespace prefix.
	 */

	public final static String XLINK_NS_PREFIX = "xlink";

	/**
	 * The XMLEvent namespace prefix.
	 */

	public final static String XML_EVENTS_NS_PREFIX = "ev";

	/**
	 * The Schema namespace URI.
	 */

	public final static String SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";

	/**
	 * The Schema namespace prefix.
	 */

	public final static String SCHEMA_NS_PREFIX = "xs";

	/**
	 * The Chiba extension namespace prefix.
	 */

	public final static String CHIBA_NS_PREFIX = "chiba";
	// Namespace of the extended controls; NodeFilterFactory treats an element in this URI exactly
	// like one in XFORMS_NS when deciding whether it is a control.
	public static final String DCTM_NS = "http://www.seldevia.com/schemas/xforms";
	// Prefix paired with DCTM_NS, as XFORMS_NS_PREFIX is with XFORMS_NS.
	public static final String DCTM_PREFIX = "dmxfm";

	/**
	 * Common XForms attributes.
	 */

	public final static String ACCESSKEY = "accesskey";

	// The same string as ACTION_ELEMENT and ACTION, so a check by value cannot tell the attribute,
	// element and plain-name constants apart; the same holds for ID and ID_ATTRIBUTE.
	public final static String ACTION_ATTRIBUTE = "action";

	public final static String APPEARANCE_ATTRIBUTE = "appearance";

	public final static String AT_ATTRIBUTE = "at";

	public final static String BIND_ATTRIBUTE = "bind";

	public final static String BUBBLES_ATTRIBUTE = "bubbles";

	public final static String CALCULATE_ATTRIBUTE = "calculate";

	public final static String CANCELABLE_ATTRIBUTE = "cancelable";

	public final static String CASE_ATTRIBUTE = "case";

	public final static String CDATA_SECTION_ELEMENTS_ATTRIBUTE = "cdata-section-elements";

	public final static String CONSTRAINT_ATTRIBUTE = "constraint";

	public final static String CONTROL_ATTRIBUTE = "control";

	public final static String ENCODING_ATTRIBUTE = "encoding";

	public final static String END_ATTRIBUTE = "end";

	// Equal to SRC_ATTRIBUTE, so either constant reads the same src attribute.
	public final static String EXTERNAL_LINKING_ATTR = "src";

	public final static String FUNCTIONS_ATTRIBUTE = "functions";

	public final static String INCLUDENAMESPACEPREFIXES_ATTRIBUTE = "includenamespaceprefixes";

	public final static String INCREMENTAL_ATTRIBUTE = "incremental";

	public final static String INDENT_ATTRIBUTE = "indent";

	public final static String INDEX_ATTRIBUTE = "index";

	public final static String INPUTMODE_ATTRIBUTE = "inputmode";

	public final static String ID_ATTRIBUTE = "id";

	// Holds the same string as CONSTRAINT_ATTRIBUTE, so both names address one and the same
	// constraint attribute on an element.
	public final static String ISVALID_ATTRIBUTE = "constraint";

	public final static String LEVEL_ATTRIBUTE = "level";

	public final static String MAXOCCURS_ATTRIBUTE = "maxOccurs";

	public final static String MEDIATYPE_ATTRIBUTE = "mediatype";

	public final static String METHOD_ATTRIBUTE = "method";

	public final static String MINOCCURS_ATTRIBUTE = "minOccurs";

	public final static String MODEL_ATTRIBUTE = "model";

	public final static String MODEL_ID_ATTRIBUTE = "modelId";

	public final static String NAME_ATTRIBUTE = "name";
	
	public final static String NAVINDEX_ATTRIBUTE = "navindex";


	public final static String NODESET_ATTRIBUTE = "nodeset";

	public final static String NUMBER_ATTRIBUTE = "number";

	public final static String OMIT_XML_DECLARATION_ATTRIBUTE = "omit-xml-declaration";

	public final static String P3PTYPE_ATTRIBUTE = "p3ptype";

	public final static String POSITION_ATTRIBUTE = "position";

	public final static String READONLY_ATTRIBUTE = "readonly";

	public final static String HIDDEN_ATTRIBUTE = "hidden";
	
	public final static String REF_ATTRIBUTE = "ref";

	public final static String RELEVANT_ATTRIBUTE = "relevant";

	public final static String REPEAT_ATTRIBUTE = "repeat";

	public final static String REPEAT_BIND_ATTRIBUTE = "repeat-bind";

	// Equal to REPEAT_ATTRIBUTE and REPEAT_ELEMENT; whether repeat means the attribute or the
	// element depends only on where the caller looks it up.
	public final static String REPEAT_ID_ATTRIBUTE = "repeat";

	// chiba extension attributes
	public final static String REPEAT_MODEL_ATTRIBUTE = "repeat-model";

	// Each repeat- name here is a plain attribute name with a repeat- prefix, for instance nodeset
	// becomes repeat-nodeset, so it never collides with NODESET_ATTRIBUTE on the same element.
	public final static String REPEAT_NODESET_ATTRIBUTE = "repeat-nodeset";

	public final static String REPEAT_NUMBER_ATTRIBUTE = "repeat-number";

	public final static String REPEAT_STARTINDEX_ATTRIBUTE = "repeat-startindex";

	public final static String REPLACE_ATTRIBUTE = "replace";

	public final static String REQUIRED_ATTRIBUTE = "required";

	public final static String RESOURCE_ATTRIBUTE = "resource";

	// Equal to RESOURCE_ATTRIBUTE; likewise SHOW_ATTR equals SHOW_ATTRIBUTE and
	// SUBMIT_INFO_ATTRIBUTE equals SUBMISSION_ATTRIBUTE below.
	public final static String RESOURCE_LINKING_ATTR = "resource";

	public final static String SCHEMA_ATTRIBUTE = "schema";

	public final static String SELECTED_ATTRIBUTE = "selected";

	public final static String SELECTION_ATTRIBUTE = "selection";

	public final static String SEPARATOR_ATTRIBUTE = "separator";

	public final static String SHOW_ATTR = "show";

	public final static String SHOW_ATTRIBUTE = "show";

	public final static String SRC_ATTRIBUTE = "src";

	public final static String STANDALONE_ATTRIBUTE = "standalone";

	public final static String STARTINDEX_ATTRIBUTE = "startindex";

	public final static String START_ATTRIBUTE = "start";

	public final static String STEP_ATTRIBUTE = "step";

	public final static String SUBMISSION_ATTRIBUTE = "submission";

	public final static String SUBMIT_INFO_ATTRIBUTE = "submission";

	public final static String TARGET_ATTRIBUTE = "target";

	public final static String TYPE_ATTRIBUTE = "type";

	public final static String VALUE_ATTRIBUTE = "value";

	public final static String VERSION_ATTRIBUTE = "version";

    // HTML_ELEMENT, HEAD_ELEMENT and BODY_ELEMENT are in neither control list, so the control
    // filter rejects html, head and body elements.
    public final static String HTML_ELEMENT = "html";

    public final static String HEAD_ELEMENT = "head";
	
    public final static String BODY_ELEMENT = "body";
	
    /**
	 * auxilary XHTML element types and attributes
	 */
	public final static String HREF_ATTRIBUTE = "href";

	public final static String ALT_ATTRIBUTE = "alt";


	/**
	 * Common XForms element types.
	 */
	public final static String ACTION_ELEMENT = "action";

	public final static String ALERT_ELEMENT = "alert";

	public final static String BIND_ELEMENT = "bind";

	// The name says caption but the value is label, the same string as LABEL; label is in neither
	// control list, so the control filter rejects label elements.
	public final static String CAPTION_ELEMENT = "label";
	
	public final static String CASE_ELEMENT = "case";

	public final static String CHOICES_ELEMENT = "choices";

	public final static String COPY_ELEMENT = "copy";

	public final static String DELETE_ELEMENT = "delete";

	public final static String DISPATCH_ELEMENT = "dispatch";

	public final static String EXTENSION = "extension";

	public final static String FILENAME_ELEMENT = "filename";

	public final static String GROUP_ELEMENT = "group";

	public final static String HELP_ELEMENT = "help";

	public final static String HINT_ELEMENT = "hint";
	
	public final static String INPUT_ELEMENT = "input";

     /**
     * XForms Repeat Handling (i.e. Add/Delete) Elements
     */
    public final static String INSERT_ELEMENT = "insert";

	public final static String INSTANCE_ELEMENT = "instance";

	public final static String ITEMSET_ELEMENT = "itemset";

    public final static String ITEM_ELEMENT = "item";

    public final static String LOADURI_ELEMENT = "load";

	// Same string as MEDIATYPE_ATTRIBUTE, so mediatype serves as both an element and an attribute
	// name.
	public final static String MEDIA_TYPE_ELEMENT = "mediatype";

	public final static String MESSAGE_ELEMENT = "message";

	public final static String MODEL_ELEMENT = "model";

	public final static String OUTPUT_ELEMENT = "output";

	public final static String RANGE_ELEMENT = "range";

	public final static String REBUILD_ELEMENT = "rebuild";

	public final static String RECALCULATE_ELEMENT = "recalculate";

	public final static String REFRESH_ELEMENT = "refresh";

	public final static String REPEAT_ELEMENT = "repeat";

	public final static String RESET_ELEMENT = "reset";

	public final static String REVALIDATE = "revalidate";

	// Equal to REVALIDATE above, which carries no _ELEMENT suffix.
	public final static String REVALIDATE_ELEMENT = "revalidate";

	public final static String SCHEMA_ELEMENT = "schema";

	public final static String SECRET_ELEMENT = "secret";

	public final static String SELECT_ELEMENT = "select";

	public final static String SELECT1_ELEMENT = "select1";

	public final static String SETVALUE_ELEMENT = "setvalue";

	public final static String SET_FOCUS_ELEMENT = "setfocus";

	public final static String SET_INDEX_ELEMENT = "setindex";

	public final static String SUBMISSION_ELEMENT = "submission";

	/**
	 * Submit element and submit information element
	 */
	public final static String SUBMIT_ELEMENT = "submit";
    
    // The constant says submit instance, but the element name is send, not submit.
    public final static String SUBMIT_INSTANCE_ELEMENT = "send";

    public final static String SWITCH_ELEMENT = "switch";

	public static final String TEXTAREA_ELEMENT = "textarea";

	public static final String TOGGLE_ELEMENT = "toggle";
    
    public static final String TRIGGER_ELEMENT = "trigger";
	
	public static final String UPLOAD_ELEMENT = "upload";

	public static final String VALUE_ELEMENT = "value";
	
	// Listed among the XForms controls, so an a element in XFORMS_NS or DCTM_NS passes the control
	// filter.
	public static final String LINK_ELEMENT = "a";

	/**
	 * Documentum Extended Element Types
	 */
	public static final String RICHTEXT_ELEMENT = "richtext";

	public static final String ATTACHMENT_ELEMENT = "attachment";

	public static final String PACKAGE_ELEMENT = "package";

	// The constant name says comment history, but the element name is just comment.
	public static final String COMMENTHISTORY_ELEMENT = "comment";

	// Same string as APPEARANCE_READONLY_TABLE, so readonlytable is both an element name and an
	// appearance value.
	public static final String READONLYTABLE_ELEMENT = "readonlytable"; 
	
	public final static String IMAGEVIEWER_ELEMENT = "imageviewer";

	public static final String LISTVIEW_ELEMENT = "listview";

	public static final String INNERFORM_ELEMENT = "innerform";

	public static final String TASKATTACHMENTLIST_ELEMENT = "taskattachmentlist";

	public static final String TASKCOMMENTS_ELEMENT = "taskcomments";

	public static final String FILTERSET_ELEMENT = "filterset";

	// The element name is tasklist, without the view suffix the constant name carries.
	public final static String TASKLISTVIEW_ELEMENT = "tasklist"; 

	public final static String INVOCATOR_ELEMENT = "invocator"; 
	
	public final static String HOTKEY_ELEMENT = "hotkey"; 

	// The two hotkey variants use an underscore, as do repeat_column and object_name, unlike
	// hyphenated attribute names such as repeat-bind.
	public final static String HOTKEY_WIN_ELEMENT = "hotkey_windows"; 

	public final static String HOTKEY_MAC_ELEMENT = "hotkey_mac"; 

	public final static String TAB_INDEX_ELEMENT = "tabindex"; 


	/**
	 * Output type for images.
	 */
	public final static String OUTPUT_TYPE_IMAGE = "image/*";
	// DISPLAY_ELEMENT through HEIGHT_ELEMENT, and the hotkey and tabindex names, appear in no
	// control list, so the control filter rejects elements with these names.
	public final static String DISPLAY_ELEMENT = "display";
	public final static String OBJECT_NAME_ELEMENT = "object_name";

	public final static String PATH_ELEMENT = "path";

	public final static String WIDTH_ELEMENT = "width";
	public final static String HEIGHT_ELEMENT = "height";
	public final static String UNIT_ATTRIBUTE = "unit";
	
	public final static String FOLDER_CONTENT_LISTVIEW_ELEMENT = "foldercontentlist"; 

	public final static String VISIBLE_ATTRIBUTE = "visible"; 
	
	public final static String REPEAT_COLUMN_ELEMENT = "repeat_column";
	public final static String BARCODE_ELEMENT = "barcode"; 
	 public final static String FOLDERVIEW_ELEMENT = "folderview"; 
	 public final static String PROCESSINSTANCELIST_ELEMENT = "processinstancelist"; 
	 public final static String SLIDER_ELEMENT = "slider"; 

	 
	 // Nineteen extended control names. Arrays.asList returns a fixed-size view of the array: add
	 // and remove throw UnsupportedOperationException, but set can still replace an entry.
	 static public final List DCTM_ELEMENT_CONTROL_LIST = Arrays.asList(new String[] {
				RICHTEXT_ELEMENT,
				ATTACHMENT_ELEMENT,
				PACKAGE_ELEMENT,
				COMMENTHISTORY_ELEMENT,
				READONLYTABLE_ELEMENT,
				IMAGEVIEWER_ELEMENT, 
				LISTVIEW_ELEMENT,
				INNERFORM_ELEMENT,
				TASKATTACHMENTLIST_ELEMENT,
				TASKCOMMENTS_ELEMENT,
				TASKLISTVIEW_ELEMENT,
				FILTERSET_ELEMENT,
				FOLDER_CONTENT_LISTVIEW_ELEMENT,
				BARCODE_ELEMENT,
				FOLDERVIEW_ELEMENT,
				REPEAT_COLUMN_ELEMENT,
                INVOCATOR_ELEMENT,
                PROCESSINSTANCELIST_ELEMENT,
                SLIDER_ELEMENT
	});
	
	// Thirteen XForms control names, in a fixed-size list like the one above; names such as
	// insert, delete, setvalue, range, upload and label are not among them, so the control filter
	// rejects those elements.
	static public final List XFORMS_ELEMENT_CONTROL_LIST = Arrays.asList(new String[] {
				GROUP_ELEMENT, INPUT_ELEMENT, OUTPUT_ELEMENT,REPEAT_ELEMENT, SECRET_ELEMENT,
				SELECT_ELEMENT, SELECT1_ELEMENT,
				SUBMIT_ELEMENT,	TEXTAREA_ELEMENT, TRIGGER_ELEMENT, LINK_ELEMENT,
				SWITCH_ELEMENT, CASE_ELEMENT
	});

	
	// Built from the two lists above, which must stay declared earlier: interface fields
	// initialise in textual order, so moving this field up would hand null lists to
	// Utility.addAll. The 19 and 13 names share none, 32 in all, which is fewer than the initial
	// capacity of 40. The unmodifiable wrapper makes add or remove throw
	// UnsupportedOperationException, while contains still works for the filter.
	static public final Set ALL_ELEMENT_CONTROL_SET = Collections.unmodifiableSet(
			(Set) Utility.addAll(new HashSet(40), DCTM_ELEMENT_CONTROL_LIST, XFORMS_ELEMENT_CONTROL_LIST));


	/**
	 * Selectors
	 */
	public final static String DISABLED_PSEUDOCLASS = "disabled";

	public final static String ENABLED_PSEUDOCLASS = "enabled";

	public final static String INVALID_PSEUDOCLASS = "invalid";

	public final static String VALID_PSEUDOCLASS = "valid";

	// Hyphenated read-only and read-write, unlike READONLY_ATTRIBUTE readonly, so a pseudoclass
	// value and an attribute name never compare equal.
	public final static String READONLY_PSEUDOCLASS = "read-only";

	public final static String READWRITE_PSEUDOCLASS = "read-write";

	/**
	 * Custom Pseudoclass attributes
	 */
	public static final String ACTIVE_CASE_PSEUDOCLASS = "xsmiles-active-case";

	public static final String INACTIVE_CASE_PSEUDOCLASS = "xsmiles-inactive-case";

	/**
	 * Documentum Extended Attributes
	 */
	public static final String DCTM_EXPAND_ATTRIBUTE = "expand";

	public static final String DCTM_CHECK_STATUS_ATTRIBUTE = "check_status";

	public static final String DCTM_BARCODE_PROTOCOL_ATTRIBUTE = "protocol";
	/**
	 * Documentum Extended Element Types
	 */
	public static final String ADAPTOR_ELEMENT = "adaptor";
	
	
	public static final String EXECUTEADAPTOR_ELEMENT = "executeAdaptor";
	
	/**
	 * Validate control and its child elements
	 */
	public final static String VALIDATE_ALL_ELEMENT = "validateAll";

	/**
	 * Event attribute
	 */
	public final static String EVENT_ATTRIBUTE = "event";

	/**
	 * Constants for the 'show' attribute
     */
    public final static short SHOW_NEW = 1;

    // SHOW_REPLACE and REPLACE_ALL are both 10, so a short alone does not say which attribute it
    // came from; compare only within the show family or the replace family.
    public final static short SHOW_REPLACE = 10;
	
	/**
	 * Constants for the 'replace' attribute
	 *
	 */
	public final static short REPLACE_ALL = 10;
	
	// Replace codes step by 10: all is 10, instance is 20, none is 30.
	public final static short REPLACE_INSTANCE = 20;

    public final static short REPLACE_NONE = 30;
	/**
	 * Constants for the 'appearance' attribute
	 *
	 */
	public final static String APPEARANCE_NONE = "none";
	
	public final static String APPEARANCE_FULL = "full";
	
	public final static String APPEARANCE_MINIMAL = "minimal";
	
	public final static String APPEARANCE_COMPACT = "compact";
	
	public final static String APPEARANCE_DOCKING = "docking";

	public final static String APPEARANCE_SINGLE_RIGHT = "single-right";
	
	public final static String APPEARANCE_SINGLE_LEFT = "single-left";
	
	public final static String APPEARANCE_SINGLE_TOP = "single-top";
	
	public final static String APPEARANCE_READONLY_TABLE = "readonlytable";
	
	public final static String APPEARANCE_REPEATED = "repeated";
	public final static String APPEARANCE_DROPDOWN = "dropdown";
	
	// Trigger types
	public final static String TRIGGER_SUBMIT = "submit-trigger";	
	public final static String TRIGGER_SAVE = "save-trigger";
	public final static String TRIGGER_RESET = "reset-trigger";
	public final static String TRIGGER_CANCEL = "cancel-trigger";	
	public final static String TRIGGER_INSERT = "insert-trigger";	
	public final static String TRIGGER_DELETE = "detele-trigger";
	public final static String TRIGGER_CALCULATE = "calculate-trigger";
	public final static String TRIGGER_CUSTOM = "custom-trigger";
	public final static String TRIGGER_EMAIL = "email-trigger";
	
	/**
	 * Specific value for attribute
	 */
	public static final String REPLACE_VALUE_ALL = "all";
	
	public static final String ATTRIBUTE_VALUE_SAVE = "save";
	// Capitalised display labels, distinct from the lowercase ids: Submit does not equal
	// SUBMISSION_ID_SUBMIT under the case-sensitive String.equals.
	public static final String ATTRIBUTE_LABLE_SUBMIT = "Submit";
	public static final String ATTRIBUTE_LABLE_SAVE = "Save";
	public static final String ATTRIBUTE_LABLE_RESET = "Reset";
	public static final String ATTRIBUTE_LABLE_CANCEL = "Cancel";


	/**
	 * Defaults for hint and alert
	 */
	public static final String DEFAULT_HINT_MESSAGE = "";
	public static final String DEFAULT_ALERT_MESSAGE = "";

	/**
	 * Other values 
	 */
	public final static String TRUE_VALUE = "true";
	
	// Lowercase literals; String.equals against TRUE_VALUE fails for True, whereas
	// Boolean.parseBoolean ignores case.
	public final static String FALSE_VALUE = "false";

	public final static String SELECTION_OPEN_VALUE = "open";
	
	public final static String SELECTION_CLOSED_VALUE = "closed";
   
    /**
	 * XFormsEvent types
	 */
	public final static String DOMACTIVATE_EVENT = "DOMActivate";	
	// Mixed-case like DOMActivate; event names compare case-sensitively, so onclickgo would not
	// match.
	public final static String ONCLICKGO_EVENT = "onClickGo";	

	/**
	 * XForms attributes
	 */
	public final static String ACTION = "action";

	public final static String ID = "id";

	public final static String MODEL = "model";

	public final static String SCHEMAID = "schemaId";

	public final static String ALERT = "alert";

	public final static String INSTANCE = "instance";

	public final static String ITEMSET = "itemset";

	public final static String NODESET = "nodeset";

	public final static String REF = "ref";

	public final static String LABEL = "label";

	public final static String VALUE = "value";

	public final static String SUBMISSION = "submission";

	// css custom attributes
	public final static String APPEARANCE_TAB_TOP = "tab-top";

	public final static String APPEARANCE_TAB_BOTTOM = "tab-bottom";

	public final static String APPEARANCE_TAB_LEFT = "tab-left";

	public final static String APPEARANCE_TAB_RIGHT = "tab-right";

	// Four tab placement values; contains("tab-left") is true, while other appearances such as
	// compact are absent. The list is fixed-size like the control lists.
	public static final List TAB_APPEARANCE_LIST = Arrays.asList(new String[] {
			APPEARANCE_TAB_TOP,
			APPEARANCE_TAB_BOTTOM,
			APPEARANCE_TAB_LEFT,
			APPEARANCE_TAB_RIGHT
	});

	/**
	 * Enhanced tab controls
	 */
	public static final String SUBTITLES = "subtitles";

	public static final String SUBTITLE = "subtitle";

	// constants
	public static final String DEFAULT_INSTANCE_ID = "default";

	public static final String CONTEXT_INSTANCE_ID = "context";

	public static final String CONTEXT_INSTANCE_ROLE_ELEMENT = "role";

	public static final String CONTEXT_INSTANCE_ASPECT_ELEMENT = "aspect";

	// Same string as RESOURCE_INSTANCE_ROOT_ELEMENT_NAME, so the id and the root element of this
	// instance are both strings.
	public static final String RESOURCE_INSTANCE_ID = "strings";

	public static final String RESOURCE_INSTANCE_ROOT_ELEMENT_NAME = "strings";

	// Built from RESOURCE_INSTANCE_ID: prepending it to a step such as title yields
	// instance('strings')/title, an XPath into the strings instance, whose root element is also
	// named strings.
	public static final String REF_RESOURCE_PREFIX = "instance('strings')/";

	public static final String RUNTIME_EVENT = "runtime-event";

	public static final String IGNORE_VALIDATION = "ignore_validation";

	// Capitalised Required, unlike the lowercase names around it, so a case-sensitive equals needs
	// exactly that spelling.
	public static final String IGNORE_VALIDATION_REQUIRED = "Required";

	public static final String GLOBAL_VALIDATION_RULE = "globalValidationRule";

	// The system property name that JAXP's DocumentBuilderFactory.newInstance consults to choose
	// an implementation class.
	public static final String XML_PARSER_FACTORY = "javax.xml.parsers.DocumentBuilderFactory";

	public static final String ATTRIBUTE_SECOND_VISIBLE = "second-visible";
    
    // Eight characters long, so substring(DOCBASE_PREFIX.length()) on docbase:abc leaves abc.
    public static final String DOCBASE_PREFIX = "docbase:";

    public static final String SUBMISSION_ID_SAVE = "save";
    
    public static final String SUBMISSION_ID_SUBMIT = "submit";
    
    public static final String SUBMISSION_ID_SUBMISSION = "submission";
    
    // Listed as save, submission, submit, not in declaration order, so
    // indexOf(SUBMISSION_ID_SUBMIT) is 2; contains is case-sensitive, so Submit is not found.
    public final static List SUBMISSION_IDS = Arrays.asList(new String[] {SUBMISSION_ID_SAVE,
                                                                          SUBMISSION_ID_SUBMISSION,
                                                                          SUBMISSION_ID_SUBMIT});
}
