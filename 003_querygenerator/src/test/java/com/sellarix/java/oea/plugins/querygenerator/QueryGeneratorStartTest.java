package com.sellarix.java.oea.plugins.querygenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.openedge.core.runtime.IAVMRuntimeManager;
import com.openedge.pdt.core.OECommonServicesPlugin;
import com.sellarix.java.oea.plugins.querygenerator.handlers.EditorInsertCommandHandler;
import com.sellarix.java.oea.plugins.querygenerator.handlers.LoadPluginSettingHandler;
import com.sellarix.java.oea.plugins.querygenerator.handlers.QueryGeneratorHandler;
import com.sellarix.java.oea.plugins.querygenerator.handlers.SavePluginSettingHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's start-up and the start of the QueryGenerator in an AVM. */
class QueryGeneratorStartTest {

	@TempDir
	static Path answers;

	@BeforeAll
	static void startPlugin() throws Exception {
		StartedPlugin.start();
	}

	@Test
	void startUpRegistersTheThreeIdeHandlersFrom5000() {
		IAVMRuntimeManager manager = OECommonServicesPlugin.getDefault().getRuntimeManager();
		assertEquals("InsertTextToEditor", manager.getCommandHandler(EditorInsertCommandHandler.getRequestId()).getName());
		assertEquals("LoadPluginSetting", manager.getCommandHandler(LoadPluginSettingHandler.getRequestId()).getName());
		assertEquals("SavePluginSetting", manager.getCommandHandler(SavePluginSettingHandler.getRequestId()).getName());
		assertEquals(5000, EditorInsertCommandHandler.getRequestId());
		assertEquals(5001, LoadPluginSettingHandler.getRequestId());
		assertEquals(5002, SavePluginSettingHandler.getRequestId());
	}

	@Test
	void startInTheSharedAvmRunsTheStartProcedureWithTheHandlerIds() throws Exception {
		System.setProperty("openedge.standin.answers", answers.toString());
		Map<String, String> parameters = Map.of("com.sellarix.java.oea.plugins.querygenerator.avmTypeParameter", "SharedAVM");
		new QueryGeneratorHandler().execute(new ExecutionEvent(null, parameters, null, null));

		// the shared AVM starts once the current UI event is done; the QueryGenerator then starts
		File log = answers.resolve("avm.log").toFile();
		Display display = Display.getDefault();
		for (long end = System.currentTimeMillis() + 5000; !log.isFile() && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		String[] lines = Files.readString(log.toPath()).split("\\R");
		assertEquals(2, lines.length);
		// "procedure | parameter"; outside OSGi the plug-in's files (procedure, query_generator.w) have no path
		assertEquals("[AVM Shared AVM]  | |EditorInsertRequestId=5000\u0003SavePluginSettingId=5002\u0003LoadPluginSettingId=5001", lines[0]);
		assertEquals("[AVM Shared AVM] bringToTop", lines[1]);
	}
}
