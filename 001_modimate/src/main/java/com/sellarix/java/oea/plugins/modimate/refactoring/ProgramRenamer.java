/*
 * Renames an OpenEdge program in the repository, the workspace and the file's own text. When the
 * repository is available and holds the instance, it is renamed there first, and the repository's
 * qualified name for the new name decides the new path. Otherwise the file stays in its folder
 * under the new name. The file is then moved, creating the target folder if needed, and terms in
 * the moved file are rewritten. The held program is then swapped for the new one, so a later call
 * starts from the renamed program.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateFileUtil;
import com.sellarix.java.oea.plugins.modimate.util.parepository.PaRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProgramRenamer {

	/**
	 * The file is decoded and re-encoded with this same codepage, so the bytes of text that is not
	 * replaced are written back unchanged.
	 */
	private static final String CODEPAGE = "windows-1252";
	
	private IOpenEdgeProject project = null;
	private ProgramFactory programFactory = null;
	private Program program = null;
	/**
	 * Whole-word mode, so a term like "prog" is not replaced inside a longer name such as
	 * "myprog".
	 */
	private ReplacementTermReplacer termReplacer = new ReplacementTermReplacer(true);
	
	/**
	 * When true, the repository cache is refreshed before every repository rename; callers doing
	 * many renames in a row can turn it off.
	 */
	private boolean refreshCache = true;
	
	/**
	 * The short description set here becomes the old side of the description replacement term.
	 */
	public ProgramRenamer(IOpenEdgeProject project, IPath absolutePath, String shortDesc) {
		this.project = project;
		this.programFactory = new ProgramFactory(project);
		this.program = programFactory.getProgram(absolutePath);
		program.setShortDesc(shortDesc);
	}
	
	public Program getProgram() {
		return program;
	}

	public boolean isRefreshCache() {
		return refreshCache;
	}

	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}

	/**
	 * Returns false only when the repository rename itself fails, and it does so before the file
	 * is touched; in every other case the file is moved and rewritten and true is returned.
	 */
	public boolean renameProgram(String newName, String newShortDesc, List<ReplacementTerm> additionalReplacementTerms, IProgressMonitor monitor) throws CoreException, IOException {
		
		IPath newAbsolutePath = null;
		
		final PaRepository repository = new PaRepository(project);
		if(repository.isRepositoryAvailable()) {
			if(monitor != null)
				monitor.subTask("Renaming instance \"" + program.getName() + "\" in repository ...");
			
			// A missing instance only shows a warning on the UI thread, through syncExec. The
			// repository is left alone, and the file rename still runs with the fallback path
			// below.
			if(!repository.isInstanceExisting(program.getName())){
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						Shell shell = Display.getDefault().getActiveShell();
						MessageDialog.openWarning(shell, "Modi Mate", "Instance " + program.getName() + " does not exist in repsitory. No chnages will be made to the repository.");
			    }});
			}
			else {	
				IPath basePath = program.getBasePath();
				
				String newQualifiedName = repository.getQualifiedInstanceName(newName);
				// For example, a qualified name "sub/newprog.p" gives basePath/sub/newprog.p,
				// while a null or empty one keeps the old folder and appends newName.
				newAbsolutePath = (newQualifiedName != null && !newQualifiedName.isEmpty()) ? basePath.append(newQualifiedName) : program.getAbsolutePath().removeLastSegments(1).append(newName);
				
				if(!renameProgramInRepository(newName, newShortDesc, repository))
					return false;
				}
			}
		
		if(newAbsolutePath == null)
			newAbsolutePath = program.getAbsolutePath().removeLastSegments(1).append(newName);
		
		Program newProgram = programFactory.getProgram(newAbsolutePath);
		newProgram.setShortDesc(newShortDesc);
		
		// If the path is unchanged (for example, only the description changed), the move is
		// skipped but the text replacement below still runs.
		if(!newAbsolutePath.equals(program.getAbsolutePath())) {
			if(monitor != null)
				monitor.subTask("Renaming program file \"" + program.getName() + "\" ...");
			
			renameProgramFile(newProgram.getAbsolutePath(), null);
		}
		
		if(monitor != null)
			monitor.subTask("Replacing text in renamed file \"" + newProgram.getName() + "\" ...");
		
		List<ReplacementTerm> replacementTerms = getDefaultReplacementTerms(program, newProgram);
		if(additionalReplacementTerms != null)
			replacementTerms.addAll(0, additionalReplacementTerms);
		replaceTermsInProgramFile(newProgram, replacementTerms);
			
		program = newProgram;
		return true;
	}
	
	private void renameProgramFile(IPath newAbsolutePath, IProgressMonitor monitor) throws CoreException {
		IFile sourceFile = ModiMateFileUtil.getDefault().getWorkspaceFile(program.getAbsolutePath());
		IFile targetFile = ModiMateFileUtil.getDefault().getWorkspaceFile(newAbsolutePath);
		// The target folder can differ from the source folder when the repository's qualified name
		// places the program elsewhere.
		IFolder targetFolder = ModiMateFileUtil.getDefault().getWorkspaceFolder(newAbsolutePath.removeLastSegments(1));

		if(!targetFolder.exists()) {
			targetFolder.create(true, true, monitor);
		}
		
		sourceFile.move(targetFile.getFullPath(), true, monitor);
	}
	
	private void replaceTermsInProgramFile(Program program, List<ReplacementTerm> replacementTerms) throws IOException {
		
		Path path = Paths.get(program.getAbsolutePath().toOSString());
		String content = new String (Files.readAllBytes(path), CODEPAGE);
		
		content = termReplacer.repaceTerms(content, replacementTerms);
		
		Files.write(path, content.getBytes(CODEPAGE));
	}
	
	private boolean renameProgramInRepository(String newName, String newShortDesc, PaRepository repository) {
		
		if(refreshCache)
			repository.refreshChache();
		
		return repository.renameInstanceInRepository(program.getName(), newName, newShortDesc);
	}
	
	/**
	 * Returns a new list on each call, which is why the caller may add to it.
	 */
	private List<ReplacementTerm> getDefaultReplacementTerms(Program program, Program newProgram){
		List<ReplacementTerm> replacementTerms = new ArrayList<>();
		
		// The description term is added only when both descriptions are non-empty.
		if(			(program.getShortDesc() != null && !program.getShortDesc().isEmpty())
				&&	(newProgram.getShortDesc() != null && !newProgram.getShortDesc().isEmpty())) {
			replacementTerms.add(new ReplacementTerm(program.getShortDesc(), newProgram.getShortDesc()));
		}
		
		// The qualified reference comes before the plain code reference, so the qualified form is
		// rewritten first.
		replacementTerms.add(new ReplacementTerm(program.getQualifiedCodeReference(), newProgram.getQualifiedCodeReference()));
		
		// The path form is added only if it differs, ignoring case, from the qualified code
		// reference, which avoids a duplicate term.
		if(!program.getQualifiedPath().toString().equalsIgnoreCase(program.getQualifiedCodeReference())) {	
			replacementTerms.add(new ReplacementTerm(program.getQualifiedPath().toString(), newProgram.getQualifiedPath().toString()));
		}
		
		replacementTerms.add(new ReplacementTerm(program.getCodeReference(), newProgram.getCodeReference()));
		
		return replacementTerms;
	}

}
