package com.seldevia.tools.adaptor;

import com.seldevia.tools.util.StringUtility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.exolab.castor.xml.schema.Annotated;
import org.exolab.castor.xml.schema.Annotation;
import org.exolab.castor.xml.schema.AppInfo;
import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.SimpleTypesFactory;
import org.exolab.castor.xml.schema.Structure;
import org.exolab.castor.xml.schema.XMLType;

/**
 * 
 * This class provides various utility method for adaptor based xforms model
 * component.
 *
 */
public class AdaptorUtility {

	/**
	 * 
	 * Rename the adaptor type inside the adaptor's appInfo.
	 * 
	 * @param structure -
	 *            the component containing the annotation to be renamed.
	 * @param existing -
	 *            the current type of the adaptor.
	 * @param newType -
	 *            the new type of the adaptor.
	 */
	public static void renameAdaptorAppInfo(Annotated structure, String existing, String newType) {

		// Returns without change when there is no appInfo for the existing type or when its
		// content is empty.
		AppInfo appInfo = getAdaptorAppInfo(structure, existing);

		if (appInfo != null) {

			String appInfoValue = appInfo.getContent();
			
			if (appInfoValue != null && appInfoValue.length() > 0) {
				
				// Only the start and end tag names are replaced, not attribute text. For example,
				// "<validator .../></validator>" becomes "<newType .../></newType>".
				appInfoValue = appInfoValue.replaceAll("(</?)" + Pattern.quote(existing) + "\\b", "$1" + newType);

				// This removes the old appInfo and adds a new one with the rewritten content to
				// the same annotation.
				updateAdaptorAppInfo(structure, existing, appInfoValue);
			}
		}
	}

