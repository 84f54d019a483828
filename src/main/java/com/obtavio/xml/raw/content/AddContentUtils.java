/*
 * Builds JDOM nodes and adds, moves or inserts them in a tree. Prefixed names are resolved through
 * XmlUtilsCommon or MiscUtils. The NoNamespace variants keep only the local name, while
 * createElement and createEmptyNodeNamespaceSafe set the resolved namespace. Moves go through
 * detach, so a node is taken from its old parent first.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.MiscUtils;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xml.LogHandler;

/**
 * Helper methods for adding new XML elements/attributes.
 */
public class AddContentUtils {

	/**
	 * Only the local part of the resolved name is used, so the root has no namespace, and
	 * setRootElement replaces any existing root.
	 */
	public static Element createRootElement(Document doc, String nameWithNamespace) throws MissingNamespaceException {
		Pair<String, Namespace> nameOnly = XmlUtilsCommon.findNameAndNamespace(null, nameWithNamespace);
		Element root = createEmptyElementNoNamespace(nameOnly.getFirst(), null);
		doc.setRootElement(root);
		return root;
	}

	/**
	 * If the prefix cannot be resolved, the exception is swallowed and the full string, prefix
	 * included, becomes the element name.
	 */
	public static Element addElementNoNamespace(Element parent, String nameWithNamespace, String value) {
		String nameOnly = nameWithNamespace;
		try {
			Pair<String, Namespace> nameAndNamespace = MiscUtils.findNameAndNamespace(null, nameWithNamespace);
			nameOnly = nameAndNamespace.getFirst();
		} catch (Exception e) {
		}
		Element newElement = new Element(nameOnly);
		newElement.setText(value);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * Returns early when content is already a child of element, keeping its position; otherwise
	 * detach moves it from its old parent.
	 */
	public static void addContent(Element element, Content content) {
		Element parent = content.getParentElement();
		if (parent == element) {
			return;
		}
		element.addContent(content.detach());
	}

	/**
	 * Erzeugt ein Element, falls noch keins da ist
	 *
	 * @param elementName Name ohne Namespace
	 */
	public static void setOrCreateElement(Element parent, String elementName, String elementValue) {
		// getChild by plain name finds only a child in no namespace, so a same-named child in a
		// namespace is not updated and a new one is added.
		Element found = parent.getChild(elementName);
		if (found == null) {
			XmlUtilsCommon.addElementNoNamespace(parent, elementName, elementValue);
		} else {
			found.setText(elementValue);
		}
	}

	public static Element addElementWithAttribute(Element parent, String elementName, String attrName, String attrValue) {
		Element newElement = new Element(elementName);
		newElement.setAttribute(attrName, attrValue);
		parent.addContent(newElement);
		return newElement;
	}

	/**
	 * Inserts a node before another node
	 */
	public static void insertBeforeUseParent(Content content, Content before, Element parent) {
		Element contentParent = content.getParentElement();
		Element destination = before.getParentElement();
		// When before has no parent, content is appended to its own parent, which moves it to the
		// end, or else to parent; with neither, it stays unattached.
		if (destination == null) {
			LogHandler.warn("Fallback: destination == null in insertBefore()", null);
			if (contentParent != null) {
				contentParent.addContent(content.detach());
				return;
			}
			if (parent != null) {
				parent.addContent(content);
			}
			return;
		}
		// Besides keeping the order unchanged, this early return stops detach from shifting the
		// index of before; indexOf is read before detach, and content goes in at that index.
		if (contentParent == destination) {
			return; // already done
		}
		before.getParentElement().addContent(before.getParentElement().indexOf(before), content.detach());
	}

	public static void insertBefore(Content content, Content before) {
		insertBeforeUseParent(content, before, null);
	}

	public static Element createSubelementNoNamespace(Element parent, String name, String value) {
		Element newElement = new Element(name);
		newElement.setText(value);
		parent.addContent(newElement);
		return newElement;
	}

	public static Element createElementNoNamespace(Element parent, String name) {
		Element newElement = new Element(name);
		parent.addContent(newElement);
		return newElement;
	}

	public static Element createElement(Element parent, String fullName, String value) throws MissingNamespaceException {
		Pair<String, Namespace> found = XmlUtilsCommon.findNameAndNamespace(parent, fullName);
		// A missing namespace throws, so the null check below can only return null for a missing
		// local name; the element returned is unattached.
		if (found.getSecond() == null) {
			throw new MissingNamespaceException(parent);
		}
		if (found.getFirst() == null || found.getSecond() == null) {
			return null;
		}
		Element newElement = new Element(found.getFirst(), found.getSecond());
		if (value != null) {
			newElement.addContent(new Text(value));
		}
		return newElement;
	}

	public static Element createEmptyElementNoNamespace(String name, String value) {
		return (Element) AddContentUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, name, value);
	}

	public static Content createEmptyNodeNamespaceSafe(Element parent, XmlUtilsCommon.NODE_TYPE type, String nameWithNamespace, String value) throws MissingNamespaceException {
		if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT) {
			Pair<String, Namespace> nameAndNs = XmlUtilsCommon.findNameAndNamespace(parent, nameWithNamespace);
			Content created = createEmptyNodeNoNamespace(type, nameAndNs.getFirst(), value);
			Element element = (Element) created;
			// Only elements get the resolved namespace; other types receive the full prefixed
			// string as their name.
			element.setNamespace(nameAndNs.getSecond());
			return element;
		}
		return createEmptyNodeNoNamespace(type, nameWithNamespace, value);
	}

	public static Content createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE type, String name, String value) {
		// A null name becomes "new". For non-element types, an empty or null value also becomes
		// "new", so (COMMENT, null, "") gives a comment reading "new".
		if (name == null) {
			name = "new";
		}
		if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT) {
			Element newElement = new Element(name);
			if (value != null) {
				newElement.addContent(new Text(value));
			}
			return newElement;
		} else {
			if (value == null || value.length() == 0) {
				value = "new";
			}
			if (type == XmlUtilsCommon.NODE_TYPE.TEXT)
			{
				return new Text(value);
			}
			if (type == XmlUtilsCommon.NODE_TYPE.COMMENT) {
				return new Comment(value);
			}
			if (type == XmlUtilsCommon.NODE_TYPE.CDATA) {
				return new CDATA(value);
			}
			if (type == XmlUtilsCommon.NODE_TYPE.PI) {
				return new ProcessingInstruction(name, value);
			}
			if (type == XmlUtilsCommon.NODE_TYPE.ENTITY_REF) {
				// value becomes the entity's system ID; any type not listed returns null.
				return new EntityRef(name, value);
			}
			return null;
		}
	}

	/**
	 * Erzeugt ein Element mit einem Kindelement (wird nicht an parent angehaengt)
	 *
	 * @throws MissingNamespaceException
	 */
	public static Element createComplexElement(Element parent, String nameComplex, String nameChild, String valueChild) throws MissingNamespaceException {
		// main resolves its prefix against parent and the child resolves against main; main is
		// returned without being added to parent.
		Element main = AddContentUtils.createElement(parent, nameComplex, null);
		Element child = AddContentUtils.createElement(main, nameChild, valueChild);
		main.addContent(child);
		return main;
	}
}
