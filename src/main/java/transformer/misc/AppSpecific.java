/*
 * Adapter through which the shared XML library reaches this program. Texts come from L, and the
 * line separator and pretty format follow the system. Node types map to and from "#" names, and
 * errors are logged and then shown in a message box.
 */
package transformer.misc;

import com.obtavio.consumer.IAppSpecific;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom2.output.Format;

import transformer.JFrameMain;
import transformer.lang.L;

import xml.LogHandler;

/**
 * What the bundled XML library asks of the program: texts, node type names, output format and error messages.
 */
public class AppSpecific implements IAppSpecific {

	@Override
	public String getLineSeparator() {
		return System.lineSeparator();
	}

	@Override
	public String getLangString(String key) {
		return L.get(key);
	}

	@Override
	public String getLangString(String key, String text) {
		return L.get(key, text);
	}

	/**
	 * @return "#" and the lower-case type name, e.g. "#text"; null for null
	 */
	@Override
	public String getNodeTypeString(XmlUtilsCommon.NODE_TYPE nodeType) {
		if (nodeType == null) {
			return null;
		}
		// ELEMENT gives "#element"; any underscore in a name is dropped, and Locale.ROOT keeps the
		// lower-casing independent of the default locale.
		return "#" + nodeType.name().replace("_", "").toLowerCase(Locale.ROOT);
	}

	@Override
	public XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String string) {
		for (XmlUtilsCommon.NODE_TYPE type : XmlUtilsCommon.NODE_TYPE.values()) {
			// A linear search using the same mapping keeps the two methods inverse; an unknown or
			// null string yields null.
			if (getNodeTypeString(type).equals(string)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public String getTextForNodeType(XmlUtilsCommon.NODE_TYPE nodeType) {
		return getNodeTypeString(nodeType);
	}

	@Override
	public Format getPrettyFormat(String encoding) {
		Format format = Format.getPrettyFormat();
		format.setLineSeparator(getLineSeparator());
		// A null encoding keeps whatever encoding the pretty format already has.
		if (encoding != null) {
			format.setEncoding(encoding);
		}
		return format;
	}

	@Override
	public void errorWithMessageBox(final Throwable e) {
		LogHandler.error(e);
		// The message box is queued on the Swing event thread, so callers on worker threads can
		// use this, while logging happens at once.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(JFrameMain.inst, e.getMessage(), L.get("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	@Override
	public String getDefaultEncoding() {
		return "UTF-8";
	}
}
