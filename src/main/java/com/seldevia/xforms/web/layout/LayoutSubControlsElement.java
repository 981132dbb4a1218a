/*
 * Represents a sub-controls element in the layout DOM: its style child is looked up by name, and a
 * newly added style child is placed ahead of any existing children.
 */
package com.seldevia.xforms.web.layout;

import org.apache.xerces.dom.DocumentImpl;

import org.w3c.dom.Node;

public class LayoutSubControlsElement extends LayoutElement{
    public LayoutSubControlsElement(DocumentImpl ownerDoc, String namespaceURI, String qualifiedName){
        super(ownerDoc, namespaceURI, qualifiedName);
    }
    
    @Override
    public LayoutStyleElement getStyleElement(){
    LayoutElement childElement = getChildLayoutElement(LayoutConstants.STYLE_ELEMENT);
    // The instanceof test yields null both when no such child exists and when the matching child
    // is some other LayoutElement subclass.
    LayoutStyleElement styleElement = childElement instanceof LayoutStyleElement ? (LayoutStyleElement)childElement : null;
    return styleElement;
    }
    
    @Override
    protected LayoutStyleElement addStyleElement(){
        LayoutStyleElement styleElement = new LayoutStyleElement((DocumentImpl)getOwnerDocument(), "http://www.seldevia.com/schemas/xforms", LayoutConstants.STYLE_ELEMENT);
        Node firstChild = getFirstChild();
        // Inserting before the first child keeps the style element first; an empty element just
        // gets it appended.
        if (firstChild != null)
        {
          this.insertBefore(styleElement, firstChild);
        }
        else
        {
          this.appendChild(styleElement);
        }
        return styleElement;
    }
}
