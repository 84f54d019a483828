package com.obtavio.xml.raw;

import com.obtavio.misc.Utils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * static methods dealing with namespace handling
 */
public class NamespaceUtils {

	/**
	 * dummy namespace prefix to avoid altering namespaces that already exist
	 */
	static final String dummyPrefix = "XXXXXXXXXXXXXXXXXXXXXXXX";
	
	/**
	 * add namespace declaration
	 * 
	 * @param element
	 * @param prefix
	 * @param uri
	 */
	public static Namespace addNamespace(Element element, String prefix, String uri) {
		Namespace ns = null;
		// A null prefix makes uri the element's own unprefixed namespace instead of adding a
		// declaration.
		if (prefix == null) {
			ns = Namespace.getNamespace(uri);
			element.setNamespace(ns);
		} else {
			ns = Namespace.getNamespace(prefix, uri);
			element.addNamespaceDeclaration(ns);
		}
		return ns;
	}

	/**
     * add namespace declaration
     * 
     * @param parent
     * @param namespace
     */
    public static void addNamespaceDeclaration(Element parent, Namespace namespace) {
        parent.addNamespaceDeclaration(namespace);
    }

	/**
	 * test whether parent element has namespace declaration
	 * 
	 * @param element
	 * @param prefix
	 * @param uri
	 * @return
	 */
	public static boolean parentHasNamespaceDecl(Element element, String prefix, String uri) {
		// Starts at the parent, so the element's own namespaces never count; prefix and URI must
		// both match.
		Element curr = element.getParentElement();
		while (curr != null) {
			Namespace ns = curr.getNamespace();
			if (prefix.equals(ns.getPrefix())) {
				if (uri.equals(ns.getURI())) {
					return true;
				}
			}
			
			List<Namespace> additionalNs = curr.getAdditionalNamespaces();
			for (Namespace namespace : additionalNs) {
				if (prefix.equals(namespace.getPrefix())) {
					if (uri.equals(namespace.getURI())) {
						return true;
					}
				}
			}
			
			curr = curr.getParentElement();
		}
		return false;
	}
	
	/**
	 * test whether parent element has namespace
	 * 
	 * @param element
	 * @param prefix
	 * @param uri
	 * @return
	 */
	public static boolean parentHasNamespace(Element element, String prefix, String uri) {
		// Unlike parentHasNamespaceDecl, only the ancestors' own namespaces are checked, not their
		// additional declarations.
		Element curr = element.getParentElement();
		while (curr != null) {
			Namespace ns = curr.getNamespace();
			if (prefix.equals(ns.getPrefix())) {
				if (uri.equals(ns.getURI())) {
					return true;
				}
			}
			curr = curr.getParentElement();
		}
		return false;
	}
	
	/**
	 * set default namespace of element and its descendants
	 * 
	 * @param element
	 * @param newNamespace
	 * @param oldNamespaceUri
	 */
	public static void setNewDefaultNamespace(Element element, Namespace newNamespace, String oldNamespaceUri) {
		if (newNamespace == null) {
			newNamespace = Namespace.NO_NAMESPACE;
		}
		
		//check for namespace of parent
		Namespace exists = NamespaceUtils.getNamespaceDeclIncludeParents(element.getParentElement(), "");
		// Only additional declarations on ancestors are searched; for a root element nothing is
		// found and the new namespace is always applied.
		if (exists != null) {
			if (exists.getURI().equals(newNamespace.getURI())) {
				//leave element as it is and remove NS declaration
				Namespace defaultNs = NamespaceUtils.getNamespaceDeclaration(element, "");
            	NamespaceUtils.removeNamespaceDeclaration(element, defaultNs);
            	
				return;
			}
		}
		
		//rename attributes
        if (element.getNamespacePrefix().length() == 0) {
        	// An unprefixed element simply moves to the new namespace; a prefixed one keeps its
        	// own namespace and only its default declaration is replaced.
        	element.setNamespace(newNamespace);
        } else {
        	//if default namespace is changed and element is prefixed then we must rename attributes to dummy prefix
        	//in order to not confuse JDOM or the name of the attribute will be resolved to default namespace
        	renameAttributes1(element);
        	
	    	// Runs between the two renames, so no unprefixed attribute sits on the element while
	    	// its default declaration changes. An empty new URI adds no declaration.
	    	Namespace defaultNs = NamespaceUtils.getNamespaceDeclaration(element, "");
	    	NamespaceUtils.removeNamespaceDeclaration(element, defaultNs);

	    	if (newNamespace.getURI().length() > 0) {
		    	XmlUtilsCommon.addNamespaceDeclaration(element, newNamespace);
	    	}
	    	
	    	renameAttributes2(element);
        }
        
        //set for all child nodes
        setDefaultNamespaceRec(element, newNamespace, oldNamespaceUri);
	}

