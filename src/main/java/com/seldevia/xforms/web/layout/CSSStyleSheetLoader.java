/*
 * Parses a default stylesheet file once with the CSSOM parser into a table from selector names to
 * style declarations, and answers default property values for a space-separated class list.
 * instance() creates the single loader on first call, and its constructor fills the table.
 * getDefaultCssPropertyValue reads that table on every call. If the file is missing, is not a
 * regular file or fails to parse, the table stays empty or partly filled and lookups return "".
 */
package com.seldevia.xforms.web.layout;

import com.seldevia.tools.common.LocaleService;
import com.seldevia.xforms.web.layout.cssstyle.CSSProperty;
import com.steadystate.css.parser.CSSOMParser;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public class CSSStyleSheetLoader
{
    private static CSSStyleSheetLoader instance;
    
    /**
     * Relative path, so it is resolved against the process working directory.
     */
    private String defaultCssFileName = ".\\engine\\render\\styles\\xforms_styles.css";
    
    //maps css id to style declaration
    private Map<String, CSSStyleDeclaration> defaultCssTable = new Hashtable<String, CSSStyleDeclaration>();
    
    private static Logger logger = Logger.getLogger(CSSStyleSheetLoader.class);
    
    private CSSStyleSheetLoader()
    {
        // The table is filled here, so it is complete before instance() hands the loader out.
        initDefaultCSSClasses(defaultCssFileName);
    }
    
    @SuppressWarnings("deprecation")
    private void initDefaultCSSClasses(String defaultCssFileName)
    {
        File defaultCssFile = new File(defaultCssFileName);
        
        // A missing path or a directory leaves the table empty without logging anything.
        if (!(defaultCssFile.exists() && defaultCssFile.isFile()))
            return;
        
        try (FileReader reader = new FileReader(defaultCssFile))
        {
            InputSource cssInput = new InputSource(reader);
            CSSOMParser parser = new CSSOMParser();
         
            CSSStyleSheet styleSheet = parser.parseStyleSheet(cssInput);
        
            CSSRuleList rules = styleSheet.getCssRules();
            int ruleCnt = rules.getLength();
            
            for (int i = 0; i < ruleCnt; i++)
            {
                CSSRule rule = rules.item(i);
                // Only style rules carry a selector and declaration; other rule types such as
                // @media or @import are skipped.
                if (rule.getType() != CSSRule.STYLE_RULE)
                    continue;
                
                CSSStyleRule styleRule = (CSSStyleRule)rule;
                String selectorText = styleRule.getSelectorText();
                
                if (selectorText == null || selectorText.length() <= 0)
                    continue;
                
                CSSStyleDeclaration styleDecl = styleRule.getStyle();
                int commaIndex = selectorText.indexOf(",");
                
                // Example: "*.header" is stored under "header" and "*#footer" under "#footer",
                // both in their original case. A single selector not starting with "*", such as
                // "div", matches no branch and is not stored.
                if (selectorText.startsWith("*.") && commaIndex < 0)
                {
                    defaultCssTable.put(selectorText.substring(2), styleDecl);
                }
                else if (selectorText.startsWith("*") && commaIndex < 0)
                {
                    defaultCssTable.put(selectorText.substring(1), styleDecl);
                }
                else if (commaIndex > 0)
                {
                    // Every member of a group shares one declaration object, so "*.a, *.b" yields
                    // keys "a" and "b" pointing to the same declaration.
                    StringTokenizer tokenizer = new StringTokenizer(selectorText, ",");
                    while (tokenizer.hasMoreTokens())
                    {
                        String cssId = tokenizer.nextToken().trim();
                        // A class selector in the group is stored under its bare class name.
                        if (cssId.startsWith("*."))
                            cssId = cssId.substring(2);
                        // Grouped keys are lowercased with the application locale; a later rule
                        // with the same key replaces the earlier entry.
                        defaultCssTable.put(cssId.toLowerCase(LocaleService.getLocale()), styleDecl);
                    }
                }
                
            }
        }
        catch(Exception e)
        {
            // A parse or I/O failure stops processing at that point; entries added before it
            // remain.
            logger.error(e);
        }
    }

    public Map<String, CSSStyleDeclaration> getDefaultCssTable()
    {
        // Returns the live table, not a copy, so a caller's changes are seen by every later
        // lookup.
        return defaultCssTable;
    }

    public static CSSStyleSheetLoader instance()
    {
        if (instance == null)
        {
            instance = new CSSStyleSheetLoader();
        }
        
        return instance;
    }
    
    /**
     * Keys are matched exactly and case-sensitively, and later classes take precedence because the
     * loop runs from last to first. For example, with "base highlight" where both define color,
     * the value from "highlight" is returned. A class whose declaration lacks the property or
     * leaves it empty is passed over. Null, empty or unmatched input yields "".
     */
    public static String getDefaultCssPropertyValue(String css_classes, CSSProperty property)
    {
        CSSStyleSheetLoader loader = CSSStyleSheetLoader.instance();
        Map<String, CSSStyleDeclaration> defaultCssTable = loader.getDefaultCssTable();
        
        if (css_classes != null && css_classes.length() > 0)
        {
            List<String> cssList = new ArrayList<String>();
            // Repeated spaces produce no empty tokens, so "a  b" gives exactly two classes; tabs
            // are not separators.
            StringTokenizer tokenizer = new StringTokenizer(css_classes, " ");
            while (tokenizer.hasMoreTokens())
            {
                cssList.add(tokenizer.nextToken());
            }
            if (cssList.size() > 0)
            {
                for (int i = cssList.size() - 1; i >= 0; i--)
                {
                    String cssClass = cssList.get(i);
                    if (defaultCssTable.containsKey(cssClass))
                    {
                        CSSStyleDeclaration cssStyleDecl = defaultCssTable.get(cssClass);
                        String value = cssStyleDecl.getPropertyValue(property.property());
                        if (value != null && value.length() > 0)
                            return value;
                    }
                }
            }
        }
        
        return "";
    }
    
    public static void main(String[] args)
    {
        CSSStyleSheetLoader loader = CSSStyleSheetLoader.instance();
        
        Map<String, CSSStyleDeclaration> defaultCssTable = loader.defaultCssTable;
        
        Set<String> keySet = defaultCssTable.keySet();
        
        for (String key : keySet)
        {
            System.out.println(key + " = " + defaultCssTable.get(key));
        }
    }
}
