/*
 * Xerces DOM document that builds typed layout elements by mapping each new element's local name
 * to a LayoutElement subclass. Creating a "layout" element also records it as the root widget.
 * LayoutDocumentLoader names this class as its document class, so a parsed layout file becomes a
 * tree of these subclasses that callers can walk from getRootWidgetElement.
 */
package com.seldevia.xforms.web.layout;

import org.apache.xerces.dom.DocumentImpl;

import java.io.FileInputStream;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public class LayoutDocumentImpl extends DocumentImpl
{
    /**
     * Set only when a "layout" element is created, so it stays null if none is; a second layout
     * element replaces the first.
     */
    protected WidgetElement rootWidgetElement;
            
    public WidgetElement getRootWidgetElement()
    {
        return rootWidgetElement;
    }
    
    public Element createElement(String xmlElement) throws DOMException
    {
        // A no-namespace creation still goes through the local-name dispatch below.
        return createElementNS(null, xmlElement);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName, String xmlElement) throws DOMException
    {
        return createElementNS(namespaceURI, qualifiedName);
    }
    
    public Element createElementNS(String namespaceURI, String xmlElement) throws DOMException
    {
        Element layoutElement;
        String elementLocalName;
        
        // Example: "xf:caption" gives local name "caption" and a LayoutCaptionElement whose
        // qualified name keeps the "xf:" prefix.
        int colonIndex = xmlElement.indexOf(':');
        if (colonIndex < 0)
            elementLocalName = xmlElement;
        else
            elementLocalName = xmlElement.substring(colonIndex + 1);
        
        if (elementLocalName.equals(LayoutConstants.LAYOUT_ELEMENT))
        {
            layoutElement = new WidgetElement(this, namespaceURI, xmlElement);
            rootWidgetElement = (WidgetElement) layoutElement;
            rootWidgetElement.setRootWidget(true);
        }
        else if (elementLocalName.equals(LayoutConstants.WIDGET_ELEMENT))
            layoutElement = new WidgetElement(this, namespaceURI, xmlElement);
        else if (elementLocalName.equals(LayoutConstants.STYLE_ELEMENT))
            layoutElement = new LayoutStyleElement(this, namespaceURI, xmlElement);
        else if (elementLocalName.equals(LayoutConstants.CAPTION_ELEMENT))
            layoutElement = new LayoutCaptionElement(this, namespaceURI, xmlElement);
        else if (elementLocalName.equals(LayoutConstants.SUB_CONTROLS_ELEMENT))
            layoutElement = new LayoutSubControlsElement(this, namespaceURI, xmlElement);
        else if (elementLocalName.equals(LayoutConstants.SUB_CONTROL_ELEMENT))
            layoutElement = new LayoutSubControlElement(this, namespaceURI, xmlElement);
        else
            layoutElement = super.createElementNS(namespaceURI, xmlElement);
        
        return layoutElement;
    }

    //test method
    static public void main(String[] args) throws Exception
    {
        FileInputStream fileInputStream = new FileInputStream("R:\\Forms\\Main\\XForms\\po_layout.xml");
        
        LayoutDocumentLoader loader = new LayoutDocumentLoader();
        LayoutDocumentImpl document = (LayoutDocumentImpl) loader.openDocument(fileInputStream);
        WidgetElement rootWidgetElement = document.getRootWidgetElement();

        printLayoutElement(rootWidgetElement);
    }

    /**
     * Prints an element, then recurses only through its "widget" children, so captions, styles and
     * sub-controls are not printed.
     */
    private static void printLayoutElement(LayoutElement aLayoutElement)
    {
        System.out.println(aLayoutElement);
        
        List<LayoutElement> childLayoutList = aLayoutElement.getChildLayoutElements(LayoutConstants.WIDGET_ELEMENT);
        
        for (LayoutElement child : childLayoutList)
        {
            printLayoutElement(child);
        }
    }
}