	public static void renameAttributes1(Element element) {
    	List<Attribute> attributes = element.getAttributes();
    	// Unprefixed attributes are parked under the dummy prefix; renameAttributes2 must follow
    	// to move them back to no namespace. Any attribute already using the dummy prefix is reset
    	// to no namespace as well.
    	Namespace dummyNs = Namespace.getNamespace(dummyPrefix, "YYYYYYYYYYYYYYYYYYYYYYYYYYY");
		for (Attribute attribute : attributes) {
			if (attribute.getNamespacePrefix().equals("")) {
				attribute.setNamespace(dummyNs);
			}
		}
	}
	
	public static void renameAttributes2(Element element) {
    	List<Attribute> attributes = element.getAttributes();
		for (Attribute attribute : attributes) {
			if (attribute.getNamespacePrefix().equals(dummyPrefix)) {
				attribute.setNamespace(Namespace.NO_NAMESPACE);
			}
		}
	}
	
	/**
	 * recursively set namespace of all elements to new default namespace
	 * 
	 * @param element
	 * @param namespace
	 * @param uriToOverwrite
	 */
	private static void setDefaultNamespaceRec(Element element, Namespace namespace, String uriToOverwrite) {
		// Only descendants are visited; the element itself is handled by the caller. Recursion
		// also continues below children that keep another namespace.
		List<Element> children = element.getChildren();
		for (Element child : children) {
			setDefaultNamespaceIfNotSet(child, namespace, uriToOverwrite);
			setDefaultNamespaceRec(child, namespace, uriToOverwrite);
		}
	}

	/**
	 * if element has no namespace or if namespace equals old default namespace then
	 * update the namespace
	 * 
	 * @param element
	 * @param namespace
	 * @param uriToOverwrite
	 */
	public static void setDefaultNamespaceIfNotSet(Element element, Namespace namespace, String uriToOverwrite) {
		// Descendants in no namespace, or in uriToOverwrite when it is non-null, take the new
		// namespace; all others keep theirs.
		if (element.getNamespace() == Namespace.NO_NAMESPACE) {
			element.setNamespace(namespace);
		} else if (uriToOverwrite != null) {
			if (uriToOverwrite.equals(element.getNamespaceURI())) {
				element.setNamespace(namespace);
			}
		}
	}
	
	/**
	 * if element has given namespace then set new namespace
	 * 
	 * @param element
	 * @param namespace
	 * @param uri
	 */
	public static void setDefaultNamespaceIfSet(Element element, Namespace namespace, String uri) {
		if (uri.equals(element.getNamespaceURI())) {
			element.setNamespace(namespace);
		}
	}

	/**
	 * set namespace of element to the namespace with the given prefix, if found
	 * 
	 * @param content
	 * @param namespace
	 * @return success
	 */
	public static boolean setContentNamespace(Content content, String namespace) {
		// The namespace argument is a prefix, resolved in the element and its ancestors;
		// non-elements and unknown prefixes leave the content unchanged and return false.
		if (TypeUtils.isElement(content)) {
			Element element = (Element)content;
			
			Namespace found = getNamespaceIncludeParents(element, namespace);
			if (found != null) {
				element.setNamespace(found);
				return true;
			} else {
				//if not found then namespaces stay as it is
				return false;
			}
		}
		return false;
	}	
	
	/**
	 * find namespace decl in element and its parents
	 * 
	 * @param element
	 * @param prefix
	 * @return
	 */
	public static Namespace getNamespaceDeclIncludeParents(Element element, String prefix) {
		
		if (prefix == null) {
			return null;
		}
		
		// Searches additional declarations only, nearest element first, so an inner declaration of
		// the prefix shadows outer ones; a null element gives an empty list.
		ArrayList<Namespace> namespaces = getAllNamespaceDecl(element);
		
		for (Namespace ns : namespaces) {
			if (prefix.equals(ns.getPrefix())) {
				return ns;
			}
		}
		
		return null;
	}
	
	/**
	 * get all namespace declaration of element and parents
	 * 
	 * @param element
	 * @return
	 */
	public static ArrayList<Namespace> getAllNamespaceDecl(Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		
		Element curr = element;
		while (curr != null) {				
			List<Namespace> additionalNs = curr.getAdditionalNamespaces();
			for (Namespace namespace : additionalNs) {
				// Duplicates are dropped only when prefix and URI both match, so a prefix bound to
				// different URIs appears once per binding, nearest first.
				if (!containsNamespace(namespaces, namespace)) {
					namespaces.add(namespace);
				}
			}
			
			curr = curr.getParentElement();
		}
		
		return namespaces;
	}	
	
