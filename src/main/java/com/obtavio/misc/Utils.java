package com.obtavio.misc;

import com.obtavio.io.UnicodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Text file and string helpers. A null encoding means UTF-8.
 */
public class Utils {

	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * @return the text of the file (a byte-order mark is skipped), or null if the file can't be read
	 */
	public static String getFile(File file, String encoding) {
		// The reader skips a byte-order mark and then decodes with the mark's encoding instead of
		// the given one. Closing the reader also closes the file stream.
		try (Reader reader = new UnicodeReader(new FileInputStream(file), encoding == null ? DEFAULT_ENCODING : encoding)) {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[8192];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, read);
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the lines of the file, joined with the given line separator
	 */
	public static String getFile(File file, String encoding, String lineSeparator) throws IOException {
		String text = getFile(file, encoding);
		if (text == null) {
			throw new IOException("Cannot read file " + file.getAbsolutePath());
		}
		// Line ends are normalised and a trailing line end is dropped. For example, "a\r\nb\n"
		// joined with "\n" gives "a\nb".
		return String.join(lineSeparator, getLines(text));
	}

	/**
	 * Writes the text to the file; the file's folder is created if needed.
	 */
	public static void writeToFile(String text, File file, String encoding) throws IOException {
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null) {
			// If the folder can't be made, opening the stream below throws.
			folder.mkdirs();
		}
		// An existing file is overwritten.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding == null ? DEFAULT_ENCODING : encoding)) {
			writer.write(text);
		}
	}

	/**
	 * @return the lines of the text, without their line ends (CR LF, LF or CR)
	 */
	public static List<String> getLines(String text) {
		// An empty text gives an empty list, and no empty line follows the last line end.
		return text.lines().collect(Collectors.toList());
	}

	public static boolean equalsNullSafe(Object first, Object second) {
		return Objects.equals(first, second);
	}
}
