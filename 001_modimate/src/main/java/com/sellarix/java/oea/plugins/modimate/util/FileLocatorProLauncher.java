package com.sellarix.java.oea.plugins.modimate.util;

import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Zweck: Führt eine Dateisuche über FileLocatorPro durch. Programmpfad und Suchoptionen kommen aus den Einstellungen des Plugins.
 */
public class FileLocatorProLauncher
{

	/**
	 * This is static, so each new launcher recompiles it from the current preference and replaces
	 * it for every instance.
	 */
	private static Pattern srcNamePattern;

	private IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();

	/**
	 * Standard Konstruktor.
	 */
	public FileLocatorProLauncher()
	{
	 preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
	 // The preference regex has to match the whole absolute path, case-insensitively, because
	 // matches() is used rather than find().
	 srcNamePattern = Pattern.compile(preferenceStore.getString("fileLocatorSearchPathRegex"), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Startet FileLocatorPro mit einer Suche im Propath des Projektes.
	 *
	 * @param project
	 *            Projekt, dessen Propath durchsucht wird
	 * @param searchString
	 *            gesuchter Inhalt
	 */
	public void launchFileLocatorPro(IOpenEdgeProject project, String searchString) throws IOException
	{
		// The command is one string and is split on whitespace, so quoted paths that contain
		// spaces are not kept together as one argument.
		Runtime.getRuntime().exec(buildCommand(project, searchString));
	}

	/**
	 * Returns the matching propath entries as absolute paths joined by ";". If no entry matches,
	 * it returns an empty string.
	 */
	protected String getSearchLocations(IOpenEdgeProject project)
	{
		// Pfade aus dem Propath des Projektes auf src Ordner einschraenken
		IPropath propath = project.getPropath();
		StringBuilder strBuilder = new StringBuilder();

		for (IPath propathEntry : propath.getPropathEntries())
		{
			File entryDir = propathEntry.toFile();
			Matcher m = srcNamePattern.matcher(entryDir.getAbsolutePath());

			if (m.matches())
			{
				if (strBuilder.length() > 0)
				{
					strBuilder.append(";"); //$NON-NLS-1$
				}
				strBuilder.append(propathEntry.toFile().getAbsolutePath());
			}
		}

		return strBuilder.toString();
	}

	protected String buildCommand(IOpenEdgeProject project, String searchString)
	{
		StringBuilder command = new StringBuilder();

		command.append("\"").append(getFileLocatorExeFile()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		// The search text is placed inside quotes without escaping, so a quote inside it ends the
		// argument early.
		command.append(" -c \"").append(searchString).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Set the expression type for the searched content
		String contentExpressionType = preferenceStore.getString("fileLocatorContentExpressionType"); 
		if(!contentExpressionType.isEmpty()) {
			// The expression type is appended directly after "-c", as in " -cX", not as a separate
			// argument.
			command.append(" -c").append(contentExpressionType);
		}
						
		// If no propath entry matches the regex, this passes an empty quoted directory list.
		command.append(" -d \"").append(getSearchLocations(project)).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		command.append(" -lee"); //$NON-NLS-1$
		
		// Set a file name filter
		String fileNameFilter = preferenceStore.getString("fileLocatorFileNameFilter"); 
		if(!fileNameFilter.isEmpty()) {
			command.append(" -f \"").append(fileNameFilter).append("\""); 
		}
		
		// Set the expression type for the file name filter
		String fileNameExpressionType = preferenceStore.getString("fileLocatorFileNameExpressionType"); 
		if(!fileNameExpressionType.isEmpty()) {
			// Like the content type, this is appended directly to "-f".
			command.append(" -f").append(fileNameExpressionType);
		}
		
		return command.toString();
	}

	protected String getFileLocatorExeFile()
	{		
		return preferenceStore.getString("fileLocatorExeFile");
	}

}
