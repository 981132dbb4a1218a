/*
 * Read access to a widget's inline style, class list and single CSS values, with init() preparing
 * parsing.
 */
package com.seldevia.xforms.web.layout;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;

import java.util.List;

public interface IWidgetBean
{
    public void init();
    public String getCssStyle();
    public String getCssClasses();
    public String getCssPropertyValue(CSSProperty property);
    public String getFilteredCssStyle(List<String> excludedPropertyNames);
}
