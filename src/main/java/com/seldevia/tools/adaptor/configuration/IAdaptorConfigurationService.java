package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorException;

import java.io.InputStream;

/**
 * 
 * <p>
 * <b>Module </b>: AdaptorConfigurationService
 * </p>
 * <p>
 * <b>Description </b>:<br>
 * Adaptor Configuration Service provides methods to retrieve and save the
 * adaptor configuration.
 * </p>
 */
public interface IAdaptorConfigurationService {

	/**
	 * Returns adaptor configuration for all adaptors
	 * 
	 * @return adaptor configuration
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public AdaptorsConfiguration getAdaptorConfiguration()
			throws AdaptorException;

	/**
	 * Returns the full adaptors configuration.
	 * 
	 * @return the full adaptor Configuration object
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public AdaptorsConfiguration getAdaptorsConfiguration()
			throws AdaptorException;

	/**
	 * Returns the adaptors configuration for the given type.
	 * 
	 * @param type
	 *            adaptor type
	 * @param isECN
	 *            whether this is ECN adaptor query
	 * @return the adaptors configuration
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public AdaptorsConfiguration getAdaptorsConfiguration(String type,
			boolean isECN) throws AdaptorException;

	/**
	 * Returns the adaptors configuration for the given filter.
	 * 
	 * @return the adaptors configuration
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public AdaptorsConfiguration getAdaptorsConfiguration(String filter)
			throws AdaptorException;

	/**
	 * Returns adaptor configuration in XML stream.
	 * 
	 * @return adaptor configuration stream
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public InputStream getAdaptorConfigurationXML() throws AdaptorException;

	/**
	 * Returns Adaptor configuration stamp
	 * 
	 * @return adaptor configuration stamp
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public int getAdaptorConfigurationStamp() throws AdaptorException;

	/**
	 * Saves Adaptor configuration stream in persistent store
	 * 
	 * @param in
	 *            adaptor configuration in XML stream
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public void saveAdaptorConfiguration(InputStream in)
			throws AdaptorException;

	/**
	 * Takes the adaptor id plus its repository path, so an adaptor can be dropped from a specific
	 * location.
	 */
	public void removeAdapatorConfiguration(String adaptorId, String dctmpath);

	/**
	 * Registers a configuration under the given adaptor id.
	 */
	public void addAdaptorConfiguration(String adaptorId,
			IAdaptorConfiguration conf);

	/**
	 * The old path lets an implementation find the entry when the configuration now holds a
	 * different path.
	 */
	public void modifyAdaptorConfiguration(String adaptorId,
			String oldDctmPath, IAdaptorConfiguration conf);

	/**
	 * Unlike destroy, declares no checked exception.
	 */
	public void deactivate();

	/**
	 * Performs any cleanup needed
	 * 
	 * @throws an
	 *             instance of AdaptorException
	 */
	public void destroy() throws AdaptorException;
}
