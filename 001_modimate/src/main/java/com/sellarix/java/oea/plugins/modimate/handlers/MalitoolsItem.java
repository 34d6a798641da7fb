package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.core.runtime.IAVMClient;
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
 * A contribution item implementation to create a submenu with AVMs for starting the malitools.
 */
public class MalitoolsItem extends CompoundContributionItem implements IWorkbenchContribution {

  /**
   * Set by initialize before getContributionItems is called, and passed to every command item.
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

    IOpenEdgeProject[] projects = projectPlugin.getOpenEdgeModel().getOpenEdgeProjects();
    Arrays.sort(projects, new OpenEdgeProjectComparator());

    List<IContributionItem> itemList = new ArrayList<>();
    for (int i = 0; i < projects.length; i++) {
      IAVMClient runtime = projects[i].getRuntime();

      // only connected project AVMs are listed
      if ((runtime != null) && runtime.isConnected()) {
        // add AVM type and name as parameters
        Map<String, String> parameterMap = new HashMap<>();
        // Same parameter keys as the git control menu; only the command id differs.
        parameterMap.put("com.sellarix.java.oea.plugins.modimate.avmTypeParameter", "ProjectAVM"); //$NON-NLS-1$ //$NON-NLS-2$
        parameterMap.put("com.sellarix.java.oea.plugins.modimate.avmNameParameter", runtime.getName()); //$NON-NLS-1$

        // add handler with parameter
        CommandContributionItemParameter itemParameter = new CommandContributionItemParameter(
            serviceLocator, // with service locator
            "com.sellarix.java.oea.plugins.modimate.commands.startMalitools", // elementId //$NON-NLS-1$
            "com.sellarix.java.oea.plugins.modimate.commands.startMalitools", // command id //$NON-NLS-1$
            SWT.PUSH);
        itemParameter.label = runtime.getName();
        itemParameter.parameters = parameterMap;  // pass parameter map to handler

        CommandContributionItem item = new CommandContributionItem(itemParameter);

        item.setVisible(true);
        itemList.add(item);
      }
    }

    return itemList.toArray(new IContributionItem[itemList.size()]);
  }

}
