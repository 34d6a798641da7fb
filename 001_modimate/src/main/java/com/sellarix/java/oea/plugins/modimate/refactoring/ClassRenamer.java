package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.CustomLevel;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.util.parepository.PaRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Renames a sellarix class, its repository instance, and any existing custom level layer classes,
 * rewriting references to the old name.
 */
public class ClassRenamer {

	private IOpenEdgeProject project = null;
	private PaRepository paRepository = null;
	private ReplacementTermReplacer termReplacer = new ReplacementTermReplacer(true);
	private IPath absolutePath = null;
	private String shortDesc = "";
	private boolean isRepositoryAvailable = false;
	
	public ClassRenamer(IOpenEdgeProject project, SellarixClass sellarixClass, String shortDesc) {
		super();
		
		this.project = project;
		this.shortDesc = shortDesc;
		paRepository = new PaRepository(project);
		// Repository availability is checked once here and reused for the layer short
		// descriptions.
		isRepositoryAvailable = paRepository.isRepositoryAvailable();
		
		absolutePath = project.getPropath().search(sellarixClass.getRelativeFilePath(), false);
	}
	
	/**
	 * Renames a class in the OEA file system and the repository, if a repository is available<br>
	 * 
	 * If a class is references as a base class, the references in the instance are replaced.
	 * If the instances reference a class with a corresponding layer suffix, this is replaced as well.
	 * 
	 * With the instance, all layer classes will also be renamed, if they exist
	 * 
	 * @param newName
	 * @param newShortDesc
	 * @param monitor
	 * @throws CoreException
	 * @throws IOException
	 */
	public void renameClass(String newName, String newShortDesc, IProgressMonitor monitor) throws CoreException, IOException {
				
		ProgramRenamer programRenamer = new ProgramRenamer(project, absolutePath, shortDesc);
		
		Program program = programRenamer.getProgram();
		
		String programName = program.getQualifiedPath().removeFileExtension().lastSegment();
		String programExtension = program.getQualifiedPath().getFileExtension();
		
		// Replacement terms are built from the old program before renaming, because the program is
		// replaced by the renamed one afterwards.
		List<ReplacementTerm> replacements = getReplacementTermsForBaseClass(program.getQualifiedCodeReference(), program.getCodeReference(), newName);
		// Cache refresh is turned off for each rename in this batch.
		programRenamer.setRefreshCache(false);
		boolean renamed = programRenamer.renameProgram(newName, newShortDesc, replacements, monitor);
		
		if (!renamed) {
			return;
		}
		
		// Taken after the rename so new layer names follow the renamed program's actual base name
		// and extension.
		Program newProgram = programRenamer.getProgram();
		
		// Rename custom levels
		for (CustomLevel customLevel : CustomLevel.values()) {
			
			String layerClassName = programName + customLevel.getName() + "." + programExtension;
			IPath layerClassQualifiedPath = program.getQualifiedPath().removeLastSegments(1).append(layerClassName);			
			IPath layerClassAbsolutePath = project.getPropath().search(layerClassQualifiedPath.toString(), false);
			
			if (layerClassAbsolutePath == null || layerClassAbsolutePath.isEmpty()) {
				continue;
			}
			
			// Without a repository the layer short description stays empty and no short
			// description replacement is done.
			String layerClassShortDesc = "";
			
			if (isRepositoryAvailable) {
				layerClassShortDesc = paRepository.getInstanceShortDesc(layerClassName);
			}
			
			ProgramRenamer layerClassProgramRenamer = new ProgramRenamer(project, layerClassAbsolutePath, layerClassShortDesc);
			layerClassProgramRenamer.setRefreshCache(false);
			String newLayerClassName = newProgram.getQualifiedPath().removeFileExtension().lastSegment() +
					customLevel.getName() + "." + newProgram.getQualifiedPath().getFileExtension();
			
			String newLayerClassShortDesc = "";
			
			if (layerClassShortDesc != null && !layerClassShortDesc.isEmpty()) {
				// The layer short description gets the same term replacements as code, so old
				// class names in it are renamed too.
				newLayerClassShortDesc = termReplacer.repaceTerms(layerClassShortDesc, replacements);
			}
			
			layerClassProgramRenamer.renameProgram(newLayerClassName, newLayerClassShortDesc, replacements, monitor);
		}
	}

	/**
	 * Qualified terms come first, then plain ones, so a qualified reference is replaced as a whole
	 * before its last segment alone could match.
	 */
	private List<ReplacementTerm> getReplacementTermsForBaseClass(String qualifiedCodeReference, String codeReference, String newName) {

		List<ReplacementTerm> replacementTerms = new ArrayList<ReplacementTerm>();
		
		String newCodeReference = new Path(newName).removeFileExtension().lastSegment();
		String newQualifiedCodeReference = getNewQualifiedCodeReference(qualifiedCodeReference, codeReference, newName);
		
		replacementTerms.add(new ReplacementTerm(qualifiedCodeReference, newQualifiedCodeReference));
		replacementTerms.add(new ReplacementTerm(codeReference, newCodeReference));
		
		// custom level replacements		
		for (CustomLevel customLevel : CustomLevel.values()) {
			// Each custom level suffix gets its own terms so references to layer classes are
			// renamed as well.
			replacementTerms.add(new ReplacementTerm(qualifiedCodeReference + customLevel.getName(), newQualifiedCodeReference + customLevel.getName()));
		}
		for (CustomLevel customLevel : CustomLevel.values()) {
			replacementTerms.add(new ReplacementTerm(codeReference + customLevel.getName(), newCodeReference + customLevel.getName()));
		}		
				
		return replacementTerms;
	}

	private String getNewQualifiedCodeReference(String qualifiedCodeReference, String codeReference, String newName) {
		
		if (paRepository.isRepositoryAvailable()) {
			
			String newQualifiedName = paRepository.getQualifiedInstanceName(newName);
			
			if (newQualifiedName != null && !newQualifiedName.isEmpty()) {
				
				IPath newQualifiedPath = new Path(newQualifiedName);			
				// The repository name is turned into dotted class notation, e.g. "a/b/New.cls"
				// becomes "a.b.New".
				return newQualifiedPath.removeFileExtension().toString().replaceAll("/", ".");
			}
		}
		
		// Only the last occurrence of codeReference, the class name segment, is replaced.
		// The new name is taken without its file extension.
		int index = qualifiedCodeReference.lastIndexOf(codeReference);
		if (index < 0) {
			return qualifiedCodeReference;
		}
		return qualifiedCodeReference.substring(0, index) + new Path(newName).removeFileExtension().lastSegment()
				+ qualifiedCodeReference.substring(index + codeReference.length());
	}
}
