/*
 * Feeds a fixed XML answer through ClassInfoRequestCommand and checks how it is read into
 * SellarixClasses. The test covers class order, descriptions by language, each member's link back
 * to its class, method attributes, parameter details and enum values. A second call for a single
 * class checks, through the AVM log, the argument that goes to the procedure.
 */
package com.sellarix.java.oea.plugins.modimate.model.ClassInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openedge.core.runtime.AVMRuntimeManager;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAssemblyReference;
import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.StandInAVM;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEnumMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassInvokationParameter;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClasses;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * get_class_info.p's answer, as the stand-in AVM gives it, read into the class model.
 */
class ClassInfoRequestCommandTest {

	/**
	 * Order has one property, event, constructor and method, and the method sets every attribute
	 * the test reads. State is an enum with one member.
	 */
	static final String ANSWER = """
			<Classes>
			  <Class Package="a.b" Name="Order" RelativeFilePath="a/b/Order.cls" TypeName="a.b.Order">
			    <Description Language="E" ShortDescription="Order"/>
			    <Description Language="D" ShortDescription="Auftrag"/>
			    <Property Name="Number" AccessMode="public" DataType="integer" CanRead="true"/>
			    <Event Name="Changed" AccessMode="public">
			      <Parameter Name="pcField" DataType="character" Mode="input" Position="1"/>
			    </Event>
			    <Constructor Name="Order" AccessMode="public" Index="1"/>
			    <Method Name="Calc" AccessMode="protected" ReturnType="decimal" ReturnExtent="-1" IsStatic="true"
			        IsInheritedFromParent="true" DeclaringClass="a.b.Base">
			      <Parameter Name="piQty" DataType="integer" Mode="input" Position="1"/>
			      <Parameter Name="poItem" DataType="class" DataTypeName="a.b.Item" Mode="inputoutput,bind" Extent="3" Position="2"/>
			    </Method>
			  </Class>
			  <Class Package="a.b" Name="State" RelativeFilePath="a/b/State.cls" TypeName="a.b.State" IsEnum="true">
			    <EnumMember Name="Open" AccessMode="public" Value="2"/>
			  </Class>
			</Classes>
			""";

	@Test
	void readsClassesAndMembersFromTheAnswer(@TempDir Path answers) throws Exception {
		// Outside OSGi the plug-in's runtime/get_class_info.p can't be located: the procedure is ""
		// and the stand-in AVM answers with the file ".answer".
		Files.writeString(answers.resolve(".answer"), ANSWER);
		// StandInAVM reads this folder for the answer and writes avm.log into it, so the property
		// is set before the command runs.
		System.setProperty(StandInAVM.ANSWERS, answers.toString());
		new ModiMatePlugin();

		// getPropath returns null in this project, so the command has only its runtime to work
		// with.
		ClassInfoRequestCommand command = new ClassInfoRequestCommand(project(new StandInAVM("p", new AVMRuntimeManager())));
		SellarixClasses sellarixClasses = command.run();

		// Classes keep the document's order: Order first, State second.
		assertEquals(2, sellarixClasses.getClasses().size());
		SellarixClass order = sellarixClasses.getClasses().get(0);
		assertEquals("a.b.Order", order.getTypeName());
		// getDescription picks by language code; "D" selects the second Description, so the first
		// one is not simply taken.
		assertEquals("Auftrag", order.getDescription("D").getShortDescription());
		// assertSame requires the owning class to be the very object in the list, not an equal
		// copy; the same holds for event, constructor and method.
		assertSame(order, order.getProperties().get(0).getSellarixClass());
		assertSame(order, order.getEvents().get(0).getSellarixClass());
		assertEquals("pcField", order.getEvents().get(0).getParameters().get(0).getName());
		assertSame(order, order.getConstructors().get(0).getSellarixClass());

		SellarixClassMethod calc = order.getMethods().get(0);
		assertSame(order, calc.getSellarixClass());
		assertEquals("decimal", calc.getReturnType());
		// A ReturnExtent of -1 is kept as the number -1.
		assertEquals(-1, calc.getReturnExtent());
		assertTrue(calc.isStatic() && calc.isInheritedFromParent());
		assertEquals("protected", calc.getAccessMode());
		assertEquals("a.b.Base", calc.getDeclaringClass());
		// Index 1 is the second parameter, poItem, the one with Position 2.
		SellarixClassInvokationParameter item = calc.getParameters().get(1);
		assertEquals("a.b.Item", item.getDataTypeName());
		// Mode keeps the raw attribute text, comma and all.
		assertEquals("inputoutput,bind", item.getMode());
		assertEquals(3, item.getExtent());
		assertEquals(2, item.getPosition());

		SellarixClassEnumMember open = sellarixClasses.getClasses().get(1).getEnumMembers().get(0);
		// Value "2" is read as a long, hence 2L.
		assertEquals(2L, open.getValue());
		assertSame(sellarixClasses.getClasses().get(1), open.getSellarixClass());

		// the details of one class: its file and both flags go to the procedure
		Path log = answers.resolve("avm.log");
		// Asks for Order's details with both flags true. The log line has to hold the class's
		// RelativeFilePath and the two flags joined by commas, after the " | " that follows the
		// procedure.
		command.run(order, true, true);
		assertTrue(Files.readString(log).contains(" | a/b/Order.cls,true,true"), Files.readString(log));
	}

	/**
	 * Minimal project named p with the given runtime, no PROPATH and no assembly references.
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
