package com.obtavio.xml.misc;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.Utils;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.CheckerUtils;
import com.obtavio.xml.raw.FileUtils;
import com.obtavio.xml.raw.IOUtils;
import com.obtavio.xml.raw.MiscUtils;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.raw.ParseUtils;
import com.obtavio.xml.raw.SiblingUtils;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.MoveContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Collection of xml helper methods, delegating to the specialized utils classes.
 */
public abstract class XmlUtilsCommon {

  /**
   * Possible Types of nodes in jdom
   */
  public static enum NODE_TYPE { ATTRIBUTE, CDATA, COMMENT, ELEMENT, ENTITY_REF, PI, TEXT }

  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      CHECKER
   * ************************************************************************************************
   * ***********************************************************************************************/


  /**
   * Checks if the backslash (= forward slash we use) can be used to step into children of this node
   * @param node
   *          the node to check
   * @return true, if a child node can be entered using a backslash
   */
  public static boolean isSingleNode(Content node) {
    // Every method in this class is static and only forwards to a specialized utils class. The
    // class is abstract so that it is never instantiated, while subclasses can still inherit the
    // static helpers.
    return CheckerUtils.isSingleNode(node);
  }

  /**
   * <p>Text carrying nodes like ATTRIBUTE, CDATA or TEXT can not be entered as a child using a
   * backslash.</p>
   *
   * <p>This is different from {@link #isTextOnlyNode(Content)} because there the node is seen as
   * the owner of the text.<br/>
   * A node like comment is both.</p>
   *
   * @param node
   *          the node to check
   * @return true if the node is a node type just containing plain text
   */
  public static boolean hasTextOnly(Element node) {
    return CheckerUtils.hasTextOnly(node);
  }

  /**
   * Checks if the node contains CDATA only
   * @param node
   *          the node to check
   * @return true, if the node only contains CDATA nodes
   */
  public static boolean hasCDataOnly(Element node) {
    return CheckerUtils.hasCDataOnly(node);
  }

  /**
   * Convenience method telling a text only node they are a text only node XD
   * @param node
   *          the node to ask
   * @return true, if the node is a text only node
   */
  public static boolean isTextOnlyNode(Content node) {
    return CheckerUtils.isTextOnlyNode(node);
  }

  /**
   * Checks if a name is valid to be used for Elements (and probably other nodes).
   * @param name
   *          the name to be tested
   * @return true, if the given name can be used to name an element
   */
  public static boolean isValidNodeName(String name) {
    return CheckerUtils.isValidNodeName(name);
  }

  /**
   * Extracts the namespace part from a name that may carry a namespace.
   * @param name
   *          the name with or without namespace
   * @return the namespace part
   */
  public static String extractNS(String name) {
    return MiscUtils.extractNS(name);
  }

  /**
   * Extracts the plain name from a name that may carry a namespace.
   * @param name
   *          the name with or without namespace
   * @return the name without namespace
   */
  public static String extractName(String name) {
    return MiscUtils.extractName(name);
  }

