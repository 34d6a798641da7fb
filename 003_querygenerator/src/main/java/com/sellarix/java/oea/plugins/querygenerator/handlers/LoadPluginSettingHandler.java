/*
 * Handles the AVM input command "LoadPluginSetting". It reads ProjectName and ParameterName from
 * the request message with HandlerTools.readParamString and returns the stored plugin setting as
 * the response. The response is reset to empty on every request, so a missing or empty parameter
 * name gives an empty response rather than the previous value.
 */
package com.sellarix.java.oea.plugins.querygenerator.handlers;

import com.openedge.core.runtime.IAVMInputCommandHandler;
import com.openedge.core.runtime.IAVMInputRequest;
import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;

public class LoadPluginSettingHandler implements IAVMInputCommandHandler {

	/**
	 * Shared by all instances; QueryGeneratorHandler passes it to the start program as
	 * LoadPluginSettingId.
	 */
	private static int _RequestId = 0;

	private String _ResponseValue = "";

	@Override
	public String getName() {
		return "LoadPluginSetting";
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
			// projectName is passed on without a check, and any result from loadPluginSetting
			// becomes the response as it is.
			_ResponseValue = HandlerTools.getInstance().loadPluginSetting(projectName, paramName);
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
