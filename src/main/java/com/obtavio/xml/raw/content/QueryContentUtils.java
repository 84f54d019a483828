package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.SiblingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

import xml.LogHandler;

/**
 * Finds elements. Names are matched with their namespace prefix ("p:x"); "x" matches an element without prefix.
 * Not found: null or an empty list.
 */
public class QueryContentUtils {

	/**
	 * @return the root element of the content's document, or for detached content its topmost parent element
	 */
	public static Element getRootElement(Content content) {
		Document document = content.getDocument();
		// A document without a root element falls through to the walk up the parents.
		if (document != null && document.hasRootElement()) {
			return document.getRootElement();
		}
		// A text or comment without a parent gives null. Otherwise the loop climbs to the topmost
		// element.
		Element root = (content instanceof Element) ? (Element) content : content.getParentElement();
		while (root != null && root.getParentElement() != null) {
			root = root.getParentElement();
		}
		return root;
	}

	public static Element getRootElement(Element element) {
		return getRootElement((Content) element);
	}

	/**
	 * @return the parent element; null for the root element and for detached content
	 */
	public static Element getParent(Content content) {
		return content.getParentElement();
	}

	public static List<Element> getChildrenUseNamespace(Element parent, String nameWithNamespace) {
		List<Element> found = new ArrayList<Element>();
		// The ELEMENT node type makes the cast below hold.
		for (Content child : SiblingUtils.getSiblingsUseNamespace(parent, XmlUtilsCommon.NODE_TYPE.ELEMENT, nameWithNamespace)) {
			found.add((Element) child);
		}
		return found;
	}

	public static Element getChild(Element parent, String nameWithNamespace) {
		List<Element> found = getChildrenUseNamespace(parent, nameWithNamespace);
		// Only the first match is returned; later children with the same name are ignored.
		return found.isEmpty() ? null : found.get(0);
	}

	public static List<Element> getChildren(Element parent) {
		// This is a copy, so changing the returned list leaves the parent's content alone.
		return new ArrayList<Element>(parent.getChildren());
	}

	/**
	 * @return the first child with this local name, in any namespace
	 */
	public static Element getChildIgnoreNamespace(Element parent, String name) {
		for (Element child : parent.getChildren()) {
			// Only the local name is compared, so "x" matches both "x" and "p:x".
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Walks down the names, starting with the children of start.
	 */
	public static Element getChildOfPath(Element start, String[] names) {
		Element current = start;
		// An empty names array returns start itself.
		for (String name : names) {
			current = getChild(current, name);
			if (current == null) {
				return null;
			}
		}
		return current;
	}

	/**
	 * @return all elements with the last name, below the element the other names lead to
	 */
	public static List<Element> getChildrenOfPath(Element start, String[] names) {
		// An empty path has no last name to look for.
		if (names.length == 0) {
			return new ArrayList<Element>();
		}
		// All but the last name lead to the parent. For example, {"a","b","c"} finds a/b and
		// returns all its c children.
		Element parent = getChildOfPath(start, Arrays.copyOf(names, names.length - 1));
		if (parent == null) {
			return new ArrayList<Element>();
		}
		return getChildrenUseNamespace(parent, names[names.length - 1]);
	}

	/**
	 * Inverse of MiscUtils.getPathSteps(content, parent): each step is a child of the one before, starting below parent;
	 * its index counts the siblings of the same name.
	 */
	public static Element getElement(Element parent, PathSteps steps, boolean zeroBased) {
		Element current = parent;
		// Empty steps return parent itself.
		for (int i = 0; i < steps.size(); i++) {
			Pair<String, Integer> step = steps.get(i);
			List<Element> candidates = getChildrenUseNamespace(current, step.getFirst());
			// For a step ("item", 2), zeroBased picks the third item and one-based the second. An
			// index out of range gives null.
			int index = zeroBased ? step.getSecond() : step.getSecond() - 1;
			if (index < 0 || index >= candidates.size()) {
				return null;
			}
			current = candidates.get(index);
		}
		return current;
	}

	public static Element getChildWithChildValue(Element parent, String childName, String subChild, String value) {
		for (Element child : getChildrenUseNamespace(parent, childName)) {
			String found = ContentUtils.getChildValue(child, subChild);
			// The child's text is trimmed but the given value is not, so " x " never matches.
			if (found != null && found.trim().equals(value)) {
				return child;
			}
		}
		return null;
	}

	public static Element getChildWithAttrValue(Element parent, String childName, String attr, String value) {
		for (Element child : getChildrenUseNamespace(parent, childName)) {
			String found = AttributeUtils.getAttributeValue(child, attr);
			// The attribute value must match exactly, with no trimming.
			if (found != null && found.equals(value)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Like getChildWithAttrValue; if no child matches, a new one with the attribute is appended to the parent.
	 */
	public static Element getChildWithAttrValueDoCreate(Element parent, String childName, String attr, String value) {
		Element found = getChildWithAttrValue(parent, childName, attr, value);
		if (found != null) {
			return found;
		}
		Element created = null;
		try {
			// If creating the child or setting its attribute throws MissingNamespaceException, a
			// warning is logged and null is returned.
			created = AddContentUtils.createElement(parent, childName, null);
			parent.addContent(created);
			AttributeUtils.setAttribute(created, attr, value);
			return created;
		} catch (MissingNamespaceException e) {
			// A child already added is taken out again, so the parent is left as it was.
			if (created != null) {
				created.detach();
			}
			LogHandler.warn("Cannot create " + childName + "/@" + attr, e);
			return null;
		}
	}

	/**
	 * @return the child with the name, or a new child appended to the parent
	 */
	public static Element getElementOrCreate(Element parent, String nameWithNamespace) {
		Element found = getChild(parent, nameWithNamespace);
		if (found != null) {
			return found;
		}
		try {
			// On MissingNamespaceException nothing is added, and null is returned.
			Element created = AddContentUtils.createElement(parent, nameWithNamespace, null);
			parent.addContent(created);
			return created;
		} catch (MissingNamespaceException e) {
			LogHandler.warn("Cannot create " + nameWithNamespace, e);
			return null;
		}
	}

	/**
	 * @return the content written as XML
	 */
	public static String getFullText(Content content) {
		// Passing a one-element list writes just this content. A plain XMLOutputter uses JDOM's
		// raw format, without indenting.
		return new XMLOutputter().outputString(Collections.singletonList(content));
	}
}
