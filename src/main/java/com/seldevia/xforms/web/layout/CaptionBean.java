/*
 * Holds a caption's orientation, inline style text and class list, and parses the style text into
 * a CSSStyleDeclarationWrapper on first property access. Reads and filtered output go through that
 * wrapper. Writes update the wrapper and then copy its rebuilt CSS text back into captionStyle, so
 * getCssStyle reflects every change.
 */
package com.seldevia.xforms.web.layout;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.util.List;

public class CaptionBean implements IWidgetBean
{
    private String orientation;
    private String captionStyle;
    private String captionClasses;
    
    private CSSStyleDeclarationWrapper cssStyleDeclarationWrapper;
    
    public CaptionBean(String orientation, String captionStyle, 
            String captionClasses)
    {
        this.orientation = orientation;
        this.captionStyle = captionStyle;
        this.captionClasses = captionClasses;
    }

    public void init()
    {
        // Parses only once; later calls reuse the wrapper, which setCssPropertyValue keeps in step
        // with captionStyle.
        if (this.cssStyleDeclarationWrapper == null)
        {
            String cssStyleText = getCssStyle();
            this.cssStyleDeclarationWrapper = new CSSStyleDeclarationWrapper(cssStyleText);
        }
    }

    public String getOrientation()
    {
        return orientation;
    }

    public String getCssStyle()
    {
        return captionStyle;
    }

    public String getCssClasses()
    {
        return captionClasses;
    }
    
    public String getCssPropertyValue(CSSProperty property)
    {
        init();
        return cssStyleDeclarationWrapper.getPropertyValue(property);
    }
    
    public void setCssPropertyValue(CSSProperty property, String value)
    {
        init();
        cssStyleDeclarationWrapper.setPropertyValue(property, value);
        captionStyle = cssStyleDeclarationWrapper.getCssText();
    }

    public String getFilteredCssStyle(List<String> excludedPropertyNames)
    {
        init();
        return cssStyleDeclarationWrapper.getFilteredCssStyle(excludedPropertyNames);
    }
}
