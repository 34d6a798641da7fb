/*
 * Static helpers for Eclipse workbench plugins. They walk from a workbench window to its active
 * page and editor, and from an editor's input to a disk path, a workspace file, that file's
 * OpenEdge project or the text selection, returning null as soon as any step is missing. Two text
 * helpers turn a comma-separated list into a set and turn comment text into plain paragraphs.
 */
package com.sellarix.java.oea.plugins.modimate;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.texteditor.ITextEditor;

public class ModiMateTools {

	/**
	 * Used both to split the text in trimCommentChars into lines and to join its output, so text
	 * using other line endings is treated as a single line.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String COMMENT_CHAR_REGEX = "\\/\\*|\\*\\/|\\/\\/";
	private static final Pattern COMMENT_CHAR_PATTERN = Pattern.compile(COMMENT_CHAR_REGEX);
	/**
	 * A trimmed line made only of dashes, equals signs, spaces and stars, such as ----- or ****,
	 * counts as a divider.
	 */
	private static final String HORIZONTAL_LINE_REGEX = "[-= *]+";
	private static final Pattern HORIZONTAL_LINE_PATTERN = Pattern.compile(HORIZONTAL_LINE_REGEX);
	/**
	 * A bullet is a line whose first non-blank character is a dash followed by text, such as -
	 * item.
	 */
	private static final String BULLET_REGEX = "\\s*-\\s*\\S+.*";
	private static final Pattern BULLET_PATTERN = Pattern.compile(BULLET_REGEX);

	public static IEditorPart getActiveEditor(IWorkbenchWindow window) {
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return null;
		}
		return page.getActiveEditor();
	}
	
	/**
	 * Adapts the editor input to IPathEditorInput and returns null for a null editor, a missing
	 * input or an input that cannot be adapted.
	 */
	public static IPath getPath(IEditorPart editor) {
		if (editor == null) {
			return null;
		}
		IEditorInput editorInput = editor.getEditorInput();
		if (editorInput == null) {
			return null;
		}
		IPathEditorInput pathEditorInput = editorInput.getAdapter(IPathEditorInput.class);
		if (pathEditorInput == null) {
			return null;
		}
		return pathEditorInput.getPath();
	}	
	
	public static IPath getActivePath(IWorkbenchWindow window) {
		IEditorPart editorPart = getActiveEditor(window);
		if (editorPart == null) {
			return null;
		}
		return getPath(editorPart);
	}
	
	/**
	 * Works like getPath but adapts to IFileEditorInput, giving a workspace file, and returns null
	 * in the same cases.
	 */
	public static IFile getFile(IEditorPart editor) {
		if (editor == null) {
			return null;
		}
		IEditorInput editorInput = editor.getEditorInput();
		if (editorInput == null) {
			return null;
		}
		IFileEditorInput fileEditorInput = editorInput.getAdapter(IFileEditorInput.class);
		if (fileEditorInput == null) {
			return null;
		}
		return fileEditorInput.getFile();
	}	
	
	/**
	 * The OpenEdge project of the editor's workspace file; null for other inputs.
	 */
	public static IOpenEdgeProject getOpenEdgeProject(IEditorPart editor) {
		IFile file = getFile(editor);
		if (file == null) {
			return null;
		}
		return OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject());
	}

	public static IFile getActiveFile(IWorkbenchWindow window) {
		IEditorPart editorPart = getActiveEditor(window);
		if (editorPart == null) {
			return null;
		}
		return getFile(editorPart);
	}
	
	/**
	 * Only ITextEditor instances are handled, and any other editor or one without a selection
	 * provider gives null.
	 */
	public static ISelection getSelection(IEditorPart editor) {
		if (editor == null || !(editor instanceof ITextEditor)) {
			return null;
		}
		ITextEditor textEditor = editor.getAdapter(ITextEditor.class);
		ISelectionProvider selectionProvider = textEditor.getSelectionProvider();
		if (selectionProvider == null) {
			return null;
		}
		return selectionProvider.getSelection();
	}
	
	/**
	 * Splits on commas only and does not trim, so "A, b" gives "A" and " b" ("a" and " b" with
	 * lowercase set). Duplicates collapse, an empty string gives a set holding one empty entry,
	 * and the list must not be null.
	 */
	public static Set<String> stringToSet(String stringList, boolean lowercase) {
		Set<String> set = new HashSet<String>();
		String[] entries = stringList.split(",");
		for (String entry : entries) {
			if (lowercase) {
				entry = entry.toLowerCase(Locale.ENGLISH);
			}
			set.add(entry);
		}
		return set;
	}
	
	/**
	 * Strips comment markers and joins consecutive text lines with a space. Blank or divider lines
	 * become a paragraph break, and bullets start a new line. The lines "// Fixes the", "//
	 * total", "// ---" and "// - item" give "Fixes the total", then three line separators, then "-
	 * item".
	 */
	public static String trimCommentChars(String text) {
		String[] lines = text.split(LINE_SEPARATOR);
		StringBuilder sb = new StringBuilder();
		// Counts appended text lines plus one, so it stays 1 until the first text line; leading
		// blank or divider lines therefore add nothing.
		int lineNo = 1;
		// True right after a text line was appended, so the next plain text line is joined to it
		// with a single space.
		boolean appendSpace = false;
		for (String line : lines) {
			/* filter comment characters and leading/trailing white spaces */
			line = COMMENT_CHAR_PATTERN.matcher(line).replaceAll("");
			line = line.trim();
			boolean isLine = HORIZONTAL_LINE_PATTERN.matcher(line).matches();

			/* condense lines to one line if they are part of the same paragraph */
			if (lineNo > 1) {
				if (line.isEmpty() || isLine) {
					/* empty line or line of stars should be considered as a paragraph */
					sb.append(LINE_SEPARATOR);
					sb.append(LINE_SEPARATOR);
					appendSpace = false;
				} else if (!isLine) {
					/* add either line separator or space if line is part of the paragraph */
					if (BULLET_PATTERN.matcher(line).matches()) {
						/* bullets should always be moved to a new line of their own */
						sb.append(LINE_SEPARATOR);
					} else if (appendSpace) {
						sb.append(" ");
					}
					appendSpace = false;
				}
			}
			if (!isLine) {
				if (line.isEmpty() == false) {
					sb.append(line);
					lineNo++;
					appendSpace = true;
				}
			}
		}

		return sb.toString();
	}
}
