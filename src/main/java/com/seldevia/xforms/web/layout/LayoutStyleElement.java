/*
 * Style child of a layout element that keeps its CSS declaration as CDATA text and its class list
 * in the css-classes attribute. The text is parsed lazily into a CSSStyleDeclarationWrapper. Every
 * change goes through the wrapper and is written back as CDATA, so the text and the wrapper agree.
 * getCssPropertyValue resolves a property in up to three steps: first the explicit declaration,
 * then class defaults from CSSStyleSheetLoader, then, for inheritable properties, the values of
 * enclosing widgets.
 */
package com.seldevia.xforms.web.layout;

import com.seldevia.tools.util.DOMUtility;
import org.apache.xerces.dom.DocumentImpl;
import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.util.List;

import org.w3c.dom.Node;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public class LayoutStyleElement extends LayoutElement
{
    private static final long serialVersionUID = -3998552242268510630L;
    
    /**
     * Transient, so after deserialization initDone reads false and the wrapper is rebuilt from the
     * text on first use.
     */
    private transient CSSStyleDeclarationWrapper cssStyleWrapper;

    private transient boolean initDone = false;

    public LayoutStyleElement(DocumentImpl paramDocument, String namespaceURI, String qualifiedName)
    {
        super(paramDocument, namespaceURI, qualifiedName);
    }

    //lazily initializes the transient cssStyleWrapper from the text content
    private void initCSSStyle()
    {
        // The flag, not a null check, guards parsing, so setCssStyle can install a wrapper without
        // a reparse.
        if (!initDone)
        {
            String cdata = getTextContent();
            cssStyleWrapper = new CSSStyleDeclarationWrapper(cdata);
            initDone = true;
        }
    }
    
    public String getCssClasses()
    {
        return getAttribute(LayoutConstants.CSS_CLASSES_ATTRIBUTE);
    }

    public void setCssClasses(String css_classes)
    {
        setAttribute(LayoutConstants.CSS_CLASSES_ATTRIBUTE, css_classes);
    }

    public String getCssStyle()
    {
        initCSSStyle();
        
        return cssStyleWrapper.getCssText();
    }

    public void setCssStyle(String cssStyle)
    {
        cssStyleWrapper = new CSSStyleDeclarationWrapper(cssStyle);
        initDone = true;
        // Stores the text as the wrapper renders it, not the raw argument.
        DOMUtility.setCDATAContent(this, cssStyleWrapper.getCssText());
    }

    public String getCssPropertyValue(CSSProperty property)
    {
        initCSSStyle();
        
        //this getPropertyValue method return the value declared explicitly in the css style attribute
        String value = cssStyleWrapper.getPropertyValue(property);
        
        //the default css class value has to be considered 
        if (value == null || value.trim().length() == 0)
        {
            //if it's not there look for the default value
            String cssClasses = getCssClasses();
            
            if (cssClasses != null && cssClasses.length() > 0)
                value = CSSStyleSheetLoader.getDefaultCssPropertyValue(cssClasses, property);
        }

        //fall back to the value inherited from the enclosing widgets
        if ((value == null || value.trim().length() == 0) && property.inherit())
        {
            Node parentNode = getParentNode();
            
            // A style directly under a widget already holds that widget's own value, so the search
            // starts at the widget's parent widget. Inside a caption or sub-control, it starts at
            // the nearest enclosing WidgetElement. Any other parent leaves the value as it is.
            if (parentNode instanceof WidgetElement)
                value = getInheritedValue(
                        ((WidgetElement) parentNode).getParentWidgetElement(), 
                        property);
            else if (parentNode instanceof LayoutElement)
                value = getInheritedValue(
                        getParentWidgetElement(parentNode), 
                        property);
        }
        
        return value;
    }

    private WidgetElement getParentWidgetElement(Node parentNode)
    {
        // Climbs through LayoutElement ancestors; a non-layout ancestor ends the climb with null.
        Node grandParentNode = parentNode.getParentNode();
        
        if (grandParentNode instanceof WidgetElement)
            return (WidgetElement) grandParentNode;
        
        if (grandParentNode instanceof LayoutElement)
            return getParentWidgetElement(grandParentNode);
        
        return null;
    }

    private String getInheritedValue(WidgetElement widgetElement, CSSProperty property)
    {
        // "" marks the end of the chain, so an unresolved inherited property yields empty text
        // rather than null.
        if (widgetElement == null)
            return "";
        
        String value = widgetElement.getCssPropertyValue(property);
        
        //continue with the next enclosing widget
        if (value == null || value.trim().length() == 0)
            value = getInheritedValue(
                    widgetElement.getParentWidgetElement(), 
                    property);
        
        return value;
    }

    public void setCssPropertyValue(CSSProperty property, String value)
    {
        initCSSStyle();
        
        // Example: with "Arial" present, setting "Verdana" gives "Verdana,Arial"; setting "Arial"
        // again changes nothing, because the check is a substring test.
        if (CSSProperty.FONT_FAMILY.equals(property))
        {
            String originalvalue = cssStyleWrapper.getPropertyValue(property);
            if (originalvalue != null && originalvalue.length() > 0)
            {
                //no font in the chain defined before
                if (originalvalue.indexOf(value) < 0)
                    cssStyleWrapper.setPropertyValue(property, value + "," + originalvalue); 
            }
            else
                cssStyleWrapper.setPropertyValue(property, value);
        }
        else
            cssStyleWrapper.setPropertyValue(property, value);

        DOMUtility.setCDATAContent(this, cssStyleWrapper.getCssText());
    }
        
    public void removeCssPropertyValue(CSSProperty property)
    {
        initCSSStyle();
        
        //remove the elements that eventually exists
        if (cssStyleWrapper.hasCSSProperty(property))
        {
            cssStyleWrapper.removeProperty(property);
        }
        else
        {
            // With no explicit declaration, a non-empty default is written explicitly, so it is
            // read before any class or inherited value.
            String defaultValue = property.defaultValue();
            
            if (defaultValue != null && defaultValue.length() > 0)
                setCssPropertyValue(property, defaultValue);
        }
        
        //consider that this value can be the last value
        String styleString = cssStyleWrapper.getCssText();
        // An empty declaration, including "{}", removes the text content entirely instead of
        // keeping an empty CDATA section.
        if (styleString == null || styleString.length() == 0 || styleString.equals("{}"))
            DOMUtility.removeAllChildren(this);
        else
            DOMUtility.setCDATAContent(this, cssStyleWrapper.getCssText());
    }

    protected LayoutStyleElement addStyleElement()
    {
        return null;
    }
    
    public String getFilteredCssStyle(List<String> excludedPropertyNames)
    {
        initCSSStyle();
        
        return cssStyleWrapper.getFilteredCssStyle(excludedPropertyNames);
    }
}
