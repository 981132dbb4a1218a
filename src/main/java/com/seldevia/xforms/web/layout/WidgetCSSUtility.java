/*
 * Builds default CSS class lists and inline style strings for a widget, its label, its
 * sub-controls container and its single sub-controls, choosing fragments from the widget kind and
 * the kind of its parent. Each method starts from an empty StringBuilder and appends fragments by
 * branching, so a combination that matches no branch returns an empty string, never null. Parents
 * mostly fall into two families: vertical-like (VERTICAL_BOX, TAB, TABLE) and horizontal-like
 * (HORIZONTAL_BOX, DOCKING_BOX). Design boxes take their own branch, apart from ordinary widgets.
 * The methods share no state, and WidgetElement.setConstraints calls the label style method to
 * refresh a repeat's caption.
 */
package com.seldevia.xforms.web.layout;

public final class WidgetCSSUtility
{
    
    /**
     * The root box gets "form" alone. Any other widget gets "box" or "widget" plus a placement
     * suffix from its parent. For example, a non-box widget under HORIZONTAL_BOX gives "widget
     * widget-in-HBox", while under TABGROUP or a null parent it gives just "widget". pWidget must
     * not be null, because isDesignBox is called on it.
     */
    public static String getDefaultWidgetCssClass(WIDGET pWidget,WIDGET pParentWidget)
    {   
        // This check runs before isDesignBox, so the root never receives the "box" class even if
        // it counts as a design box.
        if(WIDGET.ROOT_BOX.equals(pWidget)){
            return "form";
        }        
        StringBuilder wmlBuffer = new StringBuilder();    
        if(pWidget.isDesignBox()){
    	    wmlBuffer.append("box");			     
        }else{            
    	    wmlBuffer.append("widget");
        } 
        // The comparisons are made on the constants, so a null parent just matches nothing and
        // adds no suffix.
        if(WIDGET.VERTICAL_BOX.equals(pParentWidget)
           || WIDGET.TAB.equals(pParentWidget) || WIDGET.TABLE.equals(pParentWidget)){
            wmlBuffer.append(" widget-in-VBox");
        }else if(WIDGET.HORIZONTAL_BOX.equals(pParentWidget) 
           || WIDGET.DOCKING_BOX.equals(pParentWidget)){
            wmlBuffer.append(" widget-in-HBox");
        }
    	return wmlBuffer.toString();
    }
    
