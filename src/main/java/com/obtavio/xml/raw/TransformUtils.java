package com.obtavio.xml.raw;

import com.obtavio.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMResult;
import org.jdom2.transform.JDOMSource;

public class TransformUtils {

	/**
	 * Runs the xsl stylesheet over xml and writes the resulting document, formatted by the
	 * outputter, to result.
	 */
	public static void transform(File xml, File xsl, File result, String encoding, String indentString, String newline, ErrorListener listener) throws TransformerConfigurationException, JDOMException, TransformerException, IOException {
		StreamSource streamSource = new StreamSource(xsl);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// The factory listener receives stylesheet compilation problems. The transformer listener
		// set below receives problems raised during the run.
		transformerFactory.setErrorListener(listener);
		Transformer transformer = transformerFactory.newTransformer(streamSource);
		transformer.setErrorListener(listener);
		JDOMResult jdRes = new JDOMResult();
		JDOMSource jdSrc = getSource(xml);
		transformer.transform(jdSrc, jdRes);
		Document resultDoc = jdRes.getDocument();
		XMLOutputter outputter = IOUtils.getXmlOutputter(newline, encoding, indentString);
		// Opened only after the transform has succeeded, so a failing stylesheet leaves an
		// existing result file untouched.
		FileOutputStream fos = new FileOutputStream(result);
		try {
			outputter.output(resultDoc, fos);
		} finally {
			if(fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * The transformer serialises the output itself, so it does not have to form a JDOM document.
	 */
	public static void transformAsString(File xml, File xsl, File result, String encoding, ErrorListener listener) throws TransformerConfigurationException, JDOMException, TransformerException, IOException {
		StreamSource streamSource = new StreamSource(xsl);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		transformerFactory.setErrorListener(listener);
		// create a new XSLT transformer using the source xslt stylesheet
		Transformer transformer = transformerFactory.newTransformer(streamSource);
		transformer.setErrorListener(listener);
		StringWriter sw = new StringWriter();
		JDOMSource jdSrc = getSource(xml);
		StreamResult streamResult = new StreamResult(sw);
		transformer.transform(jdSrc, streamResult);
		// Only this exact declaration, with double quotes and UTF-8, is stripped. Any other form
		// stays in the output. The whole result is trimmed afterwards.
		String DEFAULT_XML_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String asString = sw.toString();
		if(asString.startsWith(DEFAULT_XML_TAG)) {
			asString = asString.substring(DEFAULT_XML_TAG.length());
		}
		Utils.writeToFile(asString.trim(), result, encoding);
	}

	/**
	 * An XML file that cannot be read has been reported by getDocumentMustExist; it is not transformed.
	 */
	private static JDOMSource getSource(File xml) throws TransformerException {
		Document document = FileUtils.getDocumentMustExist(xml);
		if(document == null) {
			throw new TransformerException(xml.getAbsolutePath());
		}
		return new JDOMSource(document);
	}
}
