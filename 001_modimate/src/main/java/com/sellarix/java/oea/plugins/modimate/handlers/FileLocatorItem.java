/*
 * Builds the entries of a submenu listing every OpenEdge project in the workspace, sorted with
 * OpenEdgeProjectComparator. Each entry is a push item for the startFileLocator command, labelled
 * with the project name. It passes that name to the command through the projectNameParameter
 * parameter. The serviceLocator stored by initialize is given to every item, so initialize has to
 * run before the items are built.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.java.oea.plugins.modimate.model.OpenEdgeProjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/** 
 * A contribution item implementation to create a submenu with OpenEdge projects for starting the file locator.
 */
public class FileLocatorItem extends CompoundContributionItem implements IWorkbenchContribution {

  /**
   * Set by the workbench through initialize and used as the service locator of each command item
   * created here.
   */
  private IServiceLocator serviceLocator;
  
  /**
   * Provide contributor with services.
   */
  @Override
  public void initialize(IServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }


  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
   */
  @Override
  protected IContributionItem[] getContributionItems() {
    OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
    
    // With no projects the loop adds nothing and an empty array is returned, leaving the submenu
    // empty.
    IOpenEdgeProject[] projects = projectPlugin.getOpenEdgeModel().getOpenEdgeProjects();
    Arrays.sort(projects, new OpenEdgeProjectComparator());
    
    List<IContributionItem> itemList = new ArrayList<>();
    for (IOpenEdgeProject project : projects) {
      // add project name as parameter
      Map<String, String> parameterMap = new HashMap<>();
      // A fresh map per entry, so each item carries only its own project's name.
      parameterMap.put("com.sellarix.java.oea.plugins.modimate.projectNameParameter", project.getName()); //$NON-NLS-1$
      
      // add handler with parameter
      CommandContributionItemParameter itemParameter =
          new CommandContributionItemParameter(
              serviceLocator,                                                        // with service locator
              "com.sellarix.java.oea.plugins.modimate.commands.startFileLocator",    // elementId //$NON-NLS-1$
              "com.sellarix.java.oea.plugins.modimate.commands.startFileLocator",    // command id //$NON-NLS-1$
              SWT.PUSH); 
      itemParameter.label = project.getName();
      itemParameter.parameters = parameterMap;  // pass parameter map to handler
      
      CommandContributionItem item = new CommandContributionItem(itemParameter);
      item.setVisible(true);
      
      itemList.add(item);
    }
    
    return itemList.toArray(new IContributionItem[itemList.size()]);
  }

}
