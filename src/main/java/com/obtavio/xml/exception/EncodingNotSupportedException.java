/*
 * Checked exception that keeps the unsupported encoding name, with its message taken from
 * Global.appSpecific.getLangString under key ENCODING_NOT_SUPPORTED.
 */
package com.obtavio.xml.exception;

import com.obtavio.consumer.Global;

public class EncodingNotSupportedException extends Exception {
	private static final long serialVersionUID = 1L;
	public String encodingString = null;

	public EncodingNotSupportedException(String encodingString) {
		super(Global.appSpecific.getLangString("ENCODING_NOT_SUPPORTED",
				encodingString));
		this.encodingString = encodingString;
	}
}
