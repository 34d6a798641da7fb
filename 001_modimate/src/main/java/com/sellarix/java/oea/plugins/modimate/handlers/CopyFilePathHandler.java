/*
 * Copies the on-disk path of each selected file, in the platform's own separator form, to the
 * system clipboard as text; with several files the last one wins.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.core.resources.IFile;

public class CopyFilePathHandler extends AbstractSelectedFileHandler {

	@Override
	protected void processFile(IFile file) {
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final Transferable transferable = new StringSelection(file.getRawLocation().toOSString());
		clipboard.setContents(transferable, null);
	}
}
