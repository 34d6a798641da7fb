/* Stand-in for OpenEdge: only the members that the plug-ins call; not OpenEdge's own code. */
package com.openedge.pdt.core.ast.model;

import com.openedge.pdt.core.ast.CallableDeclaration;
import com.openedge.pdt.core.ast.ConstructorDeclaration;
import com.openedge.pdt.core.ast.EnumeratorItem;
import com.openedge.pdt.core.ast.EventDeclaration;
import com.openedge.pdt.core.ast.MethodDeclaration;
import com.openedge.pdt.core.ast.PropertyDeclaration;

import java.util.List;

public interface ICompilationUnit {

	List<MethodDeclaration> getMethods();

	List<ConstructorDeclaration> getConstructors();

	List<? extends CallableDeclaration> getDestructor();

	List<? extends CallableDeclaration> getProcedures();

	List<? extends CallableDeclaration> getFunctions();

	List<? extends CallableDeclaration> getFunctionPrototypes();

	List<EventDeclaration> getEvents();

	List<PropertyDeclaration> getProperties();

	List<EnumeratorItem> getEnumItems();
}
