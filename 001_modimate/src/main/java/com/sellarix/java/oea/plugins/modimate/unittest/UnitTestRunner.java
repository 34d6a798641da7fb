/*
 * Runs ABL unit tests inside an OpenEdge project runtime and shows their outcome. Each public run
 * method builds a UnitTestRunConfig, and runUnitTest sends it as XML to an ABL procedure shipped
 * with the plugin, waits for it, and reads the XML answer back into a UnitTestResult.
 * runUnitTestsForFilter first picks unit test classes from the project's class registry by name
 * pattern. The two static helpers then present a result, either as message dialogs or by opening a
 * result file with the ABL Unit editor.
 */
package com.sellarix.java.oea.plugins.modimate.unittest;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestResult;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestResultMessage;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestResultMessageType;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestRunConfig;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ClassDataManager;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ProjectClassData;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateAVMUtil;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SearchPattern;
import org.eclipse.ui.ide.IDE;

public class UnitTestRunner {

	/**
	 * Editor id passed to IDE.openEditor, so result files open with the ABL Unit viewer instead of
	 * the default editor for their type.
	 */
	private static final String ABL_UNIT_VIEW_ID = "com.progress.openedge.pdt.ablunit.ablunitViewLauncher";
	
	/**
	 * Project name used both to find the ABL runtime and to look up the project's class registry,
	 * so it must name an OpenEdge project for either to work.
	 */
	private String projectName = "";

	public UnitTestRunner(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}	
	
	/**
	 * Round trip through the ABL runtime: JAXB turns the config into an XML string, which becomes
	 * the parameter of the run procedure; the call blocks until the procedure answers, and its XML
	 * answer is unmarshalled into the result. Every failure along the way, whether marshalling,
	 * interruption, empty answer or unmarshalling, is printed and turned into null, so callers see
	 * only a result or null.
	 */
	private UnitTestResult runUnitTest(UnitTestRunConfig runConfig) {
		// Get the avm runtime by project name
		IAVMClient runtime = ModiMateAVMUtil.getDefault().getRuntime(projectName);

		// Prepare the configuration that will be passed to the ABL program
		String configString = "";
		try {
			JAXBContext configContext = JAXBContext.newInstance(UnitTestRunConfig.class);
			Marshaller configMarshaller = configContext.createMarshaller();
			StringWriter configWriter = new StringWriter();
			configMarshaller.marshal(runConfig, configWriter);
			configString = configWriter.toString();
		} catch (JAXBException e1) {
			e1.printStackTrace();
		    return null;
		}
		
		// Prepare and run the command
		ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath(ModiMateAVMUtil.COMMAND_RUN_ABL_UNIT), configString, "EXTERNAL", true);
		progressCommand.setResultUsesLongChar(true);
		runtime.runProgressCommand(progressCommand);
		
		// Wait for the command to return
		try {
			// Blocks until the ABL procedure has produced its answer; if the thread is interrupted
			// the answer is never read and null is returned.
			progressCommand.waitforResult();
		} catch (InterruptedException e) {
			e.printStackTrace();
            return null;
		}
		
		// Get the results from the command and return it if it is not empty or invalid
		String result = progressCommand.getResult();
         
