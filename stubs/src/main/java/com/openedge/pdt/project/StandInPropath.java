/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IPropath;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A PROPATH read from the plain text file ".propath" in the project folder: one folder a line,
 * relative to the project or absolute. Without that file the PROPATH is the project folder.
 */
public class StandInPropath implements IPropath {

	private final File projectFolder;

	public StandInPropath(File projectFolder) {
		this.projectFolder = projectFolder;
	}

	@Override
	public IPath[] getPropathEntries() {
		List<IPath> entries = new ArrayList<>();
		File propath = new File(projectFolder, ".propath");
		try {
			if (propath.isFile()) {
				for (String line : Files.readAllLines(propath.toPath(), StandardCharsets.UTF_8)) {
					if (!line.isBlank()) {
						File folder = new File(line.trim());
						entries.add(IPath.fromFile(folder.isAbsolute() ? folder : new File(projectFolder, line.trim())));
					}
				}
			}
		} catch (IOException e) {
			entries.clear();
		}
		if (entries.isEmpty()) {
			entries.add(IPath.fromFile(projectFolder));
		}
		return entries.toArray(new IPath[0]);
	}

	@Override
	public IPath search(String fileName, boolean flag) {
		if (new File(fileName).isAbsolute()) {
			return new File(fileName).isFile() ? IPath.fromOSString(fileName) : null;
		}
		for (IPath entry : getPropathEntries()) {
			IPath path = entry.append(fileName);
			if (path.toFile().isFile()) {
				return path;
			}
		}
		return null;
	}

	@Override
	public IPath searchRelative(String fileName, boolean flag) {
		IPath path = IPath.fromOSString(fileName);
		for (IPath entry : getPropathEntries()) {
			if (entry.isPrefixOf(path)) {
				return path.makeRelativeTo(entry);
			}
		}
		return null;
	}
}
