/*
 * Holds one adaptor's settings (name, type, description, implementation, init and input
 * parameters, output schema and flags) and tracks whether they changed. Most setters compare the
 * new value with the current one and call setDirty(true) only on a real change. The full
 * constructor starts with isNew and isDirty both false. clone copies the properties, rebuilds each
 * parameter entry and round-trips the schema through XML, so the copy's collections are separate
 * objects, and then flags the copy as new.
 */
package com.seldevia.tools.adaptor.configuration;

import com.seldevia.tools.adaptor.AdaptorParameterInfoImpl;
import com.seldevia.tools.adaptor.IAdaptorParameterInfo;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.exolab.castor.xml.schema.writer.SchemaWriter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <dl>
 * <dt>DctmAdaptorConfiguration</dt>
 * <dd>Implementation of IDctmAdaptorConfiguration</dd>
 * </dl>
 */
public class DctmAdaptorConfiguration implements IDctmAdaptorConfiguration {

	private boolean isPublic;
	private Schema output;
	private String implType;
	private String formTemplateId;
	/**
	 * Set through setDirty by the change-detecting setters; the eleven-argument constructor resets
	 * it to false.
	 */
	private boolean isDirty;
	private Map<String, IAdaptorParameterInfo> inputParams;
	private Properties initParams;
	private String name;
	private String type;
	private String description;
	private String implementation;
	private String objectId;
	/**
	 * True for objects built with the name-only constructor; the full constructor sets it false
	 * and clone sets it back to true.
	 */
	private boolean isNew = true;
	private String outputType;
	/**
	 * Version stamp given to the full constructor; stays -1 for the name-only constructor and when
	 * the ten-argument constructor delegates.
	 */
	private int m_vstamp = -1;

	/**
	 * Writes only when the value differs, so passing the current value does nothing; being public,
	 * it also lets callers clear the flag with setDirty(false).
	 */
	public void setDirty(boolean isDirty) {
		if (this.isDirty != isDirty) {
			this.isDirty = isDirty;
		}
	}
	
	/**
	 * Does not touch the dirty flag, and neither do setIsNew and setFormTemplateId.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	public void setOutputType(String outputType) {
		// A null argument is ignored, so a set value cannot be cleared here, and passing the same
		// string twice marks the object dirty only the first time.
		if ((outputType != null) && (!outputType.equals(this.outputType))) {
			setDirty(true);
			this.outputType = outputType;
		}
	}
	
	public String getOutputType() {
		return outputType;
	}
	
	public boolean isNew() {
		return isNew;
	}

	public String getObjectId() {
		return objectId;
	}
	
	public boolean isDirty() {
		return isDirty;
	}

	public Map<String, IAdaptorParameterInfo> getInputParams() {
		return inputParams;
	}

	/**
	 * Keeps the caller's map by reference and marks dirty unconditionally, even when the same map
	 * is passed again; setInitParams and setOutputSchema behave the same way.
	 */
	public void setInputParams(Map<String, IAdaptorParameterInfo> inputParams) {
		this.inputParams = inputParams;
		setDirty(true);
	}

	public void setInitParams(Properties initParams) {
		this.initParams = initParams;
		setDirty(true);
	}

	public void setDescription(String description) {
		if ((description != null) && (!description.equals(this.description))) {
			this.description = description;
			setDirty(true);
		}
	}

	public void setType(String type) {
		if ((type != null) && (!type.equals(this.type))) {
			this.type = type;
			setDirty(true);
		}
	}

	public void setImplementation(String implementation) {
		if ((implementation != null)
				&& (!implementation.equals(this.implementation))) {
			this.implementation = implementation;
			setDirty(true);
		}
	}

	/**
	 * Creates an unsaved configuration with only the name; every other field stays null, false or
	 * -1, and the dirty flag starts false.
	 */
	public DctmAdaptorConfiguration(String name) {
		this.name = name;
		this.isNew = true;
	}

	public DctmAdaptorConfiguration(String name, String type,
			String description, String implementation, String implType,
			Properties initParams, Map<String, IAdaptorParameterInfo> inputParams,
			String outputType, Schema output, boolean isPublic) {
		// Delegates with a version stamp of -1.
		this(name, type, description, implementation, implType, initParams,
				inputParams, outputType, output, isPublic, -1);
	}

