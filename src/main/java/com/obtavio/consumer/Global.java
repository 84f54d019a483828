/*
 * Holds a process-wide, mutable IAppSpecific reference, which stays null until some code assigns
 * it.
 */
package com.obtavio.consumer;

public class Global {
	public static IAppSpecific appSpecific = null;
}
