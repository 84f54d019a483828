package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

import xml.LogHandler;

public class FileUtils {

    public static String HELPER_ELEMENT = "xmlhelper";

    /**
     * Darf nur mit XML Dateien verwendet werden !
     * Liest encodings aus
     *
     * @param file
     * @return first als der BOM (UTF-16BE, UTF-16LE, UTF-8 etc...)
     * @return second ist die encoding, falls in XML-Declaration gefunden
     * @throws Exception
     */
    public static Pair<String, String> getEncodingsOfXmlFile(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);

        bis.mark(200);

        String head = "";
        try {

            int numRead = 0;
            int c;

            while ((c = bis.read()) != -1) {

                head += (char) c;
                // damit bei verbogenen Dateien nicht zu viel gelesen wird
                if (numRead++ >= 195) {
                    break;
                }
            }

        } // try
        catch (IOException e) {
            throw e;
        } finally {

            fis.close();
            bis.close();

        } // finally

        if (head.equals("")) {
            throw new Exception("Empty document, ignored.");
        }

        String charset = null;
        int ignoreBytes = 0;

        if (head.startsWith("\u00FE\u00FF")) {
            charset = "UTF-16BE";
            ignoreBytes = 2;
        } else if (head.startsWith("\u00FF\u00FE")) {
            charset = "UTF-16LE";
            ignoreBytes = 2;
        } else if (head.startsWith("\u00EF\u00BB\u00BF")) {
            charset = "UTF-8";
            ignoreBytes = 3;
        } else if (head.startsWith("\u0000<")) {
            charset = "UTF-16BE";
        } else if (head.startsWith("<\u0000")) {
            charset = "UTF-16LE";
        } else if (head.startsWith("\u004C\u006F\u00A7\u0094")) {
            charset = "Cp037";
        }

        String tmpCharset = charset;

        // letzte hoffnung
        if (tmpCharset == null) {
            tmpCharset = "ISO-8859-1";
        }

        String xmlstart = null;

        if (ignoreBytes > 0) {
            // BOM Raustrennen
            try {

                xmlstart = new String(head.substring(ignoreBytes).getBytes("iso-8859-1"), tmpCharset);

            } catch (Exception e) {

                throw e;
            }

        } else {

            try {

                xmlstart = new String(head.getBytes("iso-8859-1"), tmpCharset);

            } catch (Exception e) {

                throw e;
            }

        }

        String xmlDecl = null;
        int startXml = xmlstart.indexOf("<?xml");
        if (startXml != -1) {
            int endXml = xmlstart.indexOf("?>");
            if (endXml != -1) {
                xmlDecl = xmlstart.substring(startXml, endXml);
            }
        }

        String xmlEncoding = null;

        if (xmlDecl != null) {
            final String regex = "encoding\\s*=\\s*([\"'])([^\"']+)\\1";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(xmlDecl);
            boolean matches = matcher.find();
            if (matches) {
                try {
                    xmlEncoding = matcher.group(2);
                } catch (Exception e) {
                    LogHandler.error("XML Deklaration invalid", e);
                }
            }
        }

