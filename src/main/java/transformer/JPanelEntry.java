/*
 * Shows one transformation task as a card in a list: its XML, XSD, XSL and result paths, last run
 * time, state, latest error and trigger switches, plus a right-click menu. The constructor builds
 * the widgets, records the shared default background, wires selection and the group submenu, then
 * applies localized texts, in that order. The display is not bound to the task: updateGuiSimple
 * copies the Task fields into the widgets and must be called again after the task changes, and
 * updateGuiFull also refreshes the parent's errors window. User actions write into the Task object
 * itself or hand off to the parent list, the worker thread or TaskManager.
 */
package transformer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import transformer.lang.L;
import transformer.misc.Utils;
import transformer.tasks.Task;
import transformer.tasks.TaskManager;
import transformer.worker.WorkerThread;

/**
 * Holds a reference to the Task, not a copy, so the toggles, checkbox and group menu change the
 * same object the rest of the program sees.
 */
public class JPanelEntry extends JPanel
{
	/**
	 * Background for the selected card, shared by every instance; setSelected applies it to the
	 * panel and its direct children.
	 */
	private static Color COLOR_SELECTED = new Color(215,238,188);
	
	/**
	 * The task shown here; updateGuiSimple reads task.xml without a null check, so a task must
	 * always have an XML file.
	 */
	Task task = null;

	/**
	 * Used for selection, reordering, refilling the list and the errors window, and to reach the
	 * main frame's group combo box.
	 */
	JPanelEntryList parent = null;	// List containing this panel
	
	/**
	 * Built per instance from the localized TIME_FORMAT pattern and used only to format
	 * task.lastRun.
	 */
	DateFormat dateFormat = null;
	/**
	 * Static, so it is captured once from the first panel built, after initComponents, and reused
	 * by all panels to undo the selection color.
	 */
	private static Color defaultBackground = null;
	
	/**
	 * Loaded lazily by the first constructor call; only this one is null-checked, so the three
	 * icons must always be loaded together.
	 */
	private static ImageIcon ICON_FAILED = null;
	private static ImageIcon ICON_ERROR = null;
	private static ImageIcon ICON_OK = null;
	
	/**
	 * Constructs an entry component showing the specified task.
	 * 
	 * @param parent The list containing this component.
	 * @param task The task shown by this component.
	 */
	public JPanelEntry(JPanelEntryList parent, Task task) {
		// The fields must be set before initMoveDestinations and the listeners run, since those
		// read parent and task.
		this.parent = parent;
		this.task = task;
		dateFormat = new SimpleDateFormat(L.get("TIME_FORMAT"));
		
		if (ICON_FAILED == null) {
			ICON_FAILED = new ImageIcon( getClass().getResource("/transformer/img/failed.png"));
			ICON_ERROR = new ImageIcon( getClass().getResource("/transformer/img/error.png"));
			ICON_OK = new ImageIcon( getClass().getResource("/transformer/img/ok.png"));			
		}

		// Must run before the background is captured and before the listeners are added, because
		// both use the child components it creates.
		initComponents();
		
		// getBackground here is still the look-and-feel default, since no selection color has been
		// applied yet.
		if (defaultBackground == null) {
			defaultBackground = this.getBackground();
		}
		initSelectListener();
		// Needs parent.jFrameMain to be set up already, because the submenu is filled from its
		// groups combo box.
		initMoveDestinations();
		
		setPreferredSize(new Dimension(400,100));		
		// Runs last so the localized texts replace the placeholder texts set in initComponents.
		initLang();
	}
	
	
	
	/**
	 * Sets the localized label, tooltip and menu texts; called only from the constructor, so a
	 * later language change does not reach panels that already exist.
	 */
	private void initLang() {
		jLabelXmlTitle.setText(L.get("XML"));
		jLabelXsdTitle.setText(L.get("XSD"));
		jLabelXslTitle.setText(L.get("XSL"));
		jLabelResultTitle.setText(L.get("RESULT"));

		// Set as soon as a task is executed for the first time
		jLabelTime.setText(L.get("NOT_EXECUTED"));
		
		jCheckBoxActivated.setText(L.get("ACTIVATED"));
		jCheckBoxActivated.setToolTipText(L.get("ACTIVATED_TT"));
		
		jButtonInIntervalIcon.setToolTipText(L.get("TIME_INTERVAL_TT"));
		jButtonOnFileChangedIcon.setToolTipText(L.get("ON_CHANGE_TT"));
		
		jMenuItemEdit.setText(L.get("EDIT_TASK"));
		jMenuItemDelete.setText(L.get("DELETE_TASK"));
		jMenuItemShowErrors.setText(L.get("ERRORS_WINDOW"));
		jMenuItemMoveUp.setText(L.get("MOVE_UP"));
		jMenuItemMoveDown.setText(L.get("MOVE_DOWN"));
		jMenuMoveDestination.setText(L.get("MOVE_TO_GROUP"));
	}
	
	
	
