/*
 * Renames a repository instance by marshalling the old id, new id and new short description into
 * an XML request and running the plugin rename procedure with it through RepositoryCommand.
 */
package com.sellarix.java.oea.plugins.modimate.util.parepository;

import com.openedge.pdt.project.IOpenEdgeProject;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.StringWriter;

public class RepositoryInstanceRenameCommand extends RepositoryCommand
{
	public RepositoryInstanceRenameCommand(IOpenEdgeProject project)
	{
		super(project, "runtime/repository/rename_instance.p");
	}
	
	public RepositoryResult run(String instanceId, String newInstanceId, String newShortDesc)
	{
		InstanceRenameRequest request = new InstanceRenameRequest(instanceId, newInstanceId, newShortDesc);
		
		// If marshalling fails the error is printed and an empty request string is still sent.
		String requestString = serializeRequestToXmlString(request);
		
		return super.run(requestString);
	}
	
	private String serializeRequestToXmlString(InstanceRenameRequest request)
	{
		String xmlString = "";
		
		try
		{
			JAXBContext requestContext = JAXBContext.newInstance(InstanceRenameRequest.class);
			Marshaller requestMarshaller = requestContext.createMarshaller();
			StringWriter requestWriter = new StringWriter();
			
			requestMarshaller.marshal(request, requestWriter);
			
			xmlString = requestWriter.toString();
		}
		catch (JAXBException e)
		{
			e.printStackTrace();
		}
		
		return xmlString;
	}

	/**
	 * Marshals as an Instance element with the old id in an Id attribute and NewId and
	 * NewShortDesc child elements, e.g. old id A and new id B give an Instance element whose Id
	 * attribute is A and whose NewId child holds B.
	 */
	@XmlRootElement(name="Instance")
	private static class InstanceRenameRequest
	{
		@XmlAttribute(name="Id")
		public String id = "";
		
		@XmlElement(name="NewId")
		public String newId = "";
		
		@XmlElement(name="NewShortDesc")
		public String newShortDesc = "";
		
		/**
		 * JAXB needs this no-argument constructor to create the class.
		 */
		public InstanceRenameRequest()
		{
		}
		
		public InstanceRenameRequest(String id, String newId, String newShortDesc)
		{
			this.id = id;
			this.newId = newId;
			this.newShortDesc = newShortDesc;
		}
	}
}
