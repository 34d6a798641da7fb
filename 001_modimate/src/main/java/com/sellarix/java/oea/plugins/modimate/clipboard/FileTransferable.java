/*
 * Wraps one file for the AWT clipboard and offers it only as the Java file-list flavor. The flavor
 * list and the support check agree on that single flavor, and getTransferData repeats the check
 * before handing out a one-element list.
 */
package com.sellarix.java.oea.plugins.modimate.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.Collections;

/**
 * A file on the clipboard, as a file list, so that a file manager can paste it.
 */
public class FileTransferable implements Transferable {

	private final File file;

	public FileTransferable(File file) {
		this.file = file;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The list can't be changed, and it holds whatever file was given, even null.
		return Collections.singletonList(file);
	}
}
