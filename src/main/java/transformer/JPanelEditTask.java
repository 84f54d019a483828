/*
 * Builds the Swing form for creating or editing one XML task. The form offers three modes
 * (well-formedness check, schema validation, transformation), file paths, repetition settings and
 * output formatting. The constructor lays out the components, adds encodings and localized texts,
 * and copies either the given task or the remembered last values into the form; it then enables
 * only the controls the selected mode needs. Paths reach the text fields by typing, by the chooser
 * buttons, by the recent-value popups, or by files dropped through FileDropHandler, which report
 * back through fileDropped. checkInput and storeSettings read the form back into a task, and
 * onClose pushes the current paths into recent lists in Config; properties written here are read
 * again the next time the form opens.
 */
package transformer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import transformer.interfaces.IDropFileListener;
import transformer.lang.L;
import transformer.misc.Config;
import transformer.misc.FileDropHandler;
import transformer.misc.TwoStrings;
import transformer.misc.Utils;
import transformer.tasks.Task;
import transformer.tasks.TransformTask;
import transformer.tasks.ValidateTask;
import transformer.tasks.WellFormedTask;

/**
 * Enthält alle Elemente zur Bearbeitung eines Tasks. Wird von
 * JDialogEditTask verwendet.
 * 
 */
public class JPanelEditTask extends JPanel implements IDropFileListener {

	// Identifier für FileDropHandler
	private static final String XML_FIELD_IDENTIFIER = "XML_FIELD",
			XSD_FIELD_IDENTIFIER = "XSD_FIELD",
			XSL_FIELD_IDENTIFIER = "XSL_FIELD",
			RESULT_FIELD_IDENTIFIER = "RESULT_FIELD";

	// "RECENT"-Identifier für Config-Klasse
	private static final String XML_FIELD_RECENT = "XML_FIELD_RECENT", XSD_FIELD_RECENT = "XSD_FIELD_RECENT", XSL_FIELD_RECENT = "XSL_FIELD_RECENT", RESULT_FIELD_RECENT = "RESULT_FIELD_RECENT", ANY_FIELD_RECENT = "ANY_FIELD_RECENT";

	// Der Task, welches Bearbeitet wird. Darf auch null sein. Dann wird ein
	// neuer Task erzeugt.
	Task task = null;

	// Referenz auf den Dialog, um dort die Ausgabe zu aktivieren oder zu
	// deaktivieren.
	JDialogEditTask jDialogEditTask = null;

	/**
	 * Erzeugt ein neues JPanelEditTask falls task==null oder initialisiert ein
	 * existierendes. Erfordert außerdem eine Referenz auf den aktuellen
	 * JDialogEditTask.
	 * 
	 * @param task
	 * @param jDialogEditTask
	 */
	public JPanelEditTask(Task task, JDialogEditTask jDialogEditTask) {

		// Setting fields
		this.task = task;
		// jDialogEditTask must be set before the calls below, because updateFieldsEnabled calls
		// setOutputEnabled on it during construction. The call order matters: initComponents
		// creates every component the others touch. initEncodings must add the encodings before
		// selectEncoding looks up an index. initLang adds the two indent items that
		// selectIndentWith selects between. updateFields sets the mode radio button that
		// updateFieldsEnabled reads.
		this.jDialogEditTask = jDialogEditTask;

		// Initialisierung der Komponenten
		initComponents();

		// Felder mit Inhalt befüllen
		initEncodings();

		// Sprache einfügen
		initLang();

		// Felder befüllen
		updateFields();

		// Aktivierung der Felder
		updateFieldsEnabled();

		// Initialisiert DropHandler (FileDropHandler)
		initDropHandlers();

	}

	/*
	 * Gibt die Sprache in den Feldern aus.
	 */
	private void initLang() {
		// Rahmen
		jPanelMode.setBorder(BorderFactory.createTitledBorder(L.get("MODE")));
		// Every text set in this method replaces a German default written in initComponents, so
		// initLang must run after initComponents or the defaults would remain.
		jPanelFiles.setBorder(BorderFactory.createTitledBorder(L.get("FILES")));
		jPanelRepeat.setBorder(BorderFactory
				.createTitledBorder(L.get("REPEAT")));
		jPanelOutput.setBorder(BorderFactory.createTitledBorder(L
				.get("OUTPUT")));

		// Modus
		jRadioButtonWellFormed.setText(L.get("CHECK_XML"));
		jRadioButtonWellFormed.setToolTipText(L.get("CHECK_XML_TT"));
		jRadioButtonValidate.setText(L.get("VALIDATE_XML"));
		jRadioButtonValidate.setToolTipText(L.get("VALIDATE_XML_TT"));
		jRadioButtonTransform.setText(L.get("TRANSFORM_XML"));
		jRadioButtonTransform.setToolTipText(L.get("TRANSFORM_XML_TT"));

		// Dateien
		jLabelXml.setText(L.get("XML"));
		jLabelSchema.setText(L.get("SCHEMA"));
		jLabelStylesheet.setText(L.get("STYLESHEET"));
		jLabelResult.setText(L.get("RESULT"));
		// The four recent buttons share one tooltip key; they differ only in the Config list and
		// the text field they hand to openRecentList.
		jButtonRecentXml.setToolTipText(L.get("LIST_OF_RECENT_VALUES"));
		jButtonRecentXsd.setToolTipText(L.get("LIST_OF_RECENT_VALUES"));
		jButtonRecentXsl.setToolTipText(L.get("LIST_OF_RECENT_VALUES"));
		jButtonRecentResult.setToolTipText(L.get("LIST_OF_RECENT_VALUES"));

		// Wiederholung
		jCheckBoxOnFileChanged.setText(L.get("ON_CHANGE_OF_FILES"));
		jCheckBoxInInterval.setText(L.get("IN_INTERVAL"));

		// Ausgabe
		jLabelEncoding.setText(L.get("ENCODING") + ":");
		jLabelIndentWith.setText(L.get("INDENT_WITH") + ":");
		jLabelIndentWidth.setText(L.get("INDENT_WIDTH") + ":");
		jLabelNewline.setText(L.get("NEWLINE") + ":");
		// Items are appended in a fixed order, spaces at index 0 and tabulators at index 1, and
		// selectIndentWith and storeSettings translate indexes to " " and "\t" by exactly this
		// order, so reordering these calls changes the indentation stored in tasks.
		jComboBoxIndentWith.addItem(L.get("SPACES"));
		jComboBoxIndentWith.addItem(L.get("TABULATORS"));

	}