		// A missing or empty answer leaves nothing for JAXB to parse, so it is reported as null
		// like the other failures.
		if(result == null || result.isEmpty()) {
			return null;
		}

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(UnitTestResult.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			return (UnitTestResult)jaxbUnmarshaller.unmarshal(new StringReader(result));
		} catch (JAXBException e) {
			e.printStackTrace();
		    return null;
		} 	
	}

	/**
	 * Collects the project's unit test classes whose name matches the Eclipse SearchPattern and
	 * runs them all in one call. Returns null when the project has no class data or when no class
	 * matches, so no runtime call is made in those cases. The set drops duplicate entries before
	 * they reach the run config.
	 */
	public UnitTestResult runUnitTestsForFilter(String classFilter) {
		// Search for the requested package in the project class registry
		boolean matchPackage = classFilter.contains(".");
		SearchPattern searchPattern = new SearchPattern();
		searchPattern.setPattern(classFilter);
		ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(projectName);
		if(projectClassData == null) {
			return null;
		}
		
		Collection<SellarixClass> sellarixClasses = projectClassData.getClassRegistry().getAllCalsses();
		Set<SellarixClass> unitTestClasses = new HashSet<SellarixClass>();
		for(SellarixClass sellarixClass: sellarixClasses) {
			if(!sellarixClass.isUnitTestClass()) {
				continue;
			}

			String completeClassName = "";
			if(!matchPackage) {
				completeClassName = sellarixClass.getName();				
			} else {
				completeClassName = sellarixClass.getClassPackage();
				// A class without a package gets no leading dot, so its qualified name is the bare
				// class name.
				if(!completeClassName.isEmpty()) {
					completeClassName += ".";
				}
				completeClassName += sellarixClass.getName();
			}
			
			if(!searchPattern.matches(completeClassName)) {
				continue;
			}

			unitTestClasses.add(sellarixClass);
		}
		
		if(unitTestClasses.isEmpty()) {
			return null;
		}
		
		return runUnitTestForSellarixClasses(unitTestClasses);
	}
	
	/**
	 * Each of the four run methods wraps its argument in a fresh UnitTestRunConfig and passes it
	 * to runUnitTest, so they all return null on failure.
	 */
	public UnitTestResult runUnitTestForSellarixClass(SellarixClass sellarixClass) {
		UnitTestRunConfig runConfig = new UnitTestRunConfig();
		runConfig.addSellarixClass(sellarixClass);
		return runUnitTest(runConfig);
	}
	
	public UnitTestResult runUnitTestForSellarixClasses(Set<SellarixClass> sellarixClasses) {
		UnitTestRunConfig runConfig = new UnitTestRunConfig();
		runConfig.addAllProaphaClasses(sellarixClasses);
		return runUnitTest(runConfig);
	}
	
	public UnitTestResult runUnitTestForSellarixClassMethod(SellarixClassMethod sellarixClassMethod) {
		UnitTestRunConfig runConfig = new UnitTestRunConfig();
		runConfig.addProaphaClassMethod(sellarixClassMethod);
		return runUnitTest(runConfig);
	}
	
	public UnitTestResult runUnitTestForSellarixClassMethods(Collection<SellarixClassMethod> sellarixClassMethods) {
		UnitTestRunConfig runConfig = new UnitTestRunConfig();
		runConfig.addAllProaphaClassMethods(sellarixClassMethods);
		return runUnitTest(runConfig);
	}

	/**
	 * Opens one modal dialog per message in list order, choosing information, warning or error by
	 * message type; a message of any other type shows nothing.
	 */
	public static void showResultMessages(Shell parent, UnitTestResult unitTestResult) {
		// Iterate over all result messages
		for(UnitTestResultMessage unitTestResultMessage: unitTestResult.getMessages()) {
			UnitTestResultMessageType messageType = unitTestResultMessage.getMessageType();
			switch (messageType) {
				case Info:
					MessageDialog.openInformation(parent, "Modi Mate", unitTestResultMessage.getMessageText());		
					break;
				case Warnung:
					MessageDialog.openWarning(parent, "Modi Mate", unitTestResultMessage.getMessageText());		
					break;
				case Error:
					MessageDialog.openError(parent, "Modi Mate", unitTestResultMessage.getMessageText());
					break;
				default:
					// Should not happen
					break;
			}
		}
	}	
	
	/**
	 * Opens the given local file path in the active workbench page with the ABL Unit editor id; if
	 * the editor cannot start, the error is only printed.
	 */
	public static void openUnitTestResultInAblUnitView(String filename) {
		IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(filename));
		
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
        		.getActivePage();
        try {
        	IDE.openEditor(activePage, fileStore.toURI(), ABL_UNIT_VIEW_ID, true);
        } catch (PartInitException e) {
        	e.printStackTrace();
        }
	}
}
