package com.seldevia.xforms.web.layout;

import com.seldevia.tools.util.DOMUtility;
import org.apache.xerces.dom.DocumentImpl;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public class LayoutCaptionElement extends LayoutElement
{
    public LayoutCaptionElement(DocumentImpl paramDocument, String namespaceURI, String qualifiedName)
    {
        super(paramDocument, namespaceURI, qualifiedName);
    }

    /**
     * Unknown or absent orientation values are normalised to "none".
     */
    public String getOrientation()
    {
        String orientation = getAttribute(LayoutConstants.ORIENTATION_ATTRIBUTE);
        
        if (LayoutConstants.ORIENTATION_LIST.contains(orientation))
            return orientation;
        
        return LayoutConstants.ORIENTATION_NONE;
    }

    public void setOrientation(String orientation)
    {
        setAttribute(LayoutConstants.ORIENTATION_ATTRIBUTE, orientation);
    }
    
    /**
     * Removes all children, not only style elements, before appending the new single style child.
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
