/*
 * XORs each character of the input with the key, repeating the key as needed, and returns a new
 * char array; decryptString reuses encryptString because XOR undoes itself.
 */
package com.obtavio.misc;

public class StringEncryption
{
	static final String key = "";
	
	public static char[] decryptString(String str)
	{
		return encryptString(str);
	}
	
	public static char[] encryptString(String str)
	{
		int lenStr = str.length();
		int lenKey = key.length();
		
		char[] ret = new char[lenStr];
		for(int i=0;i<lenStr;i++) {
			ret[i] = (char) str.charAt(i);
		}
		
		// with an empty key the plain copy is returned
		int i = 0;
		int j = 0;
		while (i < lenStr && lenKey > 0) {
			// Wraps the key index so the key repeats over longer input.
			if (j>= lenKey) {
				j=0;
			}
			ret[i] = (char) (str.charAt(i) ^ key.charAt(j));
			i++;
			j++;
		}
		return ret;
	}
}
