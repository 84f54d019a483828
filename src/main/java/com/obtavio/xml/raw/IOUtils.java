/*
 * Reads and writes XML documents with JDOM. To read, readFile asks FileUtils.getEncodingsOfXmlFile
 * for a byte-order mark and a declared encoding, checks the chosen name against
 * SUPPORTED_ENCODINGS, then parses through a UnicodeReader with a SAXBuilder configured by
 * prepareSAXBuilder. If readFile throws, openFile reads the raw text and hands it to
 * FileUtils.tryToParseText. To write, getAsText and writeToFile use an XMLOutputter whose format
 * comes either from Global.appSpecific or from getPrettyFormat.
 */
package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.io.UnicodeReader;
import com.obtavio.misc.Pair;
import com.obtavio.misc.Utils;
import com.obtavio.xml.exception.EncodingNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class IOUtils {

    /**
     * readFile accepts an encoding only if it matches one of these names, ignoring case, so
     * "utf-8" matches "UTF-8"; any other detected encoding raises EncodingNotSupportedException.
     */
    private static String[] SUPPORTED_ENCODINGS = {"UTF-8", "ISO-8859-1", "ISO-8859-2", "ISO-8859-3",
            "ISO-8859-4", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "ISO-8859-11",
            "ISO-8859-13", "ISO-8859-15", "Windows-1250", "Windows-1251", "Windows-1252", "Windows-1253", "Windows-1254", "Windows-1255",
            "Windows-1256", "Windows-1257", "Windows-1258", "Shift_JIS", "GB2312", "Big5", "EUC-KR", "ISO-2022-JP",
            "ISO-2022-KR", "US-ASCII", "ISO-8859-11", "ASCII", "UTF-16", "UTF-16LE"};

    /**
     * Nützlich evtl. für Exceptionmeldungen die auf bestimmte nodes eingehen.
     * 
     * @param content
     * @param encoding
     * @return
     * @throws IOException
     */
    public static String getAsText(Content content, String encoding) throws IOException {
        StringWriter out = new StringWriter();

        XMLOutputter outputter =
                IOUtils.getXmlOutputter(Global.appSpecific.getLineSeparator(), encoding);

        // CDATA is tested before Text because a JDOM CDATA is also a Text, and reversing the order
        // would print it as plain text. Content of any other kind, such as an EntityRef or
        // DocType, writes nothing, so the method returns an empty string.
        if (content instanceof Element) {
            outputter.output((Element) content, out);
        } else if (content instanceof CDATA) {
            outputter.output((CDATA) content, out);
        } else if (content instanceof Text) {
            outputter.output((Text) content, out);
        } else if (content instanceof Comment) {
            outputter.output((Comment) content, out);
        } else if (content instanceof ProcessingInstruction) {
            outputter.output((ProcessingInstruction) content, out);

        }
        return out.toString();
    }

    public static void writeToFile(Document document, File file, String encoding) throws FileNotFoundException, IOException {

        FileOutputStream fos = null;
        FileLock fileLock = null;
        OutputStreamWriter out = null;
        XMLOutputter outputter = getXmlOutputter(System.getProperty(Global.appSpecific.getLineSeparator()), encoding);

        try {

            // Opening the stream truncates an existing file, and the exclusive channel lock is
            // taken before any bytes are written.
            fos = new FileOutputStream(file);
            fileLock = fos.getChannel().lock();

            // With a null encoding the writer falls back to the platform default charset.
            if (encoding == null) {
                out = new OutputStreamWriter(fos);
            } else {
                out = new OutputStreamWriter(fos, encoding);
            }

            outputter.output(document, out);

        } finally {
            // The lock is released first, because releasing it after the channel is closed would
            // fail.
            if (fileLock != null) {
                fileLock.release();
            }
            if (fos != null) {
                fos.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static Pair<String, Document> openFile(File file, String encoding) throws Exception {

        Pair<String, Document> ret = new Pair<String, Document>();

        try {
            // The fallback only sets the document in the pair. It also covers an unsupported
            // encoding, because readFile's EncodingNotSupportedException is caught here too.
            ret = IOUtils.readFile(file);
        } catch (Exception e) {
            try {
                String fileText = Utils.getFile(file, encoding, Global.appSpecific.getLineSeparator());

                Document doc = FileUtils.tryToParseText(fileText, null).getSecond();
                ret.setSecond(doc);

            } catch (Exception e2) {

                throw e2;
            }
        }
        return ret;
    }

    /**
     * Use this method to read from file
     * 
     * @param file
     * @return
     * @throws Exception
     */
    public static Pair<String, Document> readFile(File file) throws Exception,
            EncodingNotSupportedException {

        Pair<String, Document> ret = new Pair<String, Document>();

        Pair<String, String> fileEncodings = FileUtils.getEncodingsOfXmlFile(file);

        // Bei Encoding vorher nachsehen, ob man die auch kennt
        if (fileEncodings.getSecond() != null) {
            ret.setFirst(fileEncodings.getSecond());
        } else {
            if (fileEncodings.getFirst() != null) {
                ret.setFirst(fileEncodings.getFirst());
            }
        }

        if (ret.getFirst() != null) {

            boolean supported = false;

            for (String encoding : SUPPORTED_ENCODINGS) {
                if (encoding.toUpperCase().equals(ret.getFirst().toUpperCase())) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                throw new EncodingNotSupportedException(ret.getFirst());
            }
        }// falls keine Encoding gefunden wurde wird mit appspecific encoding
        // gearbeitet
        else {
            // When neither a declaration nor a BOM is found, the application's default encoding is
            // used without checking it against SUPPORTED_ENCODINGS.
            ret.setFirst(Global.appSpecific.getDefaultEncoding());
        }

        UnicodeReader reader = null;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(file);

            SAXBuilder builder = new SAXBuilder(false);
            prepareSAXBuilder(builder);

            // The resulting pair holds the encoding that was used to decode the file, along with
            // the parsed document.
            reader = new UnicodeReader(fis, ret.getFirst());
            ret.setSecond(builder.build(reader));

        } finally {
            if (fis != null)
                fis.close();
            if (reader != null)
                reader.close();
        }
        return ret;
    }

    /**
     * Every parse in these classes goes through this method. It turns off validation, loading of
     * external DTDs, and resolution of external general and parameter entities.
     */
    public static void prepareSAXBuilder(SAXBuilder builder) {
        builder.setValidation(false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);
        // external entities are never resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    public static XMLOutputter getXmlOutputter(String lineSep, String encoding) {
        XMLOutputter outputter = new XMLOutputter();
        outputter.setFormat(Global.appSpecific.getPrettyFormat(encoding));
        return outputter;

    }

    public static XMLOutputter getXmlOutputter(String lineSep, String encoding, String indentString) {
        XMLOutputter outputter = new XMLOutputter();
        outputter.setFormat(getPrettyFormat(encoding, indentString, lineSep));
        return outputter;

    }

    /**
     * Starts from JDOM's pretty format and then overrides the encoding, indent string and line
     * separator with the caller's values.
     */
    private static Format getPrettyFormat(String encoding, String indentString, String lineSep) {
        Format format = Format.getPrettyFormat();
        format.setEncoding(encoding);
        format.setIndent(indentString);
        format.setLineSeparator(lineSep);
        return format;
    }

}
