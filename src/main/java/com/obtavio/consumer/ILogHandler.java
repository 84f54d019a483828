/*
 * Defines a one-method sink for warning messages, with a static inst field declared as null.
 */
package com.obtavio.consumer;

public interface ILogHandler {
	
	public static ILogHandler inst = null;

	public void warn(String msg);

}
