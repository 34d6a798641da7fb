/*
 * A placeholder tree element labelled "Loading ..." with a refresh icon taken from the plugin's
 * image registry.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class LoadingTreeElement extends AbstractTreeElement {

	/**
	 * Starts empty and getChildren returns this list itself, so anything later added to it shows
	 * up to callers.
	 */
	List<ITreeElement> children = new ArrayList<ITreeElement>();

	public LoadingTreeElement() {
		setLabel("Loading ...");
		setImage(
				ModiMatePlugin.getDefault().getImageRegistry().get("16/arrow_refresh.png"));
	}

	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}

}
