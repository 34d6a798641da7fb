/*
 * Puts each selected file on the system clipboard as a file object, so it can be pasted as a file
 * elsewhere.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.clipboard.FileTransferable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

import org.eclipse.core.resources.IFile;

/**
 * Copies the selected file to the clipboard.
 */
public class CopyFileHandler extends AbstractSelectedFileHandler {

	@Override
	protected void processFile(IFile file){
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// getRawLocation gives the file's location on disk, which is handed to FileTransferable as
		// a java.io.File.
		final Transferable transferable = new FileTransferable(file.getRawLocation().toFile());
		// A null owner means no callback when the contents are later replaced; with several files
		// selected, only the last stays on the clipboard.
		clipboard.setContents(transferable, null);
	}
}
