/*
 * Signals that no adaptor configuration has the given id, setting the failure type to
 * ADAPTOR_SPEC_NOT_FOUND and the id as the only error argument.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorException;
import com.seldevia.tools.adaptor.AdaptorFailureType;

public class AdaptorConfigurationNotFoundException extends AdaptorException
{

	public AdaptorConfigurationNotFoundException(String adaptorId)
	{
		super("Adaptor id: " + adaptorId + " not found.");
		failureType = AdaptorFailureType.ADAPTOR_SPEC_NOT_FOUND;
		errArgs = new Object[] {adaptorId};
	}

}
