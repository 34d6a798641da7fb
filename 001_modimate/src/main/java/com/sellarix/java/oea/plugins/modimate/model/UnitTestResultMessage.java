/*
 * JAXB mapping of one result message, with its severity in the Type attribute and its text in a
 * Text element.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

public class UnitTestResultMessage {
	/**
	 * Keeps Info when a message carries no Type attribute.
	 */
	private UnitTestResultMessageType messageType = UnitTestResultMessageType.Info;
	private String MessageText = "";

	@XmlAttribute(name = "Type")
	public UnitTestResultMessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(UnitTestResultMessageType messageType) {
		this.messageType = messageType;
	}

	@XmlElement(name = "Text")
	public String getMessageText() {
		return MessageText;
	}

	public void setMessageText(String messageText) {
		MessageText = messageText;
	}
}
