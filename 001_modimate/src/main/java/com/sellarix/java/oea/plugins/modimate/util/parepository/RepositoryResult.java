/*
 * JAXB target for the Result reply: each Message element becomes one RepositoryResultMessage in
 * order, and a reply without messages leaves the list empty.
 */
package com.sellarix.java.oea.plugins.modimate.util.parepository;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name="Result")
public class RepositoryResult
{
	@XmlElement(name= "Message")
	private List<RepositoryResultMessage> messages = new ArrayList<RepositoryResultMessage>();

	public List<RepositoryResultMessage> getMessages()
	{
		return messages;
	}
}
