package com.sellarix.java.oea.plugins.querygenerator.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellarix.java.oea.plugins.querygenerator.StartedPlugin;
import com.sellarix.java.oea.plugins.querygenerator.runtime.HandlerTools;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The request parsing of SavePluginSetting and LoadPluginSetting. Storing and reading a value
 * needs the workspace's preferences, which exist only in the IDE.
 */
class PluginSettingHandlersTest {

	@BeforeAll
	static void startPlugin() throws Exception {
		StartedPlugin.start();
	}

	@Test
	void aRequestWithoutParameterNameIsAnsweredEmptyAndStoresNothing() {
		SavePluginSettingHandler save = new SavePluginSettingHandler();
		LoadPluginSettingHandler load = new LoadPluginSettingHandler();
		for (String message : new String[] { "ProjectName=sports\u0003ParameterValue=customer", "ParameterName",
				"ProjectName=sports ParameterName=lastTable", "ParameterName=\u0003ParameterValue=customer", "" }) {
			save.processRequest(() -> message);
			assertEquals("", save.getResponse(), message);
			load.processRequest(() -> message);
			assertEquals("", load.getResponse(), message);
		}
	}

	@Test
	void requestEntriesAreKeyValuePairsSplitByChar3() {
		HandlerTools tools = HandlerTools.getInstance();
		String message = "ProjectName=sports\u0003no pair\u0003ParameterName=where\u0003ParameterValue=name = 'a|b'\u0003ParameterValue=second";
		assertEquals("sports", tools.readParamString(message, "ProjectName"));
		assertEquals("where", tools.readParamString(message, "ParameterName"));
		assertEquals("name = 'a|b'", tools.readParamString(message, "ParameterValue"), "the first entry, split at its first '='");
		assertEquals("", tools.readParamString(message, "parametername"));
		assertEquals("", tools.readParamString(null, "ProjectName"));
	}
}
