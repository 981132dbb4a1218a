/*
 * Base class for layout DOM elements whose style lives in one child "style" element, a
 * LayoutStyleElement holding a class-list attribute and CSS text. Style getters find that child
 * and return "" when it is absent. Setters create the child through addStyleElement, which
 * subclasses override. Child lookups consider only LayoutElement nodes, skipping text, comments
 * and plain elements, and match them by local name.
 */
package com.seldevia.xforms.web.layout;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public abstract class LayoutElement extends ElementNSImpl
{
    public LayoutElement(DocumentImpl document, String namespaceURI, String qname)
    {
        super(document, namespaceURI, qname);
    }
    
    public LayoutStyleElement getStyleElement()
    {
        // Only the first LayoutElement child named "style" is used.
        LayoutElement childElement = getChildLayoutElement(LayoutConstants.STYLE_ELEMENT);
        
        if (childElement instanceof LayoutStyleElement)
            return (LayoutStyleElement) childElement;
        
        return null;
    }

    public String getCssClasses()
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement != null)
            return styleElement.getCssClasses();
        
        return "";
    }

    public void setCssClasses(String css_classes)
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement == null)
            styleElement = addStyleElement();
        
        styleElement.setCssClasses(css_classes);
    }

    public String getCssStyle()
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement != null)
            return styleElement.getCssStyle();
        
        return "";
    }

    public String getFilteredCssStyle(List<String> excludedPropertyNames)
    {
        LayoutStyleElement styleElement = getStyleElement();

        if (styleElement != null)
            return styleElement.getFilteredCssStyle(excludedPropertyNames);

        return "";
    }

    /**
     * Example: "{color: red}" becomes "color: red" and then "color: red; ", while "color: red;" is
     * returned unchanged.
     */
    public String getCssStyleWithoutBracket()
    {
        String styleText = getCssStyle();
        
        if (styleText != null && styleText.startsWith("{") && styleText.endsWith("}"))
            styleText = styleText.substring(1, styleText.length() - 1);

        if (styleText != null && !styleText.endsWith(";"))
            styleText += "; ";
            
        return styleText;
    }

    public void setCssStyle(String cssStyle)
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement == null)
            styleElement = addStyleElement();
        
        styleElement.setCssStyle(cssStyle);
    }

    /**
     * Resolution beyond the explicit declaration, such as class defaults and inheritance, happens
     * in LayoutStyleElement.
     */
    public String getCssPropertyValue(CSSProperty property)
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement != null)
            return styleElement.getCssPropertyValue(property);

        return "";
    }

    public void setCssPropertyValue(CSSProperty property, String value)
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        if (styleElement == null)
            styleElement = addStyleElement();

        styleElement.setCssPropertyValue(property, value);
    }

    public void removeCssPropertyValue(CSSProperty property)
    {
        LayoutStyleElement styleElement = getStyleElement();
        
        // Without a style element there is nothing to remove, and none is created.
        if (styleElement != null)
            styleElement.removeCssPropertyValue(property);
    }

    /**
     * Returns null here; LayoutCaptionElement and LayoutSubControlElement override it to replace
     * their children with a fresh style child.
     */
    protected LayoutStyleElement addStyleElement()
    {
        return null;
    }

    public LayoutElement getChildLayoutElement(String elementLocalName)
    {
        // Returns the first match in document order, or null when there are no children or none
        // match.
        NodeList childNodes = hasChildNodes() ? getChildNodes() : null;

        if (childNodes != null)
        {
            for (int i = 0, childCnt = childNodes.getLength(); i < childCnt; i++)
            {
                Node childNode = childNodes.item(i);

                // Local names are compared with equals, so the match is case-sensitive and ignores
                // prefixes.
                if (childNode instanceof LayoutElement
                        && childNode.getLocalName().equals(elementLocalName))
                    return (LayoutElement) childNode;
            }
        }

        return null;
    }
    
    protected LayoutElement getChildLayoutElementAtIndex(int index)
    {
        // The index counts only LayoutElement children: with children [text, style, text, widget],
        // index 1 is the widget. A negative or too-large index gives null.
        List<LayoutElement> childElementList = getChildLayoutElements();
        
        if (index >= 0 && index < childElementList.size())
            return childElementList.get(index);

        return null;
    }
    
    protected List<LayoutElement> getChildLayoutElements()
    {
        List<LayoutElement> elements = new ArrayList<LayoutElement>();
        NodeList childNodes = getChildNodes();

        for (int i = 0, childCnt = childNodes.getLength(); i < childCnt; i++)
        {
            Node childNode = childNodes.item(i);

            if (childNode instanceof LayoutElement)
                elements.add((LayoutElement) childNode);
        }
        
        return elements;
    }
    
    /**
     * Returns an empty list rather than null when nothing matches.
     */
    public List<LayoutElement> getChildLayoutElements(String elementLocalName)
    {
        List<LayoutElement> elements = new ArrayList<LayoutElement>();
        NodeList childNodes = hasChildNodes() ? getChildNodes() : null;
        
        if (childNodes != null)
        {
            for (int i = 0, childCnt = childNodes.getLength(); i < childCnt; i++)
            {
                Node childNode = childNodes.item(i);
                
                if (childNode instanceof LayoutElement
                        && childNode.getLocalName().equals(elementLocalName))
                    elements.add((LayoutElement) childNode);
            }
        }
        
        return elements;
    }
}
