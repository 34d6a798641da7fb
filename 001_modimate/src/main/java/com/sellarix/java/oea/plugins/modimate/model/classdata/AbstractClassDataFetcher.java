/*
 * Base for class data fetchers: keeps the reported source type, wraps the subclass's protected
 * addClasses with progress reporting, and cuts type names at their first generic marker.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractClassDataFetcher implements IClassDataFetcher {

	private final static String[] CLASS_NAME_SPECIAL_CHARS = { "<", "`" }; //$NON-NLS-1$

	private SellarixClassSourceType sourceType = null;

	public AbstractClassDataFetcher(SellarixClassSourceType sourceType) {
		super();
		this.sourceType = sourceType;
	}

	@Override
	public SellarixClassSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * Returns the part before the earliest "<" or "`", or the input unchanged. Example:
	 * "Dictionary`2" has no "<", so -1 is kept first; "`" is then found at 10, giving
	 * "Dictionary".
	 */
	protected String trimSpeicalChar(String relativeFilePath) {

		int indexOfFirstSpeicalChar = -1;
		for (String specialChar : CLASS_NAME_SPECIAL_CHARS) {
			int indexOfChar = relativeFilePath.indexOf(specialChar);
			// take the character which is the first one in the file name
			if (indexOfChar >= 0 && indexOfChar < indexOfFirstSpeicalChar || indexOfFirstSpeicalChar < 0) {
				indexOfFirstSpeicalChar = indexOfChar;
			}
		}

		if (indexOfFirstSpeicalChar >= 0) {
			return relativeFilePath.substring(0, indexOfFirstSpeicalChar);
		}

		return relativeFilePath;
	}

	/**
	 * Adds one labelled sub-task and one unit of work around the subclass call; a null monitor
	 * only skips the reporting.
	 */
	@Override
	public void addClasses(IProgressMonitor monitor, ProjectClassData projectClassData) {

		if (monitor != null) {
			monitor.subTask("Fetching " + this.sourceType.getLabel() + " ..."); //$NON-NLS-1$ //$NON-NLS-2$;
		}

		this.addClasses(projectClassData);

		if (monitor != null) {
			monitor.worked(1);
		}
	}

	protected abstract void addClasses(ProjectClassData projectClassData);

}
