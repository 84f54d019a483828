/*
 * Validates an XML file against an XSD file and collects the problems found as ParseError entries
 * in an error handler that the caller reads afterwards. validate uses one handler while compiling
 * the schema and a second one while checking the document. The returned handler's type therefore
 * tells whether the errors belong to the schema or to the document. Errors and fatal errors are
 * recorded, warnings are dropped, and repeated reports of one message on one line appear once in
 * the error list.
 */
package com.obtavio.xml.raw;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaUtils {

	public static int XML = 0;
	public static int XSD = 1;

	/**
	 * If compiling the schema throws, the schema handler is returned and the document is never
	 * read. Otherwise the document handler is returned, and a SAXException thrown during
	 * validation still reaches the caller.
	 */
	public static ErrorHandlerImpl validate(File xml, File xsd) throws SAXException, IOException {
		// create a SchemaFactory capable of understanding WXS schemas
		SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		// load a WXS schema, represented by a Schema instance
		ErrorHandlerImpl schemaErrorHandler = new ErrorHandlerImpl(XSD);
		factory.setErrorHandler(schemaErrorHandler);
		Schema schema = null;
		try {
			schema = factory.newSchema(xsd);
		} catch(SAXException ex) {
			return schemaErrorHandler;
		}
		// create a Validator instance, which can be used to validate an instance document
		Validator validator = schema.newValidator();
		// validate the instance document
		ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(XML);
		validator.setErrorHandler(errorHandler);
		StreamSource streamSource = new StreamSource(xml);
		validator.validate(streamSource);
		return errorHandler;
	}


	public static class ParseError implements Comparable {
		public int type = -1; // 0 = xml, 1 = xsd
		public String message = null;
		public int line = -1;
		public int column = -1;
		public ArrayList<Integer> xsdLines = new ArrayList<Integer>();


		public ParseError(int type, String message, int line, int column) {
			this.type = type;
			this.message = message;
			this.line = line;
			this.column = column;
		}



		/**
		 * Orders by line only, so errors on the same line compare equal whatever their column or
		 * message, and sorting gives ascending line order.
		 */
		@Override
		public int compareTo(Object other) {
			ParseError b = (ParseError) other;
			if(b.line > line) {
				return -1;
			}
			if(b.line < line) {
				return 1;
			}
			return 0;
		}
	}


	public static class ErrorHandlerImpl extends DefaultHandler {

		/**
		 * Holds every reported exception, duplicates included, unlike errors.
		 */
		public ArrayList<SAXParseException> exceptions = new ArrayList<SAXParseException>();
		private final ArrayList<ParseError> errors = new ArrayList<ParseError>();
		int type = -1; // 0 = xml, 1 = xsd

		public ErrorHandlerImpl(int type) {
			this.type = type;
		}


		public ArrayList<ParseError> getErrors() {
			return errors;
		}


		@Override
		public void error(SAXParseException exception) throws SAXException {
			exceptions.add(exception);
			addError(exception);
		}


		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			exceptions.add(exception);
			addError(exception);
		}


		@Override
		public void warning(SAXParseException exception) throws SAXException {
		}


		private void addError(SAXParseException e) {
			// wenn error schon in der liste, dann ignorieren
			for(ParseError error : errors) {
				if(e.getLineNumber() == error.line && e.getMessage().equals(error.message)) {
					return;
				}
			}
			errors.add(new ParseError(type, e.getMessage(), e.getLineNumber(), e.getColumnNumber()));
		}

	}
}
