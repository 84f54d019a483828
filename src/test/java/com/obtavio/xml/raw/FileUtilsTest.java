/*
 * Checks how FileUtils reports a file's encodings and how IOUtils reads the file, and how text
 * holding several root elements is parsed. file() writes optional byte-order-mark bytes, then the
 * XML encoded in the given charset, into the temporary folder shared by the class. assertRead
 * compares the encoding from the byte order mark and the encoding from the declaration, then reads
 * the file and checks the root's text.
 */
package com.obtavio.xml.raw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.EncodingNotSupportedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.TestSetup;

class FileUtilsTest {

	@TempDir
	static File dir;

	@BeforeAll
	static void init() throws Exception {
		// The shared setup also loads the English texts, which the exception message below is
		// expected to match.
		TestSetup.init();
	}

	static File file(String name, byte[] head, String xml, String charset) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(head);
		bytes.write(xml.getBytes(charset));
		File file = new File(dir, name);
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	static void assertRead(File file, String bom, String declared) throws Exception {
		Pair<String, String> encodings = FileUtils.getEncodingsOfXmlFile(file);
		assertEquals(bom, encodings.getFirst());
		assertEquals(declared, encodings.getSecond());
		Pair<String, Document> read = IOUtils.readFile(file);
		// The ISO file holds only the first character, because the second cannot be written in
		// ISO-8859-1; so ISO-8859-1 expects one character, while UTF-8 and UTF-16 expect two.
		assertEquals("\u00e4\u20ac".substring(0, declared.startsWith("ISO") ? 1 : 2), read.getSecond().getRootElement().getText());
	}

	@Test
	void encodingsAreTakenFromByteOrderMarkAndDeclaration() throws Exception {
		assertRead(file("utf8.xml", new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF },
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>\u00e4\u20ac</r>", "UTF-8"), "UTF-8", "UTF-8");
		// The byte order mark reports UTF-16LE while the declaration says UTF-16, and the pair
		// keeps the two apart.
		assertRead(file("utf16le.xml", new byte[] { (byte) 0xFF, (byte) 0xFE },
				"<?xml version='1.0' encoding='UTF-16'?><r>\u00e4\u20ac</r>", "UTF-16LE"), "UTF-16LE", "UTF-16");
		// Without a byte order mark, the first value of the pair is null.
		assertRead(file("latin1.xml", new byte[0],
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<r>\u00e4</r>", "ISO-8859-1"), null, "ISO-8859-1");

		File unsupported = file("koi8.xml", new byte[0], "<?xml version=\"1.0\" encoding=\"KOI8-R\"?><r/>", "UTF-8");
		EncodingNotSupportedException e = assertThrows(EncodingNotSupportedException.class, () -> IOUtils.readFile(unsupported));
		// The message equals the English text that L.get gives for ENCODING_NOT_SUPPORTED with
		// KOI8-R.
		assertEquals("The encoding KOI8-R is not supported.", e.getMessage());
	}

	@Test
	void fragmentsAreParsedInsideTheHelperElement() {
		// Two top-level elements cannot form a document on their own, so they are parsed as the
		// children of a helper root element.
		Document doc = FileUtils.tryToParseText("<a/><b/>", null).getSecond();
		assertEquals("xmlhelper", doc.getRootElement().getName());
		assertEquals(2, doc.getRootElement().getChildren().size());

		Element context = FileUtils.getTextAsDocument("<c xmlns='urn:d' xmlns:p='urn:p'/>").getSecond().getRootElement();
		// Without a context element the prefix p is undeclared, and the document is null; with the
		// context, its declarations apply, so p:a maps to urn:p and the unprefixed b takes the
		// default urn:d.
		assertNull(FileUtils.tryToParseText("<p:a/><b/>", null).getSecond());
		Element helper = FileUtils.tryToParseText("<p:a/><b/>", context).getSecond().getRootElement();
		assertEquals("urn:p", helper.getChildren().get(0).getNamespaceURI());
		assertEquals("urn:d", helper.getChildren().get(1).getNamespaceURI());
	}
}
