/*
 * Builds a dynamic menu with one push entry for each OpenEdge project whose runtime is connected.
 * Projects are sorted with OpenEdgeProjectComparator first. Each entry invokes the run-procedure
 * command with parameters that select that project's runtime by name, which are the parameters
 * RunABLProcedureHandler reads.
 */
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
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public class RunABLProcedureItem extends CompoundContributionItem implements IWorkbenchContribution {

	/**
	 * Set by the workbench through initialize before the items are built; every command item is
	 * created with it.
	 */
	private IServiceLocator serviceLocator;

	public void initialize(IServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	protected IContributionItem[] getContributionItems() {
		OEProjectPlugin oeProjectPlugin = OEProjectPlugin.getDefault();
		IOpenEdgeProject oeProjects[] = oeProjectPlugin.getOpenEdgeModel().getOpenEdgeProjects();
		Arrays.sort(oeProjects, new OpenEdgeProjectComparator());
		List<IContributionItem> contributions = new ArrayList<IContributionItem>();
		for (int i = 0; i < oeProjects.length; i++) {
			IAVMClient runtime = oeProjects[i].getRuntime();
			// Projects with no runtime or a disconnected one get no entry; if none qualify, the
			// returned array is empty.
			if (runtime != null && runtime.isConnected()) {
				Map<String, String> parameterMap = new HashMap<String, String>();
				// ProjectAVM together with the runtime name makes the handler look up that runtime
				// by name.
				parameterMap.put("com.sellarix.java.oea.plugins.modimate.avmTypeParameter", "ProjectAVM");
				parameterMap.put("com.sellarix.java.oea.plugins.modimate.avmNameParameter", runtime.getName());
				// The command id also serves as the contribution id, so all generated items share
				// one id.
				CommandContributionItemParameter itemParameter = new CommandContributionItemParameter(serviceLocator, "com.sellarix.java.oea.plugins.modimate.commands.runABLProcedure", "com.sellarix.java.oea.plugins.modimate.commands.runABLProcedure", CommandContributionItem.STYLE_PUSH);
				itemParameter.label = runtime.getName();
				itemParameter.parameters = parameterMap;
				CommandContributionItem item = new CommandContributionItem(itemParameter);
				item.setVisible(true);
				contributions.add(item);
			}
		}
		return contributions.toArray(new IContributionItem[contributions.size()]);
	}

}
