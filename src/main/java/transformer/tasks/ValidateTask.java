/*
 * Validates xml against the xsd schema and keeps the parse errors in a separate locked list that
 * getParseErrorsCopy snapshots. State ends OK with no exceptions, ERROR when validation reported
 * problems or returned no handler, and OPERATION_FAILED when validate itself throws.
 */
package transformer.tasks;

import com.obtavio.xml.raw.SchemaUtils;

import java.util.ArrayList;

import org.xml.sax.SAXParseException;

import transformer.errors.ProcessError;
import transformer.lang.L;

public class ValidateTask extends Task {
	private ArrayList<SchemaUtils.ParseError> xsdErrors = new ArrayList<SchemaUtils.ParseError>();

	@Override
	public void doWork() {
		boolean ok = true;
		SchemaUtils.ErrorHandlerImpl errorHandler = null;

		// Remove errors of the previous validation
		synchronized(xsdErrors) {
			xsdErrors.clear();
		}

		try {
			errorHandler = SchemaUtils.validate(xml, xsd);

			// A null handler is recorded as an unknown error, but ok stays true, so state ends as
			// ERROR.
			if (errorHandler == null) {
				addError(new ProcessError(L.get("ERROR_UNKNOWN")));
			} else {
				synchronized(xsdErrors) {
					xsdErrors.addAll(errorHandler.getErrors());
				}
				
				if (errorHandler.exceptions.size() == 0) {
					addError(new ProcessError(L.get("SUCCESSFUL")));
				} else {
					addError(new ProcessError(getStringForErrors(errorHandler.exceptions)));
				}
			}
		} catch (Exception e) {
			ok = false;

			// errorHandler is assigned only once validate returns, so it is non-null here only if
			// the exception came afterwards.
			if (errorHandler != null) {
				synchronized(xsdErrors) {
					xsdErrors.addAll(errorHandler.getErrors());
				}
				addError(new ProcessError(getStringForErrors(errorHandler.exceptions)));
			} else {
				addError(new ProcessError(e.getMessage()));
			}
		}

		if (ok) {
			if (errorHandler != null && errorHandler.exceptions.size() == 0) {
				state = STATE_OK;
			} else {
				state = STATE_ERROR;
			}
		} else {
			state = STATE_OPERATION_FAILED;
		}
	}

	/**
	 * Per exception: a header from L.get filled with line and column, then the message, then a
	 * blank line.
	 */
	private String getStringForErrors(ArrayList<SAXParseException> exceptions) {
		StringBuffer sb = new StringBuffer();

		for (SAXParseException exception : exceptions) {
			sb.append(L.get("ERROR_STRING", exception.getLineNumber(), exception.getColumnNumber()) + "\n");
			sb.append(exception.getMessage());
			sb.append("\n");
			sb.append("\n");
		}

		return sb.toString();
	}

	public ArrayList<SchemaUtils.ParseError> getParseErrorsCopy() {
		ArrayList<SchemaUtils.ParseError> copy = new ArrayList<SchemaUtils.ParseError>();

		synchronized (xsdErrors) {
			copy.addAll(xsdErrors);
		}

		return copy;
	}
}
