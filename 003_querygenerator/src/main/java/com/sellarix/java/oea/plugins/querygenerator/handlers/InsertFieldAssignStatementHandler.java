/*
 * Workbench command handler that runs the QueryGenerator execute-command program through
 * HandlerTools with the fixed parameter command=insert_assign_statement. It reports itself as
 * always enabled and handled, and returns null from execute.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;
import com.sellarix.java.oea.plugins.querygenerator.runtime.QueryGeneratorPrograms;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class InsertFieldAssignStatementHandler extends AbstractHandler {
	//--------------------------------------------------------------------------
	public InsertFieldAssignStatementHandler() {
	}

	//--------------------------------------------------------------------------
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// No runtime is given here, so HandlerTools decides which AVM receives the command.
		HandlerTools.getInstance().runProgram
				(QueryGeneratorPrograms.EXECUTE_COMMAND, "command=insert_assign_statement", false);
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
}
