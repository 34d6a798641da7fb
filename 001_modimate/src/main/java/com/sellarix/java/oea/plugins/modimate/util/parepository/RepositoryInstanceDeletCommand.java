/*
 * Runs the plugin delete procedure, sending the instance id itself as the whole request string
 * with no XML wrapping.
 */
package com.sellarix.java.oea.plugins.modimate.util.parepository;

import com.openedge.pdt.project.IOpenEdgeProject;

public class RepositoryInstanceDeletCommand extends RepositoryCommand
{
	public RepositoryInstanceDeletCommand(IOpenEdgeProject project)
	{
		super(project, "runtime/repository/delete_instance.p");
	}

	@Override
	public RepositoryResult run(final String instanceId)
	{
		return super.run(instanceId);
	}
}