	/**
	 * Befüllt die Kodierungen.
	 */
	private void initEncodings() {
		// Each entry of Config.encodings becomes one combo item in list order, so a combo index
		// equals the list index; selectEncoding and storeSettings both rely on this one-to-one
		// mapping to convert between the combo and the name in TwoStrings.second.
		for (TwoStrings encoding : Config.encodings) {
			jComboBoxEncoding.addItem(Utils.formatEncoding(encoding));
		}
	}

	/*
	 * Initialisiert FileDropHandler.
	 */
	private void initDropHandlers() {

		// Per-Drop-on-TextField-Interface
		new FileDropHandler(XML_FIELD_IDENTIFIER, this, jTextFieldXml, this);
		// Each handler pairs one identifier with one text field, and this panel, as
		// IDropFileListener, receives the callback, so the identifier that arrives in fileDropped
		// tells which field was hit.
		new FileDropHandler(XSD_FIELD_IDENTIFIER, this, jTextFieldXsd, this);
		new FileDropHandler(XSL_FIELD_IDENTIFIER, this, jTextFieldXsl, this);
		new FileDropHandler(RESULT_FIELD_IDENTIFIER, this, jTextFieldResult,
				this);

	}

	/**
	 * Wird von FileDropHandler gecallt, wenn eine Datei auf ein Feld gedroppt
	 * wird.
	 * 
	 * @see IDropFileListener
	 */
	@Override
	public void fileDropped(String identifier, String path) {

		// Datei auf das XML-Feld gedroppt
		if (identifier.equals(XML_FIELD_IDENTIFIER)) {

			// Identifiers are compared with equals against the same constants passed in
			// initDropHandlers, and one matching none of the four is ignored. Every branch goes
			// through setTextIfFieldEnabled, so a file dropped on a field the current mode has
			// disabled, such as the schema field while Transform is selected, leaves that field
			// unchanged.
			setTextIfFieldEnabled(jTextFieldXml, path);

			// Datei auf das Schema-Feld gedroppt
		} else if (identifier.equals(XSD_FIELD_IDENTIFIER)) {

			setTextIfFieldEnabled(jTextFieldXsd, path);

			// Datei auf das Stylesheet-Feld gedroppt
		} else if (identifier.equals(XSL_FIELD_IDENTIFIER)) {

			setTextIfFieldEnabled(jTextFieldXsl, path);

			// Datei auf das Ausgabe-Feld gedroppt
		} else if (identifier.equals(RESULT_FIELD_IDENTIFIER)) {

			setTextIfFieldEnabled(jTextFieldResult, path);

		}

	}

	/*
	 * Hilfsmethode die im Falle eines disabled Feldes den Text nicht setzt.
	 */
	private void setTextIfFieldEnabled(JTextField field, String path) {
		// Checking isEnabled keeps drops consistent with updateFieldsEnabled: a disabled field
		// belongs to a mode not in use, yet storeSettings would still copy its text into the task.
		if (!field.isEnabled()) {
			return;
		}
		field.setText(path);
	}

	/**
	 * Überprüft, ob die Eingabe erlaubt ist. Wurde false zurückgeliefert,
	 * liegen falsche Eingaben vor.
	 * 
	 * @return ob Eingabe erlaubt ist.
	 */
	public boolean checkInput() {

		// Klasse des Tasks ermitteln
		Class c = getClassOfTask();

		// Flags
		boolean checkXsd = false, checkXsl = false, checkResult = false;

		// Überprüft, welche Felder zu belegen sind
		if (c == WellFormedTask.class) {
			// Es müssen keine weiteren Felder beleget werden.
		} else if (c == ValidateTask.class) {
			// Schema-Feld überprüfen
			checkXsd = true;
		} else if (c == TransformTask.class) {
			// XSL- und Ausgabe-Feld überprüfen
			checkXsl = true;
			// The flags depend on the class from getClassOfTask, which takes the selected radio
			// button for a new task and the task's own class for an existing one. WellFormedTask
			// needs only the XML path, ValidateTask adds the schema, and TransformTask adds
			// stylesheet and result.
			checkResult = true;
		}

		// Beim Grundmuster ist das XML-Feld immer nötig
		if (jTextFieldXml.getText().trim().length() == 0) {

			// Ausgabe
			JOptionPane.showMessageDialog(this, L.get("ENTER_XML_PATH"));

			// Fehler
			return false;
		}

		// Prüfe Schema
		if (checkXsd) {
			// Each path test trims first, so a field holding only spaces counts as empty; the text
			// is not checked against the file system. The tests return at the first failure, so a
			// user missing both XML and schema sees only the XML message.
			if (jTextFieldXsd.getText().trim().length() == 0) {

				// Ausgabe
				JOptionPane
						.showMessageDialog(this, L.get("ENTER_XSD_PATH"));

				// Fehler
				return false;
			}

		}

		// Prüfe Stylesheet
		if (checkXsl) {

			// Stylesheet and result are tested only for TransformTask; in the other modes these
			// fields are disabled and whatever text they hold is not validated here.
			if (jTextFieldXsl.getText().trim().length() == 0) { // Leeres
																// Textfeld;
				// Ausgabe
				JOptionPane
						.showMessageDialog(this, L.get("ENTER_XSL_PATH"));

				// Fehler
				return false;
			}

		}

		// Prüfe Result
		if (checkResult) {

			// The result path is tested after the stylesheet, so with both empty only the
			// stylesheet message appears.
			if (jTextFieldResult.getText().trim().length() == 0) { // Leeres
																	// Textfeld;
				// Ausgabe
				JOptionPane.showMessageDialog(this,
						L.get("ENTER_RESULT_PATH"));

				// Fehler
				return false;
			}

		}

		// Wenn Checkbox "in Interval" markeirt ist überprüfe nun, ob ein int in
		// diesem Combobox steht.
		if (jCheckBoxInInterval.isSelected()) {

			// The interval is checked only when its checkbox is ticked. Because the seconds combo
			// is editable, its item can be any typed text: "30" or "120" pass, while "30s" or
			// "abc" make parseInt throw and trigger the message. A null selection also fails,
			// since parseInt throws for null.
			try {
				String secondsStr = (String) jComboBoxSeconds.getSelectedItem();
				Integer.parseInt(secondsStr);
			} catch (Exception e) {

				// Ausgabe
				JOptionPane.showMessageDialog(this,
						L.get("SECONDS_ENTERED_NOT_CORRECT"));

				// Fehler
				return false;
			}

		}

		// Wenn kein return false gefeuert wurde, dann ist alles in
		// Ordnung; return true
		return true;
	}

