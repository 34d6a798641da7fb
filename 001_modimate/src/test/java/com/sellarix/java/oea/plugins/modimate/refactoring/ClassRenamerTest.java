/*
 * Tests the replacement terms ClassRenamer builds for a class's own file, where the moved file
 * takes the new name. renamed() loads the file as a Program through a StandInPropath rooted in a
 * temp folder. It then calls the private getReplacementTermsForBaseClass by reflection with the
 * qualified and short code references and the new file name, and applies the terms with
 * ReplacementTermReplacer.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.StandInPropath;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Renaming a class without repository: the references in its file to the class and to its layer
 * classes get the new name (the file move itself needs the workspace).
 */
class ClassRenamerTest {

	@Test
	void referencesGetTheNewNameWithoutExtension(@TempDir Path folder) throws Exception {
		// The file names the class qualified and short, and its layer a.b.ItemC. It also names
		// a.b.Items, a different class whose name only begins with Item and must stay as it is.
		Files.writeString(Files.createDirectories(folder.resolve("a/b")).resolve("Item.cls"), """
				CLASS a.b.Item INHERITS a.b.ItemC:
				  METHOD PUBLIC STATIC a.b.Item New (): RETURN NEW Item(). END METHOD.
				  DEFINE VARIABLE oItems AS a.b.Items NO-UNDO.
				END CLASS.
				""");
		// "Article.cls" yields the name Article, so the layer a.b.ItemC becomes a.b.ArticleC while
		// a.b.Items is left alone.
		assertEquals("""
				CLASS a.b.Article INHERITS a.b.ArticleC:
				  METHOD PUBLIC STATIC a.b.Article New (): RETURN NEW Article(). END METHOD.
				  DEFINE VARIABLE oItems AS a.b.Items NO-UNDO.
				END CLASS.
				""", renamed(folder, "a/b/Item.cls", "Article.cls"));
	}

	@Test
	void aPackageThatHoldsTheClassNameKeepsItsName(@TempDir Path folder) throws Exception {
		Files.writeString(Files.createDirectories(folder.resolve("Orders")).resolve("Order.cls"), "CLASS Orders.Order:\nEND CLASS.\n");
		// Only the class part changes: the package "Orders" starts with "Order" yet keeps its
		// name.
		assertEquals("CLASS Orders.Sale:\nEND CLASS.\n", renamed(folder, "Orders/Order.cls", "Sale.cls"));
	}

	String renamed(Path folder, String relativePath, String newName) throws Exception {
		IOpenEdgeProject project = project(new StandInPropath(folder.toFile()));
		SellarixClass sellarixClass = new SellarixClass();
		sellarixClass.setRelativeFilePath(relativePath);
		ClassRenamer renamer = new ClassRenamer(project, sellarixClass, "");
		Program program = new ProgramFactory(project).getProgram(project.getPropath().search(relativePath, false));

		// the view hands the new name with the file's extension
		Method terms = ClassRenamer.class.getDeclaredMethod("getReplacementTermsForBaseClass", String.class, String.class, String.class);
		terms.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<ReplacementTerm> replacements = (List<ReplacementTerm>) terms.invoke(renamer, program.getQualifiedCodeReference(), program.getCodeReference(), newName);
		return new ReplacementTermReplacer(true).repaceTerms(Files.readString(folder.resolve(relativePath)), replacements);
	}

	static IOpenEdgeProject project(IPropath propath) {
		return new IOpenEdgeProject() {
			public String getName() { return "p"; }
			public IPropath getPropath() { return propath; }
			// There is no runtime, since building the terms only reads files through the PROPATH.
			public IAVMClient getRuntime() { return null; }
			public IAssemblyReference[] getAssemblyReferences() { return new IAssemblyReference[0]; }
		};
	}
}
