/*
 * Builds a log entry from a timestamp, a level, an optional message and the throwable's stack
 * trace, and appends it in UTF-8 to the file set by initLogHandler. When no file is set, or when
 * writing fails, the entry goes to standard error instead. The separator and the file are static
 * state that apply to every later call, and log is synchronized, so entries from concurrent
 * callers do not interleave.
 */
package xml;

import com.obtavio.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends dated errors and warnings with their stack traces to the log file.
 */
public class LogHandler {

	private static String lineSeparator = System.lineSeparator();
	private static File logFile = null;

	/**
	 * Passing a null file sends later entries back to standard error.
	 */
	public static void initLogHandler(String lineSeparator, File logFile) {
		LogHandler.lineSeparator = lineSeparator;
		LogHandler.logFile = logFile;
	}

	public static void error(Throwable t) {
		log("ERROR", null, t);
	}

	public static void error(String message, Throwable t) {
		log("ERROR", message, t);
	}

	public static void warn(String message, Throwable t) {
		log("WARN", message, t);
	}

	private static synchronized void log(String level, String message, Throwable t) {
		StringBuilder entry = new StringBuilder();
		entry.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append(' ').append(level);
		if (message != null) {
			entry.append(": ").append(message);
		}
		entry.append(lineSeparator);
		if (t != null) {
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			// The trace is split and each line is ended with the configured separator, so an entry
			// uses one separator throughout.
			for (String line : Utils.getLines(trace.toString())) {
				entry.append(line).append(lineSeparator);
			}
		}
		if (logFile == null) {
			System.err.print(entry);
			return;
		}
		// The absolute path gives a bare file name a parent, so missing folders can be created
		// before the file is opened.
		logFile.getAbsoluteFile().getParentFile().mkdirs();
		// The file is opened in append mode for each entry and closed again, so it is not held
		// open between calls.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8")) {
			writer.write(entry.toString());
		} catch (IOException e) {
			System.err.print(entry);
		}
	}
}
