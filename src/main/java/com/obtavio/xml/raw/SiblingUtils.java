/*
 * Finds child or sibling nodes in a JDOM tree, matching by node type and prefixed name or skipping
 * blank text.
 */
package com.obtavio.xml.raw;

import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

public class SiblingUtils {

	/**
	 * Scans only the direct children of element and keeps, in document order, those whose type and
	 * prefixed name both match; returns an empty list if none do.
	 */
	public static List<Content> getSiblingsUseNamespace(Element element, XmlUtilsCommon.NODE_TYPE nodeType, String nameWithNamespace) {
		ArrayList<Content> found = new ArrayList<Content>();
		List<Content> children = element.getContent();
		for(Content child : children) {
			if(TypeUtils.getNodeType(child) != nodeType) {
				continue;
			}
			if(!ContentUtils.getNameWithNamespace(child).equals(nameWithNamespace)) {
				continue;
			}
			found.add(child);
		}
		return found;
	}

	/**
	 * Walks forward from the node after content and returns the first node that is not text or is
	 * text for which hasText holds, or null at the end; content must have a parent element.
	 */
	public static Content getNextSibling(Content content) {
		Element parent = content.getParentElement();
		int index = parent.indexOf(content);
		index++;
		List<Content> children = parent.getContent();
		while(index < children.size()) {
			Content child = children.get(index);
			if(!TypeUtils.isText(child) || (TypeUtils.isText(child) && ContentUtils.hasText(child))) {
				return children.get(index);
			}
			index++;
		}
		return null;
	}
}
