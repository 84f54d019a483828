/*
 * Checks the moves of MoveContentUtils on a small tree whose children are separated by whitespace
 * text: stepping one place, swapping two nodes, moving before or after a target, and moving by a
 * number into, before or after a target. init rebuilds the tree before each test. names() prints
 * the content recursively without the whitespace, for example [b[], a[], #comment, d[e[]]], so
 * each assertion shows the whole order.
 */
package com.obtavio.xml.raw.content;

import static com.obtavio.xml.raw.content.MoveContentUtils.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.consumer.Global;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import transformer.misc.AppSpecific;

class MoveContentUtilsTest {

	Element r, a, b, d;
	Content c;

	@BeforeEach
	void init() {
		Global.appSpecific = new AppSpecific();
		r = QueryContentUtilsTest.root("<r>\n <a/>\n <b/>\n <!--c-->\n <d><e/></d>\n</r>");
		a = r.getChild("a");
		b = r.getChild("b");
		// Whitespace texts take the even content indices, so a is at 1, b at 3, the comment at 5
		// and d at 7.
		c = r.getContent(5);
		d = r.getChild("d");
	}

	/** the names of the real content below the element, whitespace text left out */
	static String names(Element element) {
		List<String> names = new ArrayList<String>();
		for (Content content : element.getContent()) {
			if (ContentUtils.isRealContent(content)) {
				names.add(ContentUtils.getNameWithNamespace(content) + (content instanceof Element ? names((Element) content) : ""));
			}
		}
		return names.toString();
	}

	@Test
	void stepSkipsWhitespaceAndStopsAtTheEnds() {
		moveContent(a, true);
		assertEquals("[b[], a[], #comment, d[e[]]]", names(r));
		// After the first step b is first and d is last, so neither call changes the order.
		moveContent(d, true);
		moveContent(b, false);
		assertEquals("[b[], a[], #comment, d[e[]]]", names(r));
		// The comment steps back over a, passing the whitespace between them in one move.
		moveContent(c, false);
		assertEquals("[b[], #comment, a[], d[e[]]]", names(r));
	}

	@Test
	void flipSwapsInEitherOrder() {
		// flipContents swaps the two nodes whichever of them comes first.
		flipContents(a, c, true);
		assertEquals("[#comment, b[], a[], d[e[]]]", names(r));
		flipContents(d, b, false);
		assertEquals("[#comment, d[e[]], a[], b[]]", names(r));
	}

	@Test
	void moveBeforeOrAfterButNotIntoItself() {
		moveContent(a, d, false);
		assertEquals("[b[], #comment, d[e[]], a[]]", names(r));
		moveContent(a, b, true);
		assertEquals("[a[], b[], #comment, d[e[]]]", names(r));
		// Moving d into its own child e, or relative to itself, is refused, and the order stays.
		moveContent(d, d.getChild("e"), true);
		moveContent(d, d, false);
		assertEquals("[a[], b[], #comment, d[e[]]]", names(r));
	}

	@Test
	void moveByNumberBeforeIntoOrAfterTheTarget() {
		// The number picks the place: 0 appends into the target, so a becomes the last child of d;
		// -1 puts the node before the target and 1 after it.
		moveContent(a, d, 0);
		assertEquals("[b[], #comment, d[e[], a[]]]", names(r));
		moveContent(b, d.getChild("e"), -1);
		assertEquals("[#comment, d[b[], e[], a[]]]", names(r));
		moveContent(c, b, 1);
		assertEquals("[d[b[], #comment, e[], a[]]]", names(r));
		// b lies inside d, so moving d into b is refused and nothing changes.
		moveContent(d, b, 0);
		assertEquals("[d[b[], #comment, e[], a[]]]", names(r));
	}
}