	/**
	 * get all namespace declarations of element (doesn't consider namespace of parent nodes)
	 * 
	 * @param element
	 * @return
	 */
	public static ArrayList<Namespace> getNamespaceDeclarations(Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		
		//check namespace
		Namespace ns = element.getNamespace();
		
		//add ns declaration to element (only if ns declaration does not exist in any parent otherwise 
		//don't use it since parent namespace used)
		if (ns != null) {
			// The element's own namespace counts as declared here only if no additional
			// declaration with its prefix is in scope and no ancestor already uses it; on the root
			// it always counts. NO_NAMESPACE is never listed.
			Namespace nsDeclFound = getNamespaceDeclIncludeParents(element, ns.getPrefix());
			if (nsDeclFound == null) {
				boolean addNs = false;
				if (element.getParentElement() == null) {
					addNs = true;
				} else {
					ArrayList<Namespace> allNs = getAllNamespaces(element.getParentElement());
					
					if (!containsNamespace(allNs, ns)) {
						addNs = true;
					}
				}
				//don't add empty namespace
				if (addNs && 
						(ns.getPrefix().length() > 0 || ns.getURI().length() > 0)) {
					namespaces.add(ns);
				}
			}
		}
		
		//check additional namespaces
		List<Namespace> additionalNs = element.getAdditionalNamespaces();
		for (Namespace namespace : additionalNs) {
			
			if (!containsNamespace(namespaces, namespace)) {
				namespaces.add(namespace);
			}
			
		}
		
		return namespaces;
	}

	public static Namespace getNamespaceDeclaration(Element element, String namespaceString) {
		// Matches by prefix only; "" finds the default namespace as computed by
		// getNamespaceDeclarations.
		ArrayList<Namespace> namespaces = getNamespaceDeclarations(element);
		for (Namespace namespace : namespaces) {
			if (namespaceString.equals(namespace.getPrefix())) {
				return namespace;
			}
		}
		return null;
	}

	public static Namespace getAdditionalNamespaceDeclaration(Element element, String namespaceString) {
		//attribute namespace
		List<Namespace> additionalNs = element.getAdditionalNamespaces();
		for (Namespace namespace : additionalNs) {
			if (namespace.getPrefix().equals(namespaceString)) {
				return namespace;
			}
		}
		
		return null;
	}
	
	/**
	 * create namespace declaration in node if needed
	 * 
	 * namespace instance is returned that can be retrieved by calling getPrefix()/getURI()
	 * 
	 * @param element
	 * @param prefix
	 * @param uri
	 * @return
	 */
	public static Namespace ensureNamespaceExists(Element element, String prefix, String uri) {
		if (prefix == null) {
			return null;
		}
		// The xml prefix is predefined and never declared; the caller gets null, not the xml
		// namespace.
		if (prefix.equals("xml")) {
			return null;
		}
		//don't create if exists in element or parents
		//don't create decl with empty prefix and empty uri
			Namespace ns = getNamespaceIncludeParents(element, prefix);
			// A prefix already in scope is returned even if bound to another URI, and uri is then
			// ignored. An empty prefix with an empty uri creates nothing and returns null.
			if (ns == null
				&& !(prefix.length() == 0 && uri.length() == 0)
				) {
		        ns = Namespace.getNamespace(prefix, uri);
				element.addNamespaceDeclaration(ns);
			}
		
		return ns;
	}
	
	/**
     * create namespace declaration in node if needed
     * 
     * namespace instance is returned that can be retrieved by calling getPrefix()/getURI()
	 * 
     * @param element
     * @param nsPrefix
     * @param nsUri
     * @return
     */
	public static Namespace ensureNamespaceDeclExists(Element element, 
			String nsPrefix, String nsUri) {
        // Only additional declarations are searched, so a prefix carried only as an element's own
        // namespace is not found and gets a new instance.
        Namespace ns = getNamespaceDeclIncludeParents(element, nsPrefix);
		if (ns == null) {
			//create new namespace instance
	        ns = Namespace.getNamespace(nsPrefix, nsUri); 
	        // JDOM rejects an additional declaration that reuses the element's own prefix with
	        // another URI, so the element's namespace is replaced instead.
	        if (nsPrefix.equals(element.getNamespacePrefix())) {
	        	element.setNamespace(ns);
	        } else {
	        	element.addNamespaceDeclaration(ns);
	        }
		}
		return ns;
	}
	
