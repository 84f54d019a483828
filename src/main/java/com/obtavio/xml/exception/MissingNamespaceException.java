/*
 * Checked exception that keeps the given JDOM element; its content field stays null.
 */
package com.obtavio.xml.exception;

import org.jdom2.Content;
import org.jdom2.Element;

public class MissingNamespaceException extends Exception {

	Element element;
	Content content;
	public MissingNamespaceException( Element elem) {
		this.element = elem;
	}
}
