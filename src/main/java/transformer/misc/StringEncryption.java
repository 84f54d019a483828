package transformer.misc;

public class StringEncryption {

	final static String key = "";

	public static char[] encryptString(String in) {
		int lenStr = in.length();
		int lenKey = key.length();
		char[] ret = new char[lenStr];
		for(int i = 0; i < lenStr; i++) {
			ret[i] = in.charAt(i);
		}
		// XOR with the key, repeating the key as often as needed
		for(int i = 0, j = 0; i < lenStr; i++, j++) {
			if(j >= lenKey) {
				j = 0;
			}
			ret[i] = (char) (in.charAt(i) ^ key.charAt(j));
		}
		return ret;
	}

	public static char[] decryptString(String in) {
		return encryptString(in);
	}

}
