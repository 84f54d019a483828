package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.CheckerUtils;
import com.obtavio.xml.raw.TypeUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xml.LogHandler;

public class ContentUtils {

	public static String getChildValue(Element parent, String childNameWithNamespace) {
		// This lookup honours the prefix, while hasChildWithValue below matches by plain name
		// without a namespace. Returns null only when the child is missing.
		Element child = QueryContentUtils.getChild(parent, childNameWithNamespace);
		if (child == null) {
			return null;
		}
		return getValueOrFirstChild(child);
	}

	public static boolean hasChildWithValue(Element parent, String childName, String value) {
		Element child = parent.getChild(childName);
		if (child == null) {
			return false;
		}
		String found = getValueOrFirstChild(child);
		if (found == null) {
			return false;
		}
		// Only the found text is trimmed; value is compared as given.
		return found.trim().equals(value);
	}

	/**
	 * Ignoriert Whitespace.
	 * Bricht beim ersten Knoten ab, der kein Text ist
	 */
	public static Text getFirstText(Element element) {
		// CDATA counts as a non-text node. So <a><![CDATA[x]]>y</a> gives null.
		List<Content> contents = element.getContent();
		for (Content curr : contents) {
			if (TypeUtils.isText(curr) && curr.getValue().trim().length() > 0) {
				return (Text) curr;
			}
			if (TypeUtils.isText(curr)) {
				continue;
			}
			return null;
		}
		return null;
	}

	public static String getNameWithNamespace(Content content) {
		if (content instanceof Element) {
			String ret = ((Element) content).getName();
			String namespace = ((Element) content).getNamespacePrefix();
			// A child of a default namespace has no prefix, so only its local name is returned.
			if (namespace.length() > 0) {
				ret = namespace + ":" + ret;
			}
			return ret;
		} else {
			return getNameWithoutNamespace(content);
		}
	}

	/**
	 * Gibt null zurueck, wenn der Knotentyp unbekannt ist
	 */
	public static String getNameWithoutNamespace(Content content) {
		if (TypeUtils.isElement(content)) {
			return ((Element) content).getName();
		} else if (TypeUtils.isPI(content)) {
			return ((ProcessingInstruction) content).getTarget();
		} else if (TypeUtils.isCDATA(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.CDATA);
		} else if (TypeUtils.isComment(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.COMMENT);
		} else if (TypeUtils.isText(content)) {
			return TypeUtils.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.TEXT);
		} else if (TypeUtils.isEntityRef(content)) {
			return ((EntityRef) content).getName();
		}
		LogHandler.warn("Invalid node type: " + content, new Exception());
		return null;
	}

	public static Pair<String, String> getNameWithNamespaceAndValue(Content content) {
		return new Pair<String, String>(getNameWithNamespace(content), getValueOrFirstChild(content));
	}

	/**
	 * Never null for an element: with no leading text the result is "". Any other text is returned
	 * untrimmed.
	 */
	public static String getValueOrFirstChild(Content content) {
		if (content instanceof Element) {
			Element element = (Element) content;
			Text firstText = getFirstText(element);
			if (firstText == null) {
				return "";
			}
			String text = firstText.getText();
			if (text.trim().length() == 0) {
				return "";
			}
			return text;
		}
		return content.getValue();
	}

	/**
	 * Only elements and PIs count. Entity refs return false although getNameWithoutNamespace gives
	 * them a name.
	 */
	public static boolean hasName(Content content) {
		if (content instanceof Element) {
			return true;
		}
		if (content instanceof ProcessingInstruction) {
			return true;
		}
		return false;
	}

	public static boolean hasText(Content content) {
		String value = getValueOrFirstChild(content);
		if (value == null) {
			return false;
		}
		if (value.trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Plain Text never counts, whatever its content. CDATA counts only when it has non-whitespace
	 * text, and any other child node always counts.
	 */
	public static boolean hasContent(Element node) {
		List<Content> content = node.getContent();
		Iterator<Content> contentIt = content.iterator();
		while (contentIt.hasNext())
		{
			Content cont = contentIt.next();
			if (TypeUtils.isCDATA(cont) && cont.getValue().trim().length() == 0)
			{
				continue;
			}
			if (TypeUtils.isText(cont))
			{
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Wrapper-Methode fuer clone()
	 */
	public static Content cloneContent(Content content) {
		return clone(content);
	}

	public static Content clone(Content content) {
		return content.clone();
	}

	public static void removeContent(Content content) {
		content.detach();
	}

	public static void detachAllChildren(Element parent, String childName) {
		parent.removeChildren(childName);
	}

	/**
	 * Prueft, ob es "echter" Inhalt ist
	 * (whitespace wird ignoriert)
	 */
	public static boolean isRealContent(Content content) {
		// For a single node, Text is not real content when it is whitespace-only or is the first
		// child of its parent.
		if (CheckerUtils.isSingleNode(content)) {
			if (TypeUtils.isText(content) && content.getValue() != null && content.getValue().trim().length() == 0) {
				return false;
			}
			if (TypeUtils.isText(content) && content.getParentElement().getContent().get(0).equals(content)) {
				return false;
			}
		}
		return true;
	}
}
