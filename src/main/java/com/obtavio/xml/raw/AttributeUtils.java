package com.obtavio.xml.raw;

import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 
 * JDOM Attribute Functions without the complexity of JDom components.
 * 
 */
public class AttributeUtils {

    public static void setName(Attribute attribute, String fullName) {
        Pair<String, Namespace> result = null;
        try {
            result = XmlUtilsCommon.findNameAndNamespace(attribute.getParent(), fullName);
        } catch (Exception e) {
            return;
        }
        if (result.getFirst() == null || result.getSecond() == null) {
            return;
        }
        attribute.setName(result.getFirst());
        attribute.setNamespace(result.getSecond());
    }

    /**
     * Liest den Namespace des übergebenen Attributnamens aus und setzt den entsprechenden Attribut-Wert (oder ersetzt
     * ihn, falls das Attribut schon existiert)
     * 
     * @param element
     * @param attrNameWithNamespace
     * @param attrValue
     * @throws MissingNamespaceException
     */
    public static Attribute setAttribute(Element element, String attrNameWithNamespace, String attrValue)
            throws MissingNamespaceException {

        Attribute prevAtt = getAttribute(element, attrNameWithNamespace);

        if (attrValue == null) {
            attrValue = "";
        }

        if (prevAtt != null) {
            setValue(prevAtt, attrValue);
        } else {

            Pair<String, Namespace> result = XmlUtilsCommon.findNameAndNamespace(element, attrNameWithNamespace);

            if (result.getSecond() == null) {
                throw new MissingNamespaceException(element);
            }
            if (result.getFirst() == null) {
                return null;
            }

            element.setAttribute(result.getFirst(), attrValue, result.getSecond());

        }
        return getAttribute(element, attrNameWithNamespace);

    }

    public static void setValue(Attribute attribute, String value) {

        if (value == null) {
            attribute.setValue("");
        } else {
            attribute.setValue(value);
        }
    }

    public static boolean hasAttribute(Element element, String name) {

        if (element.getAttribute(name) != null) {
            return true;
        }
        return false;
    }

    public static boolean hasAttributeWithValue(Element element, String name, String searched) {
        Attribute attribute = element.getAttribute(name);
        if (attribute == null) {
            return false;
        }
        String value = getValue(attribute);
        return searched.equals(value);
    }

    public static List<String> getAttributeNames(Element element) {
        List<String> data = new ArrayList<String>();
        List<Attribute> atts = element.getAttributes();
        for (Attribute attr : atts) {
            data.add(getName(attr));
        }
        return data;
    }

    public static Pair<String, String> getNameWithNamespaceAndValue(Attribute attr) {
        return new Pair<String, String>(getNameWithNamespace(attr), getValue(attr));
    }

    public static Attribute getAttributeAt(Element element, int pointer) {
        return element.getAttributes().get(pointer);
    }

    public static String getNameWithNamespace(Attribute attribute) {
        if (attribute.getNamespacePrefix().length() == 0) {
            return attribute.getName();
        }
        return attribute.getNamespacePrefix() + ":" + attribute.getName();
    }

    public static String getNodeName(Attribute attribute) {
        String result = attribute.getName();
        Namespace ns = attribute.getNamespace();
        if (ns == null || ns == Namespace.NO_NAMESPACE) {
            return result;
        }
        return ns.getPrefix() + ":" + result;
    }

    /**
     * Der Attributname soll einfach als String mitgegeben werden, ohne Namespace!
     * 
     * @param element
     * @param attrName
     * @return den Attribut Wert oder null falls das Attribut nicht existiert
     */
    public static String getAttributeValueNoNamespace(Element element, String attrName) {
        return element.getAttributeValue(attrName);
    }

    /**
     * Liest den NamespacePraefix aus, und zu dem attrName den passenden Wert
     * 
     * @param element
     * @param attrName
     * @return null, falls das Attribut nicht gefunden wurde, ansonsten dessen Wert
     */
    public static String getAttributeValue(Element element, String attrName) {
        Attribute attribute = getAttribute(element, attrName);
        if (attribute == null) {
            return null;
        }
        return attribute.getValue();
    }

    public static String getValue(Attribute attribute) {
        if (attribute == null) {
            return "";
        }
        return attribute.getValue();
    }

    public static String getName(Attribute attribute) {
        return attribute.getName();
    }

    public static Attribute getAttribute(Content element, String attrName) {
        return getAttribute((Element) element, attrName);
    }

    /**
     * direkte Verwendung außerhalb der AttributeUtils möglich. Es ist nicht notwendig, das übergeordnete Element zu
     * besitzen.
     * 
     * @param element
     * @param nameAndNamespace
     * @return Das Attribut oder, falls Name oder Namespace nicht gefunden wurden: null
     */
    public static Attribute getAttribute(Element element, String nameAndNamespace) {
        Pair<String, Namespace> result = null;
        try {
            result = XmlUtilsCommon.findNameAndNamespace(element, nameAndNamespace);
        } catch (Exception e) {
            return null;
        }
        if (result.getFirst() == null || result.getSecond() == null) {
            return null;
        }
        return element.getAttribute(result.getFirst(), result.getSecond());
    }

    /**
     * Schnelle Variante zum Attribut auslesen, bei der Namespaces egal sind, nur ein String muss als Key mitgegeben
     * werden. Prüft aber ab, ob das übergebene Element selbst existiert. --> null, falls nicht.
     * 
     * @param element
     *            das Element, dessen Attribut geholt werden soll, darf null sein
     * @param attrName
     * @return
     */
    public static String getAttributeValueSaveNoNamespace(Element element, String attrName) {
        if (element == null) {
            return null;
        }
        return element.getAttributeValue(attrName);
    }

    public static void removeAttribute(Element element, String fullName) {
        Attribute attr = getAttribute(element, fullName);
        if (attr != null) {
            attr.detach();
        }
    }

    public static void removeAttribute(Attribute attribute) {
        attribute.detach();
    }

    public static void copyAttributes(Element source, Element destination) {
        List<Attribute> attributes = source.getAttributes();
        for (Attribute attribute : attributes) {
            copyAttribute(attribute, destination);
        }
    }

    /**
     * Kopiert einfach Attribut an andere Stelle, ggfs. mit neuem Namespace
     * 
     * @param attribute
     * @param destination
     */
    public static void copyAttribute(Attribute attribute, Element destination) {
        Namespace ns =
                NamespaceUtils.ensureNamespaceExists(destination, NamespaceUtils.getNamespacePrefix(attribute),
                        NamespaceUtils.getNamespaceUri(attribute));

        // the "xml" prefix always maps to the predefined XML namespace
        if (NamespaceUtils.getNamespacePrefix(attribute).equals("xml")) {
            ns = Namespace.getNamespace("xml", XmlUtilsBase.XML_NAMESPACE_URI);
        }
        if (ns == null || ns.getPrefix().length() == 0) {
            destination.setAttribute(getName(attribute), getValue(attribute));
        } else {

            destination.setAttribute(getName(attribute), getValue(attribute), ns);
        }

    }

}
