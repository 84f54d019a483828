package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.xpath.XPath;

public class MiscUtils {
	/**
	 * validate node name
	 * may not start with a number, dash or dot
	 * 
	 * @param newName
	 * @return
	 */
	public static boolean isValidNodeName(String newName) {
		// String.matches must match the whole name: exactly one first character, which also may
		// not be a digit, dash or dot, then any number of allowed characters. An empty name never
		// matches. Only the leading ^ of each class negates it; the later carets are literal, so
		// '^' itself is rejected too.
		return newName.matches("[" + getInvalidNameCharacters() 
				+ "^0-9^\\-^\\.]{1}[" + getInvalidNameCharacters() + "]*");
	}

	/**
	 * if new node name is specified with namespace prefix then tries to find namespace
	 * (if element doesn't have namespace then uses element as start point to find namespace)
	 * 
	 * @param content
	 * @param newName
	 * @return
	 * @throws MissingNamespaceException
	 */
	public static Pair<String, Namespace> findNameAndNamespace(Content content, String newName)
				throws MissingNamespaceException {
		Pair<String, Namespace> pair = new Pair<String, Namespace>();
		
		// Without a prefix the namespace is NO_NAMESPACE; an invalid name leaves both halves of
		// the pair unset.
		if (newName.indexOf(":") == -1) {
			if (isValidNodeName(newName)) {
				pair.setFirst(newName);
				pair.setSecond(Namespace.NO_NAMESPACE);
			}
		} else {
			// split drops trailing empty strings: ":" gives no parts, "a:" gives only "a" so no
			// name is set, and in "a:b:c" the "c" is ignored.
			String[] splitted = newName.split(":");
			if (splitted.length == 0) {
				return pair;
			}
			if (isValidNodeName(splitted[0])) {				
				//name part is index 1
				if (splitted.length > 1) {
					if (isValidNodeName(splitted[1])) {
						pair.setFirst(splitted[1]);
					}
				}
				// Only elements get a namespace; other content with a prefix gets just a name.
				if (TypeUtils.isElement(content)) {
					Element element = (Element)content;
					Namespace found = NamespaceUtils.getNamespaceIncludeParents(element, splitted[0]);
					if (found == null) {
						// The xml prefix is predefined and never declared, so the lookup above
						// cannot find it.
						if (splitted[0].equals("xml"))
							found = Namespace.getNamespace("xml", XmlUtilsBase.XML_NAMESPACE_URI);
					}
					if (found != null) {
						pair.setSecond(found);	
					} else {
						throw new MissingNamespaceException(element);	
					}
				}
			}
		}

		return pair;
	}
	
	/**
	 * extract namespace
	 * 
	 * @param oldName
	 * @return
	 */
	public static String extractNS(String oldName) {
		if (oldName.indexOf(":") == -1)
			return null;
		String[] splitted = oldName.split(":");
		if (splitted.length < 2)
			return null;
		return splitted[0];
	}

	/**
	 * extract name
	 * 
	 * @param oldName
	 * @return
	 */
	public static String extractName(String oldName) {
		if (oldName.startsWith(":")) {
			return oldName.substring(1);
		}
		if (oldName.endsWith(":")) {
			return oldName.substring(0, oldName.length() - 1);
		}
		
		if (oldName.indexOf(":") == -1)
			return oldName;
		String[] splitted = oldName.split(":");
		if (splitted.length < 2)
			return null;
		return splitted[1];
	}

	/**
	 * Get steps from the root element (or from stopAt, if given) down to content
	 * 
	 * @param content
	 * @param stopAt
	 * @return
	 */
	public static PathSteps getPathSteps(Content content, Content stopAt) {
		PathSteps steps = new PathSteps();

		// Walks from content up to the root, collecting steps child first; the reverse at the end
		// puts the root step first. stopAt itself is not included and is matched by identity; if
		// it is never reached the walk goes on to the root.
		while (content != null) {
			
			//stop if stopAt node reached, else stop at root
			if (stopAt != null) {
				if (content == stopAt) {
					break;
				}
			}

			String name = ContentUtils.getNameWithNamespace(content);

			//stop if root reached
			Element parent = content.getParentElement();
			if (parent == null) {
				// A node without a parent element gets index 0 and ends the walk.
				steps.addStep(name, 0);
				break;
			}

			//get sibling index of the deepest element
			List<Content> siblings = SiblingUtils.getSiblingsUseNamespace(parent, 
					TypeUtils.getNodeType(content), name);
			// The index counts only siblings of the same node type and name with namespace, e.g.
			// the third b child of an element is index 2 whatever other children lie between.
			int num = -1;
			for (Content sibling : siblings) {
				num++;
				//break at index of sibling node
				if (sibling.equals(content)) {
					break;
				}
			}
			
			//add new step
			if (TypeUtils.isElement(content)) {
				steps.addStep(name, num);
			} else {
				// Parents are always elements, so non-element content only occurs as the starting
				// node and fills the single content step; a processing instruction is recorded by
				// its node type string, not its name.
				if (TypeUtils.isPI(content)) {
					steps.getContentStep().setFirst(
							Global.appSpecific.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.PI));
				} else {
					steps.getContentStep().setFirst(name);
				}
				steps.getContentStep().setSecond(num);
			}

			//prepare next step
			content = content.getParentElement();
		}
		
