package com.sellarix.java.oea.plugins.modimate.util.parepository;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Single repository message: the type ("Info", "Warning" or "Error") is an XML attribute and the
 * text a child element.
 */
public class RepositoryResultMessage
{
	/**
	 * Empty until set, so a message without a Type attribute or a Text child reads as empty text
	 * rather than null.
	 */
	private String messageType = "";
	private String messageText = "";

	/**
	 * The JAXB annotations sit on the getters, so unmarshalling fills the fields through the
	 * setters.
	 */
	@XmlAttribute(name = "Type")
	public String getMessageType()
	{
		return messageType;
	}

	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}

	@XmlElement(name = "Text")
	public String getMessageText()
	{
		return messageText;
	}

	public void setMessageText(String messageText)
	{
		this.messageText = messageText;
	}
}
