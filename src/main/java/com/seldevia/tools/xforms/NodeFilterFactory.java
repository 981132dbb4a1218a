/*
 * Hands out one shared filter with no fields of its own, which accepts an element only when it is
 * in the XForms or DCTM namespace and its local name is in ALL_ELEMENT_CONTROL_SET.
 */
package com.seldevia.tools.xforms;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class NodeFilterFactory {
    private static FormsControlNodeFilter m_formCtrlfilter = new FormsControlNodeFilter(); 
    
    private NodeFilterFactory() {
    }
    public static NodeFilter getAllControlFilter() {
        return m_formCtrlfilter;
    }
    
    private static class FormsControlNodeFilter implements NodeFilter {
        public short acceptNode(Node n) {
        
            // Namespace and name are checked separately, so an input element in DCTM_NS and a
            // slider element in XFORMS_NS both pass; a node with no namespace fails, since
            // equals(null) returns false.
            if ((IXFormsConstants.XFORMS_NS.equals(n.getNamespaceURI()) || 
                 IXFormsConstants.DCTM_NS.equals(n.getNamespaceURI())) && 
                IXFormsConstants.ALL_ELEMENT_CONTROL_SET.contains(n.getLocalName())) {
                return NodeFilter.FILTER_ACCEPT;
            }
            else {
                return NodeFilter.FILTER_REJECT;
            }
            
        }
        
    }
    
}