		//reverse order of steps
		steps.reverse();
		
		return steps;
	}

	/**
	 * Each of these overloads builds a new XmlStringMapping over the whole xml string, so repeated
	 * lookups parse it again.
	 */
	public static Pair<Integer, Integer> getStringRangeAttribute(PathSteps steps, String xml, 
			Attribute attribute, boolean indexName) {
		//parse for element
		XmlStringMapping mapping = new XmlStringMapping(xml);
		return mapping.getRangeAttribute(steps, attribute, indexName);
	}
	
	public static Pair<Integer, Integer> getStringRangeElement(PathSteps steps, String xml, boolean indexName) {
		//parse for element
		XmlStringMapping mapping = new XmlStringMapping(xml);
		return mapping.getRangeElement(steps, indexName);
	}

	public static Pair<Integer, Integer> getStringRangeElement(PathSteps steps, String xml) {
		//parse for element
		XmlStringMapping mapping = new XmlStringMapping(xml);
		return mapping.getRangeElement(steps);
	}

	public static String getXPathValue(Element context, String xpath) {
		try {
	        // XPath 1.0 has no default namespace, so the context's unprefixed namespace is bound
	        // to prefix "default" and expressions must write default:name to reach it. Besides
	        // that, only namespaces declared on the root element are bound. Any exception,
	        // including a context not attached to a document, yields null.
	        XPath xpPath = XPath.newInstance(xpath);

	        String ns = context.getNamespaceURI();
	        if (ns != null && ns.length() > 0) {
	        	xpPath.addNamespace("default", ns);
	        }
	        
	        //root element is used for finding all namespaces
	        List<Namespace> namespaces = new ArrayList<Namespace>();
	        namespaces.add(context.getDocument().getRootElement().getNamespace());
	        
	        List<Namespace> additionalNs = context.getDocument().getRootElement().getAdditionalNamespaces();
	        for (Namespace namespace : additionalNs) {
	        	namespaces.add(namespace);
	        }
	        for (Namespace namespace : namespaces) {
	        	xpPath.addNamespace(namespace.getPrefix(), namespace.getURI());
			}
	                
	        Object result = xpPath.valueOf(context);

	        return result.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static int getIntValue(Element element, String name) {
		Element child = QueryContentUtils.getChild(element, name);
		// -1 marks a missing child; a non-numeric value throws NumberFormatException.
		if (child == null)
			return -1;
		
		String value = ContentUtils.getValueOrFirstChild(child);
		
		return Integer.parseInt(value);
	}

	public static String getValue(Attribute attribute, Content content) {
		// The attribute takes precedence when both are given.
		if (attribute != null) {
			return AttributeUtils.getValue(attribute);
		} else if (content != null) {
			return ContentUtils.getValueOrFirstChild(content);
		} else {
			return null;
		}
	}	

	public static String getNameWithNamespace(Attribute attribute, Content content) {
		if (attribute != null) {
			return AttributeUtils.getNameWithNamespace(attribute);
		} else if (content != null) {
			return ContentUtils.getNameWithNamespace(content);
		} else {
			return null;
		}
	}
	
	public static boolean hasName(XmlUtilsCommon.NODE_TYPE type) {
		// Only elements and processing instructions carry a name.
		if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT) {
			return true;
		}
		if (type == XmlUtilsCommon.NODE_TYPE.PI) {
			return true;
		}
		return false;
	}
	
	/**
	 * set name for content
	 * @param content
	 * @param newName
	 */
	private static void setName(Content content, String newName) {
		ChangeContentUtils.setName(content, newName);
	}

	/**
	 * invalid node name characters, as negated entries of a regex character class
	 * 
	 * @return
	 */
	private static String getInvalidNameCharacters() {
		return "^\\\\^*^/^<^>^|^;^#^'^~^\\+^\\*^´^`^\\?^}^{^\\[^\\]^(^)^&^%^$^§^" +
				"\"^³^²^!^°^ ";
	}
}
