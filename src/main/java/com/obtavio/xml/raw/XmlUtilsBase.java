/*
 * Holds the namespace URI bound to the xml prefix, for subclasses.
 */
package com.obtavio.xml.raw;

public class XmlUtilsBase {
	
	protected static final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace";
	
}
