/*
 * Tests that InstanceInfoDataManager sends an instance config request to the project's AVM and
 * builds ConfigTreeElement roots from the node list it gets back. Each node is linked to its
 * parent through the parent's object number. The test writes the answer file, creates the plug-in,
 * puts a repository include file on a PROPATH rooted in a temp folder, and reads the sent request
 * back from avm.log. It also covers the cases that return null: Usage mode, and a PROPATH without
 * the repository file, where the log stays unchanged.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openedge.core.runtime.AVMRuntimeManager;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.StandInPropath;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration tree of an instance, from get_instance_config.p's answer.
 */
class InstanceInfoDataManagerTest {

	/**
	 * The nodes are not in tree order. Node 4 comes before its parent 2, and node 2 comes after
	 * its sibling 3, so every node has to be read before any is linked. Node 1 has an empty parent
	 * and node 9 names parent 77, which is never sent; both become roots.
	 */
	private static final String ANSWER = """
			<dsDR_ConfigTreeData>
			  <ttDR_ConfigTreeNode><DR_ConfigTreeNode_Obj>1</DR_ConfigTreeNode_Obj><NodeType>ContainerInstance</NodeType>
			    <Parent_DR_ConfigTreeNode_Obj></Parent_DR_ConfigTreeNode_Obj><DisplayOrder>1</DisplayOrder>
			    <ReferenceName>order.w</ReferenceName><ReferenceDescription>Order window</ReferenceDescription></ttDR_ConfigTreeNode>
			  <ttDR_ConfigTreeNode><DR_ConfigTreeNode_Obj>4</DR_ConfigTreeNode_Obj><NodeType>addUIField</NodeType>
			    <Parent_DR_ConfigTreeNode_Obj>2</Parent_DR_ConfigTreeNode_Obj><DisplayOrder>1</DisplayOrder>
			    <ReferenceDescription>Customer name</ReferenceDescription><NodeTextColor>255</NodeTextColor></ttDR_ConfigTreeNode>
			  <ttDR_ConfigTreeNode><DR_ConfigTreeNode_Obj>3</DR_ConfigTreeNode_Obj><NodeType>ChildInstance</NodeType>
			    <Parent_DR_ConfigTreeNode_Obj>1</Parent_DR_ConfigTreeNode_Obj><DisplayOrder>2</DisplayOrder>
			    <ReferenceDescription>Lines</ReferenceDescription></ttDR_ConfigTreeNode>
			  <ttDR_ConfigTreeNode><DR_ConfigTreeNode_Obj>2</DR_ConfigTreeNode_Obj><NodeType>AddUIFieldsCategory</NodeType>
			    <Parent_DR_ConfigTreeNode_Obj>1</Parent_DR_ConfigTreeNode_Obj><DisplayOrder>1</DisplayOrder>
			    <ReferenceDescription>Additional UI Fields</ReferenceDescription><HasConfiguredElements>true</HasConfiguredElements></ttDR_ConfigTreeNode>
			  <ttDR_ConfigTreeNode><DR_ConfigTreeNode_Obj>9</DR_ConfigTreeNode_Obj><NodeType>Menu</NodeType>
			    <Parent_DR_ConfigTreeNode_Obj>77</Parent_DR_ConfigTreeNode_Obj><DisplayOrder>1</DisplayOrder>
			    <ReferenceDescription>Menu of a node not sent</ReferenceDescription></ttDR_ConfigTreeNode>
			</dsDR_ConfigTreeData>
			""";

	@Test
	void buildsTheConfigTreeByParent(@TempDir Path project, @TempDir Path answers) throws Exception {
		// Outside OSGi the plug-in's runtime/get_instance_config.p has no path: the stand-in AVM
		// answers with the file ".answer".
		Files.writeString(answers.resolve(".answer"), ANSWER);
		System.setProperty(StandInAVM.ANSWERS, answers.toString());
		Display.getDefault();
		new ModiMatePlugin();
		Files.createDirectories(project.resolve("adm/repos/incl"));
		// Only the file's presence matters: once it is deleted below, the fetch returns null
		// without asking the AVM.
		Files.writeString(project.resolve("adm/repos/incl/dr_ctd00.pds"), "");
		IOpenEdgeProject oeProject = project(new StandInPropath(project.toFile()));
		InstanceConfigRequest request = new InstanceConfigRequest();
		request.setInstanceName("order.w");
		// The color 0x0000FF is sent as the decimal 255, as the log check shows.
		request.setConfigElementColor(0x0000FF);

		// The display mode has not been set, so the request goes out as Configuration.
		List<? extends ITreeElement> roots = InstanceInfoDataManager.getDefault().fetchInstanceInfo(oeProject, request, null);

		String log = Files.readString(answers.resolve("avm.log"));
		assertTrue(log.contains("<InstanceName>order.w</InstanceName><DisplayMode>Configuration</DisplayMode>"), log);
		assertTrue(log.contains("<ConfigElementColor>255</ConfigElementColor>"), log);
		// a node whose parent was not sent is a root too; children keep the order of the answer
		assertEquals(List.of("Order window", "Menu of a node not sent"), labels(roots));
		ConfigTreeElement window = (ConfigTreeElement) roots.get(0);
		assertEquals(ConfigTreeNodeType.CONTAINER_INSTANCE, window.getNode().getNodeType());
		// "Lines" has DisplayOrder 2, yet it still precedes the category with DisplayOrder 1, so
		// children are not sorted by that field.
		assertEquals(List.of("Lines", "Additional UI Fields"), labels(window.getChildren()));
		ConfigTreeElement fields = (ConfigTreeElement) window.getChildren().get(1);
		assertTrue(fields.getNode().isHasConfiguredElements());
		ConfigTreeElement name = (ConfigTreeElement) fields.getChildren().get(0);
		assertEquals(ConfigTreeNodeType.ADD_UI_FIELD, name.getNode().getNodeType());
		// NodeTextColor arrives as the integer 255 on the field node nested two levels under the
		// window.
		assertEquals(255, name.getNode().getNodeTextColor());

		// usage needs the repository's display mode enum on the PROPATH as well
		request.setDisplayMode(ConfigTreeDisplayMode.Usage);
		// Here the result is null rather than an empty list.
		assertNull(InstanceInfoDataManager.getDefault().fetchInstanceInfo(oeProject, request, null));
		// and no repository on the PROPATH: no instance info, and the AVM is not asked
		Files.delete(project.resolve("adm/repos/incl/dr_ctd00.pds"));
		request.setDisplayMode(ConfigTreeDisplayMode.Configuration);
		assertNull(InstanceInfoDataManager.getDefault().fetchInstanceInfo(oeProject, request, null));
		// This request never reached the AVM, so the log is byte for byte what it was after the
		// first fetch. The non-empty check keeps the comparison from passing on two empty logs.
		assertEquals(log, Files.readString(answers.resolve("avm.log")));
		assertFalse(log.isEmpty());
	}

	private static List<String> labels(List<? extends ITreeElement> elements) {
		return elements.stream().map(ITreeElement::getLabel).toList();
	}

	private static IOpenEdgeProject project(IPropath propath) {
		// Each call builds its own runtime named "p", matching getName.
		IAVMClient runtime = new StandInAVM("p", new AVMRuntimeManager());
		return new IOpenEdgeProject() {
			public String getName() { return "p"; }
			public IPropath getPropath() { return propath; }
			public IAVMClient getRuntime() { return runtime; }
			public IAssemblyReference[] getAssemblyReferences() { return new IAssemblyReference[0]; }
		};
	}
}
