package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import java.util.List;

/**
 * Class tree data fetched for a project: the whole class tree, or the details of one class.
 */
public interface IClassTreeDataEvent {

	/**
	 * Name of the project the data were fetched for.
	 */
	public String getProjectName();

	/**
	 * @return the class whose details are the data, or <code>null</code> for the whole class tree
	 */
	public SellarixClass getSellarixClass();

	/**
	 * The tree elements: the whole class tree, or the details of the class from getSellarixClass.
	 */
	public List<? extends ITreeElement> getData();
}
