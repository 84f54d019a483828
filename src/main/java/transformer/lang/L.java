/*
 * Serves localized texts by key from one shared Properties table, and can also generate the
 * per-language properties files from an XML translation document. For generation, collectLangs
 * walks the XML tree and appends key=value lines to three static buffers, which
 * generatePropertiesFileFromXml then writes out. At runtime, readFromFile loads one such file into
 * the table. The get overloads look keys up in it, show an error dialog for missing keys and fill
 * in $1 and $2 placeholders. The buffers are only ever appended to, so every walk, including those
 * started by checkFiles, adds to the same content.
 */
package transformer.lang;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.Element;

import transformer.misc.Utils;
import transformer.misc.XmlUtils;

public class L {
	/**
	 * German lines. English and Spanish lines go to the two buffers below, and all three grow in
	 * step, one line per matched XML element.
	 */
	private static StringBuffer propertiesSb = new StringBuffer();
	/**
	 * Empty until readFromFile runs. Before that, every get call finds nothing and shows the
	 * not-found dialog.
	 */
	private static Properties prop = new Properties();
	private static StringBuffer propertiesSbEn = new StringBuffer();
	private static StringBuffer propertiesSbEs = new StringBuffer();

	private static final String BASE_DIR = "O:/xml_dog/transformer";
	private static final String TRANSLATIONS_DIR = "O:/xml_docs/Uebersetzungen";
	private static String PATH_LANG = TRANSLATIONS_DIR + "/XmlHelper_Uebersetzung.apl";
	public static String FILENAME_DE = "de_helper.dat";
	public static String FILENAME_EN = "en_helper.dat";
	public static String FILENAME_ES = "es_helper.dat";
	private static String FILE_DE = BASE_DIR + "/" + FILENAME_DE;
	private static String FILE_EN = BASE_DIR + "/" + FILENAME_EN;
	private static String FILE_ES = BASE_DIR + "/" + FILENAME_ES;

	public static void main(String[] args) throws Exception {
		File fileLang = new File(PATH_LANG);
		generatePropertiesFileFromXml(fileLang, new File(FILE_DE), new File(FILE_EN), new File(FILE_ES));
	}

	/**
	 * Parses the document, collects all entries into the buffers, then writes each buffer to its
	 * file.
	 */
	public static void generatePropertiesFileFromXml(
			File xmlFile, File fileDe, File fileEn, File fileEs) throws Exception {
		Document doc = XmlUtils.getDocumentMustExist(xmlFile);
		collectLangs(doc.getRootElement());
		// ISO-8859-1 matches what Properties.load reads from a byte stream. The German values
		// carry escapes from replaceUmlaute so their umlauts survive that encoding.
		Utils.writeToFile(propertiesSb.toString(), fileDe, "ISO-8859-1");
		Utils.writeToFile(propertiesSbEn.toString(), fileEn, "ISO-8859-1");
		Utils.writeToFile(propertiesSbEs.toString(), fileEs, "ISO-8859-1");
		System.out.println("Datei geschrieben: " + fileDe.getAbsolutePath());
		System.out.println("Datei geschrieben: " + fileEn.getAbsolutePath());
		System.out.println("Datei geschrieben: " + fileEs.getAbsolutePath());
	}

	/**
	 * Parses and walks each file in turn, so a file that cannot be read as XML stops the loop at
	 * that file.
	 */
	public static void checkFiles(ArrayList<File> files) throws Exception {
		for(File file : files) {
			System.out.println("check: " + file.getAbsolutePath());
			Document doc = XmlUtils.getDocumentMustExist(file);
			collectLangs(doc.getRootElement());
		}
	}

