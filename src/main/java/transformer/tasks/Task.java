/*
 * Holds the shared state of one processing job: input and output files, trigger settings, output
 * formatting options, a result state and a newest-first message list. Subclasses supply doWork,
 * which run wraps, and pollers can ask fileChanged and intervalReached whether a run is due. toXml
 * and fromXml turn the settings into a task element and back, storing the subclass as a type
 * attribute and indent and newline as symbolic names.
 */
package transformer.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;

import transformer.JDialogLicense;
import transformer.errors.ProcessError;
import transformer.misc.XmlUtils;

public abstract class Task {

	/**
	 * Codes a subclass writes into state from doWork; state starts as UNKNOWN and is not persisted
	 * by toXml.
	 */
	public static int STATE_UNKNOWN = -1;
	public static int STATE_OK = 0;
	public static int STATE_ERROR = 1;
	public static int STATE_OPERATION_FAILED = 2;
	public static int STATE_RUNNING = 3;

	public File xml = null;
	public File xsd = null;
	public File xsl = null;
	public File result = null;
	public boolean autoExecuteActivated = false;

	public int state = STATE_UNKNOWN;
	public Date lastRun = null;

	public boolean runOnFileChanged = false;
	public int runInterval = 5; // in seconds
	public boolean intervalActivated = false;

	/**
	 * -1 means no timestamp recorded yet, which fileChanged treats as a change.
	 */
	public long xmlLastModified = -1;
	public long xsdLastModified = -1;
	public long xslLastModified = -1;

	/**
	 * Newest first, since addError inserts at index 0; every access locks the list.
	 */
	private ArrayList<ProcessError> errors = new ArrayList<ProcessError>();

	public String group = null;
	public String encoding = "UTF-8";
	public String indentWith = " "; // "	" if tab selected
	public int indentWidth = 4;
	public String newline = "\r\n";

	public void run() {
		JDialogLicense.inst.incAccount();
		doWork();
		// Set after doWork returns, so the interval is measured from the end of the previous run.
		lastRun = new Date();
	}

	protected abstract void doWork();

	protected void addError(ProcessError error) {
		synchronized (errors) {
			// Example: addErrors([a, b]) followed by addError(S) leaves [S, b, a, ...], so the
			// message added last is what getErrorMostRecent returns.
			errors.add(0, error);
		}
	}

	protected void addErrors(List<String> errors) {
		// Holding the lock around the loop keeps the batch contiguous; addError's inner lock on
		// the same list is reentrant.
		synchronized (this.errors) {
			for (String error : errors) {
				addError(new ProcessError(error));
			}
		}
	}

	public ArrayList<ProcessError> getErrorsCopy() {
		// Snapshot taken under the lock, so callers can iterate it while doWork keeps adding.
		ArrayList<ProcessError> copy = new ArrayList<ProcessError>();
	
		synchronized (errors) {
			copy.addAll(errors);
		}

		return copy;
	}

	public ProcessError getErrorMostRecent() {
		synchronized (errors) {
			if(errors.isEmpty()) {
				return null;
			}

			return errors.get(0);
		}
	}

	/**
	 * True when watching is on and any set file has no recorded stamp or a strictly newer one;
	 * checks stop at the first hit. Stamps move only in updateLastModifiedDates, so without
	 * calling it after a run the same change keeps being reported.
	 */
	public boolean fileChanged() {
		if (!runOnFileChanged) {
			return false;
		}

		if (xml != null) {
			if (xmlLastModified == -1) {
				return true;
			}

			long currLastModified = xml.lastModified();

			if (currLastModified > xmlLastModified) {
				return true;
			}
		}

		if (xsd != null) {
			if (xsdLastModified == -1) {
				return true;
			}

			long currLastModified = xsd.lastModified();

			if (currLastModified > xsdLastModified) {
				return true;
			}
		}

		if (xsl != null) {
			if (xslLastModified == -1) {
				return true;
			}

			long currLastModified = xsl.lastModified();

			if (currLastModified > xslLastModified) {
				return true;
			}
		}

		return false;
	}

	public void updateLastModifiedDates() {
		if (xml != null) {
			xmlLastModified = xml.lastModified();
		}

		if (xsd != null) {
			xsdLastModified = xsd.lastModified();
		}

		if (xsl != null) {
			xslLastModified = xsl.lastModified();
		}
	}

	public boolean intervalReached() {
		if (!intervalActivated) {
			return false;
		}

		// A task that never ran counts as due at once; setting lastRun here also starts the
		// interval clock before run updates it.
		if (lastRun == null) {
			lastRun = new Date();
			return true;
		}

		// True once more than runInterval seconds have passed since lastRun
		Calendar lastRunCalendar = Calendar.getInstance();
		lastRunCalendar.setTime(lastRun);
		lastRunCalendar.add(Calendar.SECOND, runInterval);
		Calendar now = Calendar.getInstance();

		// Example: with runInterval 5 and lastRun 12:00:00, this turns true just after 12:00:05.
		if (now.after(lastRunCalendar)) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		String ret = "TASK\n";
		ret += "xml: " + xml + "\n";
		ret += "" + xsd + "\n";
		ret += "" + xsl + "\n";
		ret += "result: " + result + "\n";
		ret += "runOnFileChanged: " + runOnFileChanged + "\n";
		ret += "intervalActivated: " + intervalActivated + "\n";
		ret += "runInterval: " + runInterval + "\n";
		ret += "lastRun: " + lastRun + "\n";
		ret += "state: " + state + "\n";

		return ret;
	}