    /**
     * Non-box widgets get parent-specific fragments first and then RULE or SPACER extras. Design
     * boxes get top alignment plus docking or plain settings. Trace: a BUTTON under VERTICAL_BOX
     * gives "margin-right: 5px;text-align: left;". Fragments are joined with no separator, which
     * is still readable CSS because each one ends in a semicolon.
     */
    public static String getDefaultWidgetCssStyle(WIDGET pWidget,String pLabelOrientation,WIDGET pParentWidget)
    { 
        StringBuilder wmlBuffer = new StringBuilder();		    
        if(!pWidget.isDesignBox()) {
   		    if(WIDGET.VERTICAL_BOX.equals(pParentWidget)
   		       || WIDGET.TAB.equals(pParentWidget) || WIDGET.TABLE.equals(pParentWidget)){			    
   			    if(WIDGET.LINK.equals(pWidget)) {
    			   wmlBuffer.append("margin-left: 125px;"); 
   			    }
                else if(WIDGET.CHECKBOX.equals(pWidget)){
                   // The checkbox is only offset when its label sits on the right. The comparison
                   // is case-sensitive, and a null orientation just skips the margin.
                   if("right".equals(pLabelOrientation)) {
                      wmlBuffer.append("margin-left: 125px;");
                   }
                }
                else if(WIDGET.REPEAT.equals(pWidget)) {
       			    wmlBuffer.append("margin-top: 5px; ");
       			    wmlBuffer.append("border-width: 1px; ");
       			    wmlBuffer.append("border-color: black; ");
       			    wmlBuffer.append("border-style: solid;");
                    wmlBuffer.append("padding-bottom:3px;");
   			    }
                else if(WIDGET.BUTTON.equals(pWidget) || WIDGET.INVOKEBUTTON.equals(pWidget)) {
      		        wmlBuffer.append("margin-right: 5px;"); 
   			    }
   			    // Every non-box widget under a vertical-like parent gets this, after any
   			    // widget-specific fragment above.
   			    wmlBuffer.append("text-align: left;");   			    
   		    }
   		    else if(WIDGET.HORIZONTAL_BOX.equals(pParentWidget) 
   		            || WIDGET.DOCKING_BOX.equals(pParentWidget)) {
    			if(WIDGET.REPEAT.equals(pWidget)) {
    			    wmlBuffer.append("margin-top: 5px;"); 
    			    wmlBuffer.append("border-width: 1px; ");
    			    wmlBuffer.append("border-color: black; ");
    			    wmlBuffer.append("border-style: solid;");
                    wmlBuffer.append("padding-bottom:3px;");    				
    			}
                else if(WIDGET.BUTTON.equals(pWidget) || WIDGET.INVOKEBUTTON.equals(pWidget)) {
      		        wmlBuffer.append("margin-right: 5px;"); 
   			    }
    			
    			wmlBuffer.append("vertical-align: top;");
    		}
            else if(WIDGET.TABGROUP.equals(pParentWidget) && WIDGET.TAB.equals(pWidget))
            {
                wmlBuffer.append("width:100%;");
        		wmlBuffer.append("background-color:#FFFFFF;");               
                wmlBuffer.append("border-bottom: 1px solid rgb(198,198,198); "); 
        		wmlBuffer.append("border-left: 1px solid rgb(198,198,198); ");  
        		wmlBuffer.append("border-right: 1px solid rgb(198,198,198); ");  
        		wmlBuffer.append("padding-right: 5px; ");
                wmlBuffer.append("padding-bottom: 5px; ");
                wmlBuffer.append("padding-top: 5px;");
            }

            // This test sits outside the parent branches, so its fragment follows whatever the
            // parent added. A RULE under VERTICAL_BOX gives "text-align: left;background-color:
            // #808080; margin-top: 0px; margin-right: 0px;".
            if(WIDGET.RULE.equals(pWidget)) {
    		    wmlBuffer.append("background-color: #808080; ");
    		    wmlBuffer.append("margin-top: 0px; ");
    		    wmlBuffer.append("margin-right: 0px;");
            }
            else if(WIDGET.SPACER.equals(pWidget)) {
    		    wmlBuffer.append("margin-top: 0px; ");
    		    wmlBuffer.append("margin-right: 0px;");
            }
        }else {
            // Every design box starts with top alignment. Only the docking box gets a fixed 150px
            // height with overflow scrolling, and every other box gets left text alignment.
            wmlBuffer.append("vertical-align: top;");            
		    if (WIDGET.DOCKING_BOX.equals(pWidget)) 
		    {
			    wmlBuffer.append("text-align: right; ");
			    wmlBuffer.append("height: 150px; ");
			    wmlBuffer.append("width: 100%; ");
			    wmlBuffer.append("overflow: auto; ");
                wmlBuffer.append("padding-right: 0px; ");
                wmlBuffer.append("padding-bottom: 0px;");
		    }
            else{
                wmlBuffer.append("margin-top: 0px;");
                wmlBuffer.append("text-align: left;");            
            }            
            
        }
        
        return wmlBuffer.toString();
    }
    
    /**
     * The root gets "form-title". Other widgets get "box-label" or "widget-label", plus a
     * placement suffix unless the widget is a right-labelled checkbox, a TABLE or a REPEAT. For
     * example, a CHECKBOX with orientation "right" under VERTICAL_BOX gives just "widget-label",
     * while with "top" it gives "widget-label widget-label-in-VBox".
     */
    public static String getDefaultWidgetLabelCssClass(WIDGET pWidget,WIDGET pParentWidget,String pLabelOrientation)
    { 
        if(WIDGET.ROOT_BOX.equals(pWidget)){
            return "form-title";
        }        
        StringBuilder wmlBuffer = new StringBuilder();    
        if(pWidget.isDesignBox()){
    	    wmlBuffer.append("box-label");			     
        }else{            
    	    wmlBuffer.append("widget-label");
        }
        if(WIDGET.VERTICAL_BOX.equals(pParentWidget)
           || WIDGET.TAB.equals(pParentWidget) || WIDGET.TABLE.equals(pParentWidget)){
            if(!(WIDGET.CHECKBOX.equals(pWidget) && "right".equals(pLabelOrientation)) &&
               !WIDGET.TABLE.equals(pWidget) && !WIDGET.REPEAT.equals(pWidget))
               wmlBuffer.append(" widget-label-in-VBox"); 
        }else if(WIDGET.HORIZONTAL_BOX.equals(pParentWidget) 
           || WIDGET.DOCKING_BOX.equals(pParentWidget)){
            if(!(WIDGET.CHECKBOX.equals(pWidget) && "right".equals(pLabelOrientation)) &&
               !WIDGET.TABLE.equals(pWidget) && !WIDGET.REPEAT.equals(pWidget))
               wmlBuffer.append(" widget-label-in-HBox");
        }
    	return wmlBuffer.toString();
    }
    
