/*
 * Holds the per-product license file paths under the user's home directory and the per-product
 * check strings. All of them are public and mutable statics.
 */
package com.obtavio.misc;

import java.io.File;

public class LicenseConstants {
	public static File licenseCodeFileEditor = new File(System.getProperty("user.home"), ".easyxmleditor/license.info");
	public static File licenseCodeFileAssistant = new File(System.getProperty("user.home"), ".xmlassistant/license.info");

	public static String LICENSE_CHECK_STRING_EDITOR = "991188227733664455";
	public static String LICENSE_CHECK_STRING_ASSISTANT = "BBAADDEEGGXXWWAA";
}
