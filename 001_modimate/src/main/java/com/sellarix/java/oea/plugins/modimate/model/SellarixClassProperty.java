/*
 * Holds one property of a SellarixClass, filled by JAXB from XML attributes. Any absent attribute
 * keeps its default: an empty string, false or an extent of -1. After unmarshalling,
 * afterUnmarshal links the property to its enclosing class, and accept dispatches it to a member
 * visitor. Equality and hashing compare the name alone, ignoring case, so two properties with the
 * same name but different types are equal. toString renders the property as a declaration-like
 * line.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Locale;

public class SellarixClassProperty extends SellarixClassMember
{
	private String dataType = "";

    private String dataTypeName = "";

	/**
	 * A value of -1 means no extent; toString adds a bracket suffix only for values above zero, so
	 * 0 also prints none.
	 */
	private Integer extent = -1;

	private Boolean isStatic = false;

	private Boolean canRead = false;
	private Boolean canWrite = false;

	private String getterAccessMode = "";

	private String setterAccessMode = "";

	@XmlAttribute(name = "DataType")
	public String getDataType()
	{
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

    @XmlAttribute(name = "DataTypeName")
    public String getDataTypeName()
    {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName)
    {
        this.dataTypeName = dataTypeName;
    }

	@XmlAttribute(name = "Extent")
	public Integer getExtent()
	{
		return extent;
	}

	public void setExtent(Integer extent)
	{
		this.extent = extent;
	}

	@XmlAttribute(name = "IsStatic")
	public Boolean getIsStatic()
	{
		return isStatic;
	}

	public void setIsStatic(Boolean isStatic)
	{
		this.isStatic = isStatic;
	}

	@XmlAttribute(name = "CanRead")
	public Boolean getCanRead()
	{
		return canRead;
	}

	public void setCanRead(Boolean canRead)
	{
		this.canRead = canRead;
	}

	@XmlAttribute(name = "CanWrite")
	public Boolean getCanWrite()
	{
		return canWrite;
	}

	public void setCanWrite(Boolean canWrite)
	{
		this.canWrite = canWrite;
	}

	@XmlAttribute(name = "GetterAccessMode")
	public String getGetterAccessMode()
	{
		return getterAccessMode;
	}

	public void setGetterAccessMode(String getterAccessMode)
	{
		this.getterAccessMode = getterAccessMode;
	}

	@XmlAttribute(name = "tSetterAccessMode")
	public String getSetterAccessMode()
	{
		return setterAccessMode;
	}

	public void setSetterAccessMode(String setterAccessMode)
	{
		this.setterAccessMode = setterAccessMode;
	}

    /**
     * JAXB calls this after it fills the object, passing the enclosing object as parent. The class
     * is recorded only when that parent is a SellarixClass; under any other parent the property
     * keeps its previous class value.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent)
    {
        if (parent instanceof SellarixClass)
        {
            this.setSellarixClass((SellarixClass)parent);
        }
    }

    @Override
    public void accept(ISellarixClassMemberVisitor visitor) 
	{
		visitor.visit(this);
	}
    
	@Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof SellarixClassProperty))
        {
            return false;
        }

        SellarixClassProperty item = (SellarixClassProperty) obj;

        // Names match regardless of case, e.g. "Count" equals "COUNT"; this object's getName must
        // not return null.
        if (this.getName().equalsIgnoreCase(item.getName()))
        {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Lower-casing under a fixed English locale makes names that differ only in ASCII case,
        // such as "Count" and "COUNT", hash alike whatever the default locale is.
        return this.getName().toLowerCase(Locale.ENGLISH).hashCode();
    }
    
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(this.getAccessMode());

        if(this.isStatic)
            sb.append(" ").append("static");

        // The readable type name is shown when present; otherwise the raw data type is used.
        sb.append(" ").append((dataTypeName.isEmpty() ) ? dataType : dataTypeName);
		
		sb.append(" ").append(this.getName());

		// Example: access mode "public", static, type "INTEGER", name "Values" and extent 3 give
		// "public static INTEGER Values[3]"; an extent of -1 or 0 leaves out the brackets.
		if(this.extent > 0)
			sb.append("[").append(this.extent).append("]");

		return sb.toString();
	}

}