    /**
     * Here TABLE_COLUMN counts as a vertical-like parent, unlike in the other methods. For a plain
     * widget, the listed display-only kinds have their label hidden, and the text alignment then
     * depends on whether the parent is a REPEAT. Trace: TEXT under VERTICAL_BOX gives
     * "display:none;text-align: right; vertical-align: top;", and TEXT under REPEAT gives
     * "text-align: left; vertical-align: top;".
     */
    public static String getDefaultWidgetLabelCssStyle(WIDGET pWidget,String pLabelOrientation,WIDGET pParentWidget,String pConstraints)
    { 
        StringBuilder wmlBuffer = new StringBuilder();
        if(!pWidget.isDesignBox()){
            if(!pWidget.isContainerWidget()){
                if(WIDGET.VERTICAL_BOX.equals(pParentWidget)
                   || WIDGET.TAB.equals(pParentWidget) || WIDGET.TABLE.equals(pParentWidget) || WIDGET.TABLE_COLUMN.equals(pParentWidget)){                    
                    if(WIDGET.TEXT.equals(pWidget)||WIDGET.LINK.equals(pWidget) || WIDGET.IMAGELINK.equals(pWidget)
                       || WIDGET.BUTTON.equals(pWidget) || WIDGET.INVOKEBUTTON.equals(pWidget)|| WIDGET.IMAGEVIEWER.equals(pWidget) 
                       || WIDGET.LISTVIEW.equals(pWidget)|| WIDGET.INNERFORM.equals(pWidget)
                       || WIDGET.TASKATTACHMENTLIST.equals(pWidget)|| WIDGET.TASKCOMMENTS.equals(pWidget) || WIDGET.TASKLISTVIEW.equals(pWidget)|| WIDGET.PROCESSINTANCELISTVIEW.equals(pWidget)
                       || WIDGET.FOLDERVIEW.equals(pWidget)|| WIDGET.FOLDERCONTENTLISTVIEW.equals(pWidget)
                       || WIDGET.SPACER.equals(pWidget) || WIDGET.RULE.equals(pWidget)){
                        wmlBuffer.append("display:none;");   
                    }
                }
                else if(WIDGET.HORIZONTAL_BOX.equals(pParentWidget) 
                        || WIDGET.DOCKING_BOX.equals(pParentWidget)) {
                    if(WIDGET.TEXT.equals(pWidget)||WIDGET.LINK.equals(pWidget) || WIDGET.IMAGELINK.equals(pWidget)
                       || WIDGET.BUTTON.equals(pWidget) || WIDGET.INVOKEBUTTON.equals(pWidget)|| WIDGET.IMAGEVIEWER.equals(pWidget) 
                       || WIDGET.LISTVIEW.equals(pWidget)|| WIDGET.INNERFORM.equals(pWidget) 
                       || WIDGET.TASKATTACHMENTLIST.equals(pWidget) 
                       || WIDGET.TASKCOMMENTS.equals(pWidget)|| WIDGET.TASKLISTVIEW.equals(pWidget)
                       || WIDGET.PROCESSINTANCELISTVIEW.equals(pWidget)|| WIDGET.FOLDERVIEW.equals(pWidget)
                       || WIDGET.FOLDERCONTENTLISTVIEW.equals(pWidget)|| WIDGET.SPACER.equals(pWidget)
                       || WIDGET.RULE.equals(pWidget)){
                        wmlBuffer.append("display:none;");
                    }
                }
                if(WIDGET.REPEAT.equals(pParentWidget)){
                    wmlBuffer.append("text-align: left; ");
                }
                else{
                    wmlBuffer.append("text-align: right; ");
                }
                
                wmlBuffer.append("vertical-align: top;");            
            }           
            else{
                // A container REPEAT shows its label as a 20px grey header only when pConstraints
                // is exactly "X_AXIS_HEADER", and hides it otherwise. A null value also hides it.
                if(WIDGET.REPEAT.equals(pWidget)){
                    if("X_AXIS_HEADER".equals(pConstraints))
                        wmlBuffer.append("background-color: #999999;").append("height:20px;");
                    else
                        wmlBuffer.append("display:none;");
                }else
                    wmlBuffer.append("text-align: left; ").append("vertical-align: top;");                
            }                       
        }        
        else{
            // The label of a design box always starts hidden. The later fragments only add width
            // or alignment to that.
            wmlBuffer.append("display:none;");
            if("top".equals(pLabelOrientation)){
                wmlBuffer.append("width: auto;");
            }
            if(WIDGET.TABLE_BOX.equals(pParentWidget)||
               WIDGET.TABLE_ROW.equals(pParentWidget)||
               WIDGET.TABLE_COLUMN.equals(pParentWidget)){
                wmlBuffer.append("display:none;");
            }else if(WIDGET.TABLE_BOX.equals(pWidget)|| 
               WIDGET.VERTICAL_BOX.equals(pParentWidget)||
               WIDGET.HORIZONTAL_BOX.equals(pParentWidget)){
               wmlBuffer.append("width: auto;");
            }
            else {
                wmlBuffer.append("text-align: left; ").append("vertical-align: top;");
            }
        }
    	return wmlBuffer.toString();
    }    

