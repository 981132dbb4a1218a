package com.seldevia.tools.adaptor;

import java.util.ArrayList;

/**
 * 
 * This class represents a list of an AdaptorSpec. The list is alway ordered and
 * may contain duplicate object. 
 *
 */
@SuppressWarnings("serial")
public class AdaptorSpecList extends ArrayList<AdaptorSpec> {

	public AdaptorSpecList() {

		super();
	}

	/**
	 * 
	 * Get the AdaptorSpec by adaptor type.
	 * 
	 * @param adaptorType -
	 *            the type of the adaptor.
	 * @return the AdaptorSpec or null if the specified adaptor does not exist.
	 */
	public AdaptorSpec getAdaptorSpec(String adaptorType) {

		// Returns the first match in list order, so duplicates of the same type after it are
		// ignored.
		for (int i = 0; i < size(); i++) {

			AdaptorSpec adaptorSpec = get(i);
			
			if (adaptorSpec.getAdaptorType().equals(adaptorType)) {

				return adaptorSpec;
			}
		}

		return null;
	}

	/**
	 * 
	 * Remove the AdaptorSpecs of the given adaptor type from the list.
	 * 
	 * @param adaptorType -
	 *            the type of the adaptor.
	 */
	public void removeAdaptorSpec(String adaptorType) {

		// The index is stepped back after each removal so that the element shifted into slot i is
		// checked too.
		for (int i = 0; i < size(); i++) {

			AdaptorSpec adaptorSpec = get(i);
			
			if (adaptorSpec.getAdaptorType().equals(adaptorType)) {
				
				// remove(Object) deletes the first element that is equal to the spec, which may be
				// an earlier equal entry rather than slot i.
				remove(adaptorSpec);
				i--;
			}
		}
	}

	/**
	 * 
	 * Remove the AdaptorSpec from the list by adaptor.
	 * 
	 * @param adaptor -
	 *            id of the adaptor.
	 */
	public void removeAdaptorSpecById(String adaptor) {

		// A null id removes nothing. This also avoids calling equals with a null argument on each
		// spec.
		if (adaptor == null) {
			
			return;
		}

		for (int i = 0; i < size(); i++) {

			AdaptorSpec adaptorSpec = get(i);
			
			if (adaptorSpec.getAdaptor().equals(adaptor)) {
				
				remove(adaptorSpec);
				i--;
			}
		}
	}

	/**
	 * 
	 * Remove the AdaptorSpec from the list to which the specified
	 * AdaptorSpec is equal.
	 * 
	 * @param adaptorSpec -
	 *            adaptor spec
	 */
	public void removeAdaptorSpec(AdaptorSpec adaptorSpec) {

		remove(adaptorSpec);
	}

	/**
	 *
	 * Validate this adaptor spec list.
	 *
	 * @throws AdaptorException the exception.
	 */
	public void validate() throws AdaptorException {
		
		// Every spec is validated, and all their messages are joined into one exception instead of
		// stopping at the first failure.
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < size(); i++) {

			AdaptorSpec adaptorSpec = get(i);
			
			try {
				adaptorSpec.validate();
			
			} catch (AdaptorException ex) {
				
				sb.append(ex.getMessage());
			}
		}
		
		if (sb.length() > 0) {
			
			throw new AdaptorException(sb.toString());
		}
	}
}
