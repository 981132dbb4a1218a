/*
 * Base for adaptor specs that reads an adaptor definition either from schema app-info on a Castor
 * ElementDecl or from an XForms DOM element. From it the spec records the adaptor attribute and
 * the named inputs. The spec can then write itself back as a minimal element, compare its adaptor
 * and inputs with another spec, and validate itself, with subclasses supplying the allowed-type
 * check through validateAdaptorType. Both constructors log failures instead of throwing them, so a
 * spec can end up with a null adaptor and no inputs; validate then reports the empty adaptor name.
 */
package com.seldevia.tools.adaptor;

import com.seldevia.tools.common.LocaleService;
import com.seldevia.tools.nls.NlsResourceBundle;
import com.seldevia.tools.util.DOMUtility;
import com.seldevia.tools.xml.FormsXMLUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.schema.AppInfo;
import org.exolab.castor.xml.schema.ElementDecl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AdaptorSpec specifies detailed information of an adaptor, including adaptor name, modelId, instanceId, type and
 * inputs. All these information are obtained from the AdaptorSpec's element in the definition which is passed in the
 * constructor.
 */
public abstract class AdaptorSpec extends AdaptorConstants implements Cloneable

{
    /**
     * Set only by the schema-based constructor, while element is set only by the DOM-based one, so
     * one of the two stays null.
     */
    protected ElementDecl elementDecl;
    protected Element element;
    /**
     * The element named after adaptorType whose adaptor attribute and input children fill this
     * spec; it stays null when no such element is found.
     */
    protected Element adaptorElement;

    protected String adaptorType;

    /**
     * Holds the adaptor attribute text, which is an empty string when the element lacks the
     * attribute, since DOM getAttribute returns "" then. It stays null when no adaptor element was
     * found.
     */
    protected String adaptor;
    /**
     * Neither constructor fills instanceId or modelId; only the setters do.
     */
    protected String instanceId;
    protected String modelId;

    public static final String DEFAULT_MODEL_ID_VALUE = "model";

    public static final String DEFAULT_INSTANCE_ID_PREFIX = "instanceOf";
    /**
     * Keyed by input name; a later input with the same name replaces an earlier one.
     */
    protected Map<String, AdaptorInput> inputs = new HashMap<String, AdaptorInput>();

    private static NlsResourceBundle s_resourceBundle = new NlsResourceBundle(
    "com.seldevia.tools.adaptor.AdaptorItemSpecNlsProp");

    private static Logger logger = Logger.getLogger(AdaptorSpec.class);




    public AdaptorSpec(ElementDecl elementDecl, String adaptorType)
    {
        this.elementDecl = elementDecl;

        //rename it to 'datasource'
        if (adaptorType.equals(ITEM_ADAPTOR_EXTERNALDATA))
        {
            // The app-info stored under externalData is renamed on the declaration itself, so this
            // and later lookups find it under datasource. adaptorType must be non-null, because
            // the comparison above runs outside the try block.
            AdaptorUtility.renameAdaptorAppInfo(elementDecl,
                                                ITEM_ADAPTOR_EXTERNALDATA,
                                                ITEM_ADAPTOR_DATA_SOURCE);
            this.adaptorType = ITEM_ADAPTOR_DATA_SOURCE;
        }
        else
        {
            this.adaptorType = adaptorType;
        }

        try
        {
            AppInfo appInfo = AdaptorUtility.getAdaptorAppInfo(elementDecl, this.adaptorType);

            // With no app-info yet, a minimal element built from the current fields is stored and
            // then read back. adaptor is still null at this point, so for a validator the stored
            // text is <validator adaptor=""></validator>.
            if (appInfo == null)
            {
                AdaptorUtility.updateAdaptorAppInfo(elementDecl,
                                                    this.adaptorType,
                                                    this.getAdaptorSpecAsElement());
                appInfo = AdaptorUtility.getAdaptorAppInfo(elementDecl, this.adaptorType);
            }


            // The app-info content is a fragment, so the XML prolog is prepended before it is
            // parsed from UTF-8 bytes.
            String adaptorData = PROLOG  + appInfo.getContent();

            Document document = FormsXMLUtil
            .parseDocument(new ByteArrayInputStream(adaptorData.getBytes("UTF8")));

            // Only the first element named after the adaptor type is used; when there is none,
            // adaptor stays null and inputs stays empty.
            NodeList nodeList = document.getElementsByTagName(this.adaptorType);

            if ((nodeList != null) && (nodeList.getLength() > 0))
            {
                this.adaptorElement = (Element) nodeList.item(0);

                if (this.adaptorElement == null)
                {
                    throw new AdaptorException(s_resourceBundle.getString("ERR_ADAPTOR_MISSING",
                                                                          LocaleService
                                                                          .getLocale()));
                }

                adaptor = adaptorElement.getAttribute(ATTR_ADAPTOR);
                // Inputs here are read with a null namespace, while initAdaptorElement passes the
                // seldevia XForms namespace.
                this.initInputs(this.adaptorElement, null);

            }
        }
        catch (Exception ex)
        {
            // Any failure, such as a parse error or a missing adaptor element, is only logged, and
            // the object is still built in a partly filled state.
            logger.error(ex);
        }
    }

