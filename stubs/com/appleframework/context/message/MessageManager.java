package com.appleframework.context.message;

import com.appleframework.exception.AppleException;

/**
 * Stand-in for the AppleFramework message manager (no registry serves that framework):
 * the text shown for an exception is the message it carries.
 */
public class MessageManager {

	public static String getExceptionMessage(AppleException e) {
		return e.getMessage();
	}
}
