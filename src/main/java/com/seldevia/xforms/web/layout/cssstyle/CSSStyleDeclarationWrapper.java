package com.seldevia.xforms.web.layout.cssstyle;

import com.steadystate.css.parser.CSSOMParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleDeclaration;

public class CSSStyleDeclarationWrapper {

	private CSSStyleDeclaration cssDeclaration = null;
	
	
	public CSSStyleDeclarationWrapper(String css) {
		init(css);		
	}
	
	private void init(String css){
		// Input is wrapped in braces because the parser expects a full declaration block, e.g.
		// "height:30px" becomes "{height:30px}".
		if(css == null || css.length() == 0) {
			css = "{}";
		}
		else 
			if(!(css.startsWith("{") || css.equals("}"))) {
			css = "{" + css + "}";
		}
		
		Reader reader = new StringReader(css);		
		CSSOMParser parser = new CSSOMParser();
		try {
			cssDeclaration = parser.parseStyleDeclaration(new InputSource(reader));
		}
		catch(Exception e) {
			// Text that can't be parsed leaves no styles, not the previous ones.
			cssDeclaration = null;
		}
		finally {
			try {
				reader.close();
			}
			catch(IOException e) {				
			}
		}		
	}
	
	public String getCssText() {
		
		String cssText = (cssDeclaration != null) ? cssDeclaration.getCssText() : "";
		//CSSStyleDeclaration.getCssText returns the style declaration (including curly braces as well ,example: {border: 1px; padding: 1px})
		//During simple text manipulation of styles, such as removing certain style attributes, we are left with a style declaration which is empty but which still contains the curly braces, i.e, { }.
		if (cssText != null && cssText.trim().length() > 0 && cssText.trim().endsWith("}")) {					
			cssText = cssText.trim();
			//If there are no style properties, we would have "{}" strings set in css text. eg: css text is "{}" when the original defn is {height:30px) and we remove height property.
			if(cssText.trim().equals("{}")) {
				cssText = "";
			}
			else {
				// Ensures a trailing semicolon before the closing brace, e.g. "{height: 30px}"
				// becomes "{height: 30px;}".
				String cleanedText = cssText.substring(0, cssText.length() - 1);
				if(!cleanedText.trim().endsWith(";")) {
					cssText = cleanedText + ";}";
				}
			}
		}
		
		return cssText;
	}
	
	public void setCssText(String cssText) {
		init(cssText);		
	}
	
	public String getPropertyValue(CSSProperty property) {
		return (cssDeclaration != null) ? cssDeclaration.getPropertyValue(property.property()) : "";
	}
	
	public boolean hasCSSProperty(CSSProperty property) {
		String propertyValue = getPropertyValue(property);
		return (propertyValue != null) && propertyValue.length() > 0;
	}
	
	public void setPropertyValue(CSSProperty property, Object value) {
		// With no parsed declaration, one is built from this single property, e.g. "width:10px".
		if(cssDeclaration == null) {
			init(property.property() + ":" + value.toString());
		}
		else {
			cssDeclaration.setProperty(property.property(), value.toString(), "");
		}		
	}	
	
	public void removeProperty(CSSProperty property) {
		if(cssDeclaration != null) {
			cssDeclaration.removeProperty(property.property());
		}
	}
	
	/**
	 * This method fetches all the CSS properties contained as a part of cssDeclaration, excluding the properties specified 
	 * in excludePropsList
	 */
	public String getFilteredCssStyle(List<String> excludePropsList){
		int length = (cssDeclaration != null) ? cssDeclaration.getLength() : 0;
		StringBuilder filteredStyle = new StringBuilder();
		for(int index = 0; index < length; index++){
			String property = cssDeclaration.item(index);
			if(! excludePropsList.contains(property)){
				filteredStyle.append(property).append(": ").append(cssDeclaration.getPropertyValue(property)).append("; ");
			}
		}
		//wrap filtered css style inside {}
		return (filteredStyle.length() == 0) ? filteredStyle.toString(): "{" + filteredStyle.toString() + "}" ;
	}
}
