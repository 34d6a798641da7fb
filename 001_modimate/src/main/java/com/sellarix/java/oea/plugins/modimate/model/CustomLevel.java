package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Describes an custom level, like Std, C, Q, ...
 *
 */
public enum CustomLevel
{
	// ======================================================================
	// Definition section
	STD("Std", "Standard"),
	/**
	 * Each level pairs a short name used as a code with a readable description; "Std" is the only
	 * name longer than one letter.
	 */
	C("C", "Country"),
	U("U", "Industry"),
	Q("Q", "Component"),
	X("X", "Partner"),
	Y("Y", "Customer");

	// ======================================================================
	// Attribute section

	private String name = "";
	/**
	 * Both fields are set once by the constructor and never changed afterwards, so each constant
	 * keeps its values.
	 */
	private String description = "";

	// ======================================================================
	// Construction section
	/**
	 * Initalizes a new instance of the {@link CustomLevel} enum.
	 *
	 * @param name The name of the level.
	 * @param description the description of the level.
	 */
	private CustomLevel(final String name, final String description)
	{
		// The name comes from the constant's argument, not from name(), so STD reports "Std".
		this.name = name;
		this.description = description;
	}

	// ======================================================================
	// Accessor section

	/**
	 * Returns the name of the level.
	 *
	 * @return The name of the level.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Returns the description of the level.
	 *
	 * @return The description of the level.
	 */
	public String getDescription()
	{
		return this.description;
	}

}
