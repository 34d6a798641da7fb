/*
 * Calls plugin procedures in the project's OpenEdge runtime to read and change repository
 * instances. Simple queries build a ProgressCommand, run it through the project runtime, block in
 * waitforResult and return its text, falling back to null, false or empty text after an interrupt.
 * Rename and delete go through RepositoryCommand subclasses. Their parsed RepositoryResult goes to
 * showMessages, which shows each message in a dialog on the UI thread and turns any Error message
 * into a false return.
 */
package com.sellarix.java.oea.plugins.modimate.util.parepository;

import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PaRepository
{
	public static final String REPOSITORY_MANAGER_NAME = "adm/repos/proc/drmrep00.p";
	
	private static final String MESSAGE_TYPE_INFO = "Info";
	private static final String MESSAGE_TYPE_WARNING = "Warning";
	private static final String MESSAGE_TYPE_ERROR = "Error";
	
	private IOpenEdgeProject project = null;
	
	public PaRepository(IOpenEdgeProject project)
	{
		this.project = project;
	}

	/**
	 * Checks if the SellaRix Repository is available in the current session.
	 * @return true if the repository is available.
	 */
	public boolean isRepositoryAvailable()
	{
		// Any non-null hit from the PROPATH search counts as available.
		if(project.getPropath().search(REPOSITORY_MANAGER_NAME, false) != null)
		{
			return true;
		}
		
		return false;
	}
	
	public void refreshChache()
	{
		// Runs the plugin's refresh procedure with an empty parameter and blocks until it
		// finishes; its result is never read.
		final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/repository/refresh_cache.p"), "", "EXTERNAL", false);
		
		project.getRuntime().runProgressCommand(progressCommand);
		
		try
		{
			progressCommand.waitforResult();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public String getQualifiedInstanceName(final String instanceId)
	{
		final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/repository/get_qualified_instance_name.p"), instanceId, "EXTERNAL", true);
		
		project.getRuntime().runProgressCommand(progressCommand);
		
		try
		{
			progressCommand.waitforResult();
			
			return progressCommand.getResult();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean isInstanceExisting(final String instanceId)
	{
		final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/repository/is_instance_existing.p"), instanceId, "EXTERNAL", true);
		
		project.getRuntime().runProgressCommand(progressCommand);
		
		try
		{
			progressCommand.waitforResult();
			
			// parseBoolean yields true only for the text true in any case, so a null or other
			// reply reads as false.
			return Boolean.parseBoolean(progressCommand.getResult());
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	public String getInstanceInformation(final String instanceId, final String request)
	{
		// Both values travel as one parameter joined by a comma, e.g. id ABC and request
		// ShortDesc1 become ABC,ShortDesc1.
		final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/repository/get_instance_information.p"), instanceId + "," + request, "EXTERNAL", true);
		
		project.getRuntime().runProgressCommand(progressCommand);
		
		try
		{
			progressCommand.waitforResult();
			
			return progressCommand.getResult();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String getInstanceShortDesc(String instanceId)
	{
		final String shortDesc = getInstanceInformation(instanceId, "ShortDesc1");
		
		// Maps the null returned after an interrupt to empty text, so callers never get null here.
		return shortDesc != null ? shortDesc : "";
	}
	
	public boolean renameInstanceInRepository(String instanceId, String newInstanceId, String newShortDesc)
	{
		final RepositoryInstanceRenameCommand command = new RepositoryInstanceRenameCommand(project);
		final RepositoryResult renameResult = command.run(instanceId, newInstanceId, newShortDesc);
		
		return showMessages(renameResult);
	}
		
	public boolean deleteInstance(String instanceId)
	{
		final RepositoryInstanceDeletCommand command = new RepositoryInstanceDeletCommand(project);
		final RepositoryResult deleteResult = command.run(instanceId);
		
		return showMessages(deleteResult);
	}

	/**
	 * Returns false when the command returned null, as it does after an interrupt or
	 * unparsable reply.
	 */
	private boolean showMessages(RepositoryResult result)
	{
		if(result == null)
		{
			return false;
		}
		
		boolean error = false;
		
		for (RepositoryResultMessage message : result.getMessages())
		{
			// Only Error messages affect the return value; Info and Warning are shown but still
			// allow true.
			if(MESSAGE_TYPE_ERROR.equals(message.getMessageType()))
			{
				error = true;
			}			
			
			// syncExec runs the dialog on the UI thread and waits, so messages appear one at a
			// time in list order, e.g. an Info then an Error gives two dialogs and a false result.
			Display.getDefault().syncExec(new Runnable()
			{
				@Override
				public void run()
				{
					final Shell shell = Display.getDefault().getActiveShell();
					
					// Message types other than the three constants show no dialog.
					switch (message.getMessageType())
					{
						case MESSAGE_TYPE_WARNING:
						{
							MessageDialog.openWarning(shell, "Modi Mate", message.getMessageText());
							break;
						}
						case MESSAGE_TYPE_ERROR:
						{
							MessageDialog.openError(shell, "Modi Mate", message.getMessageText());
							break;
						}
						case MESSAGE_TYPE_INFO:
						{
							MessageDialog.openInformation(shell, "Modi Mate", message.getMessageText());
							break;
						}
					}
				}
			});
		}
		
		// An empty message list yields true.
		return !error;
	}
}
