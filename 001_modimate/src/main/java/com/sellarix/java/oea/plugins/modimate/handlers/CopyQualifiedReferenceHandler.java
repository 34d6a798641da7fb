/*
 * Copies a reference to each selected file. getQualifiedReference makes the on-disk path relative
 * through the OpenEdge project's PROPATH and, for .cls files, turns it into a dotted class name.
 * It falls back to the full path when there is no OpenEdge project or the search gives no relative
 * path.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * Copies the filename, possibly including the path, of the selected file to the clipboard.
 */
public class CopyQualifiedReferenceHandler extends AbstractSelectedFileHandler {

    @Override
    protected void processFile(IFile file) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        final Transferable transferable = new StringSelection(getQualifiedReference(file));
        clipboard.setContents(transferable, null);
    }

    private String getQualifiedReference(IFile file) {
        String fullPath = file.getRawLocation().toOSString();
        IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file);
        if (project == null) {
            return fullPath;
        }
        IPath qualifiedPath = project.getPropath().searchRelative(fullPath, false);
        if (qualifiedPath == null) {
            return fullPath;
        }
        String fileExtension = qualifiedPath.getFileExtension();
        // A relative path app/util/Order.cls becomes app.util.Order, while util/run.p is returned
        // unchanged. The comparison is case-sensitive, so Order.CLS stays a path.
        if ("cls".equals(fileExtension)) {
            // class reference - remove trailing .cls and replace file separators by a period
            String className = qualifiedPath.removeFileExtension().toString();
            className = className.replace("/", ".").replace("\\", ".");
            return className;
        } else {
            // path or .p file reference
            return qualifiedPath.toString();
        }
    }
}