  /**
   * tries to find and return a namespace from a given parent. Will generate missing namespaces and
   * will throw exception if namespace is needed, but none can or will be generate for the give URI
   * @param parent
   *          the parent to start searching in
   * @param fullName
   *          the name, possibly including its namespace
   * @return the namespace found, or the generated namespace if none was found. If no name space is
   *         found and none can be created, for example because the uri is empty, an exception is
   *         thrown
   * @throws MissingNamespaceException
   *           when namespace is used, name is assigned to one, but no namespace is found for it's
   *           uri
   */
  public static Pair<String, Namespace> findNameAndNamespace(Content parent, String fullName)
      throws MissingNamespaceException {
    return MiscUtils.findNameAndNamespace(parent, fullName);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an attribute
   */
  public static boolean isAttribute(Object node) {
    return TypeUtils.isAttribute(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an CDATA
   */
  public static boolean isCDATA(Content node) {
    return TypeUtils.isCDATA(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an comment
   */
  public static boolean isComment(Content node) {
    return TypeUtils.isComment(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an content
   */
  public static boolean isContent(Object node) {
    return TypeUtils.isContent(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an docType
   */
  public static boolean isDocType(Content node) {
    return TypeUtils.isDocType(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an element
   */
  public static boolean isElement(Content node) {
    return TypeUtils.isElement(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an entityRef
   */
  public static boolean isEntityRef(Content node) {
    return TypeUtils.isEntityRef(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is an processing instruction node
   */
  public static boolean isPI(Content node) {
    return TypeUtils.isPI(node);
  }

  /**
   * Checks the type of the node
   * @param node
   *          the node to check
   * @return true, if the node is a text node
   */
  public static boolean isText(Content node) {
    return TypeUtils.isText(node);
  }

  /**
   * Checks if the content is a real (relevant) data content.
   * @param node
   *          the node to check
   * @return true, if its a real node
   */
  public static boolean isRealContent(Content node) {
    return ContentUtils.isRealContent(node);
  }

  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      PARSE
   * ************************************************************************************************
   * ***********************************************************************************************/

  /**
   * Parse the value of the given element as boolean and returns it
   * @param element
   *          the element to fetch the value from
   * @param defaultValue
   *          the default to use if the value does not exist
   * @return the value as boolean
   */
  public static boolean getBooleanOption(Element element, boolean defaultValue) {
    return ParseUtils.getBooleanOption(element, defaultValue);
  }

  /**
   * Parse the value of the given attribute as boolean and returns it
   * @param attribute
   *          the attribute to parse
   * @return the result is 1 for true, 0 for false and -1 for unknown values / missing attribute
   */
  public static int getBooleanOption(Attribute attribute) {
    // Three results are possible here, not two. A caller that tests only for 1 treats both false
    // and unknown as not true.
    return ParseUtils.getBooleanOption(attribute);
  }

  /**
   * Parse the value of the given element as boolean and returns it as int
   * @param element
   *          The element holding the value
   * @return the value as int
   */
  public static int getBooleanOptionToInt(Element element) {
    return ParseUtils.getBooleanOptionToInt(element);
  }

  /**
   * getBooleanIntFromString
   * @param string
   *          the string
   * @return getBooleanIntFromString
   */
  public static int getBooleanIntFromString(String string) {
    return ParseUtils.getBooleanIntFromString(string);
  }

  /**
   * get the value of a boolean child of a xml element
   * @param element
   *          the xml element
   * @param valueName
   *          the name of the child
   * @param defaultValue
   *          the default value to use if the child does not exist
   * @return the value
   */
  public static boolean getBooleanChildValue(Element element, String valueName,
      boolean defaultValue) {
    return ParseUtils.getBooleanChildValue(element, valueName, defaultValue);
  }

  /**
   * tests if a value in a string can be used loically as true
   * @param attribute
   *          the attribute to test
   * @return true if it can
   */
  public static boolean isTrue(Attribute attribute) {
    return ParseUtils.isTrue(attribute);
  }

  /**
   * tests if a value in a string can be used loically as true
   * @param element
   *          the element to test
   * @return true if it can
   */
  public static boolean isTrue(Element element) {
    return ParseUtils.isTrue(element);
  }

  /**
   * Transform the list of lines in a given String text to a list, one entry per line.
   * @param text
   *          the text to extract lines from
   * @return the list, splitted by lines of raw text
   */
  public static List<String> getLines(String text) {
    return Utils.getLines(text);
  }


  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      IO (MISC)
   * ************************************************************************************************
   * ***********************************************************************************************/

  /**
   * This method takes a String and tries to interpret it as raw text, parse it to a document.
   * @param text
   *          the String to interpret as raw text
   * @return Pair of String (=wellformedness errors if any) and Document (if the String was parsable
   *         as raw text)
   */
  public static Pair<String, Document> getTextAsDocument(final String text) {
    return FileUtils.getTextAsDocument(text);
  }

  /**
   * Try to parse text, if failed, try to repair common problems.
   * @param fullText
   *          the raw XML as string
   * @param targetElement
   *          the target element
   * @return a pair, containing the log content and the document content, if successful.
   */
  public static Pair<String, Document> tryToParseText(String fullText, Element targetElement) {
    return FileUtils.tryToParseText(fullText, targetElement);
  }

  /**
   * Makes the SAXBuilder ready for use.
   * @param sax
   *          the SAXBuilder to prepare
   */
  public static void prepareSAXBuilder(SAXBuilder sax) {
    IOUtils.prepareSAXBuilder(sax);
  }

  /**
   * Reads a file, trying out some encodings if necessary and returns the document and the found
   * encoding
   * @param file
   *          the file to read
   * @return populated Pair containing doc and encoding
   * @throws EncodingNotSupportedException
   * @throws Exception
   *           IOexception of problem with reading file or jdom exception when parsing document
   */
  public static Pair<String, Document> readFile(File file)
      throws EncodingNotSupportedException, Exception {
    // Because this method declares Exception, callers must handle every checked exception even
    // though EncodingNotSupportedException is also listed.
    return IOUtils.readFile(file);
  }

  /**
   * reads the encoding from a xml file
   * @param xmlFile
   *          the file to read
   * @return Pair with the encodings found
   * @throws Exception
   *           if the encoding can not be read
   */
  public static Pair<String, String> getEncodingsOfXmlFile(File xmlFile) throws Exception {
    return FileUtils.getEncodingsOfXmlFile(xmlFile);
  }

  /**
   * Return a pair, containing a document opened from the given file and encoding.
   * @param file
   *          the file to open
   * @param requestedEncoding
   *          the encoding to use
   * @return the pair with log messages and document
   * @throws Exception
   */
  public static Pair<String, Document> openFile(final File file, final String requestedEncoding)
      throws Exception {
    return IOUtils.openFile(file, requestedEncoding);
  }

  /**
   * Writes the given Document to the given file using the given encoding
   * @param document
   *          the document to write
   * @param file
   *          the file to write it to
   * @param encoding
   *          the encoding to use
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void writeToFile(final Document document, final File file, final String encoding)
      throws FileNotFoundException, IOException {
    IOUtils.writeToFile(document, file, encoding);
  }

  /**
   * Return the document as a single String.
   * @param doc
   *          the document to convert
   * @param encoding
   *          the encoding to use
   * @return the content as string
   */
  public static String getDocumentAsText(Document doc, String encoding) {
    return FileUtils.getDocumentAsText(doc, encoding);
  }

  /**
   * Returns a new xmloutputter to write texts as desired.
   * @param lineSep
   *          the line separator
   * @param xmlEncoding
   *          the encoding
   * @return the configured XMLOutputter
   */
  public static XMLOutputter getXmlOutputter(String lineSep, String xmlEncoding) {
    return IOUtils.getXmlOutputter(lineSep, xmlEncoding);
  }


  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      QUERY
   * ************************************************************************************************
   * ***********************************************************************************************/


  /**
   * Returns the root element of a document for a content
   */
  public static Element getRootElement(Content content) {
    return QueryContentUtils.getRootElement(content);
  }

  /**
   * Returns the root element of a document for an element
   */
  public static Element getRootElement(Element element) {
    return QueryContentUtils.getRootElement(element);
  }

  /**
   * Get the element stored in nested layers below the given start element.
   * @param start
   *          the element to start from
   * @param remainingParts
   *          the parts of a path to be resolved
   * @return the element found
   */
  public static Element getChildOfPath(final Element start, final String[] remainingParts) {
    return QueryContentUtils.getChildOfPath(start, remainingParts);
  }

  /**
   * @param start
   *          the startElement
   * @param remainingParts
   *          the parts of a path to be resolved
   * @return the elements found
   */
  public static List<Element> getChildrenOfPath(Element start, String[] remainingParts) {
    return QueryContentUtils.getChildrenOfPath(start, remainingParts);
  }

  /**
   * Provides a text representation of the given content.
   * @param toText
   *          the content to convert to text (xml)
   * @return the resulting text (xml)
   */
  public static String getFullText(Content toText) {
    return QueryContentUtils.getFullText(toText);
  }

  /**
   * Returns the name with namespace and the value of the given attribute.
   * @param att
   *          the attribute
   * @return the pair of name and value
   */
  public static Pair<String, String> getNameWithNamespaceAndValue(Attribute att) {
    return AttributeUtils.getNameWithNamespaceAndValue(att);
  }

  /**
   * Returns the name with namespace and the value of the given content.
   * @param content
   *          the content
   * @return the pair of name and value
   */
  public static Pair<String, String> getNameWithNamespaceAndValue(Content content) {
    return ContentUtils.getNameWithNamespaceAndValue(content);
  }

  /**
   * Removes the given content from it's parent document.
   * @param node
   *          the node to remove
   */
  public static void removeContent(Content node) {
    ContentUtils.removeContent(node);
  }

  /**
   * Gets the parent of a content
   * @param node
   *          address the parent of this node
   * @return the parent of this node
   */
  public static Element getParent(Content node) {
    return QueryContentUtils.getParent(node);
  }

  /**
   * Checks if the given content has a name.
   * @param node
   *          the node to check
   * @return true, if the node has a name
   */
  public static boolean hasName(Content node) {
    return ContentUtils.hasName(node);
  }

  /**
   * Checks if the given content has text.
   */
  public static boolean hasText(Content content) {
    return ContentUtils.hasText(content);
  }

  /**
   * Gets the name of the node with namespace if there is one.
   */
  public static String getNameWithNamespace(Content node) {
    return ContentUtils.getNameWithNamespace(node);
  }

  public static String getNameWithoutNamespace(Content node) {
    return ContentUtils.getNameWithoutNamespace(node);
  }

  /**
   * Returns the value of the content or of its first child.
   */
  public static String getValueOrFirstChild(Content content) {
    return ContentUtils.getValueOrFirstChild(content);
  }

  /**
   * Returns the next sibling of the given content.
   */
  public static Content getNextSibling(Content content) {
    return SiblingUtils.getNextSibling(content);
  }

  /**
   * Evaluates the xpath starting at the given element and returns its value.
   */
  public static String getXPathValue(Element start, String xpath) {
    return MiscUtils.getXPathValue(start, xpath);
  }

  /**
   * Creates a copy of the original node.
   */
  protected static Content clone(Content orig) {
    // This method is protected, so it is reachable only from subclasses and from this package.
    // Outside callers have cloneContent instead.
    return ContentUtils.clone(orig);
  }

  /**
   * Orders attributes and contents by the position of their name in the given order list. Names
   * not in the list are sorted last.
   */
  public static class AttributeContentComparator implements Comparator<Object> {
    /**
     * Only the reference passed to the constructor is stored. Later changes to that list change
     * the ordering of this comparator, and a null list fails only when compare first runs.
     */
    List<String> orderList;

    public AttributeContentComparator(List<String> attList) {
      orderList = attList;
    }

    /**
     * Names are looked up in the form getNameWithNamespace returns for attributes and for other
     * content alike, so the order list must use that same form. A name that appears twice in the
     * list takes the position of its first entry.
     */
    @Override
    public int compare(Object input1, Object input2) {
      Integer index1 = null;
      Integer index2 = null;
      // An object that is neither an attribute nor a content keeps the empty name. It then gets
      // the unlisted position unless the list itself contains an empty entry.
      String name1 = "";
      String name2 = "";
      if (TypeUtils.isAttribute(input1)) {
        name1 = AttributeUtils.getNameWithNamespace((Attribute) input1);
      } else
        if (TypeUtils.isContent(input1)) {
          name1 = ContentUtils.getNameWithNamespace((Content) input1);
        }
      if (TypeUtils.isAttribute(input2)) {
        name2 = AttributeUtils.getNameWithNamespace((Attribute) input2);
      } else
        if (TypeUtils.isContent(input2)) {
          name2 = ContentUtils.getNameWithNamespace((Content) input2);
        }
      // An unlisted name maps to Integer.MAX_VALUE, so it sorts after every listed name and ties
      // with other unlisted names. Example: with the list [id, name], "name" gets 1, "id" gets 0
      // and "xml:lang" gets MAX_VALUE, giving id, name, xml:lang.
      index1 = orderList.indexOf(name1);
      if (index1 == -1) {
        index1 = Integer.MAX_VALUE;
      }
      index2 = orderList.indexOf(name2);
      if (index2 == -1) {
        index2 = Integer.MAX_VALUE;
      }
      // Integer.compareTo is used because subtracting the indices would overflow once MAX_VALUE is
      // involved. For example, 0 - MAX_VALUE fits in an int, but MAX_VALUE - (-1) would not.
      return index1.compareTo(index2);
    }
  }

  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      ATTRIBUTE
   * ************************************************************************************************
   * ***********************************************************************************************/

  /**
   * Adds all attributes from the orig to the dest element.
   * @param orig
   *          the original element to get the attributes from
   * @param dest
   *          the destination element to copy the attributes into
   */
  public static void copyAttributes(Element orig, Element dest) {
    AttributeUtils.copyAttributes(orig, dest);
  }

  /**
   * Copy an attribute to an element
   * @param orig
   *          the attribute to copy
   * @param dest
   *          the destination element to copy the attribute into
   */
  public static void copyAttribute(Attribute orig, Element dest) {
    AttributeUtils.copyAttribute(orig, dest);
  }

  /**
   * Returns the attribute with the given index.
   * @param anElement
   *          the element to get the attribute from
   * @param aIndex
   *          the attribute index
   * @return the attribute
   */
  public static Attribute getAttributeAt(final Element anElement, final int aIndex) {
    return AttributeUtils.getAttributeAt(anElement, aIndex);
  }

  /**
   * Returns all attributes names as a list.
   * @param anElement
   *          the element to get the attribute names from
   * @return the names of all attributes of this element
   */
  public static List<String> getAttributeNames(final Element anElement) {
    return AttributeUtils.getAttributeNames(anElement);
  }

  /**
   * Gets the value of the attribute with the given name without namespace.
   * @param anElement
   *          the element to get attributes of
   * @param aName
   *          the name of the attribute to search for
   * @return the value
   */
  public static String getAttributeValueSaveNoNamespace(Element anElement, String aName) {
    return AttributeUtils.getAttributeValueSaveNoNamespace(anElement, aName);
  }

  /**
   * Gets the value of the attribute with the given name without namespace.
   * @param anElement
   *          the element to get attributes of
   * @param aName
   *          the name of the attribute to search for
   * @return the value
   */
  public static String getAttributeValueNoNamespace(Element anElement, String aName) {
    return AttributeUtils.getAttributeValueNoNamespace(anElement, aName);
  }

  /**
   * Gets the whole name of an attribute including namespace if any.
   */
  public static String getNameWithNamespace(Attribute attribute) {
    return AttributeUtils.getNameWithNamespace(attribute);
  }

  /**
   * Gets the whole name of an attribute including namespace, resolved for the given content.
   */
  public static String getNameWithNamespace(Attribute attribute, Content content) {
    return MiscUtils.getNameWithNamespace(attribute, content);
  }


  /**
   * Removes an attribute if it exists
   * @param anElement
   *          the element to remove the attribute from
   * @param nameAndNamespace
   *          the name and namespace of the attribute
   */
  public static void removeAttribute(Element anElement, String nameAndNamespace) {
    AttributeUtils.removeAttribute(anElement, nameAndNamespace);
  }

  /**
   * Removes the given attribute
   * @param attribute
   *          the attribute to remove
   */
  public static void removeAttribute(Attribute attribute) {
    AttributeUtils.removeAttribute(attribute);
  }

  /**
   * Returns the attribute with the given name and namespace of the given content.
   */
  public static Attribute getAttribute(Content element, String nameAndNamespace) {
    return AttributeUtils.getAttribute(element, nameAndNamespace);
  }

  /**
   * Acquire the attribute with the given name and namespace.
   * @param anElement
   *          the element to get the attribute from
   * @param aName
   *          the namespace and name of the attribute to get
   * @return the Attribute
   */
  public static Attribute getAttribute(Element anElement, String aName) {
    return AttributeUtils.getAttribute(anElement, aName);
  }

  /**
   * Returns the value of the attribute defined by the name.
   * @param anElement
   *          the element to start searching from
   * @param aName
   *          the name of the attribute to be found
   * @return the value of this attribute
   */
  public static String getAttributeValue(Element anElement, String aName) {
    return AttributeUtils.getAttributeValue(anElement, aName);
  }

  /**
   * Returns the value of the given attribute.
   */
  public static String getValue(Attribute attribute) {
    return AttributeUtils.getValue(attribute);
  }

  /**
   * Returns the value of the given attribute, resolved for the given content.
   */
  public static String getValue(Attribute attribute, Content content) {
    return MiscUtils.getValue(attribute, content);
  }

  /**
   * Returns the node name of the given attribute
   * @param aAttribute
   *          the attribute
   * @return the node name
   */
  public static String getNodeName(Attribute aAttribute) {
    return AttributeUtils.getNodeName(aAttribute);
  }

  /**
   * Sets the name of an Attribute.
   */
  public static void setName(Attribute attribute, String fullName) {
    AttributeUtils.setName(attribute, fullName);
  }

  public static void setValue(Attribute attribute, String value) {
    AttributeUtils.setValue(attribute, value);
  }

  /**
   * Creates an Attribute if it does not exist already, or returns it
   */
  public static Attribute setAttribute(Element anElement, String name, String value)
      throws MissingNamespaceException {
    return AttributeUtils.setAttribute(anElement, name, value);
  }


  /**
   * Checks if a node has a specific attribute value.
   */
  public static boolean hasAttributeWithValue(Element element, String name, String value) {
    return AttributeUtils.hasAttributeWithValue(element, name, value);
  }

  /**
   * Checks if a node has a specific attribute.
   */
  public static boolean hasAttribute(Element element, String name) {
    return AttributeUtils.hasAttribute(element, name);
  }

  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      CONTENT
   * ************************************************************************************************
   * ***********************************************************************************************/
  /**
   * Free of namespace: Creates a simple element and adds it to the given parent element. The new
   * child elemnent will be outside any namespace. Example creation && adding of <b>{@code <foo>bar<foo>}</b>
   * @param parent
   *          the parent to add the new child-element into
   * @param name
   *          the name of the new child-element
   * @param value
   *          the text value of the new child-element
   */
  public static Element addElementNoNamespace(Element parent, String name, String value) {
    return AddContentUtils.addElementNoNamespace(parent, name, value);
  }

  /**
   * Adds a new element with the given attribute to the parent.
   */
  public static Element addElementWithAttribute(Element parent, String elementName,
      String attrName, String attrValue) {
    return AddContentUtils.addElementWithAttribute(parent, elementName, attrName, attrValue);
  }

  /**
   * Creates an element with a child element.
   */
  public static Element createComplexElement(Element parent, String nameComplex, String nameChild,
      String valueChild) throws MissingNamespaceException {
    return AddContentUtils.createComplexElement(parent, nameComplex, nameChild, valueChild);
  }

  /**
   * Creates an element with the given full name and value.
   */
  public static Element createElement(Element parent, String fullName, String value)
      throws MissingNamespaceException {
    return AddContentUtils.createElement(parent, fullName, value);
  }

  /**
   * Creates the root element of the given document.
   */
  public static Element createRootElement(Document doc, String name)
      throws MissingNamespaceException {
    return AddContentUtils.createRootElement(doc, name);
  }

  /**
   * Creates a sub element without namespace.
   */
  public static Element createSubelementNoNamespace(Element parent, String name, String value) {
    return AddContentUtils.createSubelementNoNamespace(parent, name, value);
  }

  /**
   * Creates a simple element.
   * @see #createEmptyElementNoNamespace(String name, String value)
   * @param parent
   *          the parent element
   * @param name
   *          the name of the new child-element
   * @return the element created
   */
  public static Element createElementNoNamespace(Element parent, String name) {
    return AddContentUtils.createElementNoNamespace(parent, name);
  }

  /**
   * Creates a simple element.
   * @param name
   *          the name of the new child-element
   * @param value
   *          the text value of the new child-element
   * @return the element created
   */
  public static Element createEmptyElementNoNamespace(String name, String value) {
    return AddContentUtils.createEmptyElementNoNamespace(name, value);
  }

  /**
   * Removes all elements with matching name from a parent.
   * @param parent
   *          the parent to manipulate
   * @param name
   *          the name of the child elements to remove
   */
  public static void detachAllChildren(Element parent, String name) {
    ContentUtils.detachAllChildren(parent, name);
  }

  /**
   * Creates an empty node with the given content type and name.
   * @param parent
   *          the parent to add the new children to
   * @param type
   *          the content type
   * @param nameAndNamespaceOnly
   *          the name for elements, or the id and data of pi nodes.
   * @param value
   *          the value
   * @return the created content
   */
  public static Content createEmptyNodeNamespaceSafe(Element parent, NODE_TYPE type,
      String nameAndNamespaceOnly, String value) throws MissingNamespaceException {
    return AddContentUtils.createEmptyNodeNamespaceSafe(parent, type, nameAndNamespaceOnly, value);
  }

  /**
   * Creates an empty node with the given content type and name.
   * @param type
   *          the content type
   * @param name
   *          the name
   * @param value
   *          the value
   * @return the created content
   */
  public static Content createEmptyNodeNoNamespace(NODE_TYPE type, String name, String value) {
    return AddContentUtils.createEmptyNodeNoNamespace(type, name, value);
  }

  /**
   * Sets the tag and value if non are found or updates the existing one.
   * @param parent
   *          the parent to create the element in if not existing
   * @param name
   *          the name I should have
   * @param value
   *          the new value
   */
  public static void setOrCreateElement(Element parent, String name, String value) {
    AddContentUtils.setOrCreateElement(parent, name, value);
  }


  /**
   * Get the value of the child, if it exists
   * @param parent
   *          the parent containing the child to be checked for it's value
   * @param valueName
   *          the name of the child
   * @return the value of the child
   */
  public static String getChildValue(Element parent, String valueName) {
    return ContentUtils.getChildValue(parent, valueName);
  }

  /**
   * Parses an int value from a xml element.
   * @param element
   *          the xml element to search the value in
   * @param valueName
   *          the name of the value to parse
   * @return the value
   */
  public static int getIntValue(Element element, String valueName) {
    return MiscUtils.getIntValue(element, valueName);
  }

  /**
   * Return the child of the parent with the given name
   * @param parent
   *          the parent element to find it's child in
   * @param childNameWithNamespace
   *          the name of the child to return
   * @return the child
   */
  public static Element getChild(Element parent, String childNameWithNamespace) {
    return QueryContentUtils.getChild(parent, childNameWithNamespace);
  }

  /**
   * Returns the child with the given name or creates and adds a new child with the given name and
   * returns the new one.
   */
  public static Element getElementOrCreate(Element parent, String name) {
    return QueryContentUtils.getElementOrCreate(parent, name);
  }

  /**
   * Returns the first text of the given element.
   * @param parent
   *          the element to get the first text of.
   * @return the first text
   */
  public static Text getFirstText(Element parent) {
    return ContentUtils.getFirstText(parent);
  }

  public static boolean hasContent(Element element) {
    return ContentUtils.hasContent(element);
  }

  /**
   * Return the element reached by the given path steps.
   * @param parent
   *          the element to start from
   * @param vPath
   *          the path used to find the element
   * @param zeroBased
   *          true, if the indices of the steps are zero based
   * @return the element found
   */
  public static Element getElement(final Element parent, PathSteps vPath, boolean zeroBased) {
    // The same path steps resolve to different elements depending on zeroBased, so the flag must
    // match how the steps were built.
    return QueryContentUtils.getElement(parent, vPath, zeroBased);
  }

  /**
   * Creates a copy of the given content.
   * @param orig
   *          the original
   * @return the copy
   */
  public static Content cloneContent(Content orig) {
    return ContentUtils.cloneContent(orig);
  }

  /**
   * @param parent
   *          the parent to check it's children
   * @param childName
   *          the name of the children to check
   * @param subChild
   *          the name of the sub child to check
   * @param valueNeeded
   *          the value that the sub child needs
   * @return the first child with 1. the given name, and 2. it's sub child having the value
   */
  public static Element getChildWithChildValue(Element parent, String childName, String subChild,
      String valueNeeded) {
    return QueryContentUtils.getChildWithChildValue(parent, childName, subChild, valueNeeded);
  }

  /**
   *
   * @param parent
   *          the parent to check it's children
   * @param childName
   *          the name of the children to check
   * @param attr
   *          the expected attribute of matching children
   * @param av
   *          the value the attribute must have
   * @return the first child with 1. the given name, and 2. it's attribute attr having value av
   */
  public static Element getChildWithAttrValue(Element parent, String childName, String attr,
      String av) {
    return QueryContentUtils.getChildWithAttrValue(parent, childName, attr, av);
  }

  /**
   * @param parent
   *          the parent to check it's children
   * @param childName
   *          the name of the children to check
   * @param attr
   *          the expected attribute of matching children
   * @param av
   *          the value the attribute must have
   * @return the first child with 1. the given name, and 2. it's attribute attr having value av
   */
  public static Element getChildWithAttrValueDoCreate(Element parent, String childName,
      String attr, String av) {
    return QueryContentUtils.getChildWithAttrValueDoCreate(parent, childName, attr, av);
  }

  /**
   * Checks if the parent element has a child with the given name and value.
   * @param parent
   *          element to search children in
   * @param name
   *          the name of the child element to search for
   * @param value
   *          value of this child
   * @return true, if the parent element has a child with this name and value
   */
  public static boolean hasChildWithValue(Element parent, String name, String value) {
    return ContentUtils.hasChildWithValue(parent, name, value);
  }

  /**
   * Returns the child with the given name, ignoring namespaces
   * @param parent
   *          the element to search the child in
   * @param name
   *          the name of the child
   * @return the child
   */
  public static Element getChildIgnoreNamespace(Element parent, String name) {
    return QueryContentUtils.getChildIgnoreNamespace(parent, name);
  }

  /**
   * Sets the name and namespace of the given content.
   * @param elem
   *          the content to change
   * @param namespaceAndCopyName
   *          the new name with namespace
   * @return true if the target was set to the new value
   */
  public static boolean setContentNameAndNamespace(Content elem, String namespaceAndCopyName) {
    return ChangeContentUtils.setContentNameAndNamespace(elem, namespaceAndCopyName);
  }

  public static void setValue(Content c, String value) {
    ChangeContentUtils.setValue(c, value);
  }

  /**
   * Adds a content and wont let it crash
   * @param parent
   *          the parent to add to
   * @param content
   *          the content to add
   */
  public static void addContent(Element parent, Content content) {
    AddContentUtils.addContent(parent, content);
  }

  /**
   * find children with name and namespace,<br/>
   * or with name but no namespace.
   * @param parent
   *          the parent to search the children in
   * @param name
   *          the name to search with namespace
   * @return the children found
   */
  public static List<Element> getChildrenUseNamespace(Element parent, String name) {
    return QueryContentUtils.getChildrenUseNamespace(parent, name);
  }

  /**
   * Inserts a content before another one.
   * @param content
   *          the content to insert.
   * @param before
   *          the content to insert before
   */
  public static void insertBefore(final Content content, final Content before) {
    AddContentUtils.insertBefore(content, before);
  }

  /**
   * Inserts a content before another one, using the given parent.
   */
  public static void insertBeforeUseParent(Content content, Content before, Element parent) {
    AddContentUtils.insertBeforeUseParent(content, before, parent);
  }

  /**
   * Interchanges two contents.
   * @param orig
   *          item to interchange
   * @param value
   *          item to interchange with
   * @param down
   *          the direction
   */
  public static void flipContents(final Content orig, final Content value, final boolean down) {
    MoveContentUtils.flipContents(orig, value, down);
  }

  /**
   * Moves a content.
   * @param anElement
   *          the content to move
   * @param aDown
   *          the direction
   */
  public static void moveContent(final Content anElement, final boolean aDown) {
    MoveContentUtils.moveContent(anElement, aDown);
  }

  /**
   * Moves a content relative to a reference content.
   * @param aNode
   *          the content to move
   * @param aRef
   *          the reference content
   * @param backwards
   *          the direction
   */
  public static void moveContent(final Content aNode, final Content aRef, final boolean backwards) {
    MoveContentUtils.moveContent(aNode, aRef, backwards);
  }

  /**
   * Moves a content relative to a target content.
   * @param orig
   *          the content to move
   * @param target
   *          the target content
   * @param move
   *          negative: right before the target, 0: appended into the target element, positive: right
   *          after the target
   */
  public static void moveContent(final Content orig, final Content target, final int move) {
    // Only the sign of move matters according to the documented contract above, so -5 and -1 both
    // place the content right before the target.
    MoveContentUtils.moveContent(orig, target, move);
  }



  /* ************************************************************************************************
    * ************************************************************************************************
    *                                      NAMESPACE
    * ************************************************************************************************
    * ***********************************************************************************************/

  /**
   * find siblings of the given type with name and namespace, or with name but no namespace.
   * @param parent
   *          the element to search the siblings of
   * @param searchedType
   *          the type of the siblings
   * @param name
   *          the name to search with namespace
   * @return the siblings found
   */
  public static List<Content> getSiblingsUseNamespace(final Element parent, NODE_TYPE searchedType,
      final String name) {
    return SiblingUtils.getSiblingsUseNamespace(parent, searchedType, name);
  }

  /**
   * Returns the namespace with the given prefix for the given element.
   */
  public static Namespace getNamespace(Element element, String prefix) {
    return NamespaceUtils.getNamespace(element, prefix);
  }

  /**
   * Adds a namespace with the given prefix and URI to the given element.
   * @param dest
   *          the Element this namespace will be added to
   * @param aPrefix
   *          the prefix
   * @param aNsURI
   *          the URI it will point to
   * @return the namespace
   */
  public static Namespace addNamespace(final Element dest, final String aPrefix,
      final String aNsURI) {
    return NamespaceUtils.addNamespace(dest, aPrefix, aNsURI);
  }

  /**
   * Returns the namespace string of the given element.
   * @param cont
   *          the element
   * @return namespaceuri
   */
  public static String getNamespaceString(final Element cont) {
    return NamespaceUtils.getNamespaceString(cont);
  }

  /**
   * Checks if the parent of the element has the given namespace.
   */
  public static boolean parentHasNamespace(final Element element, final String prefix,
      final String uri) {
    return NamespaceUtils.parentHasNamespace(element, prefix, uri);
  }

  /**
   * Sets the namespace of the given content.
   * @param content
   *          Content to change the namespace of
   * @param aNS
   *          the namespace to set
   * @return true if the namespace was set to the new value
   */
  public static boolean setContentNamespace(final Content content, final String aNS) {
    return NamespaceUtils.setContentNamespace(content, aNS);
  }

  /**
   * Checks if the node has namespaces defined.
   */
  public static boolean hasNamespaces(final Element element) {
    return NamespaceUtils.hasNamespaces(element);
  }

  /**
   * Collects the namespaces of an element.
   * @param content
   *          the element where the search starts
   * @return all namespaces for that element
   */
  public static ArrayList<Namespace> getAllNamespaces(final Element content) {
    return NamespaceUtils.getAllNamespaces(content);
  }

  /**
   * Returns all namespace declared on the given element
   */
  public static ArrayList<Namespace> getNamespaceDeclarations(final Element element) {
    return NamespaceUtils.getNamespaceDeclarations(element);
  }

  /**
   * Collects all namespace declarations of an element.
   * @param elem
   *          the element whose namespace declarations are collected
   * @return the namespace declarations
   */
  public static ArrayList<Namespace> getAllNamespaceDecl(final Element elem) {
    return NamespaceUtils.getAllNamespaceDecl(elem);
  }

  /**
   * @return the additional namespace declaration with the given prefix
   */
  public static Namespace getAdditionalNamespaceDeclaration(final Element elem, final String prefix) {
    return NamespaceUtils.getAdditionalNamespaceDeclaration(elem, prefix);
  }

  /**
   * Renames the attributes of the given element based on its namespace declarations.
   */
  public static void renameAttributes1(final Element element) {
    NamespaceUtils.renameAttributes1(element);
  }

  /**
   * Renames the attributes of the given element based on its namespace declarations.
   */
  public static void renameAttributes2(final Element element) {
    NamespaceUtils.renameAttributes2(element);
  }

  /**
   * Changes the default namespace of the element's attribute xmlns=
   */
  public static void setNewDefaultNamespace(final Element element, final Namespace nsNew,
      final String uri) {
    NamespaceUtils.setNewDefaultNamespace(element, nsNew, uri);
  }

  /**
   * Removes the given namespace declaration
   * @param elem
   *          the element to remove the declaration from
   * @param namesp
   *          the ns declaration to remove
   */
  public static void removeNamespaceDeclaration(final Element elem, final Namespace namesp) {
    NamespaceUtils.removeNamespaceDeclaration(elem, namesp);
  }

  /**
   * @param parent
   * @return the namespace with the given prefix of parent or it's parents
   */
  public static Namespace getNamespaceIncludeParents(Element parent, String prefix) {
    return NamespaceUtils.getNamespaceIncludeParents(parent, prefix);
  }

  /**
   * @param parent
   * @return the namespace declaration with the given prefix of parent or it's parents
   */
  public static Namespace getNamespaceDeclIncludeParents(Element parent, String prefix) {
    return NamespaceUtils.getNamespaceDeclIncludeParents(parent, prefix);
  }

  /**
   * Checks if the given namespace is the default namespace
   */
  public static boolean isDefaultNamespace(final Namespace namespace) {
    return NamespaceUtils.isDefaultNamespace(namespace);
  }

  /* ************************************************************************************************
   * ************************************************************************************************
   * MISC UI
   * ********************************************************************************************** *
   * ************************************************************************************************/

  public static NODE_TYPE getNodeType(Content node) {
    return TypeUtils.getNodeType(node);
  }

  public static NODE_TYPE getNodeType(int index) {
    return TypeUtils.getNodeType(index);
  }

  public static NODE_TYPE getNodeTypeFromString(String type) {
    return TypeUtils.getNodeTypeFromString(type);
  }

  public static Content setNodeType(Content content, NODE_TYPE newType, String nameAndNamespace) {
    return TypeUtils.setNodeType(content, newType, nameAndNamespace);
  }

  /**
   * Provides the string name of a NODE_TYPE.
   * @param type
   *          the type to name
   * @return the string name
   */
  public static String getNodeTypeString(NODE_TYPE type) {
    return TypeUtils.getNodeTypeString(type);
  }

  public static void setDefaultNamespaceIfNotSet(Element firstCopy, Namespace ns, String string) {
    NamespaceUtils.setDefaultNamespaceIfNotSet(firstCopy, ns, string);
  }

  public static void setDefaultNamespaceIfSet(Element firstCopy, Namespace ns, String string) {
    NamespaceUtils.setDefaultNamespaceIfSet(firstCopy, ns, string);
  }

  public static PathSteps getPathSteps(Content content, Content avoidRoot) {
    return MiscUtils.getPathSteps(content, avoidRoot);
  }

  /**
   * nameTrueValueFalse chooses which part is measured: true selects the attribute name and false
   * selects its value.
   */
  public static Pair<Integer, Integer> getStringRangeAttribute(PathSteps vPathSteps, String text,
      Attribute attribute, boolean nameTrueValueFalse) {
    return MiscUtils.getStringRangeAttribute(vPathSteps, text, attribute, nameTrueValueFalse);
  }

  public static Pair<Integer, Integer> getStringRangeElement(PathSteps vPathSteps, String text) {
    return MiscUtils.getStringRangeElement(vPathSteps, text);
  }

  /**
   * The flag follows the same convention as for attributes: true selects the name and false
   * selects the value.
   */
  public static Pair<Integer, Integer> getStringRangeElement(PathSteps vPathSteps, String text,
      boolean nameTrueValueFalse) {
    return MiscUtils.getStringRangeElement(vPathSteps, text, nameTrueValueFalse);
  }

  public static boolean hasName(NODE_TYPE type) {
    return MiscUtils.hasName(type);
  }

  public static String getName(Attribute att) {
    return AttributeUtils.getName(att);
  }

  public static List<Element> getChildren(Element parent) {
    return QueryContentUtils.getChildren(parent);
  }

  public static List<Attribute> getAttributes(Element dest) {
    // Unlike the other methods here, this one calls JDOM directly instead of going through a utils
    // class. JDOM returns the element's live attribute list, so adding to or removing from the
    // result changes the element itself. A null element throws here.
    return dest.getAttributes();
  }

  /**
   * Orders contents of the same parent by their position in it.
   */
  public static class ContentComparator implements Comparator<Content> {

    /**
     * This comparator holds no state, so one instance can be shared between sorts.
     */
    public ContentComparator() {
    }

    @Override
    public int compare(Content input1, Content input2) {
      // Both contents must have a parent, because a detached content returns null from getParent()
      // and this call then throws. Contents under different parents compare as equal, so only
      // siblings of the same parent get a real order.
      if (!input1.getParent().equals(input2.getParent())) {
        return 0;
      }
      // The index is the position among all of the parent's content, not only its elements, so
      // text and comments count too. Example: in <a><b/> <c/></a>, b is at 0, the whitespace text
      // is at 1 and c is at 2, so b sorts before c.
      int index1 = input1.getParent().indexOf(input1);
      int index2 = input2.getParent().indexOf(input2);
      // A content that its parent does not list compares as equal rather than being placed first
      // or last.
      if (index1 == -1 || index2 == -1) {
        return 0;
      }
      // The result is negative when input1 comes earlier in the parent, zero when both are the
      // same content, and positive otherwise.
      return new Integer(index1).compareTo(new Integer(index2));
    }
  }

  public static Document getDocumentUTF8(File file, String aIdentifier) {

    return FileUtils.getDocumentUTF8(file, aIdentifier);
  }

  public static Document getDocumentMustExist(File file) {

    return FileUtils.getDocumentMustExist(file);
  }

  public static Document getDocumentThrowsException(File file) throws JDOMException, IOException {

    return FileUtils.getDocumentThrowsException(file);
  }

  public static Document createEmptyDocument(String aIdentifier) {

    return FileUtils.createEmptyDocument(aIdentifier);
  }

  public static Document createEmptyDocument(Element element) {
    return FileUtils.createEmptyDocument(element);
  }

  public static Document createAbsolutelyEmptyDocument() {
    return FileUtils.createAbsolutelyEmptyDocument();
  }

  public static void copyDefaultNamespaceDecl(Element src, Element dest) {
    NamespaceUtils.copyDefaultNamespaceDecl(src, dest);
  }

  public static void copyNamespaceDecl(Element src, Element dest) {
    NamespaceUtils.copyNamespaceDecl(src, dest);
  }

  public static Namespace ensureNamespaceExists(final Element element, final String prefix,
      final String uri) {

    return NamespaceUtils.ensureNamespaceExists(element, prefix, uri);
  }

  public static Namespace ensureNamespaceDeclExists(final Element element, final String prefix,
      final String uri) {

    return NamespaceUtils.ensureNamespaceDeclExists(element, prefix, uri);
  }

  public static void addNamespaceDeclaration(Element element, Namespace ns) {
    NamespaceUtils.addNamespaceDeclaration(element, ns);
  }

  public static Namespace getNamespaceDeclaration(Element element, String prefix) {
    return NamespaceUtils.getNamespaceDeclaration(element, prefix);
  }

  /**
   * elementsNsRemoveFrom is passed on as it is. The caller supplies and owns this list.
   */
  public static void removeNamespaceDecRecursive(Element current, String nsName,
      ArrayList<Element> elementsNsRemoveFrom) {
    NamespaceUtils.removeNamespaceDecRecursive(current, nsName, elementsNsRemoveFrom);
  }

  public static boolean parentHasNamespaceDecl(Element element, String prefix, String namespaceURI) {
    return NamespaceUtils.parentHasNamespaceDecl(element, prefix, namespaceURI);
  }

  /* ************************************************************************************************
   * ************************************************************************************************
   *                                      TEXT utils
   * ************************************************************************************************
   * ***********************************************************************************************/

  public static String getAsText(Content content, String realEncoding) throws IOException {
    return IOUtils.getAsText(content, realEncoding);
  }
}
