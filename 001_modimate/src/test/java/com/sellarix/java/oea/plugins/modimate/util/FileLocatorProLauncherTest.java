/*
 * Checks that the launcher turns the plug-in's preferences and a project's PROPATH into a single
 * command line, first with the default preferences and then after the preference page has stored
 * new values. An anonymous plug-in hands out a preference store kept only in memory, and the
 * initializer, the page and the launcher all end up working on that one store, as the check on the
 * store after performOk shows. The PROPATH is read from a .propath file in a temporary folder, and
 * only entries matching the default folder pattern appear after -d.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.StandInPropath;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceInitializer;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferencePage;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FileLocator Pro command line, from the settings of the preference page and the project's
 * PROPATH.
 */
class FileLocatorProLauncherTest {

	@Test
	void buildsTheCommandLineFromThePreferencesAndThePropath(@TempDir Path project) throws Exception {
		PreferenceStore store = new PreferenceStore();
		// The instance is never kept in a variable, yet the page later writes into this store, so
		// constructing the subclass is what makes the store reachable from the other classes.
		new ModiMatePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// The defaults must be in the store before the first command is built, because the first
		// expected line is made only of them.
		new ModiMatePreferenceInitializer().initializeDefaultPreferences();
		// the default pattern takes src, wrk, tst... as whole path segments, in any case
		Files.writeString(project.resolve(".propath"), "SRC\nlib\nwrk_app\nsource\n");
		IOpenEdgeProject oeProject = project(new StandInPropath(project.toFile()));
		// Of SRC, lib, wrk_app and source, only SRC and wrk_app are kept, as absolute paths under
		// the temporary folder, in PROPATH order and joined by ';'.
		String folders = project.resolve("SRC") + ";" + project.resolve("wrk_app");

		// With the defaults the line is the quoted executable, the quoted search text after -c,
		// the quoted folders after -d, then -lee, with no content type flag and no -f file
		// pattern.
		assertEquals("\"C:\\Program Files\\Mythicsoft\\FileLocator Pro\\FileLocatorPro.exe\" -c \"FIND FIRST\" -d \"" + folders + "\" -lee",
				new FileLocatorProLauncher().buildCommand(oeProject, "FIND FIRST"));

		// the page stores the chosen types by name, and their names follow -c and -f
		Shell shell = new Shell();
		ModiMatePreferencePage page = new ModiMatePreferencePage();
		page.init(null);
		page.createControl(shell);
		// The child indices follow the page's layout: the fourth composite holds the tool's
		// fields, with the path at 1, the content expression type at 6, the file pattern at 8 and
		// the file expression type at 10, so adding or moving a control on the page shifts them.
		Composite contents = (Composite) ((Composite) page.getControl()).getChildren()[0];
		Control[] fields = ((Composite) contents.getChildren()[3]).getChildren();
		((Text) fields[1]).setText("/opt/flp");
		((Combo) fields[6]).setText("Regular Expression");
		((Text) fields[8]).setText("*.p;*.cls");
		((Combo) fields[10]).setText("DOS Expression");
		// The command is built from the store, so field values reach it only after performOk has
		// written them.
		page.performOk();
		shell.dispose();

		assertEquals("er", store.getString("fileLocatorContentExpressionType"));
		// Worked through: the chosen "Regular Expression" is stored as "er" and becomes -cer after
		// the text, and "DOS Expression" becomes -fed after the -f pattern, while the -d folders
		// stay the same because the PROPATH is unchanged.
		assertEquals("\"/opt/flp\" -c \"x\" -cer -d \"" + folders + "\" -lee -f \"*.p;*.cls\" -fed",
				new FileLocatorProLauncher().buildCommand(oeProject, "x"));
	}

	/**
	 * The project answers only its name and PROPATH with real values; its runtime is null and it
	 * has no assembly references, which building the command here never needs.
	 */
	private static IOpenEdgeProject project(IPropath propath) {
		return new IOpenEdgeProject() {
			public String getName() { return "p"; }
			public IPropath getPropath() { return propath; }
			public IAVMClient getRuntime() { return null; }
			public IAssemblyReference[] getAssemblyReferences() { return new IAssemblyReference[0]; }
		};
	}
}
