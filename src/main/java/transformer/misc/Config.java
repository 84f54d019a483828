/*
 * Static application settings: a Properties table saved to a file in a per-user dot directory
 * under user.home, plus localized encoding choices. Window bounds and column widths are stored
 * there as comma-separated strings, and bounded string lists under numbered keys. initCurrentDir
 * fixes the install directory, which the language, license and installation-task files resolve
 * against, so it must run before those getters. L must already hold its texts before initEncodings
 * and readConfig, because both look texts up.
 */
package transformer.misc;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import transformer.lang.L;

public class Config {

	/**
	 * Null until initCurrentDir sets it.
	 */
	public static File applicationDir = null;

	/**
	 * Loaded by readConfig and saved by writeConfig. All the property getters and setters below
	 * read and write this one table.
	 */
	public static Properties properties = new Properties();

	public static String URL_ORDER = null;
	public static String URL_DOKU = null;
	public static String URL = null;
	public static String licenseName = null;
	public static String licenseDate = null;
	public static String licenseCount = null;

	/**
	 * Each pair holds a localized label in first and a charset name in second. initEncodings
	 * appends without clearing, and the ISO-8859-11 entry has an empty label.
	 */
	public static ArrayList<TwoStrings> encodings = new ArrayList<TwoStrings>();

	public static String ENCODING_SOURCE_FILES = "ISO-8859-15";

	public static void initEncodings() {
		encodings.add(new TwoStrings(L.get("ENC_UNICODE"), "UTF-8"));
		encodings.add(new TwoStrings(L.get("ENC_UNICODE16"), "UTF-16"));
		encodings.add(new TwoStrings(L.get("ENC_WEST"), "ISO-8859-1"));
		encodings.add(new TwoStrings(L.get("ENC_CENTRAL"), "ISO-8859-2"));
		encodings.add(new TwoStrings(L.get("ENC_SOUTH"), "ISO-8859-3"));
		encodings.add(new TwoStrings(L.get("ENC_BALTIC1"), "ISO-8859-4"));
		encodings.add(new TwoStrings(L.get("ENC_KYRIL"), "ISO-8859-5"));
		encodings.add(new TwoStrings(L.get("ENC_ARABIC"), "ISO-8859-6"));
		encodings.add(new TwoStrings(L.get("ENC_GREEK"), "ISO-8859-7"));
		encodings.add(new TwoStrings(L.get("ENC_HEBREW"), "ISO-8859-8"));
		encodings.add(new TwoStrings(L.get("ENC_TURKEY"), "ISO-8859-9"));
		encodings.add(new TwoStrings("", "ISO-8859-11"));
		encodings.add(new TwoStrings(L.get("ENC_BALTIC2"), "ISO-8859-13"));
		encodings.add(new TwoStrings(L.get("ENC_WEST_EURO"), "ISO-8859-15"));
		encodings.add(new TwoStrings(L.get("ENC_W_CENTRAL"), "Windows-1250"));
		encodings.add(new TwoStrings(L.get("ENC_W_KYRIL"), "Windows-1251"));
		encodings.add(new TwoStrings(L.get("ENC_W_WEST"), "Windows-1252"));
		encodings.add(new TwoStrings(L.get("ENC_W_GREEK"), "Windows-1253"));
		encodings.add(new TwoStrings(L.get("ENC_W_TURKEY"), "Windows-1254"));
		encodings.add(new TwoStrings(L.get("ENC_W_HEBREW"), "Windows-1255"));
		encodings.add(new TwoStrings(L.get("ENC_W_ARABIC"), "Windows-1256"));
		encodings.add(new TwoStrings(L.get("ENC_W_BALTIC"), "Windows-1257"));
		encodings.add(new TwoStrings(L.get("ENC_W_VIETNAM"), "Windows-1258"));
		encodings.add(new TwoStrings(L.get("ENC_ASCII"), "ASCII"));
		encodings.add(new TwoStrings(L.get("ENC_JAPAN_SHIFT_JIS"), "Shift_JIS"));
		encodings.add(new TwoStrings(L.get("ENC_CHINA_SIMPLE"), "GB2312"));
		encodings.add(new TwoStrings(L.get("ENC_CHINA_TRADITIONAL"), "Big5"));
		encodings.add(new TwoStrings(L.get("ENC_KOREAN_EUC"), "EUC-KR"));
		encodings.add(new TwoStrings(L.get("ENC_JAPAN"), "ISO-2022-JP"));
		encodings.add(new TwoStrings(L.get("ENC_KOREAN"), "ISO-2022-KR"));
	}

