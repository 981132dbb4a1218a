package com.seldevia.xforms.web.layout;

import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.seldevia.xforms.web.layout.cssstyle.CSSStyleDeclarationWrapper;

import java.util.List;
import java.util.Vector;

/**
 * WidgetBean encapsulates a tree of style sensitive information about a Widget.
 * Contains child nodes for each widget that make up this widget.
 * 
 */

public class WidgetBean implements IWidgetBean
{
  /** The widget control name. */
  private String uiControlName;
  /** The widget style. */
  private String cssStyle;
  /** The widget css classes. */
  private String cssClasses;
  /** The widget control const. */
  private String controlConst;
  /** The widget's parent. */
  private WidgetBean parentWidgetBean;
  /** The widget's caption element. */
  private CaptionBean captionBean;
  /** The widget's subControls element. */
  private SubControlsBean subControlsBean;
  /** The widget. */
  private WIDGET widget;
  /** A list of child widgets. */
  private List<WidgetBean> childWidgetBeans;  
  /** Used to parse the widget style into css properties */
  private CSSStyleDeclarationWrapper cssStyleDeclarationWrapper;


  /**
   * Parse the style of the WidgetBean in the layout.
   */
  public void init()
  {
    // Caches the parsed style on first use; if cssStyle is null, what happens is up to
    // CSSStyleDeclarationWrapper.
    if (cssStyleDeclarationWrapper == null)
    {
      cssStyleDeclarationWrapper = new CSSStyleDeclarationWrapper(getCssStyle());
    }
  }

  /**
   * Create an instance of WidgetBean.
   * 
   * @param uiControlName
   *            the widget control name.
   * @param widget
   *            the widget.
   * @param style
   *            the widget style.
   * @param classes
   *            the widget css classes.
   * @param controlConst
   *            the widget control contant.
   */
  public WidgetBean(String uiControlName, WIDGET widget, String style, String classes, String controlConst)
  {
    this.uiControlName = uiControlName;
    this.widget = widget;
    this.cssStyle = style;
    this.cssClasses = classes;
    this.controlConst = controlConst;
    this.childWidgetBeans = new Vector<WidgetBean>();
  }

  
  /**
   * @return the name of the widget control.
   */
  public String getUIControlName()
  {
    return uiControlName;
  }

  /**
   * @return the widget.
   */
  public WIDGET getWidget()
  {
    return widget;
  }
  
  /**
   * @return the css style of the WidgetBean.
   */
  public String getCssStyle()
  {
    return this.cssStyle;
  }

  /**
   * @return the css classes of the WidgetBean.
   */
  public String getCssClasses()
  {
    return this.cssClasses;
  }

  /**
   * @return the control const.
   */
  public String getControlConst()
  {
    return this.controlConst;
  }

  /**
   * @param parentWidgetBean
   *            the WidgetBean's parent bean.
   */
  public void setParentWidgetBean(WidgetBean parentWidgetBean)
  {
    this.parentWidgetBean = parentWidgetBean;
  }
  
  /**
   * @return the WidgetBean's parent bean.
   */
  public WidgetBean getParentWidgetBean()
  {
    return parentWidgetBean;
  }

  /**
   * Add the caption element and all its attributes.
   * 
   * @param caption
   *            the caption widget.
   * @param captionStyle
   *            the caption style.
   * @param captionClasses
   *            the caption css classes.
   */
  public void setCaptionBean(String caption, String captionStyle, String captionClasses)
  {
    // Each call replaces the previous caption; getCaptionBean returns null until this has been
    // called.
    this.captionBean = new CaptionBean(caption, captionStyle, captionClasses);
  }

  /**
   * @return the CaptionBean of the WidgetBean.
   */
  public CaptionBean getCaptionBean()
  {
    return this.captionBean;
  }

  /**
   * Add the subControls element and all its attributes.
   * 
   * @param subControlsStyle
   *            the subControls style.
   * @param subControlsClasses
   *            the subControls css classes.
   */
  public void setSubContorlsBean(String subControlsStyle, String subControlsClasses)
  {
    // Each call replaces the previous SubControlsBean and any sub-controls added to it;
    // getSubControlsBean returns null until this has been called.
    this.subControlsBean = new SubControlsBean(subControlsStyle, subControlsClasses);
  }

  /**
   * @return the SubControlsBean of the WidgetBean.
   */
  public SubControlsBean getSubControlsBean()
  {
    return this.subControlsBean;
  }

  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the WidgetBean.
   * 
   * @param cssProperty
   *            the enum CSSProperty.
   * @return the value of a style property.
   */
  public String getCssPropertyValue(CSSProperty cssProperty)
  {
    // Ensures the style has been parsed before the lookup.
    init();
    return cssStyleDeclarationWrapper.getPropertyValue(cssProperty);
  }


  /**
   * Delegate high-level request to CSSStyleDeclarationWrapper for getting style
   * property of the WidgetBean.
   * 
   * @param cssProperties
   *            String List of css properties (e.g. "align-items",
   *            "justify-content", "justify-simple").
   * @return the filtered css style.
   */
  public String getFilteredCssStyle(List<String> cssProperties)
  {
    // Ensures the style has been parsed; the filter list is handed to the wrapper unchanged.
    init();
    return cssStyleDeclarationWrapper.getFilteredCssStyle(cssProperties);
  }

  /**
   * Add a child WidgetBean to the WidgetBean.
   * 
   * @param childWidgetBean
   *            the new child widgetBean.
   */
  public void addChildWidgetBean(WidgetBean childWidgetBean)
  {
    // Does not set the child's parent link, and accepts duplicates and nulls; order of insertion
    // is kept.
    childWidgetBeans.add(childWidgetBean);
  }

  /**
   * @return a list of all the children widgetBean of this form control.
   */
  public List<WidgetBean> getChildWidgetBeans()
  {
    // Returns the live Vector, so changes made by callers affect this bean.
    return this.childWidgetBeans;
  }
}
