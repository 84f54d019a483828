/*
 * Gathers static JDOM helpers: reading a file into a Document with a non-validating builder that
 * loads no external DTDs or entities, writing a Document back as pretty-printed XML, building
 * formatters and plain text elements, and sniffing a file's first bytes to guess its character
 * set. Reading goes through getDocumentMustExist, which prepares its builder with
 * prepareSAXBuilder before parsing. HelloHandler keeps no state and only prints one line per SAX
 * callback.
 */
package transformer.misc;

import com.obtavio.misc.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlUtils {

	public static int XML = 0;
	public static int XSD = 1;

	/**
	 * The same encoding is given to the byte writer and to the format's declaration, so the
	 * written bytes match what the XML header declares; lines end with the platform separator.
	 */
	public static void writeToFile(Document document, File xmlFile, String encoding) throws IOException {
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(xmlFile), encoding);
		Format format = Format.getPrettyFormat();
		format.setEncoding(encoding);
		format.setLineSeparator(System.getProperty("line.separator"));
		XMLOutputter outputter = new XMLOutputter(format);

		try {
			// An IOException from output is printed and rethrown, and the finally block closes the
			// stream on both paths.
			outputter.output(document, out);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Parses the file at its absolute path; malformed XML raises JDOMException and read problems
	 * an IOException, and both propagate to the caller.
	 */
	public static Document getDocumentMustExist(File xmlFile) throws JDOMException, IOException {
		Document ret = null;
		SAXBuilder builder = new SAXBuilder(false);
		prepareSAXBuilder(builder);
		ret = builder.build(xmlFile.getAbsoluteFile());

		return ret;
	}

	/**
	 * Turns off validation and the loading of external DTDs and external entities.
	 * 
	 * @param builder The SaxBuilder to prepare.
	 */
	public static void prepareSAXBuilder(SAXBuilder builder) {
		builder.setValidation(false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Unlike writeToFile, the caller picks both line separator and indent; the argument order here
	 * differs from getPrettyFormat, which takes encoding, indent, then separator.
	 */
	public static XMLOutputter getXmlOutputter(String lineSep, String encoding, String indentString) {
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(getPrettyFormat(encoding, indentString, lineSep));
		return outputter;
	}

	private static Format getPrettyFormat(String encoding, String indentString, String lineSep) {
		Format format = Format.getPrettyFormat();
		format.setEncoding(encoding);
		format.setIndent(indentString);
		format.setLineSeparator(lineSep);
		return format;
	}

	public static Element getElement(String name, String text) {
		Element newElement = new Element(name);
		newElement.setText(text);
		return newElement;
	}

	/**
	 * Ignores every argument and prints a fixed line per event, so its output only shows the order
	 * in which a parser fires callbacks.
	 */
	public static class HelloHandler implements ContentHandler {
		@Override
		public void setDocumentLocator(Locator locator) {
			System.out.println("Hello from setDocumentLocator()!");
		}

		@Override
		public void startDocument() throws SAXException {
			System.out.println("Hello from startDocument()!");
		}

		@Override
		public void endDocument() throws SAXException {
			System.out.println("Hello from endDocument()!");
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			System.out.println("Hello from startPrefixMapping()!");
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			System.out.println("Hello from endPrefixMapping()!");
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			System.out.println("Hello from startElement()!");
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			System.out.println("Hello from endElement()!");
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			System.out.println("Hello from characters()!");
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			System.out.println("Hello from ignorableWhitespace()!");
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			System.out.println("Hello from processingInstruction()!");
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			System.out.println("Hello from skippedEntity()!");
		}

	}

	/**
	 * Returns a pair of the charset guessed from the file's leading bytes and the fifth group of
	 * the pattern's first match in the decoded start, which stays null when nothing matches; an
	 * empty file throws instead.
	 */
	public static Pair<String, String> getEncodingsOfXmlFile(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		int ins = 0;
		bis.mark(200);
		String s = "";

		try {
			int numRead = 0;

			while ((ins = bis.read()) != -1) {
				// Each byte becomes one char with the same code from 0 to 255, so
				// getBytes("iso-8859-1") below turns the string back into the identical bytes.
				s += (char) ins;

				// numRead is tested before it is incremented, so the loop breaks right after the
				// 196th char is appended (numRead is 195 then); at most 196 bytes are sampled.
				if (numRead++ >= 195) {
					break;
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			fis.close();
			bis.close();
		}

		// An empty file leaves s empty and is rejected here rather than decoded.
		if (s.equals("")) {
			throw new Exception("Empty document, ignored.");
		}

		String charset = null;
		int ignoreBytes = 0;

		// The first matching prefix wins; ignoreBytes is how many leading bytes are dropped before
		// decoding, 2 or 3 in the first three branches and 0 otherwise, and charset stays null if
		// no branch matches.
		if(s.startsWith("")) {
			charset = "UTF-16BE";
			ignoreBytes = 2;
		} else if(s.startsWith("")) {
			charset = "UTF-16LE";
			ignoreBytes = 2;
		} else if(s.startsWith("")) {
			charset = "UTF-8";
			ignoreBytes = 3;
		} else if(s.startsWith("")) {
			charset = "UTF-16BE";
		} else if(s.startsWith("")) {
			charset = "UTF-16LE";
		} else if(s.startsWith("<?xml")) {
			charset = "US-ASCII";
		} else if(s.startsWith("")) {
			charset = "";
		}

		String xmlstart = null;

		try {
			// Strips ignoreBytes chars, recovers the raw bytes and decodes them with the chosen
			// charset; for example ignoreBytes 3 decodes from the fourth byte on.
			xmlstart = new String(s.substring(ignoreBytes).getBytes("iso-8859-1"), charset);
		} catch(Exception ex) {
			throw ex;
		}

		String regex = "";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(xmlstart);
		boolean matches = matcher.find();
		String xmlEncoding = null;

		if(matches) {
			xmlEncoding = matcher.group(5);
		}

		Pair<String, String> pair = new Pair<String, String>(charset, xmlEncoding);
		return pair;
	}
}
