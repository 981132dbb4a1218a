/*
 * Wraps one widget in a layout DOM tree. The control name, widget type and constraints are stored
 * as attributes, and the element may hold a caption (its label), a sub-controls container with
 * sub-control children, and nested widget elements. Setters for label and sub-control styles
 * create the needed child element the first time, while getters return "" or an inherited value
 * when it is absent, so reading never changes the tree. New style elements go first, and new
 * captions go before the sub-controls container or the first child widget, so the usual order is
 * style, caption, sub-controls, then child widgets. Child lookups rebuild filtered lists from the
 * live DOM on each call, so indexes always refer to the current children.
 */
package com.seldevia.xforms.web.layout;

import org.apache.xerces.dom.DocumentImpl;
import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class WidgetElement extends LayoutElement{
    
    /**
     * Kept only in this object, not as a DOM attribute. When true, getWidget reports ROOT_BOX
     * whatever the type attribute says.
     */
    protected boolean isRootWidget = false;

    public WidgetElement(DocumentImpl pDocumentImpl,String pNameSpace,String pTagName)
    {
        super(pDocumentImpl,pNameSpace,pTagName);
    }

    public String getUIControlName() {
        return getAttribute(LayoutConstants.CONTROL_ATTRIBUTE);
    }
    
	public void setUIControlName(String pUIControlName){
    	setAttribute(LayoutConstants.CONTROL_ATTRIBUTE,pUIControlName);
    }
    
	/**
	 * Same value as getUIControlName.
	 */
	public String  getControlName(){
    	return getUIControlName();
    }
    
    public boolean isRootWidget() {
		return isRootWidget;
	}

	public void setRootWidget(boolean pIsRootWidget) {
		this.isRootWidget = pIsRootWidget;
	}

	/**
	 * Resolves the type from the widget-type attribute on every call, unless the root flag
	 * overrides it.
	 */
	public WIDGET getWidget(){
        if(this.isRootWidget)
            return WIDGET.ROOT_BOX;
        return WIDGET.getWidgetByWidgetType(getAttribute(LayoutConstants.WIDGET_TYPE_ATTRIBUTE));
    }

    public String getConstraints() {
        return getAttribute(LayoutConstants.CONSTRAINTS_ATTRIBUTE);
    }
  
    public void setConstraints(String pConstraints) {
        // The attribute is written first, so the REPEAT branch below reads the new value through
        // getConstraints.
        setAttribute(LayoutConstants.CONSTRAINTS_ATTRIBUTE,pConstraints);
        // For a tab group, each child's style is rewritten and stored back. "bottom" turns
        // "border-bottom: 1px solid ..." into "border-top: 1px solid ...", "top" does the reverse,
        // and any other value stores the style unchanged.
        if(WIDGET.TABGROUP.equals(getWidget())){
        	for(int i = 0;i<getChildWidgetCount();i++)
        	{
        		WidgetElement tabWidgetElement = getChildWidgetElementAt(i);
                String tabCssStyle = tabWidgetElement.getCssStyle();
                if("bottom".equals(pConstraints)){
                    tabCssStyle = tabCssStyle.replaceAll("border-bottom", "border-top");                                                      
                }
                else if("top".equals(pConstraints)){
                    tabCssStyle = tabCssStyle.replaceAll("border-top", "border-bottom");
                }
            
        	     tabWidgetElement.setCssStyle(tabCssStyle);
            }
        }
        else if(WIDGET.REPEAT.equals(getWidget())){
            // A repeat must have a widget parent here, because the parent's type is read without a
            // null check.
            WidgetElement parentWidgetElement = getParentWidgetElement();
            setLabelCssStyle(WidgetCSSUtility.getDefaultWidgetLabelCssStyle(WIDGET.REPEAT,
            		getLabelOrientation(),
            		parentWidgetElement.getWidget(),
            		getConstraints()));
        }
    }

    /**
     * Returns null when there is no caption child, or when that child is not a
     * LayoutCaptionElement.
     */
    public LayoutCaptionElement getCaptionElement()
    {
        LayoutElement captionLayoutElement = this.getChildLayoutElement(LayoutConstants.CAPTION_ELEMENT);
        
        if((captionLayoutElement instanceof LayoutCaptionElement))
        {
            return (LayoutCaptionElement)captionLayoutElement;
        }
        return null;
    }


    /**
     * Returns "" rather than null when there is no caption.
     */
    public String getLabelOrientation() {
    	
        LayoutCaptionElement captionElement = this.getCaptionElement();
        if (captionElement != null)
        {
            return captionElement.getOrientation();
        }
        return "";
    }

	public void setLabelOrientation(String pValue) {
		// Only values in ORIENTATION_LIST are stored, and a caption is created if needed. A null,
		// empty or unknown value instead removes the orientation attribute and keeps the caption.
		if((pValue != null) && (pValue.length() != 0) && (LayoutConstants.ORIENTATION_LIST.contains(pValue))){
			
			LayoutCaptionElement captionElement = this.getCaptionElement();
			
            if(null == captionElement)
			{
				captionElement = addNewCaptionElement();
			}
		    captionElement.setOrientation(pValue);
            // A label on top also gets width auto, matching the width the default label style
            // gives design boxes with orientation "top".
            if("top".equals(pValue))
                setLabelCssPropertyValue(CSSProperty.WIDTH,"auto");             
		}
		else{
			removeLabelOrientation();
		}
	}

    public void removeLabelOrientation(){
        LayoutCaptionElement captionElement = this.getCaptionElement();
        if(null != captionElement)
        {
		    captionElement.removeAttribute(LayoutConstants.ORIENTATION_ATTRIBUTE);
        }
    }
    
    /**
     * The style element is always made the first child, ahead of any caption, sub-controls or
     * child widgets.
     */
    @Override
    protected LayoutStyleElement addStyleElement() 
	{
	  LayoutStyleElement styleElement =new LayoutStyleElement((DocumentImpl) this.getOwnerDocument(),
		"http://www.seldevia.com/schemas/xforms",
		LayoutConstants.STYLE_ELEMENT);
		Node firstChild = getFirstChild();
	     if (firstChild != null) {
	        this.insertBefore(styleElement, firstChild);
	     }
	      else{
	        this.appendChild(styleElement);
		 }
	     return styleElement;
	}
        
    /**
     * The caption is placed before the sub-controls container if there is one, otherwise before
     * the first child widget, otherwise at the end.
     */
    protected  LayoutCaptionElement addNewCaptionElement()
    {
      LayoutCaptionElement captionElement =new LayoutCaptionElement((DocumentImpl) this.getOwnerDocument(),
	        "http://www.seldevia.com/schemas/xforms",
		    LayoutConstants.CAPTION_ELEMENT);
	  if (this.getFirstChild() != null) {
	        LayoutSubControlsElement subControlsElement = this.getSubControlsElement();
            if(subControlsElement != null)
            {
                this.insertBefore(captionElement,subControlsElement);
            }
            else if(this.getChildWidgetCount() > 0)
            {
                this.insertBefore(captionElement,this.getChildWidgetElementAt(0));
            }
            else{
    	        this.appendChild(captionElement);
            }        
		 }
	  else{
	        this.appendChild(captionElement);
		 }
          return captionElement;
     } 
    
    /**
     * The container goes before the first child widget so that widgets stay last. If there are no
     * child widgets, it is appended.
     */
    protected  LayoutSubControlsElement addNewSubControlsElement()
    {
        LayoutSubControlsElement subControlsElement =new LayoutSubControlsElement((DocumentImpl)this.getOwnerDocument(),
            "http://www.seldevia.com/schemas/xforms",
            LayoutConstants.SUB_CONTROLS_ELEMENT); 
        
        if(this.getChildWidgetCount() > 0)
        {
            this.insertBefore(subControlsElement,this.getChildWidgetElementAt(0));
        }
        else{
            this.appendChild(subControlsElement);
        }                     
        return subControlsElement;        
    }

    /**
     * An index inside the current list inserts the new element before the one at that index,
     * shifting it up. Any other index, including a negative one, appends. With two sub-controls,
     * index 1 puts the new element between them, while index 5 or -1 makes it the third.
     */
    protected LayoutSubControlElement addNewSubControlElementAtIndex(int pIndex) {
        LayoutSubControlElement subControlElement = null;
        
        LayoutSubControlsElement subControlsElement = getSubControlsElement();
        if(null == subControlsElement){
            subControlsElement = addNewSubControlsElement();
        }
        // The list is read after the container is ensured, so it is empty rather than missing when
        // the container was just created.
        List subControlElementList = getSubControlElements();        
        
        if((pIndex >=0) && (pIndex < subControlElementList.size()))
        {
             LayoutSubControlElement existedsubControlElement = (LayoutSubControlElement)subControlElementList.get(pIndex);
             subControlElement = new LayoutSubControlElement((DocumentImpl)this.getOwnerDocument(),
                 "http://www.seldevia.com/schemas/xforms",
                 LayoutConstants.SUB_CONTROL_ELEMENT);
            subControlsElement.insertBefore(subControlElement,existedsubControlElement);
        }else
        {
            subControlElement = new LayoutSubControlElement((DocumentImpl)this.getOwnerDocument(),
                "http://www.seldevia.com/schemas/xforms",
                LayoutConstants.SUB_CONTROL_ELEMENT);
            subControlsElement.appendChild(subControlElement);
        }
            
        return subControlElement;        
    }
    
    public String getLabelCssClasses()
    {
    	LayoutCaptionElement captionElement = getCaptionElement(); 
    	if(null == captionElement){
    		return "";
    	}
     	return captionElement.getCssClasses();		
    }

    public void setLabelCssClasses(String pCssClasses)
    {
        LayoutCaptionElement captionElement = getCaptionElement();
        if(null == captionElement)
    	{
    		captionElement = addNewCaptionElement();
    	}
    	captionElement.setCssClasses(pCssClasses);  
    }
    
    public String getLabelCssStyle()
    {
        LayoutCaptionElement captionElement = getCaptionElement(); 
        if(null == captionElement){
            return ""; 
        }
        return captionElement.getCssStyle();       
    }

    public void setLabelCssStyle(String pCssStyle)
    {
        LayoutCaptionElement captionElement = getCaptionElement();
        if(null == captionElement)
        {
            captionElement = addNewCaptionElement();
        }
        captionElement.setCssStyle(pCssStyle);  
    }     

    /**
     * The widget's own value is used only when there is no caption and the property inherits. When
     * a caption exists, its value is returned even if it is empty.
     */
    public String getLabelCssPropertyValue(CSSProperty pCSSProperty)
    {
    	LayoutCaptionElement captionElement = getCaptionElement(); 
    	if(null == captionElement){
    		if(pCSSProperty.inherit()) {
    			return this.getCssPropertyValue(pCSSProperty);
    		}
     	    return "";
    	}
    	return captionElement.getCssPropertyValue(pCSSProperty);  		
    }
        
    public void setLabelCssPropertyValue(CSSProperty pCSSProperty,String pValue)
    {
    	LayoutCaptionElement captionElement = getCaptionElement();
    	if(null == captionElement)
    	{
    		captionElement = addNewCaptionElement();
    	}
		captionElement.setCssPropertyValue(pCSSProperty, pValue);
    }
    
    public void removeLabelCssPropertyValue(CSSProperty pCSSProperty)
    {
    	LayoutCaptionElement captionElement = getCaptionElement(); 
    	if(null != captionElement){
    		captionElement.removeCssPropertyValue(pCSSProperty);
    	}
    }
    
    public String getSubControlsCssClasses()
    {
    	LayoutSubControlsElement subControlsElement = getSubControlsElement();
    	if(subControlsElement == null){
    		return "";
    	}
    	return subControlsElement.getCssClasses();
    }

    public void setSubControlsCssClasses(String pCssClasses)
    {
	    LayoutSubControlsElement subControlsElement = getSubControlsElement();
        if(null  == subControlsElement){
            subControlsElement =  addNewSubControlsElement();
        }
	    subControlsElement.setCssClasses(pCssClasses);
    }


    public String getSubControlsCssStyle()
    {
	    LayoutSubControlsElement subControlsElement = this.getSubControlsElement();
	    if(subControlsElement == null){
		    return "";
	    }
	    return subControlsElement.getCssStyle();  		
    }

    public void setSubControlsCssStyle(String pCssStyle)
    {
        LayoutSubControlsElement subControlsElement = this.getSubControlsElement();        
        if(subControlsElement == null )
        {
            subControlsElement = addNewSubControlsElement();
        }
	    subControlsElement.setCssStyle(pCssStyle);  
    }
        
    /**
     * The widget's own value is used only when the container is absent and the property inherits.
     */
    public String getSubControlsCssPropertyValue(CSSProperty pCSSProperty)
    {
    	LayoutSubControlsElement subControlsElement = this.getSubControlsElement();

    	if(subControlsElement == null){
    		if(pCSSProperty.inherit()) {
    			return this.getCssPropertyValue(pCSSProperty);
    		}
     	    return "";
    	}
    	return subControlsElement.getCssPropertyValue(pCSSProperty);  		
    }

    public void setSubControlsCssPropertyValue(CSSProperty pCSSProperty,String pValue)
    {
    	LayoutSubControlsElement subControlsElement = this.getSubControlsElement();
        if(null == subControlsElement)
        {
            subControlsElement = addNewSubControlsElement();
        }
	    subControlsElement.setCssPropertyValue(pCSSProperty, pValue);  	
    }

    public void removeSubControlsCssPropertyValue(CSSProperty pCSSProperty)
    {
    	LayoutSubControlsElement subControlsElement = this.getSubControlsElement();
    	if(null != subControlsElement){
   		    subControlsElement.removeCssPropertyValue(pCSSProperty);
    	}
    }

    public String getSubControlCssClassesAtIndex(int pIndex)
    {
    	LayoutSubControlElement subControlElement = getSubControlElementAtIndex(pIndex);
    	if(subControlElement == null){
    		return "";
    	}
    	return subControlElement.getCssClasses();  
    }

    /**
     * When the index is out of range, the new element is appended, so it may not end up at pIndex.
     * On an empty list, index 3 creates the element at index 0.
     */
    public void setSubControlCssStyleAtIndex(int pIndex,String pCssStyle)
    {
	    LayoutSubControlElement subControlElement = getSubControlElementAtIndex(pIndex);
        if(null == subControlElement){
            subControlElement = addNewSubControlElementAtIndex(pIndex);
        }
	    subControlElement.setCssStyle(pCssStyle);
    }

    /**
     * Inheritance runs from the sub-control to the sub-controls container, and then, through
     * getSubControlsCssPropertyValue, to the widget itself.
     */
    public String getSubControlCssPropertyValueAtIndex(int pIndex,CSSProperty pCSSProperty)
    {
    	LayoutSubControlElement subControlElement = getSubControlElementAtIndex(pIndex);

    	if(subControlElement == null){
    		if(pCSSProperty.inherit()) {
    			return getSubControlsCssPropertyValue(pCSSProperty);
    		}
     	return "";
    	}
    	return subControlElement.getCssPropertyValue(pCSSProperty);
    }

    public void setSubControlCssPropertyValueAtIndex(int pIndex,CSSProperty pCSSProperty,String pValue)
    {
	    LayoutSubControlElement subControlElement = getSubControlElementAtIndex(pIndex);

        if(null == subControlElement)
        {
            subControlElement = addNewSubControlElementAtIndex(pIndex);
        }
        subControlElement.setCssPropertyValue(pCSSProperty, pValue);
    }
    
    public void removeSubControlCssPropertyValueAtIndex(int pIndex,CSSProperty pCSSProperty)
    {
	    LayoutSubControlElement subControlElement = getSubControlElementAtIndex(pIndex);
    	if(null != subControlElement){
   		    subControlElement.removeCssPropertyValue(pCSSProperty);
    	}
    }
    
    public LayoutSubControlsElement getSubControlsElement()
    {
    	LayoutElement subControlsLayoutElement = this.getChildLayoutElement(LayoutConstants.SUB_CONTROLS_ELEMENT);
        if(subControlsLayoutElement instanceof LayoutSubControlsElement)
        {          
            return (LayoutSubControlsElement)subControlsLayoutElement;
        }
        return null;
    }
    
   public LayoutSubControlElement getSubControlElementAtIndex(int pIndex)
    {
        List subControlElementList = getSubControlElements();
        if((pIndex >=0) && (pIndex < subControlElementList.size()))
        {
            
            return (LayoutSubControlElement)subControlElementList.get(pIndex);
        }
        return null;
    }
    
    /**
     * Builds a new list on each call, keeping only LayoutSubControlElement children of the
     * container. Changing the list does not change the DOM, and with no container the list is
     * empty.
     */
    public List<LayoutSubControlElement> getSubControlElements()
    {
    	List subControlElementList = new java.util.ArrayList();
    	
    	LayoutSubControlsElement subControlsElement = getSubControlsElement();
        if(null != subControlsElement)
        {
        	List subControlLayoutElementList = subControlsElement.getChildLayoutElements(LayoutConstants.SUB_CONTROL_ELEMENT);
        	Iterator iter = subControlLayoutElementList.iterator();
        	while(iter.hasNext())
        	{
        		LayoutElement subControlLayoutElement = (LayoutElement)iter.next();
                if(subControlLayoutElement instanceof LayoutSubControlElement)
                {
        		    subControlElementList.add(subControlLayoutElement);
                }
        	}
        }

        return subControlElementList;
    }

    /**
     * pNewPosition is an index among sibling widgets, taken before this element is removed. With
     * siblings A, B, C: moving C to 0 inserts it before A, giving C, A, B. Moving A to 2 inserts
     * it before C, giving B, A, C. Any position at or past the size appends, so moving A to 3
     * gives B, C, A. Nothing happens without a widget parent.
     */
    public void moveUpDown(int pNewPosition) {
    	
    	
     	WidgetElement parentWidgetElement = getParentWidgetElement();

        if(null == parentWidgetElement){
            return;
        }

     	java.util.List siblingList = parentWidgetElement.getChildWidgetElements();
     	
        int currentIndex = siblingList.indexOf(this);
        
        if(pNewPosition == currentIndex){
        	return;
        }
     	
  	WidgetElement sibling = null;
    	if(pNewPosition < siblingList.size()){
    		sibling =(WidgetElement)siblingList.get(pNewPosition);
    	}

     	// The element is detached first so it can be reinserted. The target sibling was chosen
     	// before removal.
     	parentWidgetElement.removeChild(this);

     	if(null != sibling){
     		parentWidgetElement.insertBefore(this,sibling);
     	}
     	else{
     		parentWidgetElement.appendChild(this);
     	}
    }

    /**
     * Returns null when the parent is not a WidgetElement or there is no parent.
     */
    public WidgetElement getParentWidgetElement()
    {
    	Node parentNode = getParentNode();
    	if(parentNode instanceof WidgetElement)
    	{    		
    		return (WidgetElement)parentNode;
    	}
    	
    	return null;
    }    

    /**
     * Returns null for an index outside the current list of child widgets.
     */
    public WidgetElement getChildWidgetElementAt(int pIndex)
    {
       List childList = getChildWidgetElements();
       if((pIndex >=0) && (pIndex < childList.size()))
       {
           
           return (WidgetElement)childList.get(pIndex);
       }
       return null;
    }
    
    /**
     * Rebuilds the filtered list on every call, so a loop that calls this each time rescans the
     * children.
     */
    public int getChildWidgetCount(){
        List childList = getChildWidgetElements();       
        return childList.size();
    }

    /**
     * Keeps only WidgetElement children, so indexes and counts ignore every child layout element
     * that is not a widget.
     */
    public List<WidgetElement> getChildWidgetElements()
    {
        List layoutElementList = this.getChildLayoutElements();
        List<WidgetElement> widgetElementList = new java.util.ArrayList<WidgetElement>();
        Iterator<LayoutElement> iter = layoutElementList.iterator();
        while(iter.hasNext())
        {
    	    LayoutElement layoutElement = iter.next();
    	    if(layoutElement instanceof WidgetElement)
    		    widgetElementList.add((WidgetElement)layoutElement);
        }
        return widgetElementList;
    }
    
    /**
     * Joins the widget, its control type, its relative flag and the control name with " . "
     * between them.
     */
    @Override
	public String toString() {
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(this.getWidget());
		strBuffer.append(" . ");
		strBuffer.append(this.getWidget().getControlType());
		strBuffer.append(" . ");
		strBuffer.append(this.getWidget().isRelative());	
		strBuffer.append(" . ");
		strBuffer.append(this.getUIControlName());	
		
		return strBuffer.toString();
		
	}	
}
