/*
 * Finds the ABL callable (method, constructor, destructor, procedure, function, function prototype
 * or event) whose source range encloses a given character offset. The document overload parses the
 * text through the OpenEdge ASTManager and passes the compilation unit to the second overload,
 * which checks each kind of declaration in turn.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import com.openedge.pdt.core.ast.ASTManager;
import com.openedge.pdt.core.ast.CallableDeclaration;
import com.openedge.pdt.core.ast.model.ICompilationUnit;

import java.util.List;

import org.eclipse.jface.text.IDocument;

public class CompilationUnitUtil {

	private static CompilationUnitUtil compilationUnitUtil = null;

	private CompilationUnitUtil() { }

	public static CompilationUnitUtil getDefault() {
		if(compilationUnitUtil == null) {
			compilationUnitUtil = new CompilationUnitUtil();
		}
		
		return compilationUnitUtil;
	}

	public CallableDeclaration getCallableDeclationAtOffset(IDocument document, int offset) {
		return getCallableDeclationAtOffset(ASTManager.getASTManager().getAST(document), offset);
	}

	/**
	 * Returns null for a null compilation unit. The kinds are searched in a fixed order and the
	 * first match wins, so a method is preferred over a constructor or procedure that also covers
	 * the offset.
	 */
	public CallableDeclaration getCallableDeclationAtOffset(ICompilationUnit compilationUnit, int offset) {
		if(compilationUnit == null) {
			return null;
		}
		
		CallableDeclaration callableDeclaration = getCallableDeclaration(compilationUnit.getMethods(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getConstructors(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getDestructor(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getProcedures(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getFunctions(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getFunctionPrototypes(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		callableDeclaration = getCallableDeclaration(compilationUnit.getEvents(), offset);
		if(callableDeclaration != null) {
			return callableDeclaration;
		}		
		
		return null;
	}

	private CallableDeclaration getCallableDeclaration(List<? extends CallableDeclaration> declarationList, int offset) {
		for(CallableDeclaration callableDeclaration: declarationList) {
			// Both bounds are inclusive: for a declaration spanning offsets 100 to 250, offsets
			// 100 and 250 match but 251 does not. The first matching declaration in list order is
			// returned.
			if(callableDeclaration.getStartOffset() > offset) {
				continue;
			}
			if(callableDeclaration.getEndOffset() < offset) {
				continue;
			}
			
			return callableDeclaration;
		}
		
		return null;
	}	
}
