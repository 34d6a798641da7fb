/*
 * Runs a background text search over the folders of an OpenEdge project's propath and shows the
 * results in the search result view.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import com.openedge.pdt.project.IOpenEdgeProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.TextSearchQueryProvider;

public class ModiMateSearchUitl {
    private IOpenEdgeProject project = null;

    public ModiMateSearchUitl(IOpenEdgeProject project) {
        this.project = project;
    }

    /**
     * Opens the result view first, then builds the query with the preferred text search provider,
     * limited to the propath folders, and runs it without blocking the caller.
     */
    public void searchInPropath(String searchString) throws CoreException {
        NewSearchUI.activateSearchResultView();
        TextSearchQueryProvider queryProvider = TextSearchQueryProvider.getPreferred();
        IResource[] searchFolders = getPropathResources();
        ISearchQuery searchQuery = queryProvider.createQuery(searchString, searchFolders);
        NewSearchUI.runQueryInBackground(searchQuery);
    }

    /**
     * Keeps only propath entries that map to an existing workspace folder; entries that map only
     * to a project or lie outside the workspace are dropped, so the array can be empty.
     */
    private IResource[] getPropathResources() {
        List<IResource> resources = new ArrayList<IResource>();
        for (IPath folderPath : project.getPropath().getPropathEntries()) {
            IFolder workspaceFolder = ModiMateFileUtil.getDefault().getWorkspaceFolder(folderPath);
            if (workspaceFolder != null && workspaceFolder.exists()) {
                resources.add(workspaceFolder);
            }
        }
        return resources.toArray(new IResource[resources.size()]);
    }

}