        // die encoding, wie wir Sie finden konnten
        return new Pair<String, String>(charset, xmlEncoding);
    }

    public static String getDocumentAsText(Document document, String encoding) {
        return IOUtils.getXmlOutputter(Global.appSpecific.getLineSeparator(), encoding).outputString(document);
    }

    public static Document getDocumentMustExist(File file) {
        Document ret = null;
        SAXBuilder builder = new SAXBuilder(false);
        IOUtils.prepareSAXBuilder(builder);

        try {
            ret = builder.build(file.getAbsoluteFile());
        } catch (JDOMException e1) {
            Global.appSpecific.errorWithMessageBox(e1);
        } catch (IOException e1) {
            Global.appSpecific.errorWithMessageBox(e1);
        }
        return ret;
    }

    public static Document getDocumentThrowsException(File file) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder(false);
        IOUtils.prepareSAXBuilder(builder);

        return builder.build(file.getAbsoluteFile());

    }

    public static Document getDocumentUTF8(File file, String defaultRootElement) {

        try {
            if (!file.exists()) {
                Document doc = new Document(new Element(defaultRootElement));
                IOUtils.writeToFile(doc, file.getAbsoluteFile(), "UTF-8");
            }

        } catch (IOException e) {
            Global.appSpecific.errorWithMessageBox(e);
        }
        return getDocumentMustExist(file);
    }

    /**
     * @param text
     * @return first: errorMsg, if problem else null, second: document if valid, else null
     */
    public static Pair<String, Document> getTextAsDocument(String text) {
        Document doc = null;
        StringReader sr = new StringReader(text);
        Pair<String, Document> ret = new Pair<String, Document>();

        SAXBuilder builder = new SAXBuilder(false);
        IOUtils.prepareSAXBuilder(builder);

        try {

            doc = builder.build(sr);

        } catch (Throwable t) {
            ret.setFirst(t.getMessage());

        } finally {
            sr.close();
        }
        ret.setSecond(doc);
        return ret;

    }

    /**
     * Versucht einen Text in fester Reihenfolge auf verschiedene Arten zu parsen
     * 
     * @param fullText
     *            ist der komplette Text als String, so wie er im Editor oder sonstwo auftaucht
     * @param helperElement
     *            = Element, dessen Namespaces beim letzten Versuch am Hilfselement deklariert werden, kann null sein
     * @return
     */
    public static Pair<String, Document> tryToParseText(String fullText, Element helperElement) {

        Pair<String, Document> parseResult = null;

        if (fullText == null) {
            return null;
        }

        boolean hasXmlStartChar;

        hasXmlStartChar = fullText.indexOf('<') != -1;

        String textToParse = fullText;

        // Versuch 1: direktes Parsen des Textes, da vielleicht ja zufällig alles richtig ist

        if (!textToParse.trim().startsWith("<?xml")) {
            textToParse = "<?xml version=\"1.0\"?>\n" + textToParse;
        }
        parseResult = getTextAsDocument(textToParse);

        // Versuch 2:
        // Null-namespace als Container drumherum
        if (parseResult.getSecond() == null) {

            int endOfXmlTag = textToParse.indexOf("?>");
            String textToParse2 = textToParse;

            if (hasXmlStartChar) {
                textToParse2 =
                        textToParse.substring(0, endOfXmlTag + 2) + "<" + FileUtils.HELPER_ELEMENT + ">"
                                + textToParse.substring(endOfXmlTag + 2) + "</" + FileUtils.HELPER_ELEMENT + ">";
            }
            parseResult = getTextAsDocument(textToParse2);
        }

        // Versuch 3:
        if (parseResult.getSecond() == null && helperElement != null) {
            // Wenn der letzte Versuch immernoch nicht erfolgreich war, wird der Text wieder zusammengesetzt, dieses
            // Mal aber mit den Namespaces des übergebenen Elements, so dass die Namespaces noch einigermaßen hinhauen.
            // (bei den anderen Versuchen gehen sie komplett verloren)
            ArrayList<Namespace> namespaces = NamespaceUtils.getAllNamespaces(helperElement);
            StringBuffer sb = new StringBuffer();
            int endOfXmlTag = textToParse.indexOf("?>");

            if (hasXmlStartChar) {

                sb.append(textToParse.substring(0, endOfXmlTag + 2));
                sb.append("<" + FileUtils.HELPER_ELEMENT + " ");

                for (Namespace ns : namespaces) {

                    if (ns.getPrefix().length() == 0) {
                        if (ns.getURI().length() > 0) {
                            sb.append(" xmlns=\"" + ns.getURI() + '"');
                        }
                    } else {
                        sb.append(" xmlns:" + ns.getPrefix() + "=\"" + ns.getURI() + '"');
                    }

                }

                sb.append(">" + textToParse.substring(endOfXmlTag + 2) + "</" + FileUtils.HELPER_ELEMENT + ">");
            }

            parseResult = getTextAsDocument(sb.toString());
        }
        return parseResult;
    }

    public static Document createEmptyDocument(String defaultRootElement) {
        Document doc = new Document(new Element(defaultRootElement));
        return doc;
    }

    public static Document createEmptyDocument(Element rootElement) {
        Document doc = new Document(rootElement);
        return doc;
    }

    public static Document createAbsolutelyEmptyDocument() {
        Document doc = new Document();
        return doc;
    }

}
