/*
 * Checked exception pairing a JDOM element with a namespace string, which becomes the message.
 */
package com.obtavio.xml.exception;

import org.jdom2.Element;

public class NamespaceNotFoundException extends Exception {

    private static final long serialVersionUID = 2318102712418993642L;
    Element element = null;

    public NamespaceNotFoundException(Element elem, String ns) {
        super(ns);
        this.element = elem;
    }

    @Override
    public String toString() {
        // Element may be null; string concatenation then prints "null" without throwing.
        return this.getClass() + ": " + element + ", " + getMessage();
    }
}