    /**
     * Only non-box widgets get "widget-control". Design boxes get an empty string.
     */
    public static String getDefaultWidgetSubControlsCssClass(WIDGET pWidget)
    { 
    	StringBuilder wmlBuffer = new StringBuilder();		    
		 
	    if(!pWidget.isDesignBox()) {
		    wmlBuffer.append("widget-control");		    
	    }
	    
    	return wmlBuffer.toString();
    }

    /**
     * Both parent families give the same result: TEXT, LINK and RICHTEXT wrap their text, and
     * TABGROUP becomes a full-width grey strip aligned to the top. Any other parent or widget
     * gives an empty string.
     */
    public static String getDefaultWidgetSubControlsCssStyle(WIDGET pWidget,WIDGET pParentWidget)
    { 
    	StringBuilder wmlBuffer = new StringBuilder();		    
		    		
	    if(!pWidget.isDesignBox()) {
	   	    if(WIDGET.VERTICAL_BOX.equals(pParentWidget)|| WIDGET.TABLE.equals(pParentWidget) || WIDGET.TAB.equals(pParentWidget)){			    
    		    if(WIDGET.TEXT.equals(pWidget)){
    		        wmlBuffer.append("white-space: normal;");
    		    }         
                else if(WIDGET.LINK.equals(pWidget)) {
    		        wmlBuffer.append("white-space: normal;");
    			}
                else if(WIDGET.RICHTEXT.equals(pWidget)){
                    wmlBuffer.append("white-space: normal;");
                }    	
                else if(WIDGET.TABGROUP.equals(pWidget))
                {                
                    wmlBuffer.append("vertical-align:top; ");                
                    wmlBuffer.append("background-color:#C6C6C6; ");
                    wmlBuffer.append("width:100%;");
                }
	    	}
	    	else if(WIDGET.HORIZONTAL_BOX.equals(pParentWidget) || WIDGET.DOCKING_BOX.equals(pParentWidget)) {
	   		    if(WIDGET.TEXT.equals(pWidget)){
	   		        wmlBuffer.append("white-space: normal;");
	   		    }
	   		    else if(WIDGET.LINK.equals(pWidget)){
	    			wmlBuffer.append("white-space: normal;");
	            }
	            else if(WIDGET.RICHTEXT.equals(pWidget)){
	    			wmlBuffer.append("white-space: normal;");
	    		}                
                else if(WIDGET.TABGROUP.equals(pWidget))
                {                
                    wmlBuffer.append("vertical-align:top; ");                
                    wmlBuffer.append("background-color:#C6C6C6; ");
                    wmlBuffer.append("width:100%;");
                }
			}
	    }
    	return wmlBuffer.toString();
    }

    /**
     * Styles one sub-control element, using only the widget kind.
     */
    public static String getDefaultWidgetSubControlCssStyle(WIDGET pWidget)
    { 
    	StringBuilder wmlBuffer = new StringBuilder();		    
		    		
	    if((WIDGET.SPACER.equals(pWidget)) || (WIDGET.RULE.equals(pWidget))) {
    	    wmlBuffer.append("margin-top: 0px; ");
		    wmlBuffer.append("margin-right: 0px;");
            wmlBuffer.append("width:100px;");
            wmlBuffer.append("height:2px;");
            // Insert at 0 puts the background first, so a RULE gives "background-color: rgb(128,
            // 128, 128); margin-top: 0px; margin-right: 0px;width:100px;height:2px;".
            if(WIDGET.RULE.equals(pWidget))
	    	    wmlBuffer.insert(0,"background-color: rgb(128, 128, 128); ");
	    }
        else if(WIDGET.TEXT.equals(pWidget)){
		    wmlBuffer.append("width: 202px; ");
            wmlBuffer.append("display:block; ");
            wmlBuffer.append("white-space:normal; ");
            wmlBuffer.append("color:#333333; ");
            wmlBuffer.append("text-decoration: none;");
            wmlBuffer.append("font-size: 12px; ");
            wmlBuffer.append("font-weight: bold; ");
            wmlBuffer.append("border: none;");
        }
        else if(WIDGET.LINK.equals(pWidget)){
            wmlBuffer.append("width: 202px; ");  
            wmlBuffer.append("display:block; ");
            wmlBuffer.append("white-space:normal;");  
        }
    	return wmlBuffer.toString();
    }    
 }
