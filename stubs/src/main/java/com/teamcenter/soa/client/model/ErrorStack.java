// Stand-in for the PLM service layer's partial error: the messages of one failed input.
package com.teamcenter.soa.client.model;

public class ErrorStack {
	private final String[] messages;

	public ErrorStack(String... messages) {
		this.messages = messages;
	}

	public String[] getMessages() {
		return messages;
	}
}
