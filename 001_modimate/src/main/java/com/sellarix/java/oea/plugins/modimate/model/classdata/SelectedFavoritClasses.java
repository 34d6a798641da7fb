package com.sellarix.java.oea.plugins.modimate.model.classdata;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.HashSet;
import java.util.Set;

/**
 * Root of a project's favorites file: the lower-cased keys of the favorite classes (see
 * SellarixClass.getClassKey), one Class element each.
 */
@XmlRootElement(name = "FavoriteClasses")
public class SelectedFavoritClasses {

	/**
	 * A set, so a key listed twice in the file is kept once. With no setter, unmarshalling adds to
	 * this set through the getter.
	 */
	private Set<String> favoriteClassesSet = new HashSet<>();

	@XmlElement(name = "Class")
	public Set<String> getFavoriteClassesSet() {
		return favoriteClassesSet;
	}
}
