package com.seldevia.xforms.web.layout;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.util.List;
import java.util.Vector;

/**
 * SubControlsBean encapsulates a tree of style sensitive information about a
 * form control. Contains child nodes for each of subcontrols that make up this
 * form control.
 * 
 * A SubControl is "a part of a form control that results from rendering and
 * that the form control uses to display its content for user interaction"
 * (XForms1.0 Specification)
 * 
 */

public class SubControlsBean implements IWidgetBean
{
  /** The subControls style. */
  private String subControlsStyle;
  /** The subControls classes. */
  private String subControlsClasses;
  /** A list of child subControls. */
  private List<SubControlBean> subControlBeans;
  /** Used to parse the subControls style into css properties */
  private CSSStyleDeclarationWrapper cssStyleDeclarationWrapper;


  /**
   * Parse the style of the SubControlsBean in the layout.
   */
  public void init()
  {
    // Lazy, one-time parse of the subControls style; the cached wrapper is reused on every later
    // call, so it reflects the style as it was on first use.
    if (cssStyleDeclarationWrapper == null)
    {
      cssStyleDeclarationWrapper = new CSSStyleDeclarationWrapper(getCssStyle());
    }
  }
  
  /**
   * Create an instance of SubControlsBean. Is usually called in
   * WidgetBean.setSubContorlsBean.
   * 
   * @param subControlsStyle
   *            the sub controls syle.
   * @param subControlsClasses
   *            the sub controls classes.
   */
  SubControlsBean(String subControlsStyle, String subControlsClasses)
  {
    this.subControlsStyle = subControlsStyle;
    this.subControlsClasses = subControlsClasses;
    // Vector gives synchronized add and get, though iteration over the returned list is not itself
    // guarded.
    this.subControlBeans = new Vector<SubControlBean>();
  }


  /**
   * @return the css style of the SubControlsBean.
   */
  public String getCssStyle()
  {
    return this.subControlsStyle;
  }

  /**
   * @return the css classes of the SubControlsBean.
   */
  public String getCssClasses()
  {
    return this.subControlsClasses;
  }

  /**
   * Add an instance of SubControlBean to the SubControlsBean.
   * 
   * @param constraints
   *            the constraints.
   * @param subStyle
   *            the subControl style.
   * @param subClass
   *            the subControl css classes.
   */
  public void addSubControlBean(String constraints, String subStyle, String subClass)
  {
    // Children keep insertion order and duplicates are allowed; no check is made on the
    // constraints value.
    subControlBeans.add(new SubControlBean(constraints, subStyle, subClass));
  }

  /**
   * @return a list of all the subcontrolBean of this form control.
   */
  public List<SubControlBean> getSubControlBeans()
  {
    // Returns the live list, not a copy, so callers that modify it change this bean's children
    // directly.
    return subControlBeans;
  }

  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the SubControlsBean.
   * 
   * @param cssProperty
   *            the enum CSSProperty.
   * @return the value as string of a style property.
   */
  public String getCssPropertyValue(CSSProperty cssProperty)
  {
    // Parses the style on first use before delegating the lookup to the wrapper.
    init();
    return cssStyleDeclarationWrapper.getPropertyValue(cssProperty);
  }


  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the SubControlsBean.
   * 
   * @param cssProperties
   *            String List of css properties (e.g. "align-items",
   *            "justify-content", "justify-simple")
   * @return the filtered css style.
   */
  public String getFilteredCssStyle(List<String> cssProperties)
  {
    // Same lazy parse; the property names are passed through to the wrapper unchanged.
    init();
    return cssStyleDeclarationWrapper.getFilteredCssStyle(cssProperties);
  }
}
