package com.sellarix.java.oea.plugins.modimate.model;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;

/**
 * Where a class comes from: a source type and, within it, a named library, assembly or project,
 * with its location when it has one.
 */
public class SellarixClassSource {

	/**
	 * All three are set by the constructor; location may be null.
	 */
	private SellarixClassSourceType sourceType = null;
	private String name = "";
	private IPath location = null;

	/**
	 * A source without a location, such as the PROPATH of a project.
	 */
	public SellarixClassSource(SellarixClassSourceType sourceType, String name) {
		this(sourceType, name, null);
	}

	public SellarixClassSource(SellarixClassSourceType sourceType, String name, IPath location) {
		this.sourceType = sourceType;
		this.name = name;
		this.location = location;
	}

	public SellarixClassSourceType getSourceType() {
		return sourceType;
	}

	public String getName() {
		return name;
	}

	/**
	 * The library's path, or null when the source has none.
	 */
	public IPath getLocation() {
		return location;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SellarixClassSource)) {
			return false;
		}
		SellarixClassSource source = (SellarixClassSource) object;
		// The name is compared case-sensitively, and the location must match too, including both
		// being null.
		return sourceType == source.getSourceType() && Objects.equals(name, source.getName()) && Objects.equals(location, source.getLocation());
	}

	@Override
	public int hashCode() {
		// Uses the same three parts as equals.
		return Objects.hash(sourceType, name, location);
	}

	/**
	 * Source type and name, e.g. "PROPATH:myproject"; it begins the class keys that the favorites
	 * file keeps, so it must stay the same between sessions.
	 */
	@Override
	public String toString() {
		// sourceType must not be null. It uses the constant's name, not its label, so a label can
		// change freely, but renaming a constant changes every stored key.
		return sourceType.name() + ":" + name;
	}
}
