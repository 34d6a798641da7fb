package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches the classes of one source type into a ProjectClassData.
 */
public interface IClassDataFetcher {

	/**
	 * Gets the source type which is fetched by the data fetcher
	 * 
	 * @return the fetched source type
	 */
	public SellarixClassSourceType getSourceType();

	/**
	 * Fetches the classes with details and adds them to the {@link ProjectClassData}
	 * 
	 * @param monitor progress monitor, may be <code>null</code>
	 * @param projectClassData class data of the project
	 */
	public void addClasses(IProgressMonitor monitor, ProjectClassData projectClassData);
}
