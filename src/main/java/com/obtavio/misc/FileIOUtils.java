package com.obtavio.misc;

import java.io.File;
import java.util.ArrayList;

public class FileIOUtils {

	/**
	 * @return the lines of the file; empty if the file can't be read
	 */
	public static ArrayList<String> getFileAsArray(File file, String encoding) {
		// Null means the file could not be read. That case and an empty file both give an empty
		// list.
		String text = Utils.getFile(file, encoding);
		if (text == null) {
			return new ArrayList<String>();
		}
		// The lines are copied into an ArrayList because the list from Utils.getLines is not
		// promised to be one.
		return new ArrayList<String>(Utils.getLines(text));
	}
}
