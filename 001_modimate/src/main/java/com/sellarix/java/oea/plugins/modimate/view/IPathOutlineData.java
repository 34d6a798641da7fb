/*
 * Holds the outline data kept for one path: its outline elements, its text searches and its
 * outline occurrences, each stored as a list with a matching getter and setter.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IPathOutlineData {

	public IPath getPath();
	public void  setPath(IPath path);

	public List<IOutlineElement> getOutlineData();
	public void setOutlineData(List<IOutlineElement> outlineData);

	public List<TextSearch> getTextSearches();
	public void setTextSearches(List<TextSearch> textSearches);
	
	/**
	 * ModiAnnotationManager reads these occurrences to add and remove the editor markers for
	 * modifications and search hits.
	 */
	public List<IOutlineOccurrence> getOccurrences();
	public void setOccurrences(List<IOutlineOccurrence> occurrences);
}
