package com.miradex.layer.api.builder;

/**
 * The ResponseMessageBuilder class is used to build the server's response to a sent message: the
 * response text and its type.
 */
public class ResponseMessageBuilder extends MessageBuilder {

	public String message;
	public String responseType;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getMessage() {
		return message;
	}

	public String getResponseType() {
		return responseType;
	}
}
