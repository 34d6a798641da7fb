/*
 * Sends an InstanceConfigRequest to the project's ABL runtime and turns the reply into a
 * ConfigTreeData. getData marshals the request to an XML string and runs the plugin's
 * get_instance_config.p with it, then waits for the result. It then unmarshals the reply and
 * replaces the flat node list with the tree roots from ConfigTreeBuilder. An interrupted wait, an
 * empty reply or unreadable XML each make getData return null instead of throwing.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.io.StringWriter;

public class InstanceConfigCommand {

	private IOpenEdgeProject project = null;

	// ------------------------------------------------------------------------
    // Constructors

	public InstanceConfigCommand(IOpenEdgeProject project) {
		this.project = project;
	}

	// ------------------------------------------------------------------------
    // Methods

	public IOpenEdgeProject getProject() {
		return project;
	}

	public ConfigTreeData getData(InstanceConfigRequest request) {
		String requestString = serializeRequestToXmlString(request);
		ProgressCommand cmd = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/get_instance_config.p"), requestString, "EXTERNAL", true);
		cmd.setResultUsesLongChar(true);
		IAVMClient runtime = project.getRuntime();
		runtime.runProgressCommand(cmd);
		try {
			// Blocks the calling thread until the runtime delivers the result.
			cmd.waitforResult();
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		// Deserialize the result xml into the config tree data
		return deserializeResponseXmlString(cmd.getResult());
	}
	
	private String serializeRequestToXmlString(InstanceConfigRequest request) {
		// If marshalling fails, this empty string is returned, and getData still runs the
		// procedure with an empty request.
		String xmlString = "";
		
		try {
			// Create a Marshaller to marshal a single request
			JAXBContext requestContext  = JAXBContext.newInstance(InstanceConfigRequest.class);
			Marshaller requestMarshaller = requestContext.createMarshaller();

			// Write the request to a StringWriter
			StringWriter requestWriter = new StringWriter();
			requestMarshaller.marshal(request, requestWriter);
			xmlString = requestWriter.toString();
		}
		catch (JAXBException e) {
			e.printStackTrace();
		}
		return xmlString;
	}

	private ConfigTreeData deserializeResponseXmlString(String xmlString) {
		// A null or empty reply returns null before any JAXB context is created.
		// InstanceInfoDataManager treats null as no data.
		if(xmlString == null || xmlString.isEmpty()) {
			return null;
		}
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(ConfigTreeData.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			ConfigTreeData data = (ConfigTreeData) jaxbUnmarshaller.unmarshal(new StringReader(xmlString));

			// Build the ConfigTree from the deserialized objects e.g. turn the nodes
			// into a hierarchical structure with parent-child relationships
			data.setNodes(ConfigTreeBuilder.buildTree(data.getNodes()));
			return data;
		}
		catch (JAXBException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