	/*
	 * Ermittelt, um welche Art von Task es sich hier handelt. Wird benötigte um
	 * die Eingaben zu überprüfen. Bei Änderung muss dies auch bei
	 * updateFieldsEnabled geändert werden!
	 */
	private Class getClassOfTask() {
		// Neuer Task?
		if (task == null) {

			// Welches Radiobutton ist ausgewählt?
			if (jRadioButtonWellFormed.isSelected()) {

				// Klasse holen
				return WellFormedTask.class;

			} else if (jRadioButtonValidate.isSelected()) {

				// Klasse holen
				return ValidateTask.class;

			} else if (jRadioButtonTransform.isSelected()) {

				// Klasse holen
				return TransformTask.class;

			}

		}

		// Task vorhanden: Gebe die Klasse des Tasks aus
		return task.getClass();
	}

	/**
	 * Selektiert die Kodierung im jComboBoxEncoding.
	 * 
	 * @param encoding
	 *            Name der Kodierung, z.B. UTF-8
	 */
	private void selectEncoding(String encoding) {
		// The counter i runs parallel to Config.encodings because initEncodings added the combo
		// items in the same order. The first entry whose second string equals the name selects
		// that index. A name with no match, including null (equals is called on the list entry),
		// leaves the current selection unchanged.
		int i = 0;
		for (TwoStrings curr : Config.encodings) {
			if (curr.second.equals(encoding)) {
				jComboBoxEncoding.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/**
	 * Selektiert den Eintrag in jComboBoxIndentWith
	 */
	private void selectIndentWith(String indentWith) {
		// A null value, as when LAST_INDENT_WITH was never stored, keeps the current item, which
		// for a fresh panel is index 0 (spaces). Only a tab switches to index 1; any other string,
		// including " ", keeps the current item.
		if (indentWith == null)
			return;

		if (indentWith.equals("\t")) {
			jComboBoxIndentWith.setSelectedIndex(1);
		}

	}

	/**
	 * Selektiert den Eintrag in jComboBoxNewline
	 */
	private void selectNewline(String newline) {
		// Same pattern as selectIndentWith: null keeps the current item, index 0 (CR LF), which
		// the model selects when it is set in initComponents. "\n" maps to index 1 and "\r" to
		// index 2, mirroring the index table in storeSettings, so the two must change together.
		if (newline == null)
			return;

		if (newline.equals("\n")) {
			jComboBoxNewline.setSelectedIndex(1);
		} else if (newline.equals("\r")) {
			jComboBoxNewline.setSelectedIndex(2);
		}

	}

	/**
	 * Befüllt die Felder mit Inhalten.
	 */
	private void updateFields() {

		// Wenn task null ist, dann Default bzw. zuletzt verwendete Werte
		if (task == null) {

			// jComboBoxSeconds
			jComboBoxSeconds.setSelectedItem("5");

			// jComboBoxEncoding
			selectEncoding(Config.properties.getProperty("LAST_ENCODING", "UTF-8"));

			// jComboBoxIndentWith
			selectIndentWith(Config.properties.getProperty("LAST_INDENT_WITH"));

			// jComboBoxIndentWidth
			int selected = 4;
			// For a new task the form shows the values storeSettings remembered under the LAST_
			// keys, falling back to "UTF-8", width 4 and CR LF when nothing was stored. The
			// seconds combo starts at "5", the same default storeSettings uses for unparsable
			// text. A stored width such as "four" throws in parseInt and is swallowed, so selected
			// stays 4.
			try {
				selected = Integer.parseInt(Config.properties.getProperty(
						"LAST_INDENT_WIDTH", "4"));
			} catch (Exception e) {
			}
			// selected is boxed to an Integer, while the list items are Strings, so it matches no
			// entry. The editable combo still takes it as its value, and storeSettings reads it
			// back with + "", which handles an Integer and a String alike.
			jComboBoxIndentWidth.setSelectedItem(selected);

			// jComboBoxNewline
			selectNewline(Config.properties.getProperty("LAST_NEWLINE"));

			// Returning here skips everything below, which reads fields of task and needs it
			// non-null; the mode stays on the WellFormed button preselected in initComponents.
			return;
		}

		// ############
		// Modus
		// ############

		// Typ des Tasks erkennen
		if (task instanceof WellFormedTask) {
			// The instanceof chain selects the radio button matching the task's class;
			// updateFieldsEnabled then disables all three for an existing task, so this choice is
			// fixed for the rest of the edit.
			jRadioButtonWellFormed.setSelected(true);
		} else if (task instanceof ValidateTask) {
			jRadioButtonValidate.setSelected(true);
		} else if (task instanceof TransformTask) {
			jRadioButtonTransform.setSelected(true);
		}

		// ############
		// Dateien
		// ############
		if (task.xml != null)
			jTextFieldXml.setText(task.xml.getAbsolutePath());
		// A null path leaves its field empty, and storeSettings turns an empty field back into
		// null through getFileFromTextfield, so a missing file stays missing after a save.
		if (task.xsd != null)
			jTextFieldXsd.setText(task.xsd.getAbsolutePath());
		if (task.xsl != null)
			jTextFieldXsl.setText(task.xsl.getAbsolutePath());
		if (task.result != null)
			jTextFieldResult.setText(task.result.getAbsolutePath());

		// ############
		// Wiederholung
		// ############
		if (task.runOnFileChanged)
			jCheckBoxOnFileChanged.setSelected(true);
		// The checkboxes are only ever set to true here; they start unticked, so a false flag
		// keeps the default. The interval is turned into text such as "10" to match the String
		// items of the seconds combo, and a value outside the presets, such as 45, is still shown
		// because that combo is editable.
		if (task.intervalActivated)
			jCheckBoxInInterval.setSelected(true);

		// Interval
		jComboBoxSeconds.setSelectedItem(task.runInterval + "");

		// ############
		// Ausgabe
		// ############

		// jComboBoxEncoding
		selectEncoding(task.encoding);

		// jComboBoxIndentWith
		selectIndentWith(task.indentWith);

		// jComboBoxIndentWidth
		jComboBoxIndentWidth.setSelectedItem(task.indentWidth);

		// jComboBoxNewline
		selectNewline(task.newline);

	}

	/**
	 * Aktiviert oder deaktiviert (automatisch) die Felder.
	 */
	private void updateFieldsEnabled() {

		// Alles deaktivieren
		jTextFieldXsd.setEnabled(false);
		// Every optional control is first switched off, and only those the selected mode needs are
		// switched back on. Changing from Validate to Transform therefore also turns the schema
		// controls off. The XML controls are never touched because every mode needs them.
		jTextFieldXsl.setEnabled(false);
		jTextFieldResult.setEnabled(false);

		jButtonXsd.setEnabled(false);
		jButtonXsl.setEnabled(false);
		jButtonResult.setEnabled(false);

		jButtonRecentXsd.setEnabled(false);
		jButtonRecentXsl.setEnabled(false);
		jButtonRecentResult.setEnabled(false);

		// Alles aktivieren, was benötigt wird (aus Gründen der Übersicht nicht
		// gleich aktivieren)

		if (jRadioButtonWellFormed.isSelected()) {

			// Nur XML ist nötig

		} else if (jRadioButtonValidate.isSelected()) {

			// XSD ist nötig
			jTextFieldXsd.setEnabled(true);
			jButtonXsd.setEnabled(true);
			jButtonRecentXsd.setEnabled(true);

		} else if (jRadioButtonTransform.isSelected()) {

			// XSL ist nötig
			jTextFieldXsl.setEnabled(true);
			jTextFieldResult.setEnabled(true);
			jButtonXsl.setEnabled(true);
			jButtonResult.setEnabled(true);
			jButtonRecentXsl.setEnabled(true);
			jButtonRecentResult.setEnabled(true);

		}

		// Modi dieses Task editierbar oder fix?
		// Wenn task null, dann veränderbar
		boolean isNewTask = (task == null);

		// Radiobuttons im Modus
		jRadioButtonWellFormed.setEnabled(isNewTask);
		// For an existing task the class must stay fixed, since storeSettings creates a new
		// instance only when task is null, so the mode buttons are enabled only for a new task.
		jRadioButtonValidate.setEnabled(isNewTask);
		jRadioButtonTransform.setEnabled(isNewTask);

		// Ausgabe
		jPanelOutput.setVisible(jRadioButtonTransform.isSelected());
		// The output panel and the dialog's output state both follow the Transform button, which
		// matches storeSettings writing encoding, indentation and newline only in that mode.
		jDialogEditTask.setOutputEnabled(jRadioButtonTransform.isSelected(), -1);

	}

	/**
	 * Speichert die aktuellen Einstellungen oder erzeugt ein neues Task und
	 * liefert es zurück. Darf nur gecallt werden, wenn checkInput true
	 * zurückgegeben hat.
	 * 
	 * @return Task oder null, wenn kein neuer Task erzeugt wurde. null ist
	 *         NICHT gleich einem Fehler!
	 */
	public Task storeSettings() {

		// Gibt es bereits einen Task?
		boolean isNewTask = false;
		// An existing task is changed in place and the method ends by returning null. When task is
		// null, a new instance of the selected mode is created, kept in the field and returned. A
		// second call after that finds task set, updates the same instance and returns null.
		if (task == null) {

			// Neuen Task erzeugen
			isNewTask = true;
			if (jRadioButtonWellFormed.isSelected()) {

				// Erzeugen
				task = new WellFormedTask();

			} else if (jRadioButtonValidate.isSelected()) {

				// Erzeugen
				task = new ValidateTask();

			} else if (jRadioButtonTransform.isSelected()) {

				// Erzeugen
				task = new TransformTask();

			}

		}

		// ############
		// Dateien
		// ############
		task.xml = getFileFromTextfield(jTextFieldXml);
		// All four paths are written regardless of which fields are enabled, so text left in a
		// disabled field is stored too; blank text yields null.
		task.xsd = getFileFromTextfield(jTextFieldXsd);
		task.xsl = getFileFromTextfield(jTextFieldXsl);
		task.result = getFileFromTextfield(jTextFieldResult);

		// ############
		// Wiederholung
		// ############

		// Checkboxen
		task.runOnFileChanged = jCheckBoxOnFileChanged.isSelected();
		task.intervalActivated = jCheckBoxInInterval.isSelected();

		// Interval
		int interval = 5;
		// The interval falls back to 5 whenever the seconds text does not parse, whether or not
		// the interval checkbox is ticked; checkInput rejects such text only when it is ticked.
		try {
			interval = Integer.parseInt((String) jComboBoxSeconds
					.getSelectedItem());
		} catch (Exception e) {
		}
		task.runInterval = interval;

		// ############
		// Ausgabe
		// ############
		if (jRadioButtonTransform.isSelected()) {

			// jComboBoxEncoding
			task.encoding = Config.encodings.get(
					jComboBoxEncoding.getSelectedIndex()).second;

			// jComboBoxIndentWith
			int index = jComboBoxIndentWith.getSelectedIndex();
			// The encoding name is taken by combo index from Config.encodings, relying on
			// initEncodings having added the items in list order. The index tables here and for
			// newline below are the inverse of selectIndentWith and selectNewline. An index
			// outside them leaves the task's previous value in place.
			if (index == 0) {
				task.indentWith = " ";
			} else if (index == 1) {
				task.indentWith = "\t";
			}

			// jComboBoxIndentWidth
			int width = 4;
			// Concatenating with "" turns the selected item into text, whether it is a String from
			// the list, the Integer placed by updateFields, or typed input. Text parseInt rejects,
			// such as "abc", keeps width at 4, and any parsable number, negative or large, is
			// taken as it is.
			try {
				width = Integer.parseInt(jComboBoxIndentWidth.getSelectedItem()
						+ "");
			} catch (Exception e) {
			}
			task.indentWidth = width;

			// jComboBoxNewline
			index = jComboBoxNewline.getSelectedIndex();
			// After the newline, the four output values are copied to the LAST_ properties that
			// updateFields reads to prefill the next new task; this happens only in Transform
			// mode, so saving a check or validation task leaves them as they were.
			if (index == 0) {
				task.newline = "\r\n";
			} else if (index == 1) {
				task.newline = "\n";
			} else if (index == 2) {
				task.newline = "\r";
			}

			// Letzte Parameter in Config schreiben

			// jComboBoxEncoding
			Config.properties.setProperty("LAST_ENCODING", task.encoding);

			// jComboBoxIndentWith
			Config.properties.setProperty("LAST_INDENT_WITH", task.indentWith);

			// jComboBoxIndentWidth
			Config.properties.setProperty("LAST_INDENT_WIDTH", task.indentWidth
					+ "");

			// jComboBoxNewline
			Config.properties.setProperty("LAST_NEWLINE", task.newline);

		}

		// Task zurückgeben wenn es vorher noch nicht existiert hat
		if (isNewTask)
			return task;

		// The caller tells creation from editing by this result: an edited task was already
		// modified through the field, so there is nothing new to hand back.
		return null;
	}

	/*
	 * Hilfsmethode die auf Text im Textfeld prüft und ggf. null liefert.
	 * Ansonsten ein File
	 */
	private File getFileFromTextfield(JTextField jTextField) {

		// Blank text gives null so that unused paths stay null in the task; non-blank text goes to
		// File untrimmed, so leading or trailing spaces remain part of the path.
		String text = jTextField.getText();

		if (text == null || text.trim().length() == 0) {
			return null;
		}

		return new File(text);
	}

	/*
	 * Hilfsmethode die die Liste öffnet, dest mit dem Namen des markierten
	 * Eintrages füllt und auf einer gewünschten Position darstellt.
	 */
	private void openRecentList(final ArrayList<String> list,
			final JTextField dest, JButton buttonForPos) {

		// Löscht vorherige Einträge
		jPopupMenuRecent.removeAll();

		// ActionListener für die Menüeinträge
		ActionListener al = new ActionListener() {

			// A single listener serves every item: it reads the clicked item's label back as the
			// path and writes it into dest, which is why dest is final and captured. The popup
			// itself is shared by all four recent buttons, so removeAll above clears entries left
			// from another field.
			@Override
			public void actionPerformed(ActionEvent e) {

				// Wie lauten die Daten des Menüeintrages?
				JMenuItem item = (JMenuItem) e.getSource();
				String data = item.getText();

				// Werte verwenden
				dest.setText(data);

			}
		};

		// Menü erstellen
		Collections.reverse(list);
		// Collections.reverse changes the passed list in place, so entries appear in the reverse
		// of the order Config.getStringList returned them; each label is the stored string itself.
		for (String curr : list) {

			// Erzeuge Einträge in der Liste
			JMenuItem item = new JMenuItem(curr);
			item.addActionListener(al);

			// Ans Menü anfügen
			jPopupMenuRecent.add(item);

		}

		// Falls keine Menüeinträge existieren
		if (list.size() == 0) {

			// Erzeuge Info
			JMenuItem item = new JMenuItem("<" + L.get("NONE") + ">");
			// An empty list gets one disabled placeholder, so the popup still opens but offers
			// nothing to pick. The popup is then shown at a fixed offset from the top-left corner
			// of the clicked button, 20 pixels down.
			item.setEnabled(false);

			// Ans Menü anfügen
			jPopupMenuRecent.add(item);

		}

		// Menü anzeigen
		jPopupMenuRecent.show(buttonForPos,
				0 /* fester X-Wert */,
				20 /* fester Y-Wert */);

	}

	/**
	 * Wird beim Schließen gecallt. Übernimmt die aktuellen Einträge in die
	 * Listen der zuletzt verwendeten Werte.
	 */
	public void onClose() {

		// Aktuelle Einträge an die Listen übergeben
		Config.addToStringList("recentXml", jTextFieldXml.getText());
		// Every field's text is passed on, empty or disabled ones included. The keys are the ones
		// the recent buttons read through Config.getStringList, so paths used in this dialog show
		// up in those popups the next time.
		Config.addToStringList("recentXsd", jTextFieldXsd.getText());
		Config.addToStringList("recentXsl", jTextFieldXsl.getText());
		Config.addToStringList("recentResult", jTextFieldResult.getText());

	}

	/*
	 * Ermittelt ein Parent aus mehreren Pfaden. Geliefert wird das erste
	 * gefundene Parent in der angegebenen Reihenfolge, ansonsten null.
	 */
	private File getGoodParent(String current, String lastField, String lastAny) {

		File result = null;

		// Aktueller Inhalt des Feldes
		if (current.trim().length() > 0) {
			// Candidates are tried in a fixed order: the field's own text, the last path chosen
			// for this field, then the last path chosen in any field. The first one for which
			// Utils.getAnyParent returns a non-null File wins. With an empty XSL field and a
			// stored XSL_FIELD_RECENT value, for example, the second candidate decides. A null
			// result reaches Utils.pickFile unchanged.
			result = Utils.getAnyParent(current);
		}

		// lastField etwa: "XSL_FIELD_RECENT"
		if (result == null) {
			result = Utils.getAnyParent(lastField);
		}

		// lastAny: "ANY_FIELD_RECENT"
		if (result == null) {
			result = Utils.getAnyParent(lastAny);
		}

		return result;
	}

	/**
	 * Initialisiert die Komponenten des Formulars.
	 */
	private void initComponents() {

		// All components are created before any is configured, so the later steps can refer to
		// each other freely; the German texts and tooltips set below are replaced by initLang
		// right after this method.
		buttonGroupMode = new javax.swing.ButtonGroup();
		buttonGroupLoop = new javax.swing.ButtonGroup();
		jPopupMenuRecent = new javax.swing.JPopupMenu();
		jPanelMode = new javax.swing.JPanel();
		jRadioButtonWellFormed = new javax.swing.JRadioButton();
		jRadioButtonValidate = new javax.swing.JRadioButton();
		jRadioButtonTransform = new javax.swing.JRadioButton();
		jPanel5 = new javax.swing.JPanel();
		jPanelRepeat = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jCheckBoxInInterval = new javax.swing.JCheckBox();
		jComboBoxSeconds = new javax.swing.JComboBox<String>();
		jCheckBoxOnFileChanged = new javax.swing.JCheckBox();
		jPanel6 = new javax.swing.JPanel();
		jPanelFiles = new javax.swing.JPanel();
		jLabelXml = new javax.swing.JLabel();
		jTextFieldXml = new javax.swing.JTextField();
		jButtonXml = new javax.swing.JButton();
		jLabelSchema = new javax.swing.JLabel();
		jLabelStylesheet = new javax.swing.JLabel();
		jLabelResult = new javax.swing.JLabel();
		jTextFieldXsl = new javax.swing.JTextField();
		jButtonXsl = new javax.swing.JButton();
		jTextFieldResult = new javax.swing.JTextField();
		jButtonResult = new javax.swing.JButton();
		jTextFieldXsd = new javax.swing.JTextField();
		jButtonXsd = new javax.swing.JButton();
		jButtonRecentXml = new javax.swing.JButton();
		jButtonRecentXsd = new javax.swing.JButton();
		jButtonRecentXsl = new javax.swing.JButton();
		jButtonRecentResult = new javax.swing.JButton();
		jPanelOutput = new javax.swing.JPanel();
		jLabelEncoding = new javax.swing.JLabel();
		jComboBoxEncoding = new javax.swing.JComboBox<String>();
		jLabelIndentWith = new javax.swing.JLabel();
		jComboBoxIndentWith = new javax.swing.JComboBox<String>();
		jLabelIndentWidth = new javax.swing.JLabel();
		jComboBoxIndentWidth = new javax.swing.JComboBox<String>();
		jLabelNewline = new javax.swing.JLabel();
		jComboBoxNewline = new javax.swing.JComboBox<String>();

		// The panel is one GridBag column: the mode panel is first added with default position and
		// lands in row 0, files in row 1, repetition in row 2 and output in row 3. Only the output
		// panel has weighty 1.0, so it takes any extra height and keeps the others at the top.
		setMinimumSize(new java.awt.Dimension(219, 700));
		setLayout(new java.awt.GridBagLayout());

		jPanelMode.setBorder(javax.swing.BorderFactory.createTitledBorder("Modus"));
		jPanelMode.setLayout(new java.awt.GridBagLayout());

		// One ButtonGroup makes the three mode buttons mutually exclusive, and WellFormed is
		// preselected, so a new task starts in the mode that needs only the XML path.
		buttonGroupMode.add(jRadioButtonWellFormed);
		jRadioButtonWellFormed.setSelected(true);
		jRadioButtonWellFormed.setText("XML Validieren");
		jRadioButtonWellFormed
				.setToolTipText("XML auf Wohlgeformtheit prüfen");
		// Each mode button only calls updateFieldsEnabled, so switching modes immediately enables
		// and disables the matching path fields and the output panel.
		jRadioButtonWellFormed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jRadioButtonWellFormedActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelMode.add(jRadioButtonWellFormed, gridBagConstraints);

		buttonGroupMode.add(jRadioButtonValidate);
		jRadioButtonValidate.setText("XML mittels Schema prüfen");
		jRadioButtonValidate.setToolTipText("XML gegen ein XML-Schema prüfen");
		jRadioButtonValidate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jRadioButtonValidateActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelMode.add(jRadioButtonValidate, gridBagConstraints);

		buttonGroupMode.add(jRadioButtonTransform);
		jRadioButtonTransform.setText("XML Transformation durchführen");
		jRadioButtonTransform
				.setToolTipText("XML mittels XML-Stylesheet transformieren");
		jRadioButtonTransform.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jRadioButtonTransformActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
		jPanelMode.add(jRadioButtonTransform, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		// jPanel5 is an empty filler with weightx 1.0 that takes the spare width of the mode
		// panel, keeping the radio buttons on the left.
		jPanelMode.add(jPanel5, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		add(jPanelMode, gridBagConstraints);

		jPanelRepeat.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Wiederholung"));
		jPanelRepeat.setLayout(new java.awt.GridBagLayout());

		jPanel4.setLayout(new java.awt.GridBagLayout());

		jCheckBoxInInterval.setText("In Interval (s):");
		jPanel4.add(jCheckBoxInInterval, new java.awt.GridBagConstraints());

		// The seconds combo is editable, so values other than the presets can be typed; checkInput
		// and storeSettings parse whatever text it holds.
		jComboBoxSeconds.setEditable(true);
		jComboBoxSeconds.setModel(new javax.swing.DefaultComboBoxModel<String>(
				new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
						"10", "20", "30", "60", "120" }));
		jComboBoxSeconds.setPreferredSize(new java.awt.Dimension(50, 22));
		jPanel4.add(jComboBoxSeconds, new java.awt.GridBagConstraints());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
		jPanelRepeat.add(jPanel4, gridBagConstraints);

		jCheckBoxOnFileChanged.setText("Bei Änderung einer Eingangsdatei");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelRepeat.add(jCheckBoxOnFileChanged, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		// jPanel6 plays the same filler role in the repetition panel, absorbing spare width so the
		// checkboxes stay left-aligned.
		jPanelRepeat.add(jPanel6, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		add(jPanelRepeat, gridBagConstraints);

		jPanelFiles.setBorder(javax.swing.BorderFactory.createTitledBorder("Dateien"));
		jPanelFiles.setLayout(new java.awt.GridBagLayout());

		jLabelXml.setText("XML:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanelFiles.add(jLabelXml, gridBagConstraints);

		// Columns of the files panel: 0 label, 1 text field (the only column with weightx, so it
		// stretches), 2 recent-list button, 3 chooser button; rows 0 to 3 hold XML, schema,
		// stylesheet and result.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
		jPanelFiles.add(jTextFieldXml, gridBagConstraints);

		jButtonXml.setText("...");
		jButtonXml.setMargin(new java.awt.Insets(2, 2, 2, 2));
		jButtonXml.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonXmlActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		jPanelFiles.add(jButtonXml, gridBagConstraints);

		jLabelSchema.setText("Schema:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 0);
		jPanelFiles.add(jLabelSchema, gridBagConstraints);

		jLabelStylesheet.setText("Stylesheet:  ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 5);
		jPanelFiles.add(jLabelStylesheet, gridBagConstraints);

		jLabelResult.setText("Ausgabe:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 5, 5, 0);
		jPanelFiles.add(jLabelResult, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 1);
		jPanelFiles.add(jTextFieldXsl, gridBagConstraints);

		jButtonXsl.setText("...");
		jButtonXsl.setMargin(new java.awt.Insets(2, 2, 2, 2));
		jButtonXsl.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonXslActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 5);
		jPanelFiles.add(jButtonXsl, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 5, 1);
		jPanelFiles.add(jTextFieldResult, gridBagConstraints);

		jButtonResult.setText("...");
		jButtonResult.setMargin(new java.awt.Insets(2, 2, 2, 2));
		jButtonResult.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonResultActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 5, 5);
		jPanelFiles.add(jButtonResult, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 1);
		jPanelFiles.add(jTextFieldXsd, gridBagConstraints);

		jButtonXsd.setText("...");
		jButtonXsd.setMargin(new java.awt.Insets(2, 2, 2, 2));
		jButtonXsd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonXsdActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 5);
		jPanelFiles.add(jButtonXsd, gridBagConstraints);

		// The arrow icon is loaded from the classpath through getResource, and the same image is
		// used for all four recent buttons.
		jButtonRecentXml.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/transformer/img/arrow_down.png")));
		jButtonRecentXml.setToolTipText("Liste der vorherigen Werte öffnen");
		jButtonRecentXml.setMargin(new java.awt.Insets(0, 3, 0, 3));
		jButtonRecentXml.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRecentXmlActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		jPanelFiles.add(jButtonRecentXml, gridBagConstraints);

		jButtonRecentXsd.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/transformer/img/arrow_down.png")));
		jButtonRecentXsd.setToolTipText("Liste der vorherigen Werte öffnen");
		jButtonRecentXsd.setMargin(new java.awt.Insets(0, 3, 0, 3));
		jButtonRecentXsd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRecentXsdActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
		jPanelFiles.add(jButtonRecentXsd, gridBagConstraints);

		jButtonRecentXsl.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/transformer/img/arrow_down.png")));
		jButtonRecentXsl.setToolTipText("Liste der vorherigen Werte öffnen");
		jButtonRecentXsl.setMargin(new java.awt.Insets(0, 3, 0, 3));
		jButtonRecentXsl.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRecentXslActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
		jPanelFiles.add(jButtonRecentXsl, gridBagConstraints);

		jButtonRecentResult.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/transformer/img/arrow_down.png")));
		jButtonRecentResult.setToolTipText("Liste der vorherigen Werte öffnen");
		jButtonRecentResult.setMargin(new java.awt.Insets(0, 3, 0, 3));
		jButtonRecentResult.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRecentResultActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 5, 0);
		jPanelFiles.add(jButtonRecentResult, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		add(jPanelFiles, gridBagConstraints);

		jPanelOutput.setBorder(javax.swing.BorderFactory.createTitledBorder("Ausgabe"));
		jPanelOutput.setLayout(new java.awt.GridBagLayout());

		jLabelEncoding.setText("Kodierung");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
		jPanelOutput.add(jLabelEncoding, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
		jPanelOutput.add(jComboBoxEncoding, gridBagConstraints);

		jLabelIndentWith.setText("Einrücken");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
		jPanelOutput.add(jLabelIndentWith, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
		jPanelOutput.add(jComboBoxIndentWith, gridBagConstraints);

		jLabelIndentWidth.setText("Zeichen");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
		jPanelOutput.add(jLabelIndentWidth, gridBagConstraints);

		// The width combo is editable with presets "0" to "8", so storeSettings must parse its
		// item rather than use its index.
		jComboBoxIndentWidth.setEditable(true);
		jComboBoxIndentWidth.setModel(new javax.swing.DefaultComboBoxModel<String>(
				new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 0, 0);
		jPanelOutput.add(jComboBoxIndentWidth, gridBagConstraints);

		jLabelNewline.setText("Newline");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 8, 0);
		jPanelOutput.add(jLabelNewline, gridBagConstraints);

		// This combo is not editable, so its selection is an index; 0, 1 and 2 correspond to
		// "\r\n", "\n" and "\r" in selectNewline and storeSettings.
		jComboBoxNewline.setModel(new javax.swing.DefaultComboBoxModel<String>(
				new String[] { "Windows (CR LF)", "Linux (LF)", "Mac (CR)" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 8, 8, 0);
		jPanelOutput.add(jComboBoxNewline, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jPanelOutput, gridBagConstraints);

	}

	/**
	 * Each recent button reads the Config list under the same key that onClose writes and opens
	 * the shared popup below itself for the matching field.
	 */
	private void jButtonRecentResultActionPerformed(java.awt.event.ActionEvent evt) {

		// Daten lesen
		ArrayList<String> list = Config.getStringList("recentResult", 20);

		// Liste anzeigen
		openRecentList(list, jTextFieldResult, jButtonRecentResult);

	}

	private void jButtonRecentXslActionPerformed(java.awt.event.ActionEvent evt) {

		// Daten lesen
		ArrayList<String> list = Config.getStringList("recentXsl", 20);

		// Liste anzeigen
		openRecentList(list, jTextFieldXsl, jButtonRecentXsl);

	}

	private void jButtonRecentXsdActionPerformed(java.awt.event.ActionEvent evt) {

		// Daten lesen
		ArrayList<String> list = Config.getStringList("recentXsd", 20);

		// Liste anzeigen
		openRecentList(list, jTextFieldXsd, jButtonRecentXsd);

	}

	/**
	 * The XML list is usable in every mode because updateFieldsEnabled never disables the XML
	 * controls.
	 */
	private void jButtonRecentXmlActionPerformed(java.awt.event.ActionEvent evt) {

		// Daten lesen
		ArrayList<String> list = Config.getStringList("recentXml", 20);

		// Liste anzeigen
		openRecentList(list, jTextFieldXml, jButtonRecentXml);

	}

	/**
	 * The chooser starts in a directory from getGoodParent. When a file is chosen, its absolute
	 * path fills the field and is stored under both the field key and ANY_FIELD_RECENT. A null
	 * result from Utils.pickFile changes nothing.
	 */
	private void jButtonXslActionPerformed(java.awt.event.ActionEvent evt) {

		// Ausgangspunkt für JFileChooser ermitteln
		File currentDir = getGoodParent(jTextFieldXsl.getText(),
				Config.get(XSL_FIELD_RECENT), Config.get(ANY_FIELD_RECENT));

		// Datei-Auswahl-Dialog
		File selected = Utils.pickFile(this, currentDir);

		// Falls nicht abgebrochen wurde
		if (selected != null) {

			// Ausgewählte Datei ins Textfeld schreiben
			jTextFieldXsl.setText(selected.getAbsolutePath());

			// Zuletzt gewählte Datei merken
			Config.properties.setProperty(XSL_FIELD_RECENT,
					selected.getAbsolutePath());
			// Storing the path under ANY_FIELD_RECENT as well gives getGoodParent its third
			// fallback, so a field with no history of its own starts where the last chooser of any
			// field ended.
			Config.properties.setProperty(ANY_FIELD_RECENT,
					selected.getAbsolutePath());

		}

	}

	/**
	 * Same flow as the stylesheet button, keyed by RESULT_FIELD_RECENT, so result paths build
	 * their own history apart from the input files.
	 */
	private void jButtonResultActionPerformed(java.awt.event.ActionEvent evt) {

		// Ausgangspunkt für JFileChooser ermitteln
		File currentDir = getGoodParent(jTextFieldResult.getText(),
				Config.get(RESULT_FIELD_RECENT), Config.get(ANY_FIELD_RECENT));

		// Datei-Auswahl-Dialog
		File selected = Utils.pickFile(this, currentDir);

		// Falls nicht abgebrochen wurde
		if (selected != null) {

			// Ausgewählte Datei ins Textfeld schreiben
			jTextFieldResult.setText(selected.getAbsolutePath());

			// Zuletzt gewählte Datei merken
			Config.properties.setProperty(RESULT_FIELD_RECENT,
					selected.getAbsolutePath());
			Config.properties.setProperty(ANY_FIELD_RECENT,
					selected.getAbsolutePath());

		}

	}

	/**
	 * Same flow keyed by XSD_FIELD_RECENT; this button is enabled only in Validate mode.
	 */
	private void jButtonXsdActionPerformed(java.awt.event.ActionEvent evt) {

		// Ausgangspunkt für JFileChooser ermitteln
		File currentDir = getGoodParent(jTextFieldXsd.getText(),
				Config.get(XSD_FIELD_RECENT), Config.get(ANY_FIELD_RECENT));

		// Datei-Auswahl-Dialog
		File selected = Utils.pickFile(this, currentDir);

		// Falls nicht abgebrochen wurde
		if (selected != null) {

			// Ausgewählte Datei ins Textfeld schreiben
			jTextFieldXsd.setText(selected.getAbsolutePath());

			// Zuletzt gewählte Datei merken
			Config.properties.setProperty(XSD_FIELD_RECENT,
					selected.getAbsolutePath());
			Config.properties.setProperty(ANY_FIELD_RECENT,
					selected.getAbsolutePath());

		}

	}

	/**
	 * The three mode handlers do nothing but recompute enabled controls, so any mode-dependent
	 * rule for the form belongs in updateFieldsEnabled.
	 */
	private void jRadioButtonWellFormedActionPerformed(java.awt.event.ActionEvent evt) {

		updateFieldsEnabled();

	}

	private void jRadioButtonValidateActionPerformed(java.awt.event.ActionEvent evt) {

		updateFieldsEnabled();

	}

	private void jRadioButtonTransformActionPerformed(java.awt.event.ActionEvent evt) {

		updateFieldsEnabled();

	}

	/**
	 * Unlike the other choosers, this one is reachable for an existing task in every mode, since
	 * the XML controls are never disabled.
	 */
	private void jButtonXmlActionPerformed(java.awt.event.ActionEvent evt) {

		// Ausgangspunkt für JFileChooser ermitteln
		File currentDir = getGoodParent(jTextFieldXml.getText(),
				Config.get(XML_FIELD_RECENT), Config.get(ANY_FIELD_RECENT));

		// Datei-Auswahl-Dialog
		File selected = Utils.pickFile(this, currentDir);

		// Falls nicht abgebrochen wurde
		if (selected != null) {

			// Ausgewählte Datei ins Textfeld schreiben
			jTextFieldXml.setText(selected.getAbsolutePath());

			// Zuletzt gewählte Datei merken
			Config.properties.setProperty(XML_FIELD_RECENT,
					selected.getAbsolutePath());
			Config.properties.setProperty(ANY_FIELD_RECENT,
					selected.getAbsolutePath());

		}

	}

	/**
	 * All components below are created in initComponents; buttonGroupMode holds the three mode
	 * buttons, and jPopupMenuRecent is the single popup shared by the four recent-list buttons.
	 */
	private javax.swing.ButtonGroup buttonGroupLoop;
	private javax.swing.ButtonGroup buttonGroupMode;
	private javax.swing.JButton jButtonRecentResult;
	private javax.swing.JButton jButtonRecentXml;
	private javax.swing.JButton jButtonRecentXsd;
	private javax.swing.JButton jButtonRecentXsl;
	private javax.swing.JButton jButtonResult;
	private javax.swing.JButton jButtonXml;
	private javax.swing.JButton jButtonXsd;
	private javax.swing.JButton jButtonXsl;
	private javax.swing.JCheckBox jCheckBoxInInterval;
	private javax.swing.JCheckBox jCheckBoxOnFileChanged;
	private javax.swing.JComboBox<String> jComboBoxEncoding;
	private javax.swing.JComboBox<String> jComboBoxIndentWidth;
	private javax.swing.JComboBox<String> jComboBoxIndentWith;
	private javax.swing.JComboBox<String> jComboBoxNewline;
	private javax.swing.JComboBox<String> jComboBoxSeconds;
	private javax.swing.JLabel jLabelEncoding;
	private javax.swing.JLabel jLabelIndentWidth;
	private javax.swing.JLabel jLabelIndentWith;
	private javax.swing.JLabel jLabelNewline;
	private javax.swing.JLabel jLabelResult;
	private javax.swing.JLabel jLabelSchema;
	private javax.swing.JLabel jLabelStylesheet;
	private javax.swing.JLabel jLabelXml;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanelFiles;
	private javax.swing.JPanel jPanelMode;
	private javax.swing.JPanel jPanelOutput;
	private javax.swing.JPanel jPanelRepeat;
	private javax.swing.JPopupMenu jPopupMenuRecent;
	private javax.swing.JRadioButton jRadioButtonTransform;
	private javax.swing.JRadioButton jRadioButtonValidate;
	private javax.swing.JRadioButton jRadioButtonWellFormed;
	private javax.swing.JTextField jTextFieldResult;
	private javax.swing.JTextField jTextFieldXml;
	private javax.swing.JTextField jTextFieldXsd;
	private javax.swing.JTextField jTextFieldXsl;
}