    /**
     * Unlike the schema-based constructor, this one does not rename externalData and creates no
     * app-info; the type is used exactly as given.
     */
    public AdaptorSpec(Element element, String adaptorType)
    {
        this.element = element;
        this.adaptorType = adaptorType;
        this.initAdaptorElement(element, adaptorType);

    }

    /**
     * @param element
     */
    protected void initAdaptorElement(Element element, String adaptorType)
    {
        try
        {
            // Reads the path element, then xforms extension, then seldevia adaptor, then the child
            // named after adaptorType. Any missing step leaves adaptorElement null, so adaptor and
            // inputs stay unset.
            Element eExtension = DOMUtility.getChild(element, "http://www.w3.org/2002/xforms", "extension");
            if (eExtension != null)
            {
                Element eAdaptor = DOMUtility.getChild(eExtension,
                                                       "http://www.seldevia.com/schemas/xforms",
                                                       "adaptor");
                if (eAdaptor != null)
                {
                    this.adaptorElement = this.getAdaptorElement(adaptorType, eAdaptor);
                }
            }

            if (this.adaptorElement != null)
            {
                this.adaptor = this.adaptorElement.getAttribute(ATTR_ADAPTOR);
                this.initInputs(this.adaptorElement, "http://www.seldevia.com/schemas/xforms");
            }
        }
        catch (Exception ex)
        {
           logger.error(ex);
        }
    }

    /**
     * Overridable hook that picks the typed child under the adaptor wrapper element, or returns
     * null when it is absent.
     */
    protected Element getAdaptorElement(String adaptorType, Element rootAdaptorNode)
    {
        Element result = DOMUtility.getChild(rootAdaptorNode,
                                                 "http://www.seldevia.com/schemas/xforms", adaptorType);
        return result;
    }
    /**
     * @param element the adaptor element whose input children are read
     * @param namespace the namespace of the input elements
     */
    protected void initInputs(Element element, String namespace)
    {
        // Each input child gives at most one entry. A ref attribute makes it a reference whose
        // value is the ref text; otherwise its trimmed text content becomes the value.
        for (Element eChild: DOMUtility.getChildren(element,
                                                    namespace, ELEMENT_INPUT))
        {
            String value = null;
            // hasAttribute is checked instead of the attribute text, so an input with ref="" still
            // counts as a reference, with an empty value.
            boolean isReference = eChild.hasAttribute(ATTR_REF);
            if (isReference)
            {
                value = eChild.getAttribute(ATTR_REF);
            }
            else
            {
                value = DOMUtility.trimHTMLContent(DOMUtility.getContent(eChild));
            }

            String name = eChild.getAttribute(ATTR_NAME);
            // Inputs without a name attribute are skipped, since getAttribute yields an empty
            // string for them.
            if ((name != null) && (name.length() > 0))
            {
                AdaptorInput input = new AdaptorInput(name, value, isReference);
                this.inputs.put(name, input);
            }
        }
    }

    /**
     * Returns the adaptor type of this instance.
     */
    public String getAdaptorType()
    {
        return adaptorType;
    }

    /**
     * Returns the adaptor for this instance.
     */
    public String getAdaptor()
    {
        return adaptor;
    }

    /**
     * Sets the adaptor.
     * @param adaptor - adaptor
     */
    public void setAdaptor(String adaptor)
    {
        this.adaptor = adaptor;
    }

    /**
     * Returns the inputs to this adaptor, keyed by input name.
     */
    public Map<String, AdaptorInput> getInputs()
    {
        return inputs;
    }

    /**
     * setInputs
     * @param inputs
     */
    public void setInputs(Map<String, AdaptorInput> inputs)
    {
        // The given map itself is stored, not copied, so changes the caller makes to it later show
        // up in this spec.
        this.inputs = inputs;
    }

    /**
     * Returns the ID associated with this spec. The instance id corresponds to the instance id attribute for this adaptor.
     */
    public String getInstanceId()
    {
        return instanceId;
    }

    /**
     * setInstanceId
     * @param instanceId
     */
    public void setInstanceId(String instanceId)
    {
        this.instanceId = instanceId;
    }

