package com.seldevia.tools.adaptor;

import org.exolab.castor.xml.schema.ElementDecl;

/**
 * AdaptorDocumentSpec represents a dynamic Adaptor for the document in the form model. The dynamic adaptor that this
 * stores information on have four types: initializer, validator, post-submission and pre-submission. The type of the
 * adaptor is stored in attribute adaptorType.
 */
public class AdaptorDocumentSpec extends AdaptorSpec
{
    /**
     * Constructor for AdaptorDocumentSpec. It is constructed for a given element in schema definition and the type of
     * adaptor.
     *
     * @param elementDecl the ElementDecl the adaptor is attached to.
     * @param adaptorType the type of this adaptor. (should be one of the four types : 'initializer', 'validator',
     *                    'pre-submission', 'post-submission')
     */
    public AdaptorDocumentSpec(ElementDecl elementDecl, String adaptorType)
    {
        super(elementDecl, adaptorType);
    }

    /**
     * @see AdaptorSpec#validateAdaptorType(StringBuffer)
     */
    @Override
    protected void validateAdaptorType(StringBuffer buffer)
    {
        // A null adaptorType is not in the list, so it gets this message as well as the empty-type
        // message from validate.
        if (!DOCUMENT_ADAPTOR_TYPE_LIST.contains(adaptorType))
        {
            buffer.append("The adaptor type [").append(adaptorType).append(
                            "] does not exist.\n");
        }

    }

    /**
     * Two specs are equal when their adaptor names and types match; inputs are ignored. Throws
     * NullPointerException if this adaptor or type is null. hashCode is not overridden, so equal
     * specs may hash differently.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }

        if (object == this)
        {
            return true;
        }

        if (!(object instanceof AdaptorDocumentSpec))
        {
            return false;
        }

        AdaptorDocumentSpec that = (AdaptorDocumentSpec) object;

        return this.getAdaptor().equals(that.getAdaptor())
                        && this.getAdaptorType().equals(that.getAdaptorType());
    }

}
