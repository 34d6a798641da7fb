/*
 * Represents a modification occurrence that carries header metadata: a date, version, sub-version,
 * task, reference type and numeric reference, alongside the inherited developer, description and
 * position. Equality combines the parent, the modification, the developer, the date, the version,
 * the task, the reference fields and the start and end positions. String fields are compared
 * ignoring case, and subVersion takes part in neither equals nor hashCode.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ModificationHeaderOccurrence extends ModificationOccurrence
{
	/**
	 * Stays null until set. equals uses Objects.equals, so two occurrences with null dates match
	 * on this field.
	 */
	private Date date = null;
	/**
	 * String fields start empty rather than null, because equals, hashCode and toString call
	 * methods on them directly.
	 */
	private String version = "";
	private String subVersion = "";
	private String task = "";
	private String referenceType = "";
	/**
	 * Defaults to 0 and is compared exactly, not ignoring case.
	 */
	private int reference = 0;

	public ModificationHeaderOccurrence(Modification modification)
	{
		super(modification);
	}
	
	public Date getDate()
	{
		return this.date;
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	public String getVersion()
	{
		return this.version;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public String getSubVersion()
	{
		return this.subVersion;
	}
	
	public void setSubVersion(String subVersion)
	{
		this.subVersion = subVersion;
	}
	
	public String getTask()
	{
		return this.task;
	}
	
	@SuppressWarnings("unused")
	public void setTask(String task)
	{
		this.task = task;
	}
	
	public String getReferenceType()
	{
		return this.referenceType;
	}
	
	@SuppressWarnings("unused")
	public void setReferenceType(String referenceType)
	{
		this.referenceType = referenceType;
	}
	
	public int getReference()
	{
		return this.reference;
	}
	
	@SuppressWarnings("unused")
	public void setReference(int reference)
	{
		this.reference = reference;
	}

		@Override
	public boolean equals(Object o)
	{
		if(o == null || !(o instanceof ModificationHeaderOccurrence)) return false;
		ModificationHeaderOccurrence mho = (ModificationHeaderOccurrence)o;
		
		// The string fields are compared ignoring case, while the date, the reference number and
		// the start and end offsets must match exactly.
		if(getParent().equals(mho.getParent()) && this.modification.equals(mho.getModification()) &&
			this.developer.equalsIgnoreCase(mho.getDeveloper()) && Objects.equals(this.date, mho.getDate()) &&
			this.version.equalsIgnoreCase(mho.getVersion()) && this.task.equalsIgnoreCase(mho.getTask()) && 
			this.referenceType.equalsIgnoreCase(mho.getReferenceType()) && this.reference == mho.getReference() &&
			this.getStart() == mho.getStart() && this.getEnd() == mho.getEnd())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// The same string fields are lowercased before hashing, so occurrences that are equal
		// ignoring case produce the same hash.
		return Objects.hash(getParent(), this.modification, this.developer.toLowerCase(Locale.ENGLISH), 
				this.date, this.version.toLowerCase(Locale.ENGLISH), this.task.toLowerCase(Locale.ENGLISH), 
				this.referenceType.toLowerCase(Locale.ENGLISH), this.reference, this.getStart(), this.getEnd());
	}

	@Override
	public String toString()
	{
		// Joins the modification, developer and task with spaces and appends the description only
		// when it is not empty. For example, an empty description gives three parts and a
		// non-empty one gives four.
		String text = this.modification + " " + this.developer + " " + this.task;
		if(!this.getDescription().isEmpty()) text += (" " + this.getDescription());
		
		return text;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor)
	{
		visitor.visit(this);
	}
}
