/*
 * Holds one mutable global flag, useMacButtonStyle, which is false unless some code sets it.
 */
package com.obtavio.misc;

public class AppBasic {
	
	public static boolean useMacButtonStyle = false;

}
