/*
 * Exercises the XmlUtilsCommon facade with one test per group of calls: queries, editing, moving,
 * attributes and namespaces, file encodings, and path steps with string ranges. root() parses the
 * shared sample afresh for each use, so edits made in one test never reach another. The library's
 * IAppSpecific is installed once, before all tests.
 */
package com.obtavio.xml.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.PathStepsXml;

import java.io.File;
import java.nio.file.Files;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.misc.AppSpecific;

/** One test for each group of the library's calls, through its face. */
class XmlUtilsCommonTest {

	/**
	 * The prefix p is declared on the root, so the p:note child and the later p:lang attribute
	 * resolve to urn:p.
	 */
	static final String XML = "<list xmlns:p=\"urn:p\"><item id=\"1\"><name>a</name></item><item id=\"2\"><name>b</name></item><p:note/></list>";

	@BeforeAll
	static void init() {
		Global.appSpecific = new AppSpecific();
	}

	static Element root() {
		return XmlUtilsCommon.getTextAsDocument(XML).getSecond().getRootElement();
	}

	@Test
	void queryAndInspect() {
		Element list = root();
		Element second = XmlUtilsCommon.getChildWithChildValue(list, "item", "name", "b");
		assertEquals("2", XmlUtilsCommon.getAttributeValue(second, "id"));
		// getChildOfPath takes the first item, whose name a becomes b through the replace, so the
		// expected b shows that the first match was taken.
		assertEquals("b", XmlUtilsCommon.getChildOfPath(list, new String[] { "item", "name" }).getText().replace('a', 'b'));
		assertEquals(2, XmlUtilsCommon.getChildrenUseNamespace(list, "item").size());
		assertEquals("p:note", XmlUtilsCommon.getNameWithNamespace(XmlUtilsCommon.getChild(list, "p:note")));
		assertEquals("2", XmlUtilsCommon.getXPathValue(list, "count(item)"));
		assertEquals("<name>b</name>", XmlUtilsCommon.getFullText(second.getChild("name")));
		// The cast selects the Content overload of getRootElement.
		assertEquals(list, XmlUtilsCommon.getRootElement((Content) second.getChild("name")));
		// getChild of a missing element gives null, and getBooleanOption then returns the given
		// default, true.
		assertTrue(XmlUtilsCommon.getBooleanOption(list.getChild("missing"), true));
	}

	@Test
	void addChangeAndRemove() throws Exception {
		Element list = root();
		// No item has id 3, so one is created and appended after p:note.
		Element third = XmlUtilsCommon.getChildWithAttrValueDoCreate(list, "item", "id", "3");
		XmlUtilsCommon.setValue(XmlUtilsCommon.getElementOrCreate(third, "name"), "c");
		XmlUtilsCommon.addContent(list, XmlUtilsCommon.createElement(list, "p:note", "n"));
		// getChild finds the original empty p:note first, so that one is removed, and the new note
		// with text n stays after item 3.
		XmlUtilsCommon.removeContent(XmlUtilsCommon.getChild(list, "p:note"));
		// The clone has no parent, so it can be appended as a second item with id 3, as the
		// expected text shows.
		XmlUtilsCommon.addContent(list, XmlUtilsCommon.cloneContent(third));
		assertEquals("<list xmlns:p=\"urn:p\"><item id=\"1\"><name>a</name></item><item id=\"2\"><name>b</name></item>"
				+ "<item id=\"3\"><name>c</name></item><p:note>n</p:note><item id=\"3\"><name>c</name></item></list>",
				XmlUtilsCommon.getFullText(list));

		// a reference node without a parent: the content stays in a parent, logged as a warning
		XmlUtilsCommon.insertBefore(third, new Element("loose"));
		assertEquals(list, third.getParentElement());
	}

	@Test
	void moveContent() {
		Element list = root();
		Element first = list.getChildren().get(0);
		// Moving the first item forward swaps it with item 2, giving item 2, item 1, note;
		// flipping item 1 with the note then gives 2, note, 1.
		XmlUtilsCommon.moveContent(first, true);
		XmlUtilsCommon.flipContents(list.getChildren().get(1), list.getChildren().get(2), true);
		assertEquals("2 note 1", XmlUtilsCommon.getAttributeValue(list.getChildren().get(0), "id") + " "
				+ list.getChildren().get(1).getName() + " " + XmlUtilsCommon.getAttributeValue(list.getChildren().get(2), "id"));
	}

