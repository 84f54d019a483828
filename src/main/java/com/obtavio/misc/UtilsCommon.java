package com.obtavio.misc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UtilsCommon {

	/**
	 * Copies the file; the target's folder is created if needed.
	 */
	public static void copyFile(File source, File target) throws IOException {
		File folder = target.getAbsoluteFile().getParentFile();
		if (folder != null) {
			folder.mkdirs();
		}
		// Without REPLACE_EXISTING, an existing target would make the copy throw.
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies a file of an older version to its current place, only if the old file exists and the current one does not.
	 */
	public static void migrateFile(File oldFile, File currentFile) throws IOException {
		// An existing current file is never overwritten, so a later run leaves user changes in
		// place.
		if (oldFile.isFile() && !currentFile.exists()) {
			copyFile(oldFile, currentFile);
		}
	}
}
