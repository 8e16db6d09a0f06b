/*
 * Checked exception for failures while parsing an instruction string. Besides the standard
 * Exception constructors, it offers one that appends the offending input in square brackets to the
 * message.
 */
package com.cyrotia.mtg.codec;

public class HtmlInstructionParsingException extends Exception {
	
	/**
	 * The raw input comes first and the description second: ("abc", "Bad code.") gives the message
	 * "Bad code. Original instruction string: [abc]".
	 */
	public HtmlInstructionParsingException(String value, String instruction) {
		this(instruction + " Original instruction string: ["+value+"]");
	}

	public HtmlInstructionParsingException(String detailMessage) {
		super(detailMessage);
	}

	public HtmlInstructionParsingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HtmlInstructionParsingException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
		super(detailMessage, throwable, enableSuppression, writableStackTrace);
	}

	public HtmlInstructionParsingException(Throwable throwable) {
		super(throwable);
	}

	public HtmlInstructionParsingException() {
		super();
	}

	private static final long serialVersionUID = 606931733334410454L;

}