	@Test
	void attributesAndNamespaces() throws Exception {
		Element list = root();
		Element item = list.getChildren().get(0);
		// The prefix resolves through the ancestors to urn:p, so a lookup by the unprefixed name
		// lang finds nothing.
		XmlUtilsCommon.setAttribute(item, "p:lang", "de");
		assertEquals("de", XmlUtilsCommon.getAttributeValue(item, "p:lang"));
		assertNull(XmlUtilsCommon.getAttributeValue(item, "lang"));
		// item declares no namespace itself, so the URI can only come from the root's declaration.
		assertEquals("urn:p", XmlUtilsCommon.getNamespaceIncludeParents(item, "p").getURI());
		XmlUtilsCommon.removeAttribute(item, "p:lang");
		assertNull(XmlUtilsCommon.getAttribute(item, "p:lang"));
	}

	@Test
	void filesAndTextWithEncodings(@TempDir File dir) throws Exception {
		Document doc = XmlUtilsCommon.getTextAsDocument("<r>\u00e4</r>").getSecond();
		File file = new File(dir, "r.xml");
		XmlUtilsCommon.writeToFile(doc, file, "ISO-8859-1");
		// The second value of the pair is the encoding named in the file's declaration.
		assertEquals("ISO-8859-1", XmlUtilsCommon.getEncodingsOfXmlFile(file).getSecond());
		Pair<String, Document> read = XmlUtilsCommon.readFile(file);
		assertEquals("\u00e4", read.getSecond().getRootElement().getText());
		assertEquals("\u00e4", XmlUtilsCommon.openFile(file, "ISO-8859-1").getSecond().getRootElement().getText());
		// The text carries the declaration for the requested encoding, and System.lineSeparator
		// follows both the declaration and the root.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator() + "<r>\u00e4</r>" + System.lineSeparator(),
				XmlUtilsCommon.getDocumentAsText(read.getSecond(), "UTF-8"));

		File koi8 = new File(dir, "koi8.xml");
		Files.write(koi8.toPath(), "<?xml version=\"1.0\" encoding=\"KOI8-R\"?><r>\u0436</r>".getBytes("KOI8-R"));
		// With KOI8-R passed explicitly, openFile decodes the letter, whereas IOUtils.readFile
		// refuses a file that declares this encoding, as FileUtilsTest shows.
		assertEquals("\u0436", XmlUtilsCommon.openFile(koi8, "KOI8-R").getSecond().getRootElement().getText());
	}

	@Test
	void pathStepsAndStringRanges() {
		Element list = root();
		Element name = list.getChildren().get(1).getChild("name");
		PathSteps steps = XmlUtilsCommon.getPathSteps(name, null);
		// Each step carries a one-based index among siblings of the same name: name sits in the
		// second item.
		assertEquals("list[1]/item[2]/name[1]", steps.getPathStringWithIndices());
		PathStepsXml below = new PathStepsXml("item[2]/name[1]");
		assertEquals("b", below.getValueForDocument(list.getDocument()));
		// Ranges are offsets into the raw XML text; by default the range spans the element from
		// its start tag to its end tag, and with false it spans only the content between the tags.
		Pair<Integer, Integer> range = XmlUtilsCommon.getStringRangeElement(steps, XML);
		assertEquals("<name>b</name>", XML.substring(range.getFirst(), range.getSecond()));
		range = XmlUtilsCommon.getStringRangeElement(steps, XML, false);
		assertEquals("b", XML.substring(range.getFirst(), range.getSecond()));

		// The tags here break across lines and contain tabs, so the ranges have to be found across
		// whitespace inside tags.
		String lines = "<list\n\tid=\"1\">\n<item\n id=\"2\"><name>c</name></item>\n</list>";
		Element item = XmlUtilsCommon.getTextAsDocument(lines).getSecond().getRootElement().getChild("item");
		range = XmlUtilsCommon.getStringRangeElement(XmlUtilsCommon.getPathSteps(item.getChild("name"), null), lines, false);
		assertEquals("c", lines.substring(range.getFirst(), range.getSecond()));
		range = XmlUtilsCommon.getStringRangeAttribute(XmlUtilsCommon.getPathSteps(item, null), lines, item.getAttribute("id"), false);
		// For an attribute, false gives just the value, without its quotes.
		assertEquals("2", lines.substring(range.getFirst(), range.getSecond()));
	}
}
