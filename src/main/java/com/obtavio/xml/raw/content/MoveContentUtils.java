package com.obtavio.xml.raw.content;

import com.obtavio.xml.raw.SiblingUtils;
import com.obtavio.xml.raw.TypeUtils;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Moves content within its document.
 */
public class MoveContentUtils {

	/**
	 * Moves the content past its next (down) or previous sibling; whitespace-only text is skipped.
	 */
	public static void moveContent(Content content, boolean down) {
		Element parent = content.getParentElement();
		if (parent == null) {
			return;
		}
		Content sibling = down ? SiblingUtils.getNextSibling(content) : getPreviousSibling(content);
		// The first or last content, having no sibling in that direction, stays where it is.
		if (sibling == null) {
			return;
		}
		// Moving down places the content after the sibling, so backwards is the opposite of down.
		moveContent(content, sibling, !down);
	}

	/**
	 * The two contents swap places.
	 */
	public static void flipContents(Content orig, Content other, boolean down) {
		Element origParent = orig.getParentElement();
		Element otherParent = other.getParentElement();
		if (origParent == null || otherParent == null || orig == other) {
			return;
		}
		int origIndex = origParent.indexOf(orig);
		int otherIndex = otherParent.indexOf(other);
		// In a shared parent the call is reordered so that orig is the earlier of the two.
		if (origParent == otherParent && origIndex > otherIndex) {
			flipContents(other, orig, !down);
			return;
		}
		// the later one is taken out first, so that the index of the earlier one stays valid
		other.detach();
		orig.detach();
		// Inserting at the earlier index first puts everything between the two back in place, so
		// otherIndex fits again. For example, swapping A and C in [A,B,C] gives [B], then [C,B],
		// then [C,B,A].
		origParent.addContent(origIndex, other);
		otherParent.addContent(otherIndex, orig);
	}

	/**
	 * Takes the node out and puts it right before (backwards) or right after ref, in ref's parent.
	 * Nothing happens if ref is the node or inside it.
	 */
	public static void moveContent(Content node, Content ref, boolean backwards) {
		Element parent = ref.getParentElement();
		// Putting node after ref when ref is inside node would move node into its own subtree.
		if (parent == null || isSelfOrInside(ref, node)) {
			return;
		}
		// Node is detached before ref's index is read, because if node sat before ref in the same
		// parent, ref's index drops by one.
		node.detach();
		int index = parent.indexOf(ref);
		parent.addContent(backwards ? index : index + 1, node);
	}

	/**
	 * @param move negative: before target, 0: appended into the target element, positive: after target
	 */
	public static void moveContent(Content orig, Content target, int move) {
		// Only the sign of move counts.
		if (move != 0) {
			moveContent(orig, target, move < 0);
			return;
		}
		if (!(target instanceof Element) || isSelfOrInside(target, orig)) {
			return;
		}
		orig.detach();
		((Element) target).addContent(orig);
	}

	private static boolean isSelfOrInside(Content content, Content node) {
		// This walks up from content through its ancestors and is true if node is content itself
		// or one of them.
		for (Content curr = content; curr != null; curr = curr.getParentElement()) {
			if (curr == node) {
				return true;
			}
		}
		return false;
	}

	private static Content getPreviousSibling(Content content) {
		// The content must have a parent. Its only caller checks this first.
		Element parent = content.getParentElement();
		List<Content> children = parent.getContent();
		// The walk starts right before the content and goes back, passing over text nodes without
		// text.
		for (int index = parent.indexOf(content) - 1; index >= 0; index--) {
			Content child = children.get(index);
			if (!TypeUtils.isText(child) || ContentUtils.hasText(child)) {
				return child;
			}
		}
		return null;
	}
}
