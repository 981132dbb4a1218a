/*
 * Configures the inherited DocumentLoader to produce LayoutDocumentImpl documents and supplies a
 * blank layout template. Every referenced schema is resolved to the layout.xsd class-path
 * resource. After parsing, the default namespace declaration is set on the root element.
 */
package com.seldevia.xforms.web.layout;

import com.seldevia.tools.xml.DocumentLoader;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * <p>
 * Description: This class is an util to access and edit layout documents.
 */
public class LayoutDocumentLoader extends DocumentLoader implements EntityResolver
{
    private static final String LAYOUT_DOCUMENT_CLASS_NAME = "com.seldevia.xforms.web.layout.LayoutDocumentImpl";
    private static final Logger logger = Logger.getLogger(LayoutDocumentLoader.class);
    
    public LayoutDocumentLoader()
    {  
        // This factory attribute names the document class the parser instantiates, which is what
        // makes parsed elements typed layout elements.
        factory.setAttribute(PROPERTY_DOCUMENT_CLASS_NAME, 
                LAYOUT_DOCUMENT_CLASS_NAME);
    }
    
    public LayoutDocumentLoader(String overrideDocumentClassName)
    {  
        // Null or empty falls back to LayoutDocumentImpl.
        if (overrideDocumentClassName == null || overrideDocumentClassName.length() == 0)
            overrideDocumentClassName = LAYOUT_DOCUMENT_CLASS_NAME;
        
        factory.setAttribute(PROPERTY_DOCUMENT_CLASS_NAME, 
                overrideDocumentClassName);
    }
    
    protected String buildBlankDocString()
    {
        StringBuffer blankDocBuf = new StringBuffer();
        // Yields an XML declaration and an empty layout root in the default namespace, which
        // LayoutDocumentImpl records as the root widget.
        blankDocBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<")
            .append(LayoutConstants.LAYOUT_ELEMENT)
            .append(" ")
            .append("xmlns")
            .append("=")
            .append("\"")
            .append("http://www.seldevia.com/schemas/xforms")
            .append("\"")
            .append(">\n")
            .append("</")
            .append(LayoutConstants.LAYOUT_ELEMENT)
            .append(">");

        return blankDocBuf.toString();
    }

    protected void preParsingHandling()
    {
        entityResolver = this;
    }

    protected void postParsingHandling(Document doc)
    {
        // Writing xmlns in the XMLNS namespace makes the root declare the layout namespace even
        // when the source omitted it.
        doc.getDocumentElement().setAttributeNS(
                "http://www.w3.org/2000/xmlns/", "xmlns", "http://www.seldevia.com/schemas/xforms");
    }

    /*
     * Any referenced schema is resolved to the layout.xsd resource located in the
     * root of the class path.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
    {
        //The document doesn't declare schema location
        if(systemId==null || systemId.length() <=0) return null;
        
        try
        {
            // Neither identifier is consulted further: any non-empty system id yields the same
            // class-path schema.
            InputStream layoutXsdStream = getClass().getClassLoader().getResourceAsStream("layout.xsd");
            return new InputSource(layoutXsdStream);
        }
        catch(Exception ex)
        {
            logger.error(ex);
            
            return null;
        }
    }
}
