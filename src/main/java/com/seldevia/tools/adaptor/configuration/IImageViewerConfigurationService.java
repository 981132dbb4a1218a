/*
 * Declares a source of image viewer configuration as an XML input stream, plus a destroy call.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.xforms.XFormsException;

import java.io.InputStream;

public interface IImageViewerConfigurationService {
    public InputStream getImageViewerConfigurationXML() throws XFormsException;
    public void destroy() throws XFormsException;
}
