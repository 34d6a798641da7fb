/*
 * Starts the QueryGenerator AVM program from a workbench command, choosing the runtime from the
 * command's parameters. execute hands the event parameters to QueryGeneratorCommand and runs it
 * synchronously on the UI thread. run builds a parameter string holding the request ids of the
 * three AVM input command handlers and picks the default AVM, a project's AVM or the shared AVM.
 * It then runs the start program and, if the editor has a selection, sends it as a select_table
 * command. If the shared AVM has not started yet, a one-time listener starts the generator later,
 * without the selection step.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAVMRuntimeListener;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.sharedavm.SharedAVM;
import com.sellarix.java.oea.plugins.querygenerator.EditorTools;
import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;
import com.sellarix.java.oea.plugins.querygenerator.runtime.QueryGeneratorPrograms;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class QueryGeneratorHandler extends AbstractHandler {

	//--------------------------------------------------------------------------
	public QueryGeneratorHandler() {
	}

	//--------------------------------------------------------------------------
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// run the launch command in the UI thread
		Display.getDefault().syncExec(new QueryGeneratorCommand(event.getParameters()));
		return null;
	}

	
	//--------------------------------------------------------------------------
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	//--------------------------------------------------------------------------
	@Override
	public boolean isHandled() {
		return true;
	}

	//--------------------------------------------------------------------------
	private class QueryGeneratorCommand implements Runnable
	{
		/**
		 * Only the avmType and avmName command parameters are read from this map.
		 */
		private Map<String,String> _Parameters = null;

		public QueryGeneratorCommand(Map<String,String> parameters) {
			_Parameters = parameters;
		}

		/**
		 * Builds commandParameter from the three handler request ids joined by PARAM_SPLITTER,
		 * e.g. ids 3, 4 and 5 give "EditorInsertRequestId=3", the splitter,
		 * "SavePluginSettingId=4", the splitter, "LoadPluginSettingId=5".
		 */
		@Override
		public void run() {
			// start the QueryGenerator using an AVM RunTime object
			String commandParameter = String.format("EditorInsertRequestId=%s%sSavePluginSettingId=%s%sLoadPluginSettingId=%s",
					EditorInsertCommandHandler.getRequestId(),
					HandlerTools.PARAM_SPLITTER,
					SavePluginSettingHandler.getRequestId(),
					HandlerTools.PARAM_SPLITTER,
					LoadPluginSettingHandler.getRequestId());
			IAVMClient runtime = null;
			String menuItemType =
					_Parameters.get("com.sellarix.java.oea.plugins.querygenerator.avmTypeParameter");
			// A null, empty or "DefaultAVM" type selects the default runtime from HandlerTools. A
			// type that matches none of the three branches leaves runtime null, so nothing is
			// started.
			if ((menuItemType == null) || menuItemType.isEmpty() || menuItemType.equals("DefaultAVM")) {
				// use the default runtime
				runtime = HandlerTools.getInstance().getRuntime();
			} else if (menuItemType.equals("ProjectAVM")) {
				// get the runtime of the project named by the menu parameter
				OEProjectPlugin projectPlugin = OEProjectPlugin.getDefault();
				String avmName =
						_Parameters.get("com.sellarix.java.oea.plugins.querygenerator.avmNameParameter");
				if ((avmName != null) && !avmName.isEmpty()) {
					// avmName is used as the project name for the OpenEdge project lookup; a
					// missing or empty name leaves runtime null.
					runtime = projectPlugin.getOpenEdgeModel().getOpenEdgeProject(avmName).getRuntime();
				}
			} else if (menuItemType.equals("SharedAVM")) {
				// check if the shared AVM is running
				if (SharedAVM.isRuntimeStarted()) {
					runtime = SharedAVM.getSharedAVM();
				} else {
					// runtime stays null on this path, so the start and selection steps below are
					// skipped. The listener keeps its own copy of commandParameter and starts the
					// generator when runtimeStarted fires.
					IAVMClient sharedRuntime = SharedAVM.getSharedAVM();
					// start the QueryGenerator once the shared AVM has been started
					sharedRuntime.addAVMRuntimeListener(new SharedAVMRuntimeListener(commandParameter));
				}
			}
			if (runtime != null) {
				// try to start the QueryGenerator
				startQueryGenerator(runtime, commandParameter);

				// if we have a selection we expect it is a table name
				String selectionText = EditorTools.getInstance().getSelectionText();
				// Selections longer than 1024 characters are not sent. Selecting "customer" sends
				// "command=select_table", the splitter, then "table_name=customer".
				if ((selectionText != null) && !selectionText.isEmpty() && (selectionText.length() <= 1024)) {
					// pass the selected table name to the QueryGenerator
					HandlerTools.getInstance().runProgram(runtime, QueryGeneratorPrograms.EXECUTE_COMMAND,
							String.format("command=select_table%stable_name=%s", HandlerTools.PARAM_SPLITTER, selectionText), false);
				}
			}
		}
	}

	//--------------------------------------------------------------------------
	private void startQueryGenerator(IAVMClient runtime, String commandParameter) {
		// A runtime that is not available is skipped without notice to the caller.
		if ((runtime != null) && runtime.isAvailable()) {
			// This is the only runProgram call here that passes true as its last argument.
			HandlerTools.getInstance().runProgram(runtime, QueryGeneratorPrograms.START_QUERY_GENERATOR, commandParameter, true);
		}
	}

	//--------------------------------------------------------------------------
	private class SharedAVMRuntimeListener implements IAVMRuntimeListener
	{
		private String _CommandParameter = "";
		public SharedAVMRuntimeListener(String commandParameter) {
			_CommandParameter = commandParameter;
		}

		/**
		 * Only runtimeStarted acts; the other callbacks do nothing.
		 */
		@Override
		public void runtimeAvailable(IAVMClient runtime) {
		}

		@Override
		public void runtimeInitialized(IAVMClient runtime) {

		}

		@Override
		public void runtimeShutdown(IAVMClient runtime) {
		}

		@Override
		public void runtimeStarted(IAVMClient runtime) {
			// The listener removes itself first, so it acts only once, and a later restart of the
			// shared AVM does not launch the generator again.
			runtime.removeAVMRuntimeListener(this);
			startQueryGenerator(runtime, _CommandParameter);
		}

		@Override
		public void runtimeStopped(IAVMClient runtime) {
		}
	}
}
