/*
 * JAXB mapping of a unit test result document: a Result root holding one ResultFile element and
 * any number of Message elements.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Result")
public class UnitTestResult {

	private String resultFile = "";
	private List<UnitTestResultMessage> messages = new ArrayList<>();

	/**
	 * Annotations sit on the getters, so JAXB reads and writes through the getter and setter
	 * pairs.
	 */
	@XmlElement(name = "ResultFile")
	public String getResultFile() {
		return resultFile;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	/**
	 * Each repeated Message element becomes one list entry.
	 */
	@XmlElement(name = "Message")
	public List<UnitTestResultMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<UnitTestResultMessage> messages) {
		this.messages = messages;
	}
}
