package transformer.misc;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * Helpers of the program; the file and string helpers of the library are inherited.
 */
public class Utils extends com.obtavio.misc.Utils {

	public static void centerWindowScreen(Window window) {
		// A null relative component centres the window on the screen.
		window.setLocationRelativeTo(null);
	}

	/**
	 * @return the charset name, followed by its label in brackets if there is one
	 */
	public static String formatEncoding(TwoStrings encoding) {
		// An empty label gives just the name. For example, ("", "UTF-8") gives "UTF-8" and
		// ("Unicode", "UTF-8") gives "UTF-8 (Unicode)".
		if (encoding.first == null || encoding.first.length() == 0) {
			return encoding.second;
		}
		return encoding.second + " (" + encoding.first + ")";
	}

	/**
	 * @return the nearest existing folder of the path, or null
	 */
	public static File getAnyParent(String path) {
		if (path == null) {
			return null;
		}
		File folder = new File(path).getAbsoluteFile();
		// This climbs until a folder exists, so a file path gives its folder. If not even a root
		// exists, the result is null.
		while (folder != null && !folder.isDirectory()) {
			folder = folder.getParentFile();
		}
		return folder;
	}

	/**
	 * Shortens a text longer than maxLength to its end, led by "...".
	 */
	public static String limitStringTo(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		// The result is exactly maxLength long, so "abcdefghij" with 6 gives "...hij". maxLength
		// must be at least 3.
		return "..." + text.substring(text.length() - (maxLength - 3));
	}

	/**
	 * @return the chosen file, or null if the choice was cancelled
	 */
	public static File pickFile(Component parent, File folder) {
		JFileChooser chooser = new JFileChooser(folder);
		// Closing the chooser or an error in it also gives null.
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}

	/**
	 * Stores the column widths of the table when a drag on its header ends.
	 */
	public static void initTableHeaderMouseListener(final JTable table, final String key) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Any mouse release on the header stores the widths, including a plain click or a
				// moved column.
				Config.storeColWidths(table, key);
			}
		});
	}

	/**
	 * Replaces every occurrence of the text (no regular expression).
	 */
	public static void replaceAll(StringBuffer sb, String search, String replacement) {
		int index = sb.indexOf(search);
		while (index != -1) {
			sb.replace(index, index + search.length(), replacement);
			// The search goes on after the inserted text, so a replacement that contains the
			// search text is not replaced again. For example, "a" to "aa" in "aa" gives "aaaa".
			index = sb.indexOf(search, index + replacement.length());
		}
	}

	/**
	 * Replaces every occurrence of the text (no regular expression); null stays null.
	 */
	public static String replaceAllNoRegex(String text, String search, String replacement) {
		if (text == null) {
			return null;
		}
		// String.replace takes both texts literally, so "." or "$" need no escaping.
		return text.replace(search, replacement);
	}
}