	/**
	 * Subclasses other than the three checked get no type attribute; state, lastRun, file
	 * timestamps and autoExecuteActivated are not written.
	 */
	public Element toXml() {
		Element ret = new Element("task");

		if (this instanceof WellFormedTask) {
			ret.setAttribute("type", "wellFormed");
		} else if (this instanceof ValidateTask) {
			ret.setAttribute("type", "validate");
		} else if (this instanceof TransformTask) {
			ret.setAttribute("type", "transform");
		}

		if (xml != null) {
			ret.addContent(XmlUtils.getElement("xml", xml.getAbsolutePath()));
		}

		if (xsd != null) {
			ret.addContent(XmlUtils.getElement("xsd", xsd.getAbsolutePath()));
		}

		if (xsl != null) {
			ret.addContent(XmlUtils.getElement("xsl", xsl.getAbsolutePath()));
		}

		if (result != null) {
			ret.addContent(XmlUtils.getElement("result", result.getAbsolutePath()));
		}

		ret.addContent(XmlUtils.getElement("runOnFileChanged", runOnFileChanged + ""));
		ret.addContent(XmlUtils.getElement("intervalActivated", intervalActivated + ""));
		ret.addContent(XmlUtils.getElement("runInterval", runInterval + ""));

		// Add group member only if given
		if (group != null) {
			ret.addContent(XmlUtils.getElement("group", group + ""));
		}

		// Store output encoding, indent and newline properties
		ret.addContent(XmlUtils.getElement("encoding", encoding));
		// Only an exact tab is saved as "tab"; any other indent string is saved as "space".
		String with = "space";

		if (indentWith.equals("	")) {
			with = "tab";
		}

		ret.addContent(XmlUtils.getElement("indentWith", with));
		ret.addContent(XmlUtils.getElement("indentWidth", indentWidth + ""));
		// Any value other than "\n" or "\r", including "\r\n", is saved as "windows".
		String newlinestring = "windows";

		if (newline.equals("\n")) {
			newlinestring = "linux";
		}

		if (newline.equals("\r")) {
			newlinestring = "mac";
		}

		ret.addContent(XmlUtils.getElement("newline", newlinestring));

		return ret;
	}

	/**
	 * Mirrors toXml: a missing child keeps the field's default, and unknown indentWith or newline
	 * names are ignored too; runInterval and indentWidth go through Integer.parseInt, which throws
	 * on non-numeric text.
	 */
	public static Task fromXml(Element element) {
		Task newTask = null;
		String typeString = element.getAttributeValue("type");

		if (typeString.equals("wellFormed")) {
			newTask = new WellFormedTask();
		} else if (typeString.equals("validate")) {
			newTask = new ValidateTask();
		} else if (typeString.equals("transform")) {
			newTask = new TransformTask();
		}

		String xmlFile = element.getChildText("xml");

		if (xmlFile != null) {
			newTask.xml = new File(xmlFile);
		}

		String xsdFile = element.getChildText("xsd");

		if (xsdFile != null) {
			newTask.xsd = new File(xsdFile);
		}

		String xslFile = element.getChildText("xsl");

		if (xslFile != null) {
			newTask.xsl = new File(xslFile);
		}

		String resultFile = element.getChildText("result");

		if (resultFile != null) {
			newTask.result = new File(resultFile);
		}

		String runOnFileChangedString = element.getChildText("runOnFileChanged");

		if (runOnFileChangedString != null) {
			newTask.runOnFileChanged = Boolean.parseBoolean(runOnFileChangedString);
		}

		String intervalActivatedString = element.getChildText("intervalActivated");

		if (intervalActivatedString != null) {
			newTask.intervalActivated = Boolean.parseBoolean(intervalActivatedString);
		}

		String runIntervalString = element.getChildText("runInterval");

		if (runIntervalString != null) {
			newTask.runInterval = Integer.parseInt(runIntervalString);
		}

		String groupString = element.getChildText("group");

		if (groupString != null) {
			newTask.group = groupString;
		}

		// Read output encoding, indent and newline properties, keep defaults if not given
		String encoding = element.getChildText("encoding");

		if (encoding != null) {
			newTask.encoding = encoding;
		}

		String indentWith = element.getChildText("indentWith");

		if (indentWith != null) {
			if (indentWith.equals("space")) {
				newTask.indentWith = " ";
			} else if (indentWith.equals("tab")) {
				newTask.indentWith = "	";
			}
		}

		String indentWidth = element.getChildText("indentWidth");

		if (indentWidth != null) {
			newTask.indentWidth = Integer.parseInt(indentWidth);
		}

		String newline = element.getChildText("newline");

		if (newline != null) {
			if (newline.equals("windows")) {
				newTask.newline = "\r\n";
			} else if (newline.equals("linux")) {
				newTask.newline = "\n";
			} else if (newline.equals("mac")) {
				newTask.newline = "\r";
			}
		}

		return newTask;
	}
}
