/*
 * Copies just the name of each selected file, including its extension, to the system clipboard as
 * plain text.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.core.resources.IFile;

/**
 * Copy the filename of the selected file to the clipboard.
 */
public class CopyFilenameHandler extends AbstractSelectedFileHandler {

    @Override
    protected void processFile(IFile file) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // For a file at src/app/Order.cls this is Order.cls; with several files selected only the
        // last name remains on the clipboard.
        final Transferable transferable = new StringSelection(file.getName());
        clipboard.setContents(transferable, null);
    }
}
