/*
 * Reads two overloads of Calc from XML and checks their signature strings, lookup by name and
 * signature, and equality. It also checks that a unit-test link built from a cross-reference entry
 * attaches to the matching overload only.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestLinkRegistry;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethodInvocation;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefData;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * Overloads are told apart by their signature strings, which the unit test cross-reference gives
 * for each invoked method.
 */
class SellarixClassMethodTest {

	@Test
	void overloadsAreFoundBySignature() throws Exception {
		SellarixClasses sellarixClasses = (SellarixClasses) JAXBContext.newInstance(SellarixClasses.class).createUnmarshaller().unmarshal(new StringReader("""
				<Classes><Class Package="a.b" Name="Base" TypeName="a.b.Base">
				  <Method Name="Calc" DeclaringClass="a.b.Base"><Parameter Name="piQty" DataType="integer" Mode="input"/></Method>
				  <Method Name="Calc" DeclaringClass="a.b.Base"><Parameter Name="piQty" DataType="integer" Mode="input"/>
				    <Parameter Name="poItem" DataType="class" DataTypeName="a.b.Item" Mode="output" Extent="-1"/></Method>
				</Class></Classes>"""));
		SellarixClass base = sellarixClasses.getClasses().get(0);
		SellarixClassMethod calc = base.getMethods().get(0);
		SellarixClassMethod calcItems = base.getMethods().get(1);

		// The signature lists each parameter as "mode type", joined by commas, in lower case. The
		// class parameter's DataTypeName is used, and Extent -1 adds "[]", giving "output
		// a.b.item[]".
		assertEquals("input integer", calc.getSignatureString());
		assertEquals("input integer,output a.b.item[]", calcItems.getSignatureString());
		// The two methods share name and declaring class and differ only in parameters, so they
		// must not count as equal.
		assertNotEquals(calc, calcItems);
		// Lookup ignores case in both name and signature: "CALC" with a mixed-case signature finds
		// calcItems.
		assertSame(calcItems, base.getMethodByName("CALC", "Input Integer,Output a.b.Item[]"));

		// Unlike getSignatureString's lower-case output, the cross-reference gives the invoked
		// signature in upper case.
		UnitTestXrefData xrefData = (UnitTestXrefData) JAXBContext.newInstance(UnitTestXrefData.class).createUnmarshaller().unmarshal(new StringReader("""
				<UnitTestXrefData><Class Name="BaseTst"><Method Name="Calc_Items"><Invocation>
				  <InvokedClassName>a.b.Base</InvokedClassName><InvokedMethodName>Calc</InvokedMethodName>
				  <InvokedMethodSignature>INPUT INTEGER,OUTPUT A.B.ITEM[]</InvokedMethodSignature>
				</Invocation></Method></Class></UnitTestXrefData>"""));
		UnitTestXrefClassMethod testMethod = xrefData.getUnitTestXrefClasses().get(0).getUnitTestXrefClassMethods().get(0);
		UnitTestXrefClassMethodInvocation invocation = testMethod.getUnitTestXrefClassMethodInvocations().get(0);
		// The link is built by hand from the cross-reference entry: the test method's name and the
		// invoked method's name and signature.
		UnitTestLinkRegistry.UnitTestLink link = new UnitTestLinkRegistry.UnitTestLink();
		link.setInvokedClass(base);
		link.setUnitTestMethodName(testMethod.getName());
		link.setInvokedMethodName(invocation.getInvokedMethodName());
		link.setInvokedMethodSignature(invocation.getInvokedMethodSignature());
		UnitTestLinkRegistry registry = new UnitTestLinkRegistry();
		registry.addUnitTestLink(link);

		// Querying with calcItems' lower-case signature finds the link made from the upper-case
		// one, so the registry matches signatures without regard to case.
		assertEquals("Calc_Items", registry.getUnitTestLinks(calcItems.getDeclaringClass(), calcItems.getName(), calcItems.getSignatureString()).iterator().next().getUnitTestMethodName());
		// The other overload, "input integer", has no link, and the registry returns null rather
		// than an empty collection.
		assertNull(registry.getUnitTestLinks(calc.getDeclaringClass(), calc.getName(), calc.getSignatureString()));
	}
}