	/**
	 * Encoded as "x,y,width,height", so Rectangle(10,20,800,600) is stored as "10,20,800,600".
	 */
	public static void storeWindowBounds(Rectangle rect, String propertyIdent) {
		properties.setProperty(propertyIdent, rect.x + "," + rect.y + ","
				+ rect.width + "," + rect.height);
	}

	public static String get(String shortCut) {
		return properties.getProperty(shortCut);
	}

	/**
	 * Returns null when nothing is stored. A value with fewer than four parts, or one that is not
	 * numeric, throws instead.
	 */
	public static Rectangle getWindowBounds(String propertyIdent) {
		String value = properties.getProperty(propertyIdent);
		if(value == null) {
			return null;
		}
		String[] elements = value.split(",");
		return new Rectangle(Integer.parseInt(elements[0]),
				Integer.parseInt(elements[1]), Integer.parseInt(elements[2]),
				Integer.parseInt(elements[3]));
	}

	/**
	 * The three URLs are taken from the language texts even when no config file exists. Loading
	 * merges into the table, and I/O errors are only printed.
	 */
	public static void readConfig() {
		URL_ORDER = L.get("URL_ORDER");
		URL_DOKU = L.get("URL_DOKU");
		URL = L.get("URL");
		if(!getConfigFile().exists()) {
			return;
		}
		try(FileInputStream in = new FileInputStream(getConfigFile())) {
			properties.load(in);
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rewrites the whole file from the table. Errors are printed, not thrown, so the caller cannot
	 * tell that a save failed.
	 */
	public static void writeConfig() {
		try(FileOutputStream out = new FileOutputStream(getConfigFile())) {
			properties.store(out, null);
		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts from the working directory. If the fixed-name executable or jar is there, that
	 * directory is the install directory and its path is recorded in an info file in the config
	 * directory. Otherwise the first line of an existing info file gives the directory. Returns
	 * false when neither source yields one.
	 */
	public static boolean initCurrentDir() {
		applicationDir = new File(System.getProperty("user.dir")); //$NON-NLS-1$

		File installDirInfoFile = new File(getConfigDir(), ".xmlhelper_path.cfg");
		File exeFile = new File(applicationDir, "XML_Helper.exe");
		File jarFile = new File(applicationDir, "XML_Helper.jar");
		boolean valid = false;
		boolean exeOrJarExists = exeFile.exists() || jarFile.exists();

		if(exeOrJarExists) {
			valid = true;
			try {
				// Also creates the per-user config directory that the other config files live in.
				installDirInfoFile.getParentFile().mkdirs();
				FileWriter fw = new FileWriter(installDirInfoFile);
				fw.write(applicationDir.getAbsolutePath());
				fw.close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		} else if(installDirInfoFile.exists()) {
			String line = null;
			try(BufferedReader br = new BufferedReader(new FileReader(installDirInfoFile))) {
				// An empty info file yields no line, so the result stays false.
				if(br.ready()) {
					line = br.readLine();
				}
			} catch(FileNotFoundException ex) {
				ex.printStackTrace();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
			if(line != null) {
				applicationDir = new File(line);
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Widths are joined in column-model order, for example "100,250,80", stored under tableName +
	 * "_widths" and written to disk at once.
	 */
	public static void storeColWidths(JTable table, String tableName) {
		Enumeration<TableColumn> cols = table.getColumnModel().getColumns();
		StringBuffer sb = new StringBuffer();
		while(cols.hasMoreElements()) {
			// Adds a separator only once something has been appended, so there is no leading
			// comma.
			if(sb.toString().length() != 0) {
				sb.append(",");
			}
			TableColumn col = cols.nextElement();
			sb.append(col.getWidth());
		}
		Config.properties.setProperty(tableName + "_widths", sb.toString());
		Config.writeConfig();
	}

	/**
	 * Sets the resize mode even when no widths are stored.
	 */
	public static void restoreColWidths(JTable table, String tableName, int countCols) {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		String widths = Config.properties.getProperty(tableName + "_widths");
		if(widths == null) {
			return;
		}
		String[] splitted = widths.split(",");
		// A stored list whose length differs from countCols is ignored, so a changed column layout
		// keeps the table's defaults. A non-numeric entry still throws.
		if(splitted.length != countCols) {
			return;
		}
		int i = 0;
		for(String s : splitted) {
			table.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(s));
			i++;
		}
	}

	/**
	 * A missing, empty or non-integer value gives the default, so "abc" with default 5 returns 5.
	 */
	public static int getIntProperty(String key, int defaultValue) {
		String ret = (String) properties.get(key);
		if(ret == null) {
			return defaultValue;
		}
		if(ret.length() == 0) {
			return defaultValue;
		}
		int intVal = defaultValue;
		try {
			intVal = Integer.parseInt(ret);
			return intVal;
		} catch(Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Reads keys prefix0 to prefix(max-1), trims the values and skips missing or blank ones,
	 * closing any gaps. With prefix0="a" and prefix2="b" the result is [a, b].
	 */
	public static ArrayList<String> getStringList(String prefix, int max) {
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < max; i++) {
			String value = (String) properties.get(prefix + i);
			if(value != null) {
				if(value.trim().length() > 0) {
					list.add(value.trim());
				}
			}
		}
		return list;
	}

	/**
	 * All max slots are removed first, so a shorter list leaves no stale entries behind. Entries
	 * are then renumbered from 0.
	 */
	public static void setStringList(ArrayList<String> list, String prefix, int max) {
		for(int i = 0; i < max; i++) {
			properties.remove(prefix + i);
		}
		for(int i = 0; i < list.size(); i++) {
			properties.put(prefix + i, list.get(i));
		}
	}

	/**
	 * Keeps at most 20 entries and ignores blank entries and exact duplicates. Changes stay in
	 * memory until writeConfig runs.
	 */
	public static void addToStringList(String prefix, String newEntry) {
		if(newEntry == null || newEntry.trim().length() == 0) {
			return;
		}
		ArrayList<String> list = getStringList(prefix, 20);
		if(list.contains(newEntry)) {
			return;
		}
		// When full, the oldest entry at index 0 is dropped and the new one goes to the end. After
		// adding to 20 entries, the former second entry is first and the new one is twentieth.
		if(list.size() >= 20) {
			list.remove(0);
		}
		list.add(newEntry);
		setStringList(list, prefix, 20);
	}

	/**
	 * The tasks, config and log files live in the per-user config directory; the
	 * installation-task, language and license files live in the install directory.
	 */
	public static File getTasksFile() {
		return new File(Config.getConfigDir(), "tasks.xml");
	}

	public static File getTasksOfInstallationFile() {
		return new File(Config.applicationDir, "TasksOfInstallation.dat");
	}

	public static File getConfigFile() {
		return new File(Config.getConfigDir(), "xmlhelper.cfg");
	}

	public static File getLanguageSettingFile() {
		return new File(applicationDir, "language.cfg");
	}

	public static File getLogFile() {
		return new File(Config.getConfigDir(), ".debug.log");
	}

	public static File getLicenseDatFile() {
		return new File(applicationDir, "xmlhelper.dat");
	}

	private static File getConfigDir() {
		return new File(System.getProperty("user.home"), ".xmlhelper");
	}

	/**
	 * The deprecated getters resolve files in a second per-user directory with other file names.
	 */
	@Deprecated
	public static File getTasksFileOld() {
		return new File(Config.getConfigDirDog(), "tasks.xml");
	}

	@Deprecated
	public static File getConfigFileOld() {
		return new File(Config.getConfigDirDog(), "xmldog.cfg");
	}

	@Deprecated
	private static File getConfigDirDog() {
		return new File(System.getProperty("user.home"), ".xmldog");
	}

}