	/**
	 * Adds one submenu item per entry of the main frame's group combo box as it is at
	 * construction, so the items do not follow later changes to the combo box.
	 */
	private void initMoveDestinations() {
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The item's text is used directly as the group name, so group names and combo
				// entries must match exactly.
				String destination = ((JMenuItem)e.getSource()).getText();
				// The "no group" entry is stored as a null group instead of its display text.
				if (destination.equals(JFrameMain.NO_GROUP_STRING)) {
					destination = null;
				}
				task.group = destination;
				// Refills the parent list after the change; whether this card stays visible then
				// depends on the group filter.
				parent.fillTaskList();
			}
		};
		JComboBox box = parent.jFrameMain.getGroupsComboBox();
		int count = box.getItemCount();
		for (int i=0; i<count; i++) {
			JMenuItem item = new JMenuItem( (String)box.getItemAt(i));
			item.addActionListener(al);
			jMenuMoveDestination.add(item);
		}
	}
	
	
	
	/**
	 * Only hands the task to the shared WorkerThread instance; this panel's display changes only
	 * when one of the update methods is called later.
	 */
	public void runTask() {
		WorkerThread.inst.addTask(task);
	}
	
	
	
	/**
	 * Initializes a listener on all containing components,
	 * which selects this component (and deselects all others)
	 * when clicked.
	 */
	private void initSelectListener() {
		// Captured so the anonymous listener can pass this panel to parent.getIndex.
		final JPanelEntry thatEntry = this;
		MouseListener ml = new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double-click opens the errors window; the two presses before it have
				// already selected the entry.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					parent.openErrorsWindow(task);
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// Selection happens on press, before the popup appears, so a right-click also
				// selects the entry the menu will act on.
				parent.setIndexSelected( parent.getIndex(thatEntry) );
				if (e.getButton() == MouseEvent.BUTTON3) {
					jPopupMenuContext.show( e.getComponent(), e.getX(), e.getY() );
				}
			}
			@Override public void mouseReleased(MouseEvent e) {}
			@Override public void mouseEntered(MouseEvent e) {}
			@Override public void mouseExited(MouseEvent e) {}
		};
		// getComponents returns only direct children, so the listener goes on the labels but not
		// on the buttons inside jPanel1 and jPanel2, where clicks do not select the entry.
		Component[] components = getComponents();
		for (Component curr : components) {
			if (curr instanceof JLabel) {
				curr.addMouseListener(ml);
			}
		}
		// Also on the panel itself, so clicks in the gaps between labels still select.
		this.addMouseListener(ml);
	}
	
	
	
	/**
	 * Deselects or selects this component if the supplied flag is false or true.
	 * 
	 * @param selected The flag, value true or false means selected or deselected.
	 */
	public void setSelected(boolean selected) {
		Color color = null;
		if (selected) {
			color = COLOR_SELECTED;
		} else {
			color = defaultBackground;
		}
			
		// Swing does not pass background colors down to children, so each direct child is colored
		// as well.
		this.setBackground(color);
		// Also over components.
		Component[] components = this.getComponents();
		for (Component curr : components) {
			curr.setBackground(color);
		}
		
		// Needed because hidden title labels use the background as their foreground; for example,
		// when a task without XSD is selected, its XSD title must turn the selection color to stay
		// invisible.
		updateGuiSimple();
	}
	
	
	
	/**
	 * Like updateGuiSimple, but also asks the parent to refresh the errors window for this task.
	 */
	public void updateGuiFull() {
		updateGuiSimple();
		parent.refreshErrorsWindow(task);
	}
	
	
	
	/**
	 * Copies every shown task field into the widgets; it is safe to call repeatedly and is the
	 * only place that shows a task change.
	 */
	public void updateGuiSimple() {
		
		// Titles start painted in the background color, which hides them; each one turns black
		// below only if its file is set, so empty rows keep their layout but show no title.
		jLabelXsdTitle.setForeground( getBackground() );
		jLabelXslTitle.setForeground( getBackground() );
		jLabelResultTitle.setForeground( getBackground() );
		
		String text = null;

		// The XML title is never hidden, because an XML file is always expected.
		text = task.xml.getAbsolutePath();
		jLabelXml.setText(text);
		jLabelXml.setToolTipText(text);
		
		if (task.xsd != null) {
			text = task.xsd.getAbsolutePath();
			jLabelXsdTitle.setForeground(Color.BLACK);
		} else {
			// A single space instead of empty text keeps the label's row height, so the grid does
			// not collapse.
			text = " ";
		}
		jLabelXsd.setText(text);
		jLabelXsd.setToolTipText(text);

		if (task.xsl != null) {
			text = task.xsl.getAbsolutePath();
			jLabelXslTitle.setForeground(Color.BLACK);
		} else {
			text = " ";
		}
		jLabelXsl.setText(text);
		jLabelXsl.setToolTipText(text);
		
		if (task.result != null) {
			text = task.result.getAbsolutePath();
			jLabelResultTitle.setForeground(Color.BLACK);
		} else {
			text = " ";
		}
		jLabelResult.setText(text);
		jLabelResult.setToolTipText(text);
		
		
		// With no run yet, the label keeps the NOT_EXECUTED text set by initLang.
		if (task.lastRun != null) {
			jLabelTime.setText( dateFormat.format(task.lastRun) );
		}
		
		
		String stateText = null;
		// Maps the task state to a localized text and, for error, OK and failed, to an icon; any
		// other value leaves stateText null and the label empty.
		if (task.state == Task.STATE_ERROR) {
			stateText = L.get("ERROR");
			jButtonState.setIcon(ICON_ERROR);
		} else if (task.state == Task.STATE_OK) {
			stateText = L.get("OK");
			jButtonState.setIcon(ICON_OK);
		} else if (task.state == Task.STATE_UNKNOWN) {
			stateText = L.get("UNKNOWN");
		} else if (task.state == Task.STATE_OPERATION_FAILED) {
			stateText = L.get("NOT_EXECUTABLE");
			jButtonState.setIcon(ICON_FAILED);
		} else if (task.state == Task.STATE_RUNNING) {
			// The running text gets a trailing "..." added here, outside the localized string.
			stateText = L.get("RUNNING") + "...";
		}
		jLabelState.setText(stateText);
		
		String errorText = JFrameMain.getErrorTextFullHtml(task);
		String mostRecentErrorText = JFrameMain.getErrorMostRecent(task);
		
		// The full HTML error history goes into the tooltips, while the label shows only the most
		// recent error.
		jLabelState.setToolTipText(errorText );
		jLabelError.setToolTipText(errorText );
		jLabelError.setText(mostRecentErrorText);
		
		// Writes the flag back into the checkbox, so a change made elsewhere (for example in the
		// edit dialog) shows up here.
		jCheckBoxActivated.setSelected(task.autoExecuteActivated);

		// Shortening happens after the tooltips were set, so each tooltip keeps the full path and
		// only the visible text is cut.
		limitStringOfLabel(jLabelXml);
		limitStringOfLabel(jLabelXsd);
		limitStringOfLabel(jLabelXsl);
		limitStringOfLabel(jLabelResult);
		
		// The icon buttons show the two trigger flags through their enabled state; the press
		// handlers below flip the flags.
		jButtonOnFileChangedIcon.setEnabled(task.runOnFileChanged);
		jButtonInIntervalIcon.setEnabled(task.intervalActivated);
	}
	
	
	
	/**
	 * Replaces the label text with Utils.limitStringTo of it at 50 characters, so long paths do
	 * not widen the card past its preferred 400 pixels.
	 */
	private void limitStringOfLabel(JLabel label) {
		final int TEXT_LENGTH = 50;
		label.setText( Utils.limitStringTo(label.getText(), TEXT_LENGTH) );
	}
	
	

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents()
	{

		// Builds the popup menu and the card layout: column 0 holds the titles, column 1 the
		// paths, and column 2 the time, the state panel and the button panel.
		jPopupMenuContext = new JPopupMenu();
		jMenuItemEdit = new JMenuItem();
		jMenuItemDelete = new JMenuItem();
		jSeparator2 = new JSeparator();
		jMenuItemShowErrors = new JMenuItem();
		jSeparator1 = new JSeparator();
		jMenuItemMoveUp = new JMenuItem();
		jMenuItemMoveDown = new JMenuItem();
		jSeparator3 = new JSeparator();
		jMenuMoveDestination = new JMenu();
		jLabelXml = new JLabel();
		jLabelTime = new JLabel();
		jLabelXsd = new JLabel();
		jLabelXsl = new JLabel();
		jLabelResult = new JLabel();
		jLabelXmlTitle = new JLabel();
		jLabelXsdTitle = new JLabel();
		jLabelXslTitle = new JLabel();
		jLabelResultTitle = new JLabel();
		jPanel1 = new JPanel();
		jButtonOnFileChangedIcon = new JButton();
		jButtonInIntervalIcon = new JButton();
		jCheckBoxActivated = new JCheckBox();
		jButtonRun = new JButton();
		jLabelError = new JLabel();
		jPanel2 = new JPanel();
		jLabelState = new JLabel();
		jButtonState = new JButton();

		jMenuItemEdit.setIcon(new ImageIcon(getClass().getResource("/transformer/img/pencil.png"))); // NOI18N
		jMenuItemEdit.setText("EDIT_TASK"); // NOI18N
		jMenuItemEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jMenuItemEditActionPerformed(evt);
			}
		});
		jPopupMenuContext.add(jMenuItemEdit);

		jMenuItemDelete.setIcon(new ImageIcon(getClass().getResource("/transformer/img/_trash.gif"))); // NOI18N
		jMenuItemDelete.setText("DELETE_TASK"); // NOI18N
		jMenuItemDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jMenuItemDeleteActionPerformed(evt);
			}
		});
		jPopupMenuContext.add(jMenuItemDelete);
		jPopupMenuContext.add(jSeparator2);

		jMenuItemShowErrors.setIcon(new ImageIcon(getClass().getResource("/transformer/img/application_view_columns.png"))); // NOI18N
		jMenuItemShowErrors.setText("ERRORS_WINDOW"); // NOI18N
		jMenuItemShowErrors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jMenuItemShowErrorsActionPerformed(evt);
			}
		});
		jPopupMenuContext.add(jMenuItemShowErrors);
		jPopupMenuContext.add(jSeparator1);

		// Placeholder text, replaced by initLang.
		jMenuItemMoveUp.setText("Nach oben"); // NOI18N
		jMenuItemMoveUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jMenuItemMoveUpActionPerformed(evt);
			}
		});
		jPopupMenuContext.add(jMenuItemMoveUp);

		jMenuItemMoveDown.setText("Nach unten"); // NOI18N
		jMenuItemMoveDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jMenuItemMoveDownActionPerformed(evt);
			}
		});
		jPopupMenuContext.add(jMenuItemMoveDown);
		jPopupMenuContext.add(jSeparator3);

		jMenuMoveDestination.setText("MOVE_TO_GROUP"); // NOI18N
		jPopupMenuContext.add(jMenuMoveDestination);

		// From here the widgets are placed on a GridBagLayout; the path labels have weightx 1.0 so
		// they take the extra width.
		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new GridBagLayout());

		jLabelXml.setText("xml"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(jLabelXml, gridBagConstraints);

		jLabelTime.setText("[nicht ausgeführt]"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		add(jLabelTime, gridBagConstraints);

		jLabelXsd.setText("xsd"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelXsd, gridBagConstraints);

		jLabelXsl.setText("xsl"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelXsl, gridBagConstraints);

		jLabelResult.setText("trans"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelResult, gridBagConstraints);

		jLabelXmlTitle.setText("XML:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		add(jLabelXmlTitle, gridBagConstraints);

		jLabelXsdTitle.setText("XSD:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelXsdTitle, gridBagConstraints);

		jLabelXslTitle.setText("XSL:"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelXslTitle, gridBagConstraints);

		jLabelResultTitle.setText("Transf.:   "); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 5, 0, 0);
		add(jLabelResultTitle, gridBagConstraints);

		// jPanel1 groups the file-change and interval icons, the auto-execute checkbox and the run
		// button in one row.
		jPanel1.setLayout(new GridBagLayout());

		jButtonOnFileChangedIcon.setIcon(new ImageIcon(getClass().getResource("/transformer/img/bell.png"))); // NOI18N
		jButtonOnFileChangedIcon.setToolTipText("Auslösen bei Änderung einer Eingangsdatei"); // NOI18N
		jButtonOnFileChangedIcon.setBorder(null);
		jButtonOnFileChangedIcon.setContentAreaFilled(false);
		jButtonOnFileChangedIcon.setFocusPainted(false);
		// Toggling happens on mouse press, not through the action listener, and only for the left
		// button.
		jButtonOnFileChangedIcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButtonOnFileChangedIconMouseClicked(evt);
			}
			public void mousePressed(MouseEvent evt) {
				jButtonOnFileChangedIconMousePressed(evt);
			}
		});
		jButtonOnFileChangedIcon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOnFileChangedIconActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		jPanel1.add(jButtonOnFileChangedIcon, gridBagConstraints);

		jButtonInIntervalIcon.setIcon(new ImageIcon(getClass().getResource("/transformer/img/clock.png"))); // NOI18N
		jButtonInIntervalIcon.setToolTipText("Auslösen in Zeitinterval (Bearbeiten für Anzahl Sekunden)"); // NOI18N
		jButtonInIntervalIcon.setBorder(null);
		jButtonInIntervalIcon.setContentAreaFilled(false);
		jButtonInIntervalIcon.setFocusPainted(false);
		jButtonInIntervalIcon.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				jButtonInIntervalIconMousePressed(evt);
			}
			public void mouseReleased(MouseEvent evt) {
				jButtonInIntervalIconMouseReleased(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		jPanel1.add(jButtonInIntervalIcon, gridBagConstraints);

		jCheckBoxActivated.setText("an"); // NOI18N
		jCheckBoxActivated.setToolTipText("Automatisches Auslösen an/aus"); // NOI18N
		jCheckBoxActivated.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxActivated.setMargin(new Insets(0, 0, 0, 0));
		jCheckBoxActivated.setOpaque(false);
		jCheckBoxActivated.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxActivatedActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		jPanel1.add(jCheckBoxActivated, gridBagConstraints);

		jButtonRun.setIcon(new ImageIcon(getClass().getResource("/transformer/img/resultset_next.png"))); // NOI18N
		jButtonRun.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		jButtonRun.setFocusPainted(false);
		jButtonRun.setHorizontalTextPosition(SwingConstants.LEFT);
		jButtonRun.setMargin(new Insets(5, 14, 2, 14));
		jButtonRun.setOpaque(false);
		jButtonRun.setPreferredSize(new Dimension(28, 22));
		jButtonRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonRunActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		jPanel1.add(jButtonRun, gridBagConstraints);

		// The button panel spans rows 3 and 4 and sits at the bottom right of the card.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		add(jPanel1, gridBagConstraints);

		jLabelError.setText("Error"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		// The error label spans the title and path columns; weighty 1.0 makes its row take any
		// extra height.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(3, 5, 3, 0);
		add(jLabelError, gridBagConstraints);

		// jPanel2 holds the state text and the state icon button side by side, at the right of the
		// XSD row.
		jPanel2.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		jPanel2.add(jLabelState, gridBagConstraints);

		jButtonState.setBorder(null);
		jButtonState.setContentAreaFilled(false);
		jButtonState.setFocusPainted(false);
		jButtonState.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				jButtonStateMousePressed(evt);
			}
			public void mouseReleased(MouseEvent evt) {
				jButtonStateMouseReleased(evt);
			}
		});
		jPanel2.add(jButtonState, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		add(jPanel2, gridBagConstraints);
	}//GEN-END:initComponents

	/**
	 * Same action as a left double-click on the card.
	 */
	private void jMenuItemShowErrorsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemShowErrorsActionPerformed
		parent.openErrorsWindow(task);
	}//GEN-LAST:event_jMenuItemShowErrorsActionPerformed

	private void jButtonInIntervalIconMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonInIntervalIconMouseReleased

	}//GEN-LAST:event_jButtonInIntervalIconMouseReleased

	private void jButtonInIntervalIconMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonInIntervalIconMousePressed
		// Only the left button toggles, so a right press on the icon does not change the flag.
		if (evt.getButton() != MouseEvent.BUTTON1) return;
		// Flips the interval flag on the shared task; updateGuiSimple then shows the new value
		// through the button's enabled state.
		task.intervalActivated = !task.intervalActivated;
		updateGuiSimple();
	}//GEN-LAST:event_jButtonInIntervalIconMousePressed

	private void jButtonOnFileChangedIconMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonOnFileChangedIconMousePressed
		if (evt.getButton() != MouseEvent.BUTTON1) return;
		// Same pattern for the file-change trigger: flip the flag on the task, then refresh the
		// display.
		task.runOnFileChanged = !task.runOnFileChanged;
		updateGuiSimple();
	}//GEN-LAST:event_jButtonOnFileChangedIconMousePressed

	private void jButtonOnFileChangedIconMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jButtonOnFileChangedIconMouseClicked

	}//GEN-LAST:event_jButtonOnFileChangedIconMouseClicked

	private void jButtonOnFileChangedIconActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOnFileChangedIconActionPerformed
	}//GEN-LAST:event_jButtonOnFileChangedIconActionPerformed

	private void jButtonRunActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRunActionPerformed
		runTask();
	}//GEN-LAST:event_jButtonRunActionPerformed

	private void jCheckBoxActivatedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxActivatedActionPerformed
		// Copies the checkbox into the task; the opposite direction is done by updateGuiSimple.
		task.autoExecuteActivated = jCheckBoxActivated.isSelected();
	}//GEN-LAST:event_jCheckBoxActivatedActionPerformed

	private void jMenuItemEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemEditActionPerformed
		// Hands the task and the parent's current group filter to the edit dialog; this panel is
		// not refreshed here.
		JDialogEditTask dialog = new JDialogEditTask(task, parent.getGroupFilter());
		dialog.setVisible(true);
	}//GEN-LAST:event_jMenuItemEditActionPerformed

	private void jMenuItemDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemDeleteActionPerformed
		// Stop unless the "yes" button of the dialog was clicked.
		int option = JOptionPane.showConfirmDialog(this, L.get("CONFIRM_DELETE_TASK"), L.get("CONFIRM_DELETION"), JOptionPane.YES_NO_OPTION);
		// Closing the dialog counts as "no", so any answer other than yes leaves the task in
		// place.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		// Locks the shared task list while removing, so the removal does not overlap with other
		// code that locks the same list.
		synchronized(TaskManager.tasks) {
			TaskManager.tasks.remove(task);
		}
		// Rebuilding the list drops this card; after this call the panel should not be used again.
		parent.fillTaskList();
	}//GEN-LAST:event_jMenuItemDeleteActionPerformed

	private void jMenuItemMoveUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemMoveUpActionPerformed
		// Swapping is left to the list; it must handle the first entry, which has no previous
		// neighbour.
		parent.flipWithPrevious(this);
	}//GEN-LAST:event_jMenuItemMoveUpActionPerformed

	private void jMenuItemMoveDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItemMoveDownActionPerformed
		// Same as move up, for the next neighbour; the list must handle the last entry.
		parent.flipWithNext(this);
	}//GEN-LAST:event_jMenuItemMoveDownActionPerformed

	private void jButtonStateMousePressed(MouseEvent evt) {//GEN-FIRST:event_jButtonStateMousePressed
	}//GEN-LAST:event_jButtonStateMousePressed

	private void jButtonStateMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonStateMouseReleased
	}//GEN-LAST:event_jButtonStateMouseReleased
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButtonInIntervalIcon;
	private JButton jButtonOnFileChangedIcon;
	private JButton jButtonRun;
	private JButton jButtonState;
	private JCheckBox jCheckBoxActivated;
	private JLabel jLabelError;
	private JLabel jLabelResult;
	private JLabel jLabelResultTitle;
	private JLabel jLabelState;
	private JLabel jLabelTime;
	private JLabel jLabelXml;
	private JLabel jLabelXmlTitle;
	private JLabel jLabelXsd;
	private JLabel jLabelXsdTitle;
	private JLabel jLabelXsl;
	private JLabel jLabelXslTitle;
	private JMenuItem jMenuItemDelete;
	private JMenuItem jMenuItemEdit;
	private JMenuItem jMenuItemMoveDown;
	private JMenuItem jMenuItemMoveUp;
	private JMenuItem jMenuItemShowErrors;
	private JMenu jMenuMoveDestination;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPopupMenu jPopupMenuContext;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	// End of variables declaration//GEN-END:variables
}