    /**
     * Returns the model id of this instance. The model id corresponds to the model id attribute for this adaptor
     */
    public String getModelId()
    {
        return modelId;
    }

    /**
     * setModelId
     * @param modelId
     */
    public void setModelId(String modelId)
    {
        this.modelId = modelId;
    }

    /**
     * toString
     * @return
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(adaptorType).append(":\n");
        buffer.append("  adaptor = ").append(adaptor).append("\n");
        buffer.append("  modelId = ").append(modelId).append("\n");
        buffer.append("  instanceId = ").append(instanceId).append("\n");

        return buffer.toString();
    }
    /**
     * getAdaptorSpecAsElement
     * @return
     */
    public String getAdaptorSpecAsElement()
    {
        // Writes only the adaptor attribute, never inputs or ids; a null adaptor is written empty.
        StringBuffer buffer = new StringBuffer();

        // For type validator and adaptor X this builds <validator adaptor="X"></validator>.
        buffer.append(START_BRACKET);
        buffer.append(adaptorType);
        buffer.append(SPACE);

        writeAttribute(buffer, ATTR_ADAPTOR, adaptor);

        buffer.append(END_BRACKET);

        buffer.append(START_CLOSE);
        buffer.append(adaptorType);
        buffer.append(END_BRACKET);

        return buffer.toString();
    }

    /**
     * Compares only the adaptor name and the inputs, not the type or the ids. A null adaptor here
     * gives false even when the other spec's adaptor is null too, and that must be non-null.
     */
    public boolean hasSameAdaptorAndInputs(AdaptorSpec that)
    {
        //the this adaptor has been set to null, return false
        if (this.adaptor == null)
        {
            return false;
        }

        //Not the same adaptor
        if (!this.adaptor.equals(that.getAdaptor()))
        {
            return false;
        }

        Map<String, AdaptorInput> thatInputs = that.getInputs();

        //Not the same number of Inputs
        if (this.inputs.size() != thatInputs.size())
        {

            return false;
        }

        // The sizes are already equal, so finding each of this map's keys in the other map proves
        // that both hold the same key set. Values are then compared with AdaptorInput.equals.
        for (String key: this.inputs.keySet())
        {
            AdaptorInput thisInput = this.inputs.get(key);

            //One of them does not have this key
            if (!thatInputs.containsKey(key))
            {
                return false;
            }

            if (!thisInput.equals(thatInputs.get(key)))
            {
                return false;
            }
        }

        return true;
    }
    /**
     * A reference input becomes a self-closing element, as <input name="a" ref="b"/>. A literal
     * input gets its value written as is between <input name="a"> and </input>.
     */
    protected void writeInput(StringBuffer buffer, AdaptorInput input)
    {
        buffer.append(START_BRACKET);
        buffer.append(ELEMENT_INPUT);
        buffer.append(SPACE);

        writeAttribute(buffer, ATTR_NAME, input.getName());

        if (input.isReference())
        {
            buffer.append(' ');
            writeAttribute(buffer, ATTR_REF, input.getValue());
            buffer.append(END_CLOSE);
        }
        else
        {
            buffer.append(END_BRACKET);
            buffer.append(input.getValue());
            buffer.append(START_CLOSE);
            buffer.append(ELEMENT_INPUT);
            buffer.append(END_BRACKET);
        }


    }

    /**
     * A null value is written as an empty string, giving attr="".
     */
    protected void writeAttribute(StringBuffer buffer, String attr, String value)
    {
        buffer.append(attr);
        buffer.append(EQUALS);
        buffer.append(QUOTES);
        buffer.append(value == null ? "" : value);
        buffer.append(QUOTES);
    }

    /**
     * Collects every problem into one message before throwing, so a spec with neither a type nor
     * an adaptor name reports both. Subclasses add their type check in between.
     */
    public void validate() throws AdaptorException
    {

        StringBuffer buff = new StringBuffer(128);


        // A null type is reported here and is still passed to validateAdaptorType; the document
        // spec's check, for example, then also reports [null] as not existing.
        if ((this.adaptorType == null))
        {
            buff.append("The adaptor type is empty. ");
        }

        this.validateAdaptorType(buff);

        // An empty string counts as missing, which covers the empty attribute text that
        // getAttribute returns when the adaptor attribute is absent.
        if ((this.adaptor == null) || (this.adaptor.length() == 0))
        {
            buff.append("The adaptor name is empty. ");
        }

        if (buff.length() > 0)
        {
           throw new AdaptorException(buff.toString());
        }
    }

    /**
     * Sub-classes can peform the specific validation with this method.
     */
    protected abstract void validateAdaptorType(StringBuffer buffer);


}
