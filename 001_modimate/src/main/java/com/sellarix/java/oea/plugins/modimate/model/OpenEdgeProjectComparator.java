/*
 * Orders OpenEdge projects by name with case-sensitive String order, and puts null projects first.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.openedge.pdt.project.IOpenEdgeProject;

import java.util.Comparator;

public class OpenEdgeProjectComparator implements Comparator<IOpenEdgeProject> {

	@Override
	public int compare(IOpenEdgeProject project1, IOpenEdgeProject project2) {
		if (project1 == null) {
			// Two nulls are equal, and a null sorts before any project.
			return project2 == null ? 0 : -1;
		} else if (project2 == null) {
			return 1;
		}

		return project1.getName().compareTo(project2.getName());
	}
}
