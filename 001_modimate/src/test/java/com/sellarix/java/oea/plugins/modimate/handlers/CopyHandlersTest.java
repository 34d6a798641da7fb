/*
 * Runs the copy handlers, as from a context menu, on files of a project whose .propath lists src.
 * It reads each result back from the system clipboard.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The copy helpers of the editor's and the explorer's context menus.
 */
class CopyHandlersTest {

	@Test
	void copiesQualifiedReferencesAndFiles(@TempDir Path project) throws Exception {
		Files.writeString(project.resolve(".propath"), "src\n");
		// Only the class's folders are created; none of the three files is ever written, so the
		// test needs just their paths.
		File cls = Files.createDirectories(project.resolve("src/a/b")).resolve("Order.cls").toFile();
		File procedure = project.resolve("src/a/b/run.p").toFile();
		File outside = project.resolve("tools.p").toFile();
		StandInProjects.install(project.toFile());

		// A class under src/a/b is copied as the dotted type name a.b.Order, and a procedure as
		// its slash path relative to src. A file outside src is copied as its full path.
		assertEquals("a.b.Order", copy(new CopyQualifiedReferenceHandler(), cls));
		assertEquals("a/b/run.p", copy(new CopyQualifiedReferenceHandler(), procedure));
		assertEquals(outside.getPath(), copy(new CopyQualifiedReferenceHandler(), outside));

		new CopyFileHandler().execute(StandInProjects.menuEvent(StandInProjects.file(cls)));
		// CopyFileHandler puts the file itself on the clipboard, as a one-element file list.
		assertEquals(List.of(cls), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.javaFileListFlavor));
	}

	/**
	 * Runs the handler on that one file and returns the clipboard's text.
	 */
	private static String copy(AbstractSelectedFileHandler handler, File file) throws Exception {
		handler.execute(StandInProjects.menuEvent(StandInProjects.file(file)));
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}
