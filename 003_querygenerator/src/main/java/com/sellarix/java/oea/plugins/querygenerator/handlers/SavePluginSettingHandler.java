/*
 * Handles the AVM input command "SavePluginSetting". It reads ProjectName, ParameterName and
 * ParameterValue from the request message and stores the value through
 * HandlerTools.savePluginSetting, returning that call's result as text. The response is reset to
 * empty on each request, so without a parameter name nothing is saved and the response is empty.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.openedge.core.runtime.IAVMInputCommandHandler;
import com.openedge.core.runtime.IAVMInputRequest;
import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;

public class SavePluginSettingHandler implements IAVMInputCommandHandler {

	/**
	 * Shared by all instances; QueryGeneratorHandler passes it to the start program as
	 * SavePluginSettingId.
	 */
	private static int _RequestId = 0;

	private String _ResponseValue = "";

	@Override
	public String getName() {
		return "SavePluginSetting";
	}

	@Override
	public String getResponse() {
		return _ResponseValue;
	}

	@Override
	public boolean needResponse() {
		return true;
	}
	
	@Override
	public void processRequest(IAVMInputRequest inputRequest) {
		if (inputRequest == null) return;

		// process the request
		_ResponseValue = "";
		String paramString = inputRequest.getMessage();
		// as first we need the project name
		String projectName = HandlerTools.getInstance().readParamString(paramString, "ProjectName");
		// the 2nd parameter is the parameter name
		String paramName = HandlerTools.getInstance().readParamString(paramString, "ParameterName");
		if ((paramName != null) && !paramName.isEmpty()) {
			// the 3rd parameter is the value of the parameter
			String paramValue = HandlerTools.getInstance().readParamString(paramString, "ParameterValue");
			// String.valueOf turns whatever savePluginSetting returns into the response text.
			// projectName and paramValue are passed on without any check.
			_ResponseValue = String.valueOf(HandlerTools.getInstance().savePluginSetting(projectName, paramName, paramValue));
		}
	}

	//--------------------------------------------------------------------------
	public static int getRequestId() {
		return _RequestId;
	}

	public static void setRequestId(int requestId) {
		_RequestId = requestId;
	}
}