	/**
	 * check if list of namespaces contains namespace
	 * 
	 * @param namespaces
	 * @param namespace
	 * @return
	 */
	private static boolean containsNamespace(List<Namespace> namespaces, Namespace namespace) {
		for (Namespace ns : namespaces) {
			boolean eqPrefix = Utils.equalsNullSafe(ns.getPrefix(), namespace.getPrefix());
			boolean eqUri = Utils.equalsNullSafe(ns.getURI(), namespace.getURI());
			if (eqPrefix && eqUri) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * get all namespaces (used within element and its parents)
	 * 
	 * @param element
	 * @return
	 */
	public static ArrayList<Namespace> getAllNamespaces(Element element) {
		ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
		
		// Nearest first: the element's own namespace, then its additional declarations, then each
		// ancestor in turn. NO_NAMESPACE is included, so an empty prefix can resolve to it.
		while (element != null) {
			
			//check namespace
			if (!containsNamespace(namespaces, element.getNamespace())) {
				namespaces.add(element.getNamespace());
			}
			
			//check additional namespaces
			List<Namespace> additionalNs = element.getAdditionalNamespaces();
			for (Namespace namespace : additionalNs) {				
				if (!containsNamespace(namespaces, namespace)) {
					namespaces.add(namespace);
				}
			}

			//go up one level and check parent
			element = element.getParentElement();
			
		}
		
		return namespaces;
	}
	
	public static Namespace getNamespace(Element element, String prefix) {
		Namespace ns = element.getNamespace(prefix);
		return ns;
	}
	
	/**
	 * remove namespace declaration recursively
	 * 
	 * @param element
	 * @param prefix
	 * @param elementsNsRemoveFrom
	 */
	public static void removeNamespaceDecRecursive(Element element, 
			String prefix, ArrayList<Element> elementsNsRemoveFrom) {
		
	    // Resolved in scope, possibly from an ancestor, but removed below only from this element's
	    // additional declarations.
	    Namespace ns = getNamespaceIncludeParents(element, prefix);

	    //reset namespace to NO_NAMESPACE if prefix equal
		Namespace ownNs = element.getNamespace();
		if (ownNs.getPrefix().equals(prefix)) {
			// null sets the element to NO_NAMESPACE; affected elements are appended to the
			// caller's list in document order.
			element.setNamespace(null);
			elementsNsRemoveFrom.add(element);
		}
		
	    //remove namespace declaration for current element
		if (ns != null) {
			element.removeNamespaceDeclaration(ns);
		}
		
		List<Element> children = element.getChildren();
		for (Element child : children) {
			//process recursive
			removeNamespaceDecRecursive(child, prefix, elementsNsRemoveFrom);
		}
	}

	/**
	 * get namespace including parent
	 * 
	 * @param element
	 * @param prefix
	 * @return
	 */
	public static Namespace getNamespaceIncludeParents(Element element, String prefix) {
		
		if (prefix == null) {
			return null;
		}
		
		ArrayList<Namespace> namespaces = getAllNamespaces(element);
		
		for (Namespace ns : namespaces) {
			if (prefix.equals(ns.getPrefix())) {
				return ns;
			}
		}
		
		return null;
	}

	/**
     * delete namespace declaration
     * 
     * @param element
     * @param namespace
     */
	public static void removeNamespaceDeclaration(Element element, Namespace namespace) {
		element.removeNamespaceDeclaration(namespace);
	}

	public static void copyDefaultNamespaceDecl(Element from, Element to) {
		Namespace namespace = from.getNamespace();
        if (!XmlUtilsCommon.parentHasNamespace(to, namespace.getPrefix(), namespace.getURI())) {
        	to.setNamespace(namespace);
        }
	}

	public static void copyNamespaceDecl(Element from, Element to) {
		List<Namespace> namespaces = from.getAdditionalNamespaces();
		for (Namespace namespace : namespaces) {
			// Only additional declarations are copied, not the own namespace of from.
			to.addNamespaceDeclaration(namespace);
		}
	}

	public static String getNamespaceUri(Attribute attribute) {
        return attribute.getNamespaceURI();
	}

	public static String getNamespacePrefix(Attribute attribute) {
		return attribute.getNamespacePrefix();
	}

	public static String getNamespaceString(Element element) {
        return element.getNamespacePrefix();
	}

	public static boolean isDefaultNamespace(Namespace ns) {
		// NO_NAMESPACE is not a default namespace: a non-empty URI is required.
		if (ns.getURI() != null && ns.getURI().length() > 0) {
			if (ns.getPrefix() != null && ns.getPrefix().length() == 0) {
				return true;
			}
		} 
		return false;
	}

	public static boolean hasNamespaces(Element node) {
		// Only additional declarations count; the element's own namespace is ignored.
		if (node.getAdditionalNamespaces().size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
