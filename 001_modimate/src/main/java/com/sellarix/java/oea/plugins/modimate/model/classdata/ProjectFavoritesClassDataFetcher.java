/*
 * Rebuilds the favorite copies from the stored keys and appends the favorites node to the project
 * tree. Keys are resolved against classes already in the registry, so the other fetchers must run
 * first; a key that resolves to nothing is dropped from the favorites set.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

/**
 * A ClassDataFetcher for fetching SellarixClasses previously marked as
 * favorites for a given Progress project.
 */
public class ProjectFavoritesClassDataFetcher extends AbstractClassDataFetcher {

	public ProjectFavoritesClassDataFetcher() {
		super(SellarixClassSourceType.FAVORIT_CLASSES);
	}

	@Override
	public void addClasses(ProjectClassData projectClassData) {

		// An array copy is iterated because stale keys are removed from the set inside the loop.
		for (String classKey : projectClassData.getFavoritClasses().toArray(new String[0])) {

			SellarixClass sellarixClass = projectClassData.getClassRegistry().getClassByKey(classKey);

			if (sellarixClass == null) {

				// Remove non-existing class from favorites
				projectClassData.removeClassFromFavorites(classKey);
				continue;
			}

			projectClassData.createFavoriteClassTreeElement(sellarixClass);
		}

		// The favorites node is added even when it has no children.
		projectClassData.getClassTreeData().add(projectClassData.getFavoriteClassesSourceTypeTreeElement());
	}

}