	/**
	 * 
	 * Get the AppInfo for the specified type.
	 * 
	 * @param structure -
	 *            the structure.
	 * @param adaptor -
	 *            the type of the adaptor whose appInfo is to be found.
	 * @return the appInfo for the specified adaptor.
	 */
	public static AppInfo getAdaptorAppInfo(Annotated structure, String adaptor) {

		// Only the first annotation of the structure is searched.
		Annotation annotation = getAnnotation(structure);

		if (annotation != null) {

			// The type name must end the start tag's name, so the type "data" does not match
			// content starting with "<datasource".
			for (Enumeration iter = annotation.getAppInfo(); iter.hasMoreElements();) {

				AppInfo appInfo = (AppInfo) iter.nextElement();
				
				String appInfoValue = appInfo.getContent();

				// The content starts with '<' followed by the adaptor type.
				if (appInfoValue != null && appInfoValue.length() > adaptor.length() + 1
						&& appInfoValue.substring(1, adaptor.length() + 1).equals(adaptor)
						&& " \t\r\n/>".indexOf(appInfoValue.charAt(adaptor.length() + 1)) >= 0) {
					
					return appInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * Get the annotation.
	 * 
	 * @param structure -
	 *            the component containing the annotation to be updated.
	 * @return the annotation.
	 */
	private static Annotation getAnnotation(Annotated structure) {

		// Returns the first annotation or null. Later annotations are ignored here.
		Enumeration iter = structure.getAnnotations();

		if (iter.hasMoreElements()) {

			return (Annotation) iter.nextElement();
		}

		return null;
	}

	/**
	 * 
	 * Remove AppInfo for the specified adaptor from the given structure's
	 * annotation.
	 * 
	 * @param structure -
	 *            the structure whose AppInfo is to be removed.
	 * @param adaptor -
	 *            adaptor type for which AppInfo is to be removed.
	 * @return the annotation from which the AppInfo has been removed, or null
	 *         if none was removed.
	 */
	public static Annotation removeAdaptorAppInfo(Annotated structure, String adaptor) {

		// If no appInfo matches, appInfo is null and nothing is removed, so the method returns
		// null.
		AppInfo appInfo = getAdaptorAppInfo(structure, adaptor);
		
		Enumeration iter = structure.getAnnotations();
		
		Annotation annotation = null;

		while (iter.hasMoreElements()) {

			Annotation currentAnnotation = (Annotation) iter.nextElement();
			
			// Find the corresponding app info and remove it from the annotation.
			for (Enumeration appInfos = currentAnnotation.getAppInfo(); appInfos.hasMoreElements();) {
				
				// Iteration stops as soon as the entry is removed, because the enumeration is not
				// used after the annotation is changed.
				if (appInfos.nextElement().equals(appInfo)) {
					
					currentAnnotation.removeAppInfo(appInfo);
					
					// If several annotations held the same appInfo, the last one modified is
					// returned.
					annotation = currentAnnotation;
					
					break;
				}
			}
		}

		return annotation;
	}

	/**
	 * 
	 * Update or create new appInfo to annotation.
	 * 
	 * @param structure -
	 *            the component containing the annotation to be updated.
	 * @param adaptor -
	 *            the adaptor type whose existing appInfo is replaced.
	 * @param appInfoValue -
	 *            the content of the appInfo, which is a string representing
	 *            the element when it is rendered.
	 */
	public static void updateAdaptorAppInfo(Annotated structure, String adaptor,
			String appInfoValue) {

		// Removing first means an update never leaves two appInfos for the same adaptor type, as
		// long as the old one is found by prefix.
		Annotation annotation = removeAdaptorAppInfo(structure, adaptor);

		if (annotation == null) {
			
			Enumeration iter = structure.getAnnotations();

			if (iter.hasMoreElements()) {
				
				// Embed new appInfo into the existing annotation.
				annotation = (Annotation) iter.nextElement();
			
			} else {
				
				// A new annotation is created only when the structure has none at all.
				annotation = new Annotation();

				structure.addAnnotation(annotation);
			}
		}

		AppInfo newappInfo = new AppInfo();

		newappInfo.add(appInfoValue);

		annotation.addAppInfo(newappInfo);
	}

	/**
	 * 
	 * Matches data type attribute of output with the one used in bind.
	 * 
	 * @param elementDecl -
	 *            the element declaration.
	 * @param outputDataType -
	 *            the data type used in output.
	 * @return true if data type attribute of output matches the one used in
	 *         bind element.
	 */
	public static boolean isOutputDataTypeMatch(ElementDecl elementDecl, String outputDataType) {

		// Only simple types can match. A complex element type always gives false.
		XMLType typeStruc = elementDecl.getType();

		if (typeStruc instanceof SimpleType) {

			String bindDataType = getSimpleTypeName((SimpleType) typeStruc);
			
			// Three cases match: an output of "string" accepts any simple bind type, equal type
			// names match, and a "string" bind accepts an "attachment" output.
			if (("string".equals(outputDataType))
					|| (bindDataType != null && bindDataType.equals(outputDataType))
					|| ("string".equals(bindDataType) 
							&& "attachment".equals(outputDataType))) {
				
				return true;
			} 
		}

		return false;
	}

	/**
	 * 
	 * Matches data type attribute of output with the one used in bind.
	 * 
	 * @param attDecl -
	 *            the attribute declaration.
	 * @param outputDataType -
	 *            the data type used in output.
	 * @return true if data type attribute of output matches the one used in
	 *         bind element.
	 */
	public static boolean isOutputDataTypeMatch(AttributeDecl attDecl, String outputDataType) {

		// Unlike the ElementDecl overload, this requires exact equality and has no string or
		// attachment leniency.
		SimpleType simpleType = attDecl.getSimpleType();

		String bindDataType = getSimpleTypeName(simpleType);

		if (bindDataType != null && bindDataType.equals(outputDataType)) {
			
			return true;
		
		}
		
		return false;
	}

	/**
	 * 
	 * Get the built-in simple type.
	 * 
	 * @param builtintypeName -
	 *            name of the built-in simple type. By implication, this name
	 *            is the name of the simple type, since built-in type are
	 *            always named.
	 * @return the built-in simple type.
	 */
	public static SimpleType getBuiltInSimpleType(String builtintypeName) {

		// stFactory is a static field declared at the bottom of the class and is shared by all
		// callers.
		return stFactory.getBuiltInType(builtintypeName);
	}

	/**
	 * 
	 * Get built in simple type by type code.
	 * 
	 * @param type -
	 *            type code of a built-in type.
	 * @return the built-in simple type
	 */
	public static SimpleType getBuiltInSimpleType(int type) {

		return stFactory.getBuiltInType(stFactory.getBuiltInTypeName(type));
	}

	/**
	 * 
	 * Get the name of the simple type. This method handles the built-in types
	 * and restricted types. If the simple type is an unnamed derived type, the
	 * name of its base type is returned.
	 * 
	 * @param simpleType -
	 *            instance of simple type object.
	 * @return the name of the simple type
	 */
	public static String getSimpleTypeName(SimpleType simpleType) {

		// Type code 0 is handled as a derived type that may be unnamed. Built-in types return
		// their own or factory name; every other case walks up the base type.
		int type = simpleType.getTypeCode();

		if (simpleType.isBuiltInType()) {
			
			String name = simpleType.getName();
			
			if (name != null) {
				
				return name;
			
			} else {
				
				return stFactory.getBuiltInTypeName(type);
			}
		
		} else if (type == SimpleTypesFactory.USER_TYPE) {
			
			String name = simpleType.getName();
			
			if (name != null) {
				
				return name;
			
			} else {
				
				// Recursion continues until it reaches a built-in or named type. A null base type
				// would cause a NullPointerException.
				return getSimpleTypeName((SimpleType) simpleType.getBaseType());
			}
		
		} else {
			
			return getSimpleTypeName((SimpleType) simpleType.getBaseType());
		}
	}

	/**
	 * 
	 * Get List of all leaf ElementDecl.
	 * 
	 * @param structure -
	 *            input structure
	 * @return list of all leaf elements from a complex type
	 */
	public static List<ElementDecl> getAllLeafElementDecls(Structure structure) {

		return getAllLeafElementDecls(structure, new HashSet<Structure>());
	}

	/**
	 * @param expandedTypes -
	 *            the types expanded on the way down to the structure; a recursive type is
	 *            expanded only once on each path.
	 */
	private static List<ElementDecl> getAllLeafElementDecls(Structure structure, Set<Structure> expandedTypes) {

		List<ElementDecl> leafElementList = new ArrayList<ElementDecl>();

		if (structure != null && expandedTypes.add(getTypeOf(structure))) {

			List<ElementDecl> elementDeclList = getChildElementDecls(structure);

			for (ElementDecl elementDecl : elementDeclList) {

				XMLType typeStruc = elementDecl.getType();

				// Simple-typed children are leaves themselves. For complex children, their own
				// leaves are added.
				if (typeStruc instanceof SimpleType) {
					
					leafElementList.add(elementDecl);
				
				} else if (typeStruc instanceof ComplexType) {
					
					leafElementList.addAll(getAllLeafElementDecls(elementDecl, expandedTypes));
				}
			}
			expandedTypes.remove(getTypeOf(structure));
		}

		return leafElementList;
	}

	/**
	 * 
	 * Get List of all descendant ElementDecl.
	 * 
	 * @param structure -
	 *            input structure
	 * @return list of all descendant elements of the input structure
	 */
	private static List<ElementDecl> getAllElementDecls(Structure structure) {

		return getAllElementDecls(structure, new HashSet<Structure>());
	}

	/**
	 * @param expandedTypes -
	 *            the types expanded on the way down to the structure; a recursive type is
	 *            expanded only once on each path.
	 */
	private static List<ElementDecl> getAllElementDecls(Structure structure, Set<Structure> expandedTypes) {

		List<ElementDecl> elementDeclList = new ArrayList<ElementDecl>();

		if (structure != null && expandedTypes.add(getTypeOf(structure))) {

			List<ElementDecl> childList = getChildElementDecls(structure);

			for (ElementDecl elementDecl : childList) {
				
				elementDeclList.add(elementDecl);
				
				// Depth-first pre-order: each element is followed by its own descendants. An
				// element of a type already expanded above it is listed without its descendants.
				elementDeclList.addAll(getAllElementDecls(elementDecl, expandedTypes));
			}
			expandedTypes.remove(getTypeOf(structure));
		}

		return elementDeclList;
	}

	/**
	 * The type of an element declaration, or the structure itself for any other structure.
	 */
	private static Structure getTypeOf(Structure structure) {

		return (structure instanceof ElementDecl) ? ((ElementDecl) structure).getType() : structure;
	}

	/**
	 * 
	 * Get list of all child ElementDecl.
	 * 
	 * @param structure -
	 *            input structure
	 * @return list of child element from input structure, or null if the
	 *         structure type is not supported.
	 */
	private static List<ElementDecl> getChildElementDecls(Structure structure) {

		// Any other structure type leaves this null. Callers iterate over the result directly, so
		// such input causes a NullPointerException.
		List<ElementDecl> elementDeclList = null;

		switch (structure.getStructureType()) {

			case Structure.ELEMENT:
				elementDeclList = getChildElementDecls((ElementDecl) structure);
				break;
	
			case Structure.COMPLEX_TYPE:
				elementDeclList = getChildElementDecls((XMLType) structure);
				break;
	
			case Structure.SCHEMA:
				elementDeclList = new ArrayList<ElementDecl>();
				Enumeration iter = ((Schema) structure).getElementDecls();
				while (iter.hasMoreElements()) {
					elementDeclList.add((ElementDecl) iter.nextElement());
				}
				break;
		}

		return elementDeclList;
	}

	/**
	 * 
	 * Get List of children ElementDecl.
	 * 
	 * @param elementDecl -
	 *            input elementDecl
	 * @return list of child ElementDecl
	 */
	private static List<ElementDecl> getChildElementDecls(ElementDecl elementDecl) {

		// The XMLType overload also collects base-type children.
		return getChildElementDecls(elementDecl.getType());
	}

	/**
	 * 
	 * Get list of child ElementDecl.
	 * 
	 * @param xmlType -
	 *            input xmlType
	 * @return list of child ElementDecl
	 */
	private static List<ElementDecl> getChildElementDecls(XMLType xmlType) {

		List<ElementDecl> elementDeclList = new ArrayList<ElementDecl>();

		if (xmlType != null && xmlType.isComplexType()) {
			
			XMLType baseType = xmlType.getBaseType();
			
			// Children inherited from the complex base type come first, then the type's own, which
			// matches the order of extension content.
			if (baseType != null && baseType.isComplexType()) {
				
				elementDeclList.addAll(getChildElementDecls(baseType));
			}
			
			elementDeclList.addAll(getChildElementDecls((ComplexType) xmlType));
		}

		return elementDeclList;
	}

	/**
	 * 
	 * Get List of children ElementDecl.
	 * 
	 * @param type -
	 *            the complex type.
	 * @return list of child ElementDecl
	 */
	private static List<ElementDecl> getChildElementDecls(ComplexType type) {

		return getChildElementDecls(type.enumerate());
	}

	/**
	 * 
	 * Get list of the children ElementDecl.
	 * 
	 * @param iter -
	 *            the iterator.
	 * @return the list of the children ElementDecl.
	 */
	private static List<ElementDecl> getChildElementDecls(Enumeration iter) {

		List<ElementDecl> elementDeclList = new ArrayList<ElementDecl>();

		while (iter.hasMoreElements()) {

			Particle particle = (Particle) iter.nextElement();

			if (particle.getStructureType() == Structure.GROUP) {

				// Groups (sequence, choice, all) are flattened recursively, so nested compositors
				// contribute their elements in order.
				for (ElementDecl elementDecl : getChildElementDecls(((Group) particle).enumerate())) {

					elementDeclList.add(elementDecl);
				}

			} else if (particle.getStructureType() == Structure.ELEMENT) {
				
				elementDeclList.add((ElementDecl) particle);
			}
		}

		return elementDeclList;
	}

	/**
	 * 
	 * Get List of all xpaths of child ElementDecl, including itself, relative
	 * to its parent.
	 * 
	 * @param elementDecl -
	 *            input elementDecl
	 * @param parentPath -
	 *            the xpath of the parent.
	 * @return xpath list
	 */
	public static List<String> getAllXPaths(ElementDecl elementDecl, String parentPath) {

		return getAllXPaths(elementDecl, parentPath, new HashSet<Structure>());
	}

	/**
	 * @param expandedTypes -
	 *            the types expanded on the way down to the element; the path of an element whose
	 *            type is among them is listed without the paths below it.
	 */
	private static List<String> getAllXPaths(ElementDecl elementDecl, String parentPath, Set<Structure> expandedTypes) {

		List<String> result = new ArrayList<String>();

		if (elementDecl == null) {
			
			return result;
		}

		if (parentPath == null) {
			
			// A null parent is treated as the root, so the first path is "/name".
			parentPath = "";
		}

		// For example, a parent path "/a" with element "b" gives "/a/b", and its child "c" gives
		// "/a/b/c".
		String xpath = parentPath + "/" + elementDecl.getName();

		result.add(xpath);

		// A type already expanded above this element is not expanded again, so a recursive type
		// ends here.
		if (!expandedTypes.add(elementDecl.getType())) {

			return result;
		}

		List<ElementDecl> childElementDecls = getChildElementDecls(elementDecl);

		for (ElementDecl childElementDecl : childElementDecls) {
			
			result.addAll(getAllXPaths(childElementDecl, xpath, expandedTypes));
		}
		expandedTypes.remove(elementDecl.getType());

		return result;
	}

	/**
	 * 
	 * Get updated dataSourceSpec value with instance id.
	 * 
	 * @param dataSourceSpec -
	 *            the data source spec.
	 * @return the dataSourceSpec value with instance id.
	 */
	public static String getDataSourceValueWithInstanceId(DataSourceUIItemSpec dataSourceSpec) {

		String root = dataSourceSpec.getRoot();
		
		String value = dataSourceSpec.getValue();
		
		String moduleSelectedValue = value;

		if (!StringUtility.isEmpty(moduleSelectedValue)) {
			
			if (!StringUtility.isEmpty(root)) {
				
				// Remove root from value.
				int secondSlashIndex = root.indexOf("/", 1);
				
				if (secondSlashIndex > 0) {
					
					root = root.substring(0, secondSlashIndex);
				}
				// Only a leading root is removed.
				if (moduleSelectedValue.startsWith(root)) {

					moduleSelectedValue = moduleSelectedValue.substring(root.length());
				}
			}

			// Add instance id to value.
			if (!moduleSelectedValue.startsWith("/")) {
				
				moduleSelectedValue = "/" + moduleSelectedValue;
			}
			
			// For example, instance id "i1", root "/data/rows" and value "/data/rows/name" give
			// "instance('i1')/rows/name".
			moduleSelectedValue = "instance('" + dataSourceSpec.getInstanceId() + "')"
					+ moduleSelectedValue;
		
		} else {
			// An empty or null value always gives "", with no instance prefix.
			moduleSelectedValue = "";
		}

		return moduleSelectedValue;
	}

	/**
	 * Static utility for creating simple type definition
	 */
	private static final SimpleTypesFactory stFactory = new SimpleTypesFactory();
}
