package com.seldevia.xforms.web.layout;

import com.seldevia.tools.util.DOMUtility;
import org.apache.xerces.dom.DocumentImpl;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public class LayoutSubControlElement extends LayoutElement
{
    public LayoutSubControlElement(DocumentImpl paramDocument, String namespaceURI, String qualifiedName)
    {
        super(paramDocument, namespaceURI, qualifiedName);
    }

    /**
     * Same single-style rule as captions: all existing children are removed first.
     */
    protected LayoutStyleElement addStyleElement()
    {
        //there can be only one style element all others have to be deleted
        DOMUtility.removeChildren(this);
        
        LayoutStyleElement childStyle = 
            new LayoutStyleElement((DocumentImpl) getOwnerDocument(), 
                    "http://www.seldevia.com/schemas/xforms", LayoutConstants.STYLE_ELEMENT);
        
        appendChild(childStyle);
       
        return childStyle;
    }

}
