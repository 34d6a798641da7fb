/*
 * Base for repository commands that send one request string to a plugin procedure and parse its
 * XML reply. Subclasses fix the procedure path in the constructor and call run, which executes the
 * procedure in the project runtime, waits, and unmarshals the long-character result into a
 * RepositoryResult with JAXB.
 */
package com.sellarix.java.oea.plugins.modimate.util.parepository;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;

public abstract class RepositoryCommand
{
	private IOpenEdgeProject project = null;
	private String programName = "";

	public RepositoryCommand(IOpenEdgeProject project, String programName)
	{
		this.project = project;
		this.programName = programName;
	}

	public IOpenEdgeProject getProject()
	{
		return project;
	}

	public String getProgramName()
	{
		return programName;
	}
	
	public RepositoryResult run(final String requestString)
	{
		final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath(programName), requestString, "EXTERNAL", true); 
		progressCommand.setResultUsesLongChar(true);
	    
        final IAVMClient runtime = project.getRuntime();
        
        runtime.runProgressCommand(progressCommand);
        
        try
        {
			progressCommand.waitforResult();
		}
        catch (InterruptedException e)
        {
			e.printStackTrace();
			
			// This null makes PaRepository.showMessages report failure without showing any dialog.
			return null;
		}
		
		return deserializeResponseXmlString(progressCommand.getResult());
	}
	
	private RepositoryResult deserializeResponseXmlString(String xmlString)
	{
		// A null or empty reply, or XML that JAXB cannot unmarshal, yields null rather than an
		// empty result.
		if(xmlString != null && !xmlString.isEmpty())
		{
			try
			{
				// A new JAXB context is built on every call.
				final JAXBContext jaxbContext = JAXBContext.newInstance(RepositoryResult.class);
				final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				
				return (RepositoryResult) jaxbUnmarshaller.unmarshal(new StringReader(xmlString));
			}
			catch (JAXBException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
