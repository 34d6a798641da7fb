/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.text;

import com.openedge.pdt.core.ast.ASTManager;
import com.openedge.pdt.core.ast.model.ICompilationUnit;
import com.openedge.pdt.project.IOpenEdgeProject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class OEutil {

	/**
	 * Where the file lies in the plug-in, also when it is absent there (the plug-ins' ABL
	 * procedures are not part of this build); null when there is no such plug-in.
	 */
	public static File getPluginFile(String pluginId, String fileName) {
		Bundle bundle = Platform.getBundle(pluginId);
		return bundle == null ? null : FileLocator.getBundleFileLocation(bundle).map(root -> new File(root, fileName)).orElse(null);
	}

	/** The project of the active editor's file, else of the selected resource; null if none. */
	public static IProject getProjectSelection() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return null;
		}
		IEditorPart editor = page.getActiveEditor();
		IResource resource = editor == null ? null : Adapters.adapt(editor.getEditorInput(), IResource.class);
		if (resource == null && window.getSelectionService().getSelection() instanceof IStructuredSelection selection) {
			resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
		}
		return resource == null ? null : resource.getProject();
	}

	public static boolean isOpenEdgeProject(IProject project) {
		return project != null && project.isOpen();
	}

	public static ICompilationUnit getCompilationUnit(IOpenEdgeProject project, IFile file, Object unused) {
		try {
			return ASTManager.getASTManager().getAST(new Document(Files.readString(file.getLocation().toFile().toPath(), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			return null;
		}
	}
}
