/*
 * Checks that the handler, given ProjectAVM and the project name p, runs the Git Control window
 * found on the PROPATH in that project's AVM and then brings it to the top. The check reads the
 * avm.log that StandInAVM writes into the answers folder.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.openedge.core.runtime.StandInAVM;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Git Control from its menu entry: the project's AVM starts it when it lies on the PROPATH.
 */
class StartGitControlHandlerTest {

	@Test
	void startsGitControlInTheProjectsAvm(@TempDir Path project, @TempDir Path answers) throws Exception {
		Files.createDirectories(project.resolve("edevsuite/proc"));
		// An empty file is enough, since the test checks only the path that reaches the AVM.
		Files.writeString(project.resolve("edevsuite/proc/edevsuite_git_control.w"), "");
		// StandInAVM takes its answers folder from this property, which is set before the plug-in
		// and project exist.
		System.setProperty(StandInAVM.ANSWERS, answers.toString());
		new ModiMatePlugin();
		StandInProjects.install(project.toFile());

		// No evaluation context is passed: the AVM is chosen from the two command parameters
		// alone.
		new StartGitControlHandler().execute(new ExecutionEvent(null, Map.of(
				"com.sellarix.java.oea.plugins.modimate.avmTypeParameter", "ProjectAVM",
				"com.sellarix.java.oea.plugins.modimate.avmNameParameter", "p"), null, null));

		// outside OSGi the plug-in's runtime/start_gitcontrol.p has no path
		assertEquals(List.of("[AVM p]  | edevsuite/proc/edevsuite_git_control.w", "[AVM p] bringToTop"),
				Files.readAllLines(answers.resolve("avm.log")));
	}
}
