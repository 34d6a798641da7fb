/*
 * Holds the metadata of one class read from a source, mapped to XML attributes and elements
 * through JAXB annotations on its getters. Setting the name or the custom level recomputes a base
 * name by removing the level's name from the class name with a pattern prebuilt for each
 * CustomLevel. Setting the name also flags the class as a unit-test class by its suffix. Identity
 * is source, package and name compared case-insensitively, while toString builds a key from the
 * source and the type name.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SellarixClass {
	
	/**
	 * Compared against the lower-cased name, so "OrderTst" and "ordertst" both count as test
	 * classes.
	 */
	private static final String UNIT_TEST_CLASS_NAME_SUFFIX = "tst";
	
	/**
	 * Built once per CustomLevel: a run of word characters, then the level's name inserted as
	 * regex text, then an optional extension made of a dot followed by word characters.
	 */
	private static Map<CustomLevel, Pattern> customLevelPatternMap = new HashMap<>();
	static {
		for (CustomLevel customLevel : CustomLevel.values()) {
			customLevelPatternMap.put(customLevel, Pattern.compile("(?<ClassName>\\w*)" + customLevel.getName() + "(?<FileExtension>\\.[^.\\W]*)?"));
		}
	}
	
	private SellarixClassSource source = null;
	private String classPackage = "";
	private String name = "";
	private String baseClassName = "";
	private String relativeFilePath = "";
	private String typeName = "";
	private String superClass = "";
	private boolean isAbstract = false;
	private boolean isFinal = false;
	private boolean isEnum = false;
	private boolean isFlagsEnum = false;
	private boolean isInterface = false;
	private boolean isUnitTestClass = false;
	private boolean isDetailsLoaded = false;
	/**
	 * Null means no custom level, and the base class name is then the full name.
	 */
	private CustomLevel customLevel = null;
	private List<SellarixClassDescription> descriptions = new ArrayList<>();
	private List<SellarixClassProperty> properties = new ArrayList<>();
	private List<SellarixClassEnumMember> enumMembers = new ArrayList<>();
	private List<SellarixClassEvent> events = new ArrayList<>();
	private List<SellarixClassConstructor> constructors = new ArrayList<>();
	private List<SellarixClassMethod> methods = new ArrayList<>();
	private Set<SellarixClass> unitTestClasses = new HashSet<>();
	
	public SellarixClassSource getSource() {
		return source;
	}
	
	public void setSource(SellarixClassSource source) {
		this.source = source;
	}
	
	@XmlAttribute(name = "Package")
	public String getClassPackage() {
		return classPackage;
	}
	
	public void setClassPackage(String classPackage) {
		this.classPackage = classPackage;
	}
	
	@XmlAttribute(name = "Name")
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
		// Uses whatever custom level is set at this moment; setCustomLevel recomputes from the
		// stored name, so the two setters can be called in either order.
		updateBaseClassName(name, getCustomLevel());
		// This method only ever sets the flag to true and never resets it. The lower-casing here
		// uses the default locale, whereas hashCode uses Locale.ENGLISH.
		if(name.toLowerCase().endsWith(UNIT_TEST_CLASS_NAME_SUFFIX)) {
			isUnitTestClass = true;
		}
	}
	
	@XmlAttribute(name = "RelativeFilePath")
	public String getRelativeFilePath() {
		return relativeFilePath;
	}
	
	public void setRelativeFilePath(String filename) {
		this.relativeFilePath = filename;
	}
	
	@XmlAttribute(name = "TypeName")
	public String getTypeName() {
		return typeName;
	}
	
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	@XmlElement(name = "Description")
	public List<SellarixClassDescription> getDescriptions() {
		return descriptions;
	}
	
	public void setDescription(List<SellarixClassDescription> descriptions) {
		this.descriptions = descriptions;
	}

	@XmlElement(name = "Property")
	public List<SellarixClassProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<SellarixClassProperty> properties) {
		this.properties = properties;
	}

	@XmlElement(name = "EnumMember")
	public List<SellarixClassEnumMember> getEnumMembers() {
		return enumMembers;
	}

	public void setEnumMembers(List<SellarixClassEnumMember> EnumMembers) {
		this.enumMembers = EnumMembers;
	}

	@XmlElement(name = "Event")
	public List<SellarixClassEvent> getEvents() {
		return events;
	}

	public void setEvents(List<SellarixClassEvent> events) {
		this.events = events;
	}

	@XmlElement(name = "Constructor")
	public List<SellarixClassConstructor> getConstructors() {
		return constructors;
	}

	public void setConstructors(List<SellarixClassConstructor> constructors) {
		this.constructors = constructors;
	}

	@XmlElement(name = "Method")
	public List<SellarixClassMethod> getMethods() {
		return methods;
	}

	public void setMethods(List<SellarixClassMethod> methods) {
		this.methods = methods;
	}
	
	public Set<SellarixClass> getUnitTestClasses() {
		return unitTestClasses;
	}

	public void setUnitTestClasses(Set<SellarixClass> unitTestClasses) {
		this.unitTestClasses = unitTestClasses;
	}

	@XmlAttribute(name = "SuperClass")
	public String getSuperClass() {
		return superClass;
	}

	public void setSuperClass(String superClass) {
		this.superClass = superClass;
	}

	@XmlAttribute(name = "IsAbstract")
	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	@XmlAttribute(name = "IsFinal")
	public boolean isIsFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	private void setIsFinal(boolean isFinal) {
		setFinal(isFinal);
	}

	@XmlAttribute(name = "IsEnum")
	public boolean isEnum() {
		return isEnum;
	}

	public void setEnum(boolean isEnum) {
		this.isEnum = isEnum;
	}
	
	@XmlAttribute(name = "IsFlagsEnum")
	public boolean isFlagsEnum() {
		return isFlagsEnum;
	}
	
	public void setFlagsEnum(boolean isFlagsEnum) {
		this.isFlagsEnum = isFlagsEnum;
	}

	@XmlAttribute(name = "IsInterface")
	public boolean isInterface() {
		return isInterface;
	}
	
	public boolean isUnitTestClass() {
		return isUnitTestClass;
	}

	public void setInterface(boolean isInterface) {
		this.isInterface = isInterface;
	}
	
	public CustomLevel getCustomLevel() {
		return customLevel;
	}
	
	public void setCustomLevel(CustomLevel customLevel) {
		this.customLevel = customLevel;
		updateBaseClassName(getName(), customLevel);
	}
	
	@XmlAttribute(name = "DetailsLoaded")
	public boolean isDetailsLoaded() {
		return isDetailsLoaded;
	}
	
	public void setDetailsLoaded(boolean isDetailsLoaded) {
		this.isDetailsLoaded = isDetailsLoaded;
	}

	/**
	 * Returns the first description whose language equals lang exactly, with case mattering, or
	 * null when none matches or the list is empty.
	 */
	public SellarixClassDescription getDescription(String lang) {
		for (SellarixClassDescription descr : descriptions) {
			if (descr.getLanguage().equals(lang)) {
				return descr;
			}
		}
		return null;
	}

	public String getBaseClassName() {
		return baseClassName;
	}

	private void setBaseClassName(String baseClassName) {
		this.baseClassName = baseClassName;
	}

	/**
	 * If a level's name were "Cus", then "OrderCus.java" matches with ClassName "Order" and
	 * FileExtension ".java", giving "Order.java". Because the leading group is greedy,
	 * "OrderCusCus" gives "OrderCus", and "Order" does not match and stays unchanged.
	 */
	private void updateBaseClassName(String className, CustomLevel customLevel) {
		if(customLevel == null) {
			setBaseClassName(className);
		}else {
			Matcher matcher = customLevelPatternMap.get(customLevel).matcher(className);
			if(!matcher.matches()) {
				// Class name does not match pattern, use original class name
				setBaseClassName(className);
			}else {
				String baseClassName = matcher.group("ClassName");
				String fileExtension = matcher.group("FileExtension");
				// The extension group is null when the name has no dot part, so the extension is
				// appended only when it is present.
				if(fileExtension != null) {
					baseClassName = baseClassName + fileExtension;
				}
				setBaseClassName(baseClassName);
			}
		}
	}

	public SellarixClassMethod getMethodByName(String methodName) {
		return getMethodByName(methodName, null);
	}
	
	/**
	 * Name and signature are compared ignoring case. A null signature matches any overload, so the
	 * first method with that name in list order is returned; null means no match.
	 */
	public SellarixClassMethod getMethodByName(String methodName, String signatureString) {
		for(SellarixClassMethod method : getMethods()) {
			if(method.getName().equalsIgnoreCase(methodName) &&
				(signatureString == null || method.getSignatureString().equalsIgnoreCase(signatureString))) {
				return method;
			}
		}
		return null;
	}

	/**
	 * The key is the source's toString, a colon, then the given name; toString passes typeName
	 * here rather than name.
	 */
	public static String getClassKey(SellarixClassSource source, String className) {
		return source.toString() + ":" + className;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClass)) {
			return false;
		} else {
			// compare all properties
			SellarixClass sellarixClass = (SellarixClass)object;
			// Package and name are compared ignoring case, and hashCode lower-cases the same
			// fields so equal objects hash alike; typeName, customLevel and the member lists play
			// no part in identity.
			if (!source.equals(sellarixClass.getSource()) ||
					!classPackage.equalsIgnoreCase(sellarixClass.getClassPackage()) || 
					!name.equalsIgnoreCase(sellarixClass.getName())) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// create a hash code by source, classPackage and name
		return Objects.hash(source, classPackage.toLowerCase(Locale.ENGLISH), name.toLowerCase(Locale.ENGLISH));
	}
	
	@Override
	public String toString() {
		return getClassKey(source, typeName);
	}
}
