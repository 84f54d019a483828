/*
 * Warnings, errors and fatal errors all land in one list in report order, with no severity kept,
 * and none is rethrown, so reporting goes on.
 */
package com.obtavio.xml.raw;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * error listener collecting the messages of all reported errors
 */
public class MyErrorListener implements ErrorListener {
	private List<String> errors = new ArrayList<String>();
	public void warning(TransformerException exception) throws TransformerException {
		errors.add(exception.getLocalizedMessage());
	}

	public void error(TransformerException exception) throws TransformerException {
		errors.add(exception.getLocalizedMessage());
	}

	public void fatalError(TransformerException exception) throws TransformerException {
		errors.add(exception.getLocalizedMessage());
	}
	
	/**
	 * Returns the live list, not a copy, so later reports show up in it.
	 */
	public List<String> getErrors() {
		return errors;
	}
}