	/**
	 * Builds a configuration that is already stored, so isNew and isDirty are false; every
	 * argument is kept as given, without copying.
	 */
	public DctmAdaptorConfiguration(String name, String type,
			String description, String implementation, String implType,
			Properties initParams, Map<String, IAdaptorParameterInfo> inputParams,
			String outputType, Schema output, boolean isPublic, int vstamp) {
		this.name = name;
		this.type = type;
		this.description = description;
		this.implementation = implementation;
		this.implType = implType;
		this.initParams = initParams;
		this.inputParams = inputParams;
		this.isPublic = isPublic;
		this.output = output;
		this.isNew = false;

		this.outputType = outputType;
		this.isDirty = false;
		this.m_vstamp = vstamp;
	}

	public Schema getOutputSchema() {
		return output;
	}

	public void setOutputSchema(Schema output) {
		this.output = output;
		setDirty(true);
	}

	public String getImplType() {
		return implType;
	}

	public void setImplType(String implType) {
		if ((implType != null) && (!implType.equals(this.implType))) {
			this.implType = implType;
			setDirty(true);
		}
	}

	public void setFormTemplateId(String formTemplateId) {
		this.formTemplateId = formTemplateId;
	}

	public String getFormTemplateId() {
		return formTemplateId;
	}

	public void setIsPublic(boolean isPublic) {

		if (this.isPublic != isPublic) {
			this.isPublic = isPublic;
			setDirty(true);
		}
	}

	public Properties getInitParams() {
		return initParams;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if ((name != null) && (!name.equals(this.name))) {
			this.name = name;
			setDirty(true);
		}
	}

	public String getImplementation() {
		return implementation;
	}

	public boolean isPublic() {
		return isPublic;
	}

	@Override
	public int getVStamp() {
		return m_vstamp;
	}

	/**
	 * The helpers give the clone its own properties, parameter map and schema. formTemplateId is
	 * set afterwards because the constructor takes none, and setIsNew(true) marks the copy as
	 * unsaved while it keeps the source's version stamp. objectId is not copied, so the clone's is
	 * null.
	 */
	public Object clone() {
		DctmAdaptorConfiguration clone = new DctmAdaptorConfiguration(name,
				type, description, implementation, implType,
				cloneProperties(initParams), cloneParameters(inputParams),
				outputType, cloneSchema(output), isPublic, m_vstamp);
		clone.setFormTemplateId(formTemplateId);
		clone.setIsNew(true);
		return clone;
	}

	/**
	 * Null input gives an empty Properties rather than null. Each key is cast to String, so a
	 * non-String key would throw ClassCastException.
	 */
	private Properties cloneProperties(Properties props) {
		Properties retProps = new Properties();
		if (props != null) {
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				retProps.put(key, props.getProperty(key));
			}
		}
		return retProps;
	}

	/**
	 * A LinkedHashMap keeps the source map's iteration order. Each entry becomes a new
	 * AdaptorParameterInfoImpl built from the key, type and required flag. Null values are
	 * dropped, so a source with two entries, one of them null, copies to one entry.
	 */
	private Map<String, IAdaptorParameterInfo> cloneParameters(
			Map<String, IAdaptorParameterInfo> params) {
		Map<String, IAdaptorParameterInfo> clone = new LinkedHashMap<String, IAdaptorParameterInfo>();
		if (params != null) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				IAdaptorParameterInfo info = params.get(key);
				if (info != null) {
					clone.put(key, new AdaptorParameterInfoImpl(key,
							info.getType(), info.isRequired()));
				}
			}
		}
		return clone;
	}

	/**
	 * Deep-copies by writing the schema to XML and parsing it back; null input, or any exception
	 * while writing or reading, gives null.
	 */
	private Schema cloneSchema(Schema schema) {

		Schema clone = null;

		if (schema != null) {
			try {
				ByteArrayOutputStream outStream = getContent(schema);
				clone = getSchema(new ByteArrayInputStream(outStream
						.toByteArray()));
			} catch (Exception e) {
				// do nothing
			}
		}
		return clone;
	}

	/**
	 * Writes the schema as UTF-8 XML with a four-space indent into an in-memory buffer, which the
	 * caller reads with toByteArray.
	 */
	private ByteArrayOutputStream getContent(Schema schema) throws SAXException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		OutputFormat format = new OutputFormat();
		format.setIndenting(true);
		format.setIndent(4);
		format.setEncoding("UTF-8");
		XMLSerializer ser = new XMLSerializer(os, format);

		SchemaWriter schemaWriter = new SchemaWriter(ser);
		schemaWriter.write(schema);
		return os;
	}

	/**
	 * Parses the XML schema document from the stream with Castor's SchemaReader.
	 */
	private Schema getSchema(InputStream is) throws IOException {
		SchemaReader schemaReader = new SchemaReader(new InputSource(is));
		return schemaReader.read();
	}

}
