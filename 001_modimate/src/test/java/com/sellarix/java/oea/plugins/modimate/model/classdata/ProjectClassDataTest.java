/*
 * Tests ProjectClassData, the model behind a project's class tree. load() writes CLASSES as the
 * ".answer" file that StandInAVM reads from the folder named by the StandInAVM.ANSWERS system
 * property. It then creates a ModiMatePlugin whose working location is that folder, and lets
 * PropathClassDataFetcher fill a new ProjectClassData. The tests read the tree through text(),
 * which prints labels recursively with children sorted. They check the package tree, the favorites
 * file written under work/paclasses across a reload, and the link from a tested method to the test
 * methods that call it.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openedge.core.runtime.AVMRuntimeManager;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClasses;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefData;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The classes view's tree of a project: PROPATH classes by package, layer classes under their
 * class, and the favorites kept in the project's working folder.
 */
class ProjectClassDataTest {

	/**
	 * Five classes in two packages. ItemC is expected under Item's "Layers" node rather than
	 * beside it in a.b. Util has an empty package and sits directly under the PROPATH node.
	 */
	static final String CLASSES = """
			<Classes>
			  <Class Package="a.b" Name="Order" RelativeFilePath="a/b/Order.cls" TypeName="a.b.Order"/>
			  <Class Package="a.b" Name="Item" RelativeFilePath="a/b/Item.cls" TypeName="a.b.Item"/>
			  <Class Package="a.b" Name="ItemC" RelativeFilePath="a/b/ItemC.cls" TypeName="a.b.ItemC"/>
			  <Class Package="a.b" Name="OrderTst" RelativeFilePath="a/b/OrderTst.cls" TypeName="a.b.OrderTst"/>
			  <Class Package="" Name="Util" RelativeFilePath="Util.cls" TypeName="Util"/>
			</Classes>
			""";

	@TempDir
	Path folder;

	@Test
	void packageTreeOfThePropathClasses() throws Exception {
		ProjectClassData data = load();

		List<ITreeElement> tree = data.getClassTreeData();
		// ItemC is missing at package level because it hangs under Item. The tree has only one
		// root because no favorites fetcher has run yet.
		assertEquals("PROPATH: [Util, a.b: [Item: [Layers: [ItemC]], Order, OrderTst]]", text(tree.get(0)));
		assertEquals(1, tree.size());
		// The unit test registry is separate from the class registry: OrderTst is found there and
		// Order is not, although both show in the PROPATH tree.
		assertTrue(data.getUnitTestClassRegistry().getFirstClassByName("OrderTst") != null);
		assertTrue(data.getUnitTestClassRegistry().getFirstClassByName("Order") == null);
	}

	@Test
	void favoritesSurviveANewLoad() throws Exception {
		ProjectClassData data = load();
		SellarixClass order = data.getClassRegistry().getFirstClassByName("Order");
		data.addClassToFavorites(order);
		data.saveFavorites();
		Path favorites = folder.resolve("work/paclasses/favorites.xml");
		// A favorite is stored by a lower-cased key built from "propath", the project name "p" and
		// the type name. Here a.b.Order becomes propath:p:a.b.order.
		assertTrue(Files.readString(favorites).contains("<Class>propath:p:a.b.order</Class>"), Files.readString(favorites));

		// as after a restart: the favorites node holds a copy of the class
		data = load();
		// The favorites fetcher adds a second root after the PROPATH node, which is why it is read
		// at index 1.
		new ProjectFavoritesClassDataFetcher().addClasses(null, data);
		ITreeElement favoritesNode = data.getClassTreeData().get(1);
		assertEquals("Favorite Classes: [Order]", text(favoritesNode));
		SellarixClass copy = ((ClassTreeElement) favoritesNode.getChildren().get(0)).getSellarixClass();
		// The class under the favorites node is a separate object.
		// getSourceSellarixClassOfFavoriteSellarixClass maps it back to the PROPATH class, whose
		// tree element is also flagged as a favorite.
		assertEquals(data.getClassRegistry().getFirstClassByName("Order"), data.getSourceSellarixClassOfFavoriteSellarixClass(copy));
		assertTrue(data.getClassTreeElement(data.getClassRegistry().getFirstClassByName("Order")).isFavorite());

		data.removeAllClassesFromFavorites();
		data.saveFavorites();
		// favoritesNode is the object fetched before the removal, so removing all favorites
		// empties that same node. With no children left, text() prints its label alone.
		assertEquals("Favorite Classes", text(favoritesNode));
		assertFalse(Files.readString(favorites).contains("<Class>"), Files.readString(favorites));
	}

