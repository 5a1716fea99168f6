package com.appleframework.exception;

/**
 * Stand-in for the AppleFramework exception (no registry serves that framework):
 * a business error with a code and a message.
 */
public class AppleException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	public AppleException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
