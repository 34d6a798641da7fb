/*
 * Builds the entries of a dynamic menu that start the query generator against an AVM. The menu has
 * one push item per OpenEdge project whose runtime is connected, sorted by project name and
 * labelled with the runtime name. These are followed by a separator and a final "Shared AVM" item.
 * Every item invokes the same command and differs only in its type and name parameters. initialize
 * must run before getContributionItems, because each item is built with the stored service
 * locator.
 */
package com.sellarix.java.oea.plugins.querygenerator;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Creates the dynamic menu contribution for the query generator.
 * 
 */

public class QueryGeneratorItem extends CompoundContributionItem implements IWorkbenchContribution {

  /**
   * Orders projects by name and puts null before any project. For example, null, "b" and "a" sort
   * as null, "a", "b".
   */
  private class OpenEdgeProjectComparator implements Comparator<IOpenEdgeProject> {
    public int compare(IOpenEdgeProject project1, IOpenEdgeProject project2) {
      if (project1 == null) {
        return project2 == null ? 0 : -1;
      } else if (project2 == null) {
        return 1;
      }

      return project1.getName().compareTo(project2.getName());
    }
  }

  private IServiceLocator serviceLocator;

  public void initialize(IServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }
  
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
	 */
	protected IContributionItem[] getContributionItems() {
		OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
		IOpenEdgeProject oeProjects[] = projectPlugin.getOpenEdgeModel().getOpenEdgeProjects();
		Arrays.sort(oeProjects, new OpenEdgeProjectComparator());
		
		List<IContributionItem> itemList = new ArrayList<IContributionItem>();
		IContributionItem item;
		Separator separator;
		IAVMClient runtime;
		for (int i = 0; i < oeProjects.length; i++) {
		  runtime = oeProjects[i].getRuntime();
		  // Projects without a runtime or with a disconnected runtime get no menu item.
		  if ((runtime != null) && runtime.isConnected()) {
        Map<String, String> parameterMap = new HashMap<String, String>();
        // The type parameter marks this as a project AVM, and the name parameter selects which
        // runtime the command uses.
        parameterMap.put("com.sellarix.java.oea.plugins.querygenerator.avmTypeParameter", "ProjectAVM");
        parameterMap.put("com.sellarix.java.oea.plugins.querygenerator.avmNameParameter", runtime.getName());

        CommandContributionItemParameter itemParameter = new CommandContributionItemParameter(this.serviceLocator,
            "com.sellarix.java.oea.plugins.querygenerator.commands.startQueryGenerator",
            "com.sellarix.java.oea.plugins.querygenerator.commands.startQueryGenerator", CommandContributionItem.STYLE_PUSH);

        itemParameter.label = runtime.getName();
        itemParameter.parameters = parameterMap;

        item = new CommandContributionItem(itemParameter);
        ((CommandContributionItem)item).setVisible(true);
        
        itemList.add(item);
      }
		}
		
    // Only add a separator line, if at least one project is available
    if (oeProjects.length > 0) {
      separator = new Separator();
      itemList.add(separator);
    }

		// Create the entry for the shared AVM
    Map<String, String> parameterMap = new HashMap<String, String>();
    // The shared AVM entry carries only the type parameter and no runtime name.
    parameterMap.put("com.sellarix.java.oea.plugins.querygenerator.avmTypeParameter", "SharedAVM");

    CommandContributionItemParameter itemParameter = new CommandContributionItemParameter(this.serviceLocator,
        "com.sellarix.java.oea.plugins.querygenerator.commands.startQueryGenerator",
        "com.sellarix.java.oea.plugins.querygenerator.commands.startQueryGenerator", CommandContributionItem.STYLE_PUSH);

    itemParameter.label = "Shared AVM";
    itemParameter.parameters = parameterMap;

    item = new CommandContributionItem(itemParameter);
    ((CommandContributionItem)item).setVisible(true);
    
    itemList.add(item);
    
		return itemList.toArray(new IContributionItem[itemList.size()]);
	}
}
