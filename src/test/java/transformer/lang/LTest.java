/*
 * Checks the language files: the English, German and Spanish property files share one key set, and
 * every key the main sources pass as a literal to L.get, L.dots or getLangString exists in the
 * English file. It also checks that L.get fills placeholders, and that the generator writes the
 * three property files from a translation XML.
 */
package transformer.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.TestSetup;

class LTest {

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void languageFilesHoldTheSameKeysAndEveryKeyTheCodeUses() throws Exception {
		File folder = new File("src/main/install");
		TreeSet<Object> en = new TreeSet<Object>(load(new File(folder, L.FILENAME_EN)).keySet());
		assertEquals(en, new TreeSet<Object>(load(new File(folder, L.FILENAME_DE)).keySet()));
		assertEquals(en, new TreeSet<Object>(load(new File(folder, L.FILENAME_ES)).keySet()));

		// The group captures the first argument when it is a string literal of upper-case letters,
		// digits and underscores, so keys built at run time are not collected.
		Pattern call = Pattern.compile("(?:\\bL\\s*\\.\\s*(?:get|dots)|getLangString)\\(\\s*\"([A-Z_0-9]+)\"");
		TreeSet<String> used = new TreeSet<String>();
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			// The cast turns the stream's iterator method into an Iterable, so a for-each loop can
			// read it, and try-with-resources closes the walk.
			for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher matcher = call.matcher(new String(Files.readAllBytes(source), "UTF-8"));
				while (matcher.find()) {
					used.add(matcher.group(1));
				}
			}
		}
		// Keys in the English file are removed, so whatever remains is used in the code but
		// missing from that file.
		used.removeAll(en);
		assertTrue(used.isEmpty(), "missing keys: " + used);
	}

	@Test
	void getReplacesPlaceholders() throws Exception {
		TestSetup.init();
		// The arguments fill the placeholders in order: 3 for the line and 7 for the column.
		assertEquals("Line 3, column 7:", L.get("ERROR_STRING", 3, 7));
		assertEquals("Do you really want to delete the group \"g\"? Its tasks are moved to <no group>.",
				L.get("REALLY_DELETE_GROUP", "g", "<no group>"));
		assertEquals("The encoding KOI8-R is not supported.", L.get("ENCODING_NOT_SUPPORTED", "KOI8-R"));
		assertEquals("Tasks run in this session: 4", L.get("RUNS_COUNTED", 4));
	}

	@Test
	void generatesThePropertiesFilesFromTheTranslationXml(@TempDir File dir) throws Exception {
		// The XML holds a languageText with key, a lang with key2 inside a group, and a top-level
		// lang with key; the expected files contain the first two entries and leave out the third.
		File xml = TestSetup.write(dir, "translation.xml", "<texts>"
				+ "<languageText><key>OPEN</key><de>\u00d6ffnen</de><en>Open</en><es>Abrir</es></languageText>"
				+ "<group><lang id='1'><key2>SIZE</key2><de>Gr\u00f6\u00dfe</de><en>Size</en></lang></group>"
				+ "<lang><key>IGNORED</key><de>x</de><en>x</en></lang></texts>");
		File de = new File(dir, "de.dat"), en = new File(dir, "en.dat"), es = new File(dir, "es.dat");
		L.generatePropertiesFileFromXml(xml, de, en, es);
		assertEquals("OPEN=\\u00d6ffnen\nSIZE=Gr\\u00f6\\u00dfe\n", new String(Files.readAllBytes(de.toPath()), "ISO-8859-1"));
		assertEquals("\u00d6ffnen", load(de).getProperty("OPEN"));
		assertEquals("OPEN=Open\nSIZE=Size\n", new String(Files.readAllBytes(en.toPath()), "ISO-8859-1"));
		// SIZE has no Spanish text, so the Spanish file takes the English Size.
		assertEquals("OPEN=Abrir\nSIZE=Size\n", new String(Files.readAllBytes(es.toPath()), "ISO-8859-1"));
	}
}