	@Test
	void aTestedMethodListsTheTestMethodsThatCallIt() throws Exception {
		ProjectClassData data = load();
		SellarixClass order = data.getClassRegistry().getFirstClassByName("Order");
		SellarixClass orderTst = data.getClassRegistry().getFirstClassByName("OrderTst");
		// Method details come from inline XML through JAXB instead of from the AVM. They are set
		// on the loaded classes, and updateChildren rebuilds Order's element so that its Methods
		// node appears.
		List<SellarixClass> details = ((SellarixClasses) JAXBContext.newInstance(SellarixClasses.class).createUnmarshaller().unmarshal(new StringReader("""
				<Classes><Class Name="Order"><Method Name="Calc" DeclaringClass="a.b.Order"/></Class>
				  <Class Name="OrderTst"><Method Name="Calc_Total" DeclaringClass="a.b.OrderTst"/></Class></Classes>"""))).getClasses();
		order.setMethods(details.get(0).getMethods());
		orderTst.setMethods(details.get(1).getMethods());
		data.getClassTreeElement(order).updateChildren();
		// The cross reference says that OrderTst.Calc_Total invokes method Calc of a.b.Order with
		// an empty signature.
		data.createUnitTestLinkRegistry((UnitTestXrefData) JAXBContext.newInstance(UnitTestXrefData.class).createUnmarshaller().unmarshal(new StringReader("""
				<UnitTestXrefData><Class Name="OrderTst"><Method Name="Calc_Total"><Invocation>
				  <InvokedClassName>a.b.Order</InvokedClassName><InvokedMethodName>Calc</InvokedMethodName><InvokedMethodSignature/>
				</Invocation></Method></Class></UnitTestXrefData>""")));

		data.addUnitTestDataToInvokedMethod(data.getClassTreeElement(order));
		assertEquals(List.of(orderTst.getMethodByName("Calc_Total")), order.getMethodByName("Calc").getUnitTestMethods());
		// Under Calc the test method is labelled "Total", while the unit test class node lists it
		// as "Calc_Total".
		assertEquals("Order: [Methods: [Calc: [Unit Tests: [Total]]], Unit Test Classes: [OrderTst: [Methods: [Calc_Total]]]]", text(data.getClassTreeElement(order)));
	}

	/** A project's PROPATH classes as get_class_info.p lists them, favorites from the working folder. */
	ProjectClassData load() throws Exception {
		// Every AVM request in load() gets CLASSES back from this file.
		Files.writeString(folder.resolve(".answer"), CLASSES);
		System.setProperty(StandInAVM.ANSWERS, folder.toString());
		// the tree elements take their images from the plug-in's registry, made on the UI thread
		Display.getDefault();
		// The instance is not kept; only its construction matters here. The override sends the
		// working location of any project name to folder/work, which is where favorites.xml ends
		// up.
		new ModiMatePlugin() {
			@Override
			public IPath getWorkingLocationForProject(String projectName) {
				return IPath.fromFile(folder.resolve("work").toFile());
			}
		};
		// The project name "p" is the one that appears in the favorite keys.
		IOpenEdgeProject project = project(new StandInAVM("p", new AVMRuntimeManager()));
		ProjectClassData data = new ProjectClassData(project);
		new PropathClassDataFetcher(project, false).addClasses(null, data);
		return data;
	}

	/**
	 * A leaf prints only its label; any other element prints "label: [child, child]". Children are
	 * sorted by label with String.compareTo, so the expected strings do not depend on insertion
	 * order. For example, Item with one Layers child holding ItemC prints "Item: [Layers:
	 * [ItemC]]".
	 */
	static String text(ITreeElement element) {
		if (element.getChildren().isEmpty()) {
			return element.getLabel();
		}
		StringBuilder text = new StringBuilder(element.getLabel()).append(": [");
		List<? extends ITreeElement> children = element.getChildren().stream()
				.sorted((e1, e2) -> e1.getLabel().compareTo(e2.getLabel())).toList();
		for (int i = 0; i < children.size(); i++) {
			text.append(i > 0 ? ", " : "").append(text(children.get(i)));
		}
		return text.append("]").toString();
	}

	/**
	 * The PROPATH is null and there are no assembly references; the classes come from the
	 * runtime's answer instead.
	 */
	static IOpenEdgeProject project(IAVMClient runtime) {
		return new IOpenEdgeProject() {
			public String getName() { return "p"; }
			public IPropath getPropath() { return null; }
			public IAVMClient getRuntime() { return runtime; }
			public IAssemblyReference[] getAssemblyReferences() { return new IAssemblyReference[0]; }
		};
	}
}
