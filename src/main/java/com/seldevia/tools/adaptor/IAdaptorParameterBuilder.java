package com.seldevia.tools.adaptor;

import java.util.Locale;

/**
 * An interface allow to collect parameter input.
 *
 */
public interface IAdaptorParameterBuilder {

	/**
	 * 
	 * Build the input parameter.
	 * 
	 * @param paramInfo
	 *            the adaptor parameter info.
	 * @param input
	 *            input
	 * @param locale
	 *            the locale information.
	 * @return the adaptor parameter.
	 */
	public IAdaptorParameter buildParamter(IAdaptorParameterInfo paramInfo, AdaptorInput input, Locale locale);
}
