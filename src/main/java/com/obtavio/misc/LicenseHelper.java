/*
 * Finds, decodes and writes license data. checkLicense first scans the application directory for
 * .license or .bin files whose decrypted first '#' field matches an expected string. Failing that,
 * it reads a per-user code file, or a file with the same name in the application directory; that
 * file holds Base64 text decrypted through EncTool and parsed by LicenseInfoUtil. Writing reverses
 * this chain: LicenseInfo → LicenseInfoUtil.write → EncTool → UTF-8 bytes on disk. At each step
 * the product, editor or assistant, selects the key.
 */
package com.obtavio.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;

public class LicenseHelper {
	
	public static final String LICENSE_CODE_ENCODING = "UTF-8";

	/**
	 * Returns the first license found, or null. The directory scan runs only if at least one
	 * expected string is non-null. The code-file step uses the editor file whenever
	 * licenseCodeFileEditor is non-null and the assistant file otherwise, and that same choice
	 * selects the decryption key.
	 */
	public static LicenseInfo checkLicense(File applicationDir, File licenseCodeFileEditor, File licenseCodeFileAssistant, String stringExpected1, String stringExpected2, String unlimitedText) {
		//read license files in the installation directory:
		if (stringExpected1 != null || stringExpected2 != null) {
			LicenseInfo info = readLicenseFiles(applicationDir, stringExpected1, stringExpected2, unlimitedText);
			if (info != null) {
				return info;
			}
		}
		
		//read license file in .<product> directory:
		boolean isEditor = licenseCodeFileEditor != null;
		File codeFile;
		if (isEditor) {
			codeFile = licenseCodeFileEditor;
		}
		else {
			codeFile = licenseCodeFileAssistant;	
		}
		
		LicenseInfo info = null;
		try {
			// Exceptions from reading the code file are printed and treated as "no license".
			info = readLicenseInfo(applicationDir, codeFile, isEditor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			return info;
		}

		return null;
	}

	private static LicenseInfo readLicenseFiles(File applicationDir, String stringExpected1, String stringExpected2, String unlimitedText) {
		// listFiles gives null when applicationDir is not a readable directory, which means no
		// license. Its order is unspecified, and the first matching file wins.
		File[] files = applicationDir.listFiles();
		if (files == null) {
			return null;
		}		
		
		for (File file : files) {
			if (!file.getName().endsWith(".license") && !file.getName().endsWith(".bin")) {
				continue;
			}
			
			//file found, try to parse and check
			LicenseInfo found = parseLicense(file, stringExpected1, stringExpected2, unlimitedText);
			if (found != null) {
				return found;
			}
		}
		
		return null;
	}
	
	/**
	 * Only EASY_XML_EDITOR and XML_ASSISTANT have keys. For any other product, such as
	 * INNOLIST_PERSONAL, the Boolean stays null, a message is printed and null is returned.
	 */
	public static String getLicense(LicenseInfo info) {
		Boolean isEasyXmlEditor=null;
		if (info.product == LicenseProduct.EASY_XML_EDITOR) isEasyXmlEditor = true;
		if (info.product == LicenseProduct.XML_ASSISTANT) isEasyXmlEditor = false;
		if (isEasyXmlEditor == null) {
			System.out.println("Invalid Product: " + info.product);
			return null;
		}

		String plaintext = LicenseInfoUtil.write(info);
		return getLicense(plaintext, isEasyXmlEditor);
	}
	
	public static String getLicense(String plaintext, boolean isEasyXmlEditor) {
		String encrypted = null;
		if (isEasyXmlEditor) {
			encrypted = EncTool.encryptDecryptEasyXmlEditor(plaintext, true);
		}
		else {
			encrypted = EncTool.encryptDecryptXmlAssistant(plaintext, true);
		}

		return encrypted;		
	}
	
	/**
	 * Tries the per-user file first and falls back to a file of the same name in applicationDir.
	 * canDeleteLicense stays true only when the per-user read produced text, and path records
	 * which file was read.
	 */
	private static LicenseInfo readLicenseInfo(File applicationDir, File licenseCodeFile, boolean isEasyXmlEditor) {
		boolean canDeleteLicense=true;
		String path=null;
		
		String filetext=null;
		try {
			filetext = Utils.getFile(licenseCodeFile, LICENSE_CODE_ENCODING);
			path = licenseCodeFile.getAbsolutePath();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (filetext == null) {
			try {
				File fileInstallationDir = new File(applicationDir, licenseCodeFile.getName());
				filetext = Utils.getFile(fileInstallationDir, LICENSE_CODE_ENCODING);
				canDeleteLicense=false;
				path = fileInstallationDir.getAbsolutePath();
			} catch (Exception e1) {
				e1.printStackTrace();
			}			
		}

		// filetext may still be null here, and readLicenseFromEncryptedBase64 returns null for it.
		LicenseInfo info = readLicenseFromEncryptedBase64(filetext, isEasyXmlEditor);
		if (info != null) {
			info.canDeleteLicense = canDeleteLicense;
			info.path = path;
		}
		return info;
	}	

	/**
	 * 
	 * @param licenseString
	 * @param isEasyXmlEditor
	 * @return null if an error occurs.
	 */
	public static LicenseInfo readLicenseFromEncryptedBase64(String licenseString, boolean isEasyXmlEditor) {
		if (licenseString == null) return null;

		// Strips line breaks and spaces, so Base64 that was wrapped or pasted with whitespace
		// still decodes.
		licenseString = LicenseInfoUtil.prepareEncryptedText(licenseString);
		
		String decrypted;
		if (isEasyXmlEditor) {
			decrypted = EncTool.encryptDecryptEasyXmlEditor(licenseString, false);
		}
		else {
			decrypted = EncTool.encryptDecryptXmlAssistant(licenseString, false);				
		}

		if (decrypted == null) return null;

		LicenseInfo info = LicenseInfoUtil.read(decrypted);
		if (info != null) {
			// The decrypted text carries no product, so the product is taken from the key that
			// decrypted it.
			info.product = isEasyXmlEditor ? LicenseProduct.EASY_XML_EDITOR : LicenseProduct.XML_ASSISTANT;
		}
		
		return info;
	}
	
	/**
	 * Returns the file's last-modified time in the default time zone with minutes and seconds
	 * zeroed (milliseconds are kept), or null if the file does not exist.
	 */
	public static GregorianCalendar readFileDate(File licenseDatFile) {
		if (!licenseDatFile.exists()) {
			return null;
		}
		
		long modified = licenseDatFile.lastModified();
		GregorianCalendar installDate = new GregorianCalendar();
		installDate.setTimeInMillis(modified);
		installDate.set(GregorianCalendar.MINUTE, 0);
		installDate.set(GregorianCalendar.SECOND, 0);		
		return installDate;
	}

	public static void writeLicense(LicenseInfo info, File file) {
		// An IOException from writing is only printed. Callers get no signal that the write
		// failed.
		String encrypted = getLicense(info);
		try {
			writeToFile(file, encrypted);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Expects decrypted text shaped as check#names#date#count, where names holds three parts
     * separated by "<br>". There must be at least four fields and three name parts, or the array
     * indexing throws. A match against either expected string is enough.
     */
    private static LicenseInfo parseLicense(File file, String stringExpected1, String stringExpected2, String unlimitedText) {
    	String line = readFileEncoded(file);

		String[] splitted = line.split("#");

		boolean ok=false;
		
		if (stringExpected1 != null) {
			if (splitted[0].equals(stringExpected1)) ok = true;
		}
		if (stringExpected2 != null) {
			if (splitted[0].equals(stringExpected2)) ok = true;
		}
		
		if (!ok) return null;
		
		LicenseInfo info = new LicenseInfo();
		
		if (splitted[1] != null) {
			String[] addressParts = splitted[1].split("<br>");
			info.name1 = addressParts[0];
			info.name2 = addressParts[1];
			info.name3 = addressParts[2];
		}
		
		info.licenseDate = splitted[2];
		info.licenseCount = splitted[3];
		info.path = file.getAbsolutePath();
		// A count of "-1" is shown as unlimitedText. For example, "x#a<br>b<br>c#d#-1" gives
		// licenseCount = unlimitedText.
		if ("-1".equals(info.licenseCount)) {
			info.licenseCount = unlimitedText;
		}
		
		return info;
	}

    private static String readFileEncoded(File file) {
		// The raw file text goes through StringEncryption.decryptString, and that result is
		// wrapped in a new String.
		String line = readFile(file);
		
		return new String(StringEncryption.decryptString(line));
    }

	private static String readFile(File file) {
		byte[] bytes = null;
		try {
			bytes = getBytesFromFile(file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// Decodes with the platform default charset, unlike the UTF-8 used elsewhere in this
		// class.
		return new String(bytes);
	}

	private static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		
		// Get the size of the file
		long length = file.length();
		
		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE) {
			// File is too large
			return null;
		}
		
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];
		
		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than requested, so the loop repeats until the array is full
		// or read returns -1 at end of stream.
		while (offset < bytes.length
		       && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		    offset += numRead;
		}
		
		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
		    throw new IOException("Could not completely read file "+file.getName());
		}
		
		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

    /**
     * Creates or overwrites the file. Exceptions from opening, writing or closing are caught and
     * ignored, so callers see no error even when nothing was written.
     */
    public static void writeToFile(File file, byte[] bytes) throws IOException {
    	 FileOutputStream fis = null;
    	 try {
			fis = new FileOutputStream(file);
			fis.write(bytes);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

    public static void writeToFile(File file, String text) throws IOException {
    	// Encodes the text as UTF-8, the same encoding readLicenseInfo uses to read code files
    	// back.
    	byte[] bytes = text.getBytes(LicenseHelper.LICENSE_CODE_ENCODING);
		writeToFile(file, bytes);
	}

}
