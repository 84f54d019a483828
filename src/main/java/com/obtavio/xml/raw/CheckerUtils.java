package com.obtavio.xml.raw;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

public class CheckerUtils {

    /**
     * @param node
     * @return true falls es sich um Text, CDATA, Comment, ProcessingInstruction oder EntityRef handelt
     */
    public static boolean isSingleNode(Content node) {
        if (TypeUtils.isText(node) || TypeUtils.isCDATA(node) || TypeUtils.isComment(node)
                || TypeUtils.isPI(node) || TypeUtils.isEntityRef(node)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTextOnlyNode(Content node) {
        if (TypeUtils.isText(node) || TypeUtils.isCDATA(node) || TypeUtils.isComment(node)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidNodeName(String nodeName) {
        return MiscUtils.isValidNodeName(nodeName);
    }

    /**
     * Prüft, ob das übergebene Element nur direkte Text-Kinder hat. Falls irgendein anderer Knoten gefunden wird,
     * wird false zurückgegeben. Nur leere Elemente oder Elemente mit nur Text-Kindern gelten also als
     * Text-only-Element.
     * 
     * @param element
     * @return
     */
    public static boolean hasTextOnly(Element element) {
        List<Content> contents = element.getContent();
        for (Content content : contents) {
            if (TypeUtils.isText(content)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Prüft, ob das übergebene Element nur direkte CDATA-Kinder hat. Falls irgendein anderer Knoten gefunden wird,
     * oder ein CDATA-Kind, das auch als Text gilt, nicht leeren Inhalt hat, wird false zurückgegeben.
     * 
     * @param element
     * @return
     */
    public static boolean hasCDataOnly(Element element) {
        List<Content> contents = element.getContent();
        for (Content content : contents) {

            if (TypeUtils.isCDATA(content)) {

                if (TypeUtils.isText(content) && (content.getValue() != null)
                        && (content.getValue().trim().length() > 0)) {
                    return false;
                }

            } else {
                return false;
            }
        }
        return true;
    }

}
