/*
 * Changes the value or name of an existing JDOM node in place, dispatching on its node type; kinds
 * a method does not handle are left unchanged.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class ChangeContentUtils {

	/**
	 * Funktioniert fuer ALLE XML-Knoten (Elemente, Text, SimpleContent, Kommentare)
	 */
	public static void setValue(Content content, String value) {
		if (value == null) {
			value = "";
		}
		if (TypeUtils.isElement(content))
		{
			Element element = (Element) content;
			// Only the text returned by getFirstText changes, or, if there is none, a new text is
			// put at index 0; other children stay.
			Text firstText = ContentUtils.getFirstText(element);
			if (firstText == null) {
				Text newText = new Text(value);
				element.addContent(0, newText);
			} else {
				firstText.setText(value);
			}
		}
		else if (TypeUtils.isText(content))
		{
			((Text) content).setText(value);
		} else if (TypeUtils.isPI(content))
		{
			((ProcessingInstruction) content).setData(value);
		} else if (TypeUtils.isCDATA(content))
		{
			((CDATA) content).setText(value);
		} else if (TypeUtils.isComment(content))
		{
			// Kommentare duerfen nicht auf "-" enden
			String trueValue = value;
			// Trailing hyphens are removed one at a time, so "a--" becomes "a" and "---" becomes
			// empty.
			while (trueValue.endsWith("-")) {
				trueValue = trueValue.substring(0, trueValue.length() - 1);
				if (trueValue.length() == 0) {
					break;
				}
			}
			((Comment) content).setText(trueValue);
			return;
		}
	}

	/**
	 * @param nameWithNamespace Name mit Namespace-Praefix
	 */
	public static boolean setContentNameAndNamespace(Content content, String nameWithNamespace) {
		// An unresolved prefix, a null name part or a rejected name returns false; when the name
		// is rejected, the namespace is left unchanged.
		Pair<String, Namespace> found = null;
		try {
			found = XmlUtilsCommon.findNameAndNamespace(content, nameWithNamespace);
		} catch (Exception e) {
			return false;
		}
		if (found.getFirst() == null || found.getSecond() == null) {
			return false;
		}
		try {
			setName(content, found.getFirst());
		} catch (Exception e) {
			return false;
		}
		// Only elements take the namespace; a PI or entity reference gets just the local name.
		if (TypeUtils.isElement(content)) {
			Element element = (Element) content;
			element.setNamespace(found.getSecond());
		}
		return true;
	}

	/**
	 * Text, CDATA and comments have no name here and are left unchanged.
	 */
	public static void setName(Content content, String newName) {
		if (TypeUtils.isElement(content)) {
			((Element) content).setName(newName);
		}

		if (TypeUtils.isPI(content)) {
			((ProcessingInstruction) content).setTarget(newName);
		}

		if (TypeUtils.isEntityRef(content)) {
			((EntityRef) content).setName(newName);
		}

	}
}
