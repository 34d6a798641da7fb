/*
 * Workbench command handler that asks the AVM, through HandlerTools, to run the QueryGenerator
 * execute-command program with the fixed parameter command=insert_buffer_definition. It is always
 * enabled and handled, and execute returns null as its result.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;
import com.sellarix.java.oea.plugins.querygenerator.runtime.QueryGeneratorPrograms;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class InsertBufferDefinitionHandler extends AbstractHandler {
	//--------------------------------------------------------------------------
	public InsertBufferDefinitionHandler() {
	}

	//--------------------------------------------------------------------------
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// This form of runProgram names no runtime, unlike the calls in QueryGeneratorHandler that
		// pass one explicitly.
		HandlerTools.getInstance().runProgram
				(QueryGeneratorPrograms.EXECUTE_COMMAND, "command=insert_buffer_definition", false);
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
