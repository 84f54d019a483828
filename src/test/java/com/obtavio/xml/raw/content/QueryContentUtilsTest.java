/*
 * Checks the lookups of QueryContentUtils: matching names with and without prefixes, root and
 * parent, paths, lookups by value, the variants that create what is missing together with their
 * logging, the round trip between path steps and elements, and the text of a node. root() parses a
 * string into a fresh element and is also used by MoveContentUtilsTest.
 */
package com.obtavio.xml.raw.content;

import static com.obtavio.xml.raw.content.QueryContentUtils.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.consumer.Global;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.MiscUtils;

import java.io.File;
import java.nio.file.Files;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.misc.AppSpecific;
import xml.LogHandler;

class QueryContentUtilsTest {

	@BeforeAll
	static void init() {
		Global.appSpecific = new AppSpecific();
	}

	static Element root(String xml) {
		return XmlUtilsCommon.getTextAsDocument(xml).getSecond().getRootElement();
	}

	@Test
	void namesMatchWithTheirPrefix() {
		// r declares the default namespace urn:d, so the unprefixed x matches the first x in
		// urn:d, with text 2, and skips p:x, while the undeclared q gives null;
		// getChildIgnoreNamespace matches on the local name and returns p:x, with text 1.
		Element r = root("<r xmlns='urn:d' xmlns:p='urn:p'><p:x>1</p:x><x>2</x><x>3</x><y/></r>");
		assertEquals("2", getChild(r, "x").getText());
		assertEquals("1", getChild(r, "p:x").getText());
		assertEquals(2, getChildrenUseNamespace(r, "x").size());
		assertNull(getChild(r, "q:x"));
		assertTrue(getChildrenUseNamespace(r, "z").isEmpty());
		assertEquals("1", getChildIgnoreNamespace(r, "x").getText());
		// getChildren counts all four element children, whatever their namespace.
		assertEquals(4, getChildren(r).size());
	}

	@Test
	void rootAndParentAlsoOfDetachedContent() {
		Element r = root("<r><a><b/></a></r>");
		Element a = r.getChild("a");
		Element b = a.getChild("b");
		assertSame(r, getRootElement(b));
		assertSame(a, getParent(b));
		assertNull(getParent(r));
		a.detach();
		// Once a is detached, the root of b is its topmost ancestor a, not the document's root.
		assertSame(a, getRootElement(b));
		assertNull(getParent(a));
	}

	@Test
	void pathsStopAtTheFirstMiss() {
		Element r = root("<r><a><b>1</b><b>2</b></a><a><b>3</b></a></r>");
		assertEquals("1", getChildOfPath(r, new String[] { "a", "b" }).getText());
		// An empty path returns the start element; a missing step gives null, or an empty list
		// from getChildrenOfPath.
		assertSame(r, getChildOfPath(r, new String[0]));
		assertNull(getChildOfPath(r, new String[] { "x", "b" }));
		// Only the first a is followed, so two b are found, not three.
		assertEquals(2, getChildrenOfPath(r, new String[] { "a", "b" }).size());
		assertTrue(getChildrenOfPath(r, new String[] { "x", "b" }).isEmpty());
	}

	@Test
	void childAndAttributeValueLookups() {
		Element r = root("<r xmlns:p='urn:p'><e p:id='1' id='2'><n>a</n></e><e p:id='2'><n> b </n></e><f id='2'/></r>");
		Element second = r.getChildren().get(1);
		// The text " b " matches "b", so whitespace around the child's text is ignored.
		assertSame(second, getChildWithChildValue(r, "e", "n", "b"));
		assertNull(getChildWithChildValue(r, "e", "n", "c"));
		// p:id and id are different attributes: p:id 2 is on the second e and id 2 on the first,
		// while f also has id 2 but is not an e.
		assertSame(second, getChildWithAttrValue(r, "e", "p:id", "2"));
		assertSame(r.getChildren().get(0), getChildWithAttrValue(r, "e", "id", "2"));
		assertNull(getChildWithAttrValue(r, "e", "p:id", "3"));
	}

	@Test
	void createVariantsAppendOnceAndLogWhatTheyCannotCreate(@TempDir File dir) throws Exception {
		Element r = root("<r xmlns:p='urn:p'><e id='1'/></r>");
		Element created = getChildWithAttrValueDoCreate(r, "e", "id", "2");
		assertEquals("2", created.getAttributeValue("id"));
		assertSame(created, r.getChildren().get(1));
		// The second call finds the element created by the first instead of appending another.
		assertSame(created, getChildWithAttrValueDoCreate(r, "e", "id", "2"));
		// The prefix p resolves through the root's declaration; the element count reaches 3, the
		// two e and p:x.
		Element px = getElementOrCreate(r, "p:x");
		assertEquals("urn:p", px.getNamespaceURI());
		assertSame(px, getElementOrCreate(r, "p:x"));
		assertEquals(3, r.getChildren().size());

		File log = new File(dir, ".debug.log");
		// Sends the log to a temporary file with \r\n separators; the finally routes it back to
		// standard error, so later tests do not write to this file.
		LogHandler.initLogHandler("\r\n", log);
		try {
			// The prefix q is undeclared, so nothing is created, null is returned and a warning is
			// logged.
			assertNull(getElementOrCreate(r, "q:x"));
			assertNull(getChildWithAttrValueDoCreate(r, "e", "q:id", "3"));
		} finally {
			LogHandler.initLogHandler(System.lineSeparator(), null);
		}
		assertEquals(3, r.getChildren().size());
		String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// The entry format is the level, the message and the separator, then each line of the
		// trace ended by the chosen \r\n.
		assertTrue(logged.contains("WARN: Cannot create q:x\r\ncom.obtavio.xml.exception.MissingNamespaceException\r\n\tat "), logged);
	}

	@Test
	void getElementIsTheInverseOfGetPathSteps() {
		Element r = root("<r xmlns:p='urn:p'><a/><a><p:b/><b/><b><c/></b></a></r>");
		for (Element element : r.getDescendants(Filters.element())) {
			PathSteps steps = MiscUtils.getPathSteps(element, r);
			// For every descendant, the steps relative to r lead back to that same element.
			assertSame(element, getElement(r, steps, true), steps.getPathStringWithIndices());
		}
		assertSame(r, getElement(r, new PathSteps(), true));
		// The flag changes how a[2] resolves: false finds the second a and true gives null; a[0]
		// finds nothing, because indices start at 1.
		assertSame(r.getChildren().get(1), getElement(r, new PathSteps(new String[] { "a[2]" }), false));
		assertNull(getElement(r, new PathSteps(new String[] { "a[2]" }), true));
		assertNull(getElement(r, new PathSteps(new String[] { "a[0]" }), false));
	}

	@Test
	void fullTextIsTheNodeAsXml() {
		Element r = root("<r><name a='1'>b</name><!--c--></r>");
		// The output uses double quotes for attributes, although the input used single quotes.
		assertEquals("<name a=\"1\">b</name>", getFullText(r.getChild("name")));
		assertEquals("<!--c-->", getFullText(r.getContent(1)));
	}
}
