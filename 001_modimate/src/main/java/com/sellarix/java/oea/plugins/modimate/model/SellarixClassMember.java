package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;

import org.eclipse.core.resources.IFile;

/**
 * A member of a class as read from XML. The owning class is linked after reading; the source
 * offsets are found later in the declaring file (-1 while unknown).
 */
public abstract class SellarixClassMember {

	/**
	 * Null until a subclass's afterUnmarshal links it, and it stays null when the element's parent
	 * is not a class.
	 */
	private SellarixClass sellarixClass = null;
	private String name = "";
	private String accessMode = "";
	private boolean isInheritedFromParent = false;
	private String declaringClass = "";
	private String originatingClass = "";
	private IFile declaringFile = null;
	/**
	 * -1 marks an offset not yet found; both start and end begin unknown.
	 */
	private int startOffset = -1;
	private int endOffset = -1;
	/**
	 * 0 until offsets are taken; a value that differs from the file's current local time stamp
	 * means the file changed after they were taken.
	 */
	private long offsetTimestamp = 0;

	/**
	 * XmlTransient keeps JAXB from mapping the back link to the owning class, which is set after
	 * reading.
	 */
	@XmlTransient
	public SellarixClass getSellarixClass() {
		return sellarixClass;
	}

	public void setSellarixClass(SellarixClass sellarixClass) {
		this.sellarixClass = sellarixClass;
	}

	@XmlAttribute(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * public, protected, private, package-protected or package-private.
	 */
	@XmlAttribute(name = "AccessMode")
	public String getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	@XmlAttribute(name = "IsInheritedFromParent")
	public boolean isInheritedFromParent() {
		return isInheritedFromParent;
	}

	/**
	 * JAXB pairs this setter with isInheritedFromParent as one boolean property.
	 */
	public void setInheritedFromParent(boolean isInheritedFromParent) {
		this.isInheritedFromParent = isInheritedFromParent;
	}

	/**
	 * Type name of the class that declares the member; empty when it is the member's own class.
	 */
	@XmlAttribute(name = "DeclaringClass")
	public String getDeclaringClass() {
		return declaringClass;
	}

	public void setDeclaringClass(String declaringClass) {
		this.declaringClass = declaringClass;
	}

	/**
	 * Type name of the class the member was first defined in, for an overriding member.
	 */
	@XmlAttribute(name = "OriginatingClass")
	public String getOriginatingClass() {
		return originatingClass;
	}

	public void setOriginatingClass(String originatingClass) {
		this.originatingClass = originatingClass;
	}

	/**
	 * Not mapped by JAXB; the file, the offsets and the time stamp are all set after reading.
	 */
	@XmlTransient
	public IFile getDeclaringFile() {
		return declaringFile;
	}

	public void setDeclaringFile(IFile declaringFile) {
		this.declaringFile = declaringFile;
	}

	@XmlTransient
	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	@XmlTransient
	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	/**
	 * Local time stamp of the declaring file when the offsets were taken.
	 */
	@XmlTransient
	public long getOffsetTimestamp() {
		return offsetTimestamp;
	}

	public void setOffsetTimestamp(long offsetTimestamp) {
		this.offsetTimestamp = offsetTimestamp;
	}

	public abstract void accept(ISellarixClassMemberVisitor visitor);
}
