package com.seldevia.xforms.web.layout;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.util.List;

/**
 * SubControlBean encapsulates all the style information of a SubControl in the
 * layout.
 * 
 * <br>
 * <br>
 * A SubControl is "a part of a form control that results from rendering and
 * that the form control uses to display its content for user interaction"
 * (XForms1.0 Specification)
 */

public class SubControlBean implements IWidgetBean
{
  /** The constraints. */
  private String constraints;
  /** The subControl style. */
  private String subStyle;
  /** The subControl css classes. */
  private String subClass;
  /** Used to parse the subControl style into css properties */
  private CSSStyleDeclarationWrapper cssStyleDeclarationWrapper;


  /**
   * Parse the style of the SubControlBean in the layout.
   */
  public void init()
  {
    // The style string is parsed once on first use and then cached, so changing the style string
    // after this point has no effect on later property lookups.
    if (cssStyleDeclarationWrapper == null)
    {
      cssStyleDeclarationWrapper = new CSSStyleDeclarationWrapper(getCssStyle());
    }
  }
  
  /**
   * Create an instance of SubControlBean. Is usually called in
   * SubControlsBean.addSubControlBean.
   * 
   * @param constraints
   *            the constraints.
   * @param subStyle
   *            the sub controls syle.
   * @param subClass
   *            the sub controls classes.
   */
  SubControlBean(String constraints, String subStyle, String subClass)
  {
    this.constraints = constraints;
    this.subStyle = subStyle;
    this.subClass = subClass;
  }

  
  /**
   * @return the constraints.
   */
  public String getContraints()
  {
    return constraints;
  }

  /**
   * @return the css style of the SubControlBean.
   */
  public String getCssStyle()
  {
    return this.subStyle;
  }

  /**
   * @return the css classes of the SubControlBean.
   */
  public String getCssClasses()
  {
    return this.subClass;
  }

  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the SubControlBean.
   * 
   * @param cssProperty
   *            the enum CSSProperty.
   * @return the value as string of a style property.
   */
  public String getCssPropertyValue(CSSProperty cssProperty)
  {
    // Ensures the wrapper exists before delegating, so callers need not call init themselves.
    init();
    return cssStyleDeclarationWrapper.getPropertyValue(cssProperty);
  }


  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the SubControlBean.
   * 
   * @param cssProperties
   *            String List of css properties (e.g. "align-items",
   *            "justify-content", "justify-simple")
   * @return the filtered css style.
   */
  public String getFilteredCssStyle(List<String> cssProperties)
  {
    // Lazy parse as above; the filter list is passed through unchanged to the wrapper.
    init();
    return cssStyleDeclarationWrapper.getFilteredCssStyle(cssProperties);
  }

  
}
