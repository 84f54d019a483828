/*
 * Extends PathSteps with construction from JDOM nodes and lookup in JDOM documents. The Attribute
 * and Content constructors get the path between the node and its root element from
 * MiscUtils.getPathSteps and copy it in; the Attribute constructor also records the namespaced
 * attribute name. Lookups resolve the path from the document's root element through
 * XmlUtilsCommon.getElement and return the element, the attribute value, or the element's value
 * from ContentUtils.
 */
package com.obtavio.misc;

import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.IOUtils;
import com.obtavio.xml.raw.MiscUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.io.File;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

public class PathStepsXml extends PathSteps {
	
	/**
	 *  E.g. "Element[1]/ChildElement[2]/@attrName"
	 */
	public PathStepsXml(String persistedString) {
		// Uses the persisted-string parsing, so "Element[1]" is stored with index 0.
		super(persistedString);
	}
	
	public PathStepsXml(Attribute attribute) {
		Element element = attribute.getParent();
		Element rootElement  = QueryContentUtils.getRootElement(element);
		PathSteps steps = MiscUtils.getPathSteps(element, rootElement);
		initFromPath(steps);
		
		// Set after initFromPath, so it overrides whatever attribute name the copied path held.
		attrName = AttributeUtils.getNameWithNamespace(attribute); 
	}
	
	public PathStepsXml(Content content) {
		Element rootElement  = QueryContentUtils.getRootElement(content);
		PathSteps steps = MiscUtils.getPathSteps(content, rootElement);
		initFromPath(steps);
	}

	public String getValueForDocument(Document document) {
		Element rootElement = document.getRootElement();
		Element elementFound = XmlUtilsCommon.getElement(rootElement, this, true);
		if (elementFound != null) {
			// If attrName is set, its value on the found element is returned. Otherwise the
			// element's value or first child comes back from ContentUtils. Null means no element
			// matched.
			if (attrName != null) {
				return AttributeUtils.getAttributeValue(elementFound, attrName);
			}
			
			return ContentUtils.getValueOrFirstChild(elementFound);
		}
		return null;
	}

	public Element getElementForDocument(Document document) {
		// Unlike getValueForDocument, this method accepts a null document and returns null for it.
		if (document == null) {
			return null;
		}
		Element rootElement = document.getRootElement();
		return XmlUtilsCommon.getElement(rootElement, this, true);
	}
	

	public String getValueForFile(File file) throws EncodingNotSupportedException, Exception {
		// IOUtils.readFile returns a Pair whose second item is the parsed Document.
		Pair<String, Document> read = IOUtils.readFile(file);
		return getValueForDocument(read.second);
	}
	
}
