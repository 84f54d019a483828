/*
 * Classifies JDOM content nodes into NODE_TYPE values, maps integer codes to those values, and
 * replaces a node with a new one of another type at the same position. Type names are translated
 * both ways through Global.appSpecific.
 */
package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class TypeUtils {

	public static boolean isDocType(Content content) {
		return content instanceof DocType;
	}

	public static boolean isEntityRef(Content content) {
		return content instanceof EntityRef;
	}


    /**
     * Because of the exact class match, CDATA, which extends Text in JDOM, is classified only by
     * isCDATA.
     */
    public static boolean isText(Content content) {
    	/*
    	 * NICHT instanceof (sonst wird Unterklasse mitgezaehlt)
    	 */
		return content.getClass().equals(Text.class);
	}


	public static boolean isElement(Content content) {
		return content instanceof Element;
	}

	
	public static boolean isComment(Content content) {
		return content instanceof Comment;
	}

	
	public static boolean isCDATA(Content content) {
		return content instanceof CDATA;
	}

	public static boolean isPI(Content content) {
		return content instanceof ProcessingInstruction;
	}

    
	public static boolean isAttribute(Object object) {
		return object instanceof Attribute;
	}
	
	public static boolean isContent(Object object) {
		return object instanceof Content;
	}
	
	
	/**
	 * For content outside the six handled kinds, such as a DocType, this prints to standard error
	 * and returns null, so callers must allow null.
	 */
	public static XmlUtilsCommon.NODE_TYPE getNodeType(Content content) {
		if(isElement(content)) return XmlUtilsCommon.NODE_TYPE.ELEMENT;
		if(isCDATA(content)) return XmlUtilsCommon.NODE_TYPE.CDATA;
		if(isText(content)) return XmlUtilsCommon.NODE_TYPE.TEXT;
		if(isPI(content)) return XmlUtilsCommon.NODE_TYPE.PI;
		if(isComment(content)) return XmlUtilsCommon.NODE_TYPE.COMMENT;
		if(isEntityRef(content)) return XmlUtilsCommon.NODE_TYPE.ENTITY_REF;
		System.err.println("Ungueltiger Knoten (kein Typ): "+content);
		return null;
	}

	/**
	 * Codes 0 to 4 map to element, CDATA, text, PI and comment. No code yields ENTITY_REF, and any
	 * other value returns null after a message.
	 */
	public static XmlUtilsCommon.NODE_TYPE getNodeType(int type) {
		if(type == 0) return XmlUtilsCommon.NODE_TYPE.ELEMENT;
		if(type == 1) return XmlUtilsCommon.NODE_TYPE.CDATA;
		if(type == 2) return XmlUtilsCommon.NODE_TYPE.TEXT;
		if(type == 3) return XmlUtilsCommon.NODE_TYPE.PI;
		if(type == 4) return XmlUtilsCommon.NODE_TYPE.COMMENT;
		System.err.println("Kein Typ: "+type);
		return null;
	}
	
	/**
	 * Typ aendern (Lead Node!)
	 * @param defaultName Standard-Name, wenn das EName #text, #cdata, #comment ist
	 * @return der neu eingefuegte Knoten
	 */
	public static Content setNodeType(Content content, XmlUtilsCommon.NODE_TYPE newType, String defaultName) {

		// The old name and value carry over; the new node is built without a namespace, inserted
		// just before the old one, and the old one is then removed, so the position is kept.
		String name = ContentUtils.getNameWithoutNamespace(content);
		String value = ContentUtils.getValueOrFirstChild(content);
		if(name.startsWith("#")) {
			name = defaultName;
		}
		Content newContent = AddContentUtils.createEmptyNodeNoNamespace(newType, name, value);
		AddContentUtils.insertBefore(newContent, content);
		ContentUtils.removeContent(content);
		return newContent;
	}

	
	/**
	 * Both string conversions delegate to Global.appSpecific, which must be set before either is
	 * called.
	 */
	public static String getNodeTypeString(XmlUtilsCommon.NODE_TYPE type) {
		return Global.appSpecific.getNodeTypeString(type);
	}
	
	
	public static XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String type) {
		return Global.appSpecific.getNodeTypeFromString(type);
	}
}