	/**
	 * A missing or unreadable file shows a modal error and ends the JVM with status 1. Loading
	 * into the shared table adds keys and replaces existing ones.
	 */
	public static void readFromFile(File file) {
		if(!file.exists()) {
			JOptionPane.showMessageDialog(null,
					"The language file " + file.getAbsolutePath() + " does not exist. Application cannot be started.",
					"Language file missing", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		try(FileInputStream in = new FileInputStream(file)) {
			prop.load(in);
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot read language file " + file.getAbsolutePath() + ". Application cannot be started.",
					"Language file not readable", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Depth-first: a child's descendants are appended before the child itself. An element counts
	 * when it is named languageText, or named lang and has an id attribute.
	 */
	private static void collectLangs(Element element) {
		List<Element> children = element.getChildren();
		for(Element child : children) {
			collectLangs(child);
			String elementName = child.getName();
			boolean isLang = false;
			if(elementName.equals("languageText")) {
				isLang = true;
			}
			if(elementName.equals("lang") && child.getAttribute("id") != null) {
				isLang = true;
			}
			if(!isLang) {
				continue;
			}
			// Falls back to the key2 child when there is no key child.
			String key = child.getChildText("key");
			if(key == null) {
				key = child.getChildText("key2");
			}
			String de = child.getChildText("de");
			String en = child.getChildText("en");
			String es = child.getChildText("es");
			if(es == null || es.isEmpty()) {
				es = en; // Spanisch nur die englische Übersetzung dort, wo keine spanische steht.
			}
			// Only German values are escaped; English and Spanish are written unchanged.
			propertiesSb.append(key + "=" + replaceUmlaute(de) + "\n");
			propertiesSbEn.append(key + "=" + en + "\n");
			propertiesSbEs.append(key + "=" + es + "\n");
		}
	}

	private static String replaceUmlaute(String in) {
		StringBuffer sb = new StringBuffer(in);
		Utils.replaceAll(sb, "\u00e4", "\\u00e4");
		Utils.replaceAll(sb, "\u00f6", "\\u00f6");
		Utils.replaceAll(sb, "\u00fc", "\\u00fc");
		Utils.replaceAll(sb, "\u00c4", "\\u00c4");
		Utils.replaceAll(sb, "\u00d6", "\\u00d6");
		Utils.replaceAll(sb, "\u00dc", "\\u00dc");
		Utils.replaceAll(sb, "\u00df", "\\u00df");
		return sb.toString();
	}

	/**
	 * A missing key still returns null after the dialog, so callers receive null.
	 */
	public static String get(String key) {
		String ret = (String) prop.get(key);
		if(ret == null) {
			JOptionPane.showMessageDialog(null, "Text not found: " + key, "Not found",
					JOptionPane.ERROR_MESSAGE);
		}
		return ret;
	}

	/**
	 * Appends three dots to the looked-up text.
	 */
	public static String dots(String key) {
		return get(key) + "...";
	}

	/**
	 * Replaces $1 literally, not as a regex, then turns each <br> into a newline. Of all the
	 * overloads, only this one converts <br>.
	 */
	public static String get(String key, String text1) {
		String ret = (String) prop.get(key);
		if(ret != null) {
			ret = Utils.replaceAllNoRegex(ret, "$1", text1)
					.replaceAll("<br>", "\n");
		}
		if(ret == null) {
			JOptionPane.showMessageDialog(null, "Text not found: " + key, "Not found",
					JOptionPane.ERROR_MESSAGE);
		}
		return ret;
	}

	/**
	 * Substitutes $1 and then $2. Example: "Copy $1 to $2" with "a" and "b" gives "Copy a to b".
	 */
	public static String get(String key, String text1, String text2) {
		String ret = Utils.replaceAllNoRegex((String) prop.get(key),
				"$1", text1);
		if(ret == null) {
			JOptionPane.showMessageDialog(null, "Text not found: " + key, "Not found",
					JOptionPane.ERROR_MESSAGE);
		}
		return Utils.replaceAllNoRegex(ret, "$2", text2);
	}

	/**
	 * The int is put in as its decimal string, so 5 turns "$1 files" into "5 files".
	 */
	public static String get(String key, int value1) {
		String ret = Utils.replaceAllNoRegex((String) prop.get(key),
				"$1", value1 + "");
		if(ret == null) {
			JOptionPane.showMessageDialog(null, "Text not found: " + key, "Not found",
					JOptionPane.ERROR_MESSAGE);
		}
		return ret;
	}

	/**
	 * Unlike the other overloads, this one returns null right away when the key is missing, and
	 * substitutes into a StringBuffer.
	 */
	public static String get(String key, int value1, int value2) {
		String ret = (String) prop.get(key);
		if(ret == null) {
			JOptionPane.showMessageDialog(null, "Text not found: " + key, "Not found",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		StringBuffer sb = new StringBuffer(ret);
		Utils.replaceAll(sb, "$1", value1 + "");
		Utils.replaceAll(sb, "$2", value2 + "");
		return sb.toString();
	}

}
