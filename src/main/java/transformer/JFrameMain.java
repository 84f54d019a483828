/*
 * Builds and runs the main window of a task-running tool. main prepares the working directory,
 * logging, language texts, task and configuration files, then creates the frame on the Swing event
 * thread. The constructor checks the license, puts a JPanelEntryList of tasks in the upper split
 * pane, and starts a WorkerThread, which reports to that list and to the frame. It also starts a
 * CheckerThread that is handed the worker. The group combo box filters the list, and the lower
 * pane shows the selected task's error messages. Closing saves tasks, stops both threads, writes
 * window layout and config, then exits.
 */
package transformer;

import com.obtavio.consumer.Global;
import com.obtavio.misc.UtilsCommon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import transformer.errors.ProcessError;
import transformer.interfaces.ITaskListener;
import transformer.lang.L;
import transformer.lang.LangTransformer;
import transformer.misc.AppSpecific;
import transformer.misc.Config;
import transformer.misc.Utils;
import transformer.tasks.Task;
import transformer.tasks.TaskManager;
import transformer.worker.CheckerThread;
import transformer.worker.WorkerThread;

import xml.LogHandler;

/**
 * Registered with the worker thread as a task listener, so every finished task refreshes the error
 * pane.
 */
public class JFrameMain extends javax.swing.JFrame implements ITaskListener{

	/**
	 * Config key for the combo item selected at close; the item's string form is saved, so the
	 * no-group entry is stored as its localized label and restored by matching that same label.
	 */
	private static final String GROUP_SELECTED_KEY = "GROUP_SELECTED";

	/**
	 * Created in the constructor; its stop flag is raised in waitForThreadsToStop and in the exit
	 * menu handler.
	 */
	WorkerThread workerThread = null;
	/**
	 * Receives the worker thread in the constructor and is stopped together with it on close.
	 */
	CheckerThread checkerThread = null;
	/**
	 * Assigned first in the constructor, so it already points at this frame while components,
	 * license check, threads and groups are still being set up.
	 */
	public static JFrameMain inst = null;
	/**
	 * Upper pane of task entries; it is also a task listener and applies the group filter chosen
	 * in the combo box.
	 */
	JPanelEntryList list = null;
	/**
	 * Label of the combo entry that means "no group"; null until initLang builds it from the
	 * language texts, and compared with equals in the handlers to map that entry back to a null
	 * group.
	 */
	public static String NO_GROUP_STRING = null;
	/**
	 * Group names added or renamed through the group menu that may have no task yet; initGroupList
	 * merges them in so an empty group still shows; this class keeps them only in memory.
	 */
	private ArrayList<String> additionalGroups = new ArrayList<String>();

    /** Creates new form JFrameMain */
    public JFrameMain() {
    	inst = this;
        // initLang has to run after this, because it sets texts on the components created here.
        initComponents();

        // Must precede initGroupList, because it sets NO_GROUP_STRING, which becomes the first
        // combo item.
        initLang();

        JDialogLicense jDialogLicense = new JDialogLicense(this);
        try {
			// Any exception from the check shows the error dialog and ends the JVM with status 0
			// before any thread is started.
			jDialogLicense.checkLicense();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					L.get("INVALID_INSTALLATION"),
					L.get("INVALID_INSTALLATION_TITLE"),
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

        // Scrolls 20 pixels per arrow click or wheel step instead of the default step.
        jScrollPaneEntries.getVerticalScrollBar().setUnitIncrement(20);
        // Must exist before initGroupList: filling the combo fires its action listener, which
        // calls list.setGroupFilter.
        list = new JPanelEntryList(this);
        jScrollPaneEntries.setViewportView(list);

        workerThread = new WorkerThread();
        // Both listeners are added before start so that no task event from the worker is missed.
        workerThread.addTaskListener(list);		// listen for tasks to start
        workerThread.addTaskListener(this);		// listen for tasks to complete
        workerThread.start();

        // The checker gets the worker it works with and is started after it.
        checkerThread = new CheckerThread(workerThread);
        checkerThread.start();

        // Leaves the no-group entry selected, since adding the first item to an empty combo
        // selects it.
        initGroupList();

        // restore group selection
        String groupSelected = Config.properties.getProperty(GROUP_SELECTED_KEY, NO_GROUP_STRING);
        // If the saved name is no longer in the list, a non-editable JComboBox keeps its current
        // selection, so the view falls back to the no-group entry; the default also applies when
        // nothing was saved.
        jComboBoxGroups.setSelectedItem(groupSelected);

        // Replaces EXIT_ON_CLOSE set in initComponents, so closing the window only runs
        // formWindowClosing, which saves state before it calls System.exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // The icon is loaded from the classpath next to the other images under /transformer/img.
        URL iconUrlMain = getClass().getResource("/transformer/img/helper_small.png");
        setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrlMain));

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // apply previously saved window size
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        setSize(600, 400);
        // Saved bounds replace the 600x400 default; without them the window keeps that size and is
        // centered on the screen.
        Rectangle bounds = Config.getWindowBounds("MAIN_WINDOW");
        if (bounds != null) {
        	setBounds(bounds);
        }
        else {
        	Utils.centerWindowScreen(this);
        }
        // Overrides the 150 set in initComponents; 230 is used when no value was stored on an
        // earlier close.
        jSplitPaneMain.setDividerLocation(Config.getIntProperty("DIVIDER_LOCATION_MAIN", 230));

    }

    /**
     * Replaces the placeholder texts set in initComponents with texts from L, so L must already
     * have read its language file, which main does before creating the frame.
     */
    private void initLang(){
    	jMenuFile.setText(L.get("MENU_FILE"));
    	jMenuEdit.setText(L.get("MENU_EDIT"));
    	jMenuHelp.setText(L.get("MENU_HELP"));

    	jMenuItemExit.setText(L.get("MENU_EXIT"));
    	jMenuItemAddEntry.setText(L.get("ADD_TASK")+"...");
    	jMenuItemRunAll.setText(L.get("EXECUTE_ALL"));
    	jMenuItemOpenHelp.setText(L.get("MENU_OPEN_HELP"));
    	jMenuItemSystemInformation.setText(L.get("MENU_SYSTEM_INFO"));
    	jMenuItemThird.setText(L.dots("MENU_THIRD"));
    	jMenuItemAbout.setText(L.get("MENU_ABOUT"));

    	// groups
    	NO_GROUP_STRING = "<"+L.get("NO_GROUP")+">";
    	jMenuItemAddGroup.setText(L.get("ADD_GROUP"));
    	jMenuItemRenameGroup.setText(L.get("RENAME_GROUP"));
    	jMenuItemDeleteGroup.setText(L.get("DELETE_GROUP"));
    	jComboBoxGroups.setToolTipText(L.get("CHOOSE_GROUP"));
    	jButtonEditGroups.setToolTipText(L.get("MODIFY_GROUPS"));

    	// The title is fixed text and does not come from the language texts.
    	setTitle(" XML Helper");
    }

    /**
     * Rebuilds the combo: groups from TaskManager, plus each additionalGroups name not yet
     * collected, sorted in String order, with NO_GROUP_STRING always first. Example: tasks in "b"
     * and "A", plus additional "c" and "A", give "<no group>", "A", "b", "c", with "A" listed once
     * because names already present are skipped.
     */
    private void initGroupList(){
		ArrayList<String> groups = TaskManager.getGroups();
		for(String group : additionalGroups){
			if(!groups.contains(group)) groups.add(group);
		}
		Collections.sort(groups);
		// Clearing fires the action listener with a null selection, which the handler ignores. The
		// following first addItem selects the no-group entry, so callers that want another group
		// must reselect it.
		jComboBoxGroups.removeAllItems();
		jComboBoxGroups.addItem(NO_GROUP_STRING);
		for(String group : groups){
			jComboBoxGroups.addItem(group);
		}
    }

    /**
     * Gives other classes direct access to the group selector shown in this window.
     */
    public JComboBox getGroupsComboBox(){
    	return jComboBoxGroups;
    }

	/**
	 * Nothing is done when a task starts; the entry list is the listener that reacts to starts.
	 */
	@Override
	public void taskStarted(Task task) {

	}

	@Override
	public void taskFinished(Task task) {
		// Refreshes from the currently selected entry rather than from the finished task, so a
		// finishing task that is not selected still rewrites the pane with the selection's errors.
		updateErrortext();
	}

	private void updateErrortext() {
		Task task = null;
		// With no entry selected the task stays null and the pane is cleared to an empty string.
		if ( list.getEntrySelected() != null ) {
			task = list.getEntrySelected().task;
		}
		jTextPaneError.setText(getErrorTextFull(task));
		// Moves the caret to the start so the pane scrolls back to the first message.
		jTextPaneError.setCaretPosition(0);
	}

	/**
	 * Called with the task whose errors should be shown; null clears the pane.
	 */
	public void setTaskSelected(Task task) {
		jTextPaneError.setText(getErrorTextFull(task));
		jTextPaneError.setCaretPosition(0);
	}

	/**
	 * Returns the completely assembled error text for the task (only one line
	 * per entry, displays all error causes).
	 */
	public static String getErrorTextFull(Task task){
		// Joins the messages with "\n" and no trailing newline. Errors "a" and "b" give "a\nb"; a
		// null task or a task without errors gives "".
		StringBuilder sb = new StringBuilder();
		if ( task != null ) {
			for(ProcessError err : task.getErrorsCopy()){
				if ( sb.length() > 0 ) sb.append("\n");
				sb.append(err.message);
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps the messages in html tags and separates them with "<br/>\n" so a Swing label or
	 * tooltip shows one per line; a null task gives "<html></html>".
	 */
	public static String getErrorTextFullHtml(Task task){
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		if ( task != null ) {
			boolean first = true;
			for(ProcessError err : task.getErrorsCopy()){
				if ( !first ) sb.append("<br/>\n");
				sb.append(err.message);
				first = false;
			}
		}
		sb.append("</html>");
		return sb.toString();
	}



	/**
	 * Returns the most recent error text for display in mouse hover tooltips.
	 * Returns null in case there are no error causes.
	 */
	public static String getErrorMostRecent(Task task){
		// A null task and a task without errors both give null, which signals "no tooltip".
		if ( task != null ) {
			ProcessError err = task.getErrorMostRecent();
			if ( err == null ) {
				return null;
			}
			return err.message;
		}
		return null;
	}

	/**
     * Sets the Look&Feel to the system's native Look&Feel.
     */
    public static void setNativeLookAndFeel(){
        // Failures are only printed, so the catch around this call in main is reached only by
        // throwables that are not Exceptions.
        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e){
            System.out.println("Error setting native LAF: "+e);
        }
    }


    /**
     * Waits for some threads to stop gracefully.
     */
    private void waitForThreadsToStop(){
    	// Raises both stop flags, then polls up to 10 times at 500 ms, waiting about 5 seconds at
    	// most; it returns early once neither thread is alive and returns after the last poll even
    	// if one still runs.
    	workerThread.stop = true;
    	checkerThread.stop = true;
    	for(int i=0;i<10;i++){
    		if (isThreadAlive(workerThread) || isThreadAlive(checkerThread)) {
    			try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					// An interrupt is only printed, and polling continues with the next round.
					ex.printStackTrace();
				}
			}
    		else {
    			break;
    		}
    	}
    }

    /**
     * Returns true if the specified thread is not null and alive.
     */
    private boolean isThreadAlive(Thread thread){
    	if ( thread != null && thread.isAlive() ) return true;
    	return false;
    }

    /**
     * Builds every component with placeholder texts that initLang later replaces; pack sizes the
     * frame to its preferred size before the constructor applies saved or default bounds.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        // The popup holds add, rename and delete for groups and is shown by the wrench button next
        // to the combo.
        jPopupMenuEditGroups = new javax.swing.JPopupMenu();
        jMenuItemAddGroup = new javax.swing.JMenuItem();
        jMenuItemRenameGroup = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        jMenuItemDeleteGroup = new javax.swing.JMenuItem();
        jSplitPaneMain = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPaneEntries = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        jComboBoxGroups = new javax.swing.JComboBox<String>();
        jButtonEditGroups = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneError = new javax.swing.JTextPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemExit = new javax.swing.JMenuItem();
        jMenuEdit = new javax.swing.JMenu();
        jMenuItemAddEntry = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        jMenuItemRunAll = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemOpenHelp = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        jMenuItemSystemInformation = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        jMenuItemThird = new javax.swing.JMenuItem();
        jMenuItemAbout = new javax.swing.JMenuItem();

        jMenuItemAddGroup.setText("ADD_GROUP");
        jMenuItemAddGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddGroupActionPerformed(evt);
            }
        });

        jPopupMenuEditGroups.add(jMenuItemAddGroup);

        jMenuItemRenameGroup.setText("RENAME_GROUP");
        jMenuItemRenameGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRenameGroupActionPerformed(evt);
            }
        });

        jPopupMenuEditGroups.add(jMenuItemRenameGroup);

        jPopupMenuEditGroups.add(jSeparator3);

        jMenuItemDeleteGroup.setText("DELETE_GROUP");
        jMenuItemDeleteGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteGroupActionPerformed(evt);
            }
        });

        jPopupMenuEditGroups.add(jMenuItemDeleteGroup);

        // Replaced by DO_NOTHING_ON_CLOSE in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("XML");
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                // Keeps the lower pane's height when the frame is resized; see
                // formComponentResized.
                formComponentResized(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Vertical split: the task list with the group bar on top, the error pane at the bottom;
        // the constructor replaces this divider position.
        jSplitPaneMain.setDividerLocation(150);
        jSplitPaneMain.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.add(jScrollPaneEntries, java.awt.BorderLayout.CENTER);

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jComboBoxGroups.setToolTipText("CHOOSE_GROUP");
        jComboBoxGroups.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxGroupsActionPerformed(evt);
            }
        });

        // Column 0 holds the group combo and column 1 the edit button.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        jPanel2.add(jComboBoxGroups, gridBagConstraints);

        jButtonEditGroups.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transformer/img/page_white_wrench.png"))); // NOI18N
        jButtonEditGroups.setToolTipText("MODIFY_GROUPS");
        jButtonEditGroups.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonEditGroups.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditGroupsActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // The button takes all spare width, which keeps both controls at the left edge of the bar.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel2.add(jButtonEditGroups, gridBagConstraints);

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        jSplitPaneMain.setTopComponent(jPanel1);

        // Read-only, because it only shows error messages from the selected task.
        jTextPaneError.setEditable(false);
        jScrollPane1.setViewportView(jTextPaneError);

        jSplitPaneMain.setBottomComponent(jScrollPane1);

        getContentPane().add(jSplitPaneMain, java.awt.BorderLayout.CENTER);

        // German placeholder texts that initLang replaces with the loaded language.
        jMenuFile.setText("Datei");

        jMenuItemExit.setText("Beenden");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuEdit.setText("Bearbeiten");

        jMenuItemAddEntry.setText("Task hinzufügen...");
        jMenuItemAddEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddEntryActionPerformed(evt);
            }
        });

        jMenuEdit.add(jMenuItemAddEntry);

        jMenuEdit.add(jSeparator4);

        jMenuItemRunAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transformer/img/resultset_next.png"))); // NOI18N
        jMenuItemRunAll.setText("Alle ausführen");
        jMenuItemRunAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRunAllActionPerformed(evt);
            }
        });

        jMenuEdit.add(jMenuItemRunAll);

        jMenuBar1.add(jMenuEdit);

        jMenuHelp.setText("Hilfe");

        jMenuItemOpenHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/transformer/img/help.png"))); // NOI18N
        jMenuItemOpenHelp.setText("Hilfe öffnen");
        jMenuItemOpenHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOpenHelpActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemOpenHelp);

        jMenuHelp.add(jSeparator6);

        jMenuItemSystemInformation.setText("System Information...");
        jMenuItemSystemInformation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSystemInformationActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemSystemInformation);

        jMenuHelp.add(jSeparator5);

        jMenuItemThird.setText("Third Party");
        jMenuItemThird.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemThirdActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemThird);

        jMenuItemAbout.setText("Info/Lizenz");
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemAbout);

        jMenuBar1.add(jMenuHelp);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    /**
     * Frame size at the last resize event; null until the first event, which only records a
     * baseline.
     */
    private Dimension currSize = null;
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized

    	if ( currSize == null ) {
    		currSize = getSize();
    		return;
    	}

    	int diffX = currSize.width - getSize().width;
    	// Example: the frame grows from 400 to 500 pixels high, so diffY is -100 and a divider at
    	// 230 moves to 330, giving the top pane the extra 100 pixels.
    	int diffY = currSize.height - getSize().height;

    	// move the divider by the height change so the lower pane keeps its size
    	int dividerLocation = jSplitPaneMain.getDividerLocation();
    	dividerLocation -= diffY;
    	jSplitPaneMain.setDividerLocation(dividerLocation);

    	// The new baseline makes the next event apply only the change since this one.
    	currSize = getSize();
    }//GEN-LAST:event_formComponentResized

    private void jButtonEditGroupsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEditGroupsActionPerformed
        // Shows the popup 20 pixels below the top-left corner of the button that fired the event.
        jPopupMenuEditGroups.show((Component)evt.getSource(), 0, 20);
    }//GEN-LAST:event_jButtonEditGroupsActionPerformed

    private void jMenuItemRenameGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRenameGroupActionPerformed
    	String groupToRename = (String) jComboBoxGroups.getSelectedItem();
    	// The no-group entry cannot be renamed, because it stands for tasks whose group is null.
    	if ( groupToRename.equals(NO_GROUP_STRING) ) {
    		JOptionPane.showMessageDialog(this,
    				L.get("CANNOT_RENAME_GROUP"),
    				L.get("CANNOT_RENAME"),
    				JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	// Without selection values this is a text field prefilled with the current name; it
    	// returns null on cancel.
    	String entered = (String) JOptionPane.showInputDialog(this,
    			L.get("ENTER_NEW_GROUP_NAME"),
    			L.get("RENAME_GROUP"),
    			JOptionPane.INFORMATION_MESSAGE,
    			null,
    			null,
    			groupToRename);

		// Cancel or an empty name leaves everything unchanged. An existing name is not checked
		// for, so renaming onto it puts both groups' tasks under one name.
		if ( entered == null || entered.length() == 0 ) {
			return;
		}

		// The in-memory list changes only if it held the old name; a group known only from tasks
		// is renamed through the tasks below.
		boolean existed = additionalGroups.contains(groupToRename);

		if ( existed ) {
			additionalGroups.remove(groupToRename);
			additionalGroups.add(entered);
		}

		// modify all entries
		synchronized (TaskManager.tasks) {
			// The loop runs while holding the lock on the shared task list, because it rewrites
			// the group field of the tasks in it.
			for(Task task : TaskManager.tasks){
				if ( Utils.equalsNullSafe(task.group, groupToRename) ) {
					task.group = entered;
				}
			}
		}

		// After the rebuild the combo shows the no-group entry, not the renamed group.
		initGroupList();
    }//GEN-LAST:event_jMenuItemRenameGroupActionPerformed

    private void jMenuItemDeleteGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemDeleteGroupActionPerformed
    	String groupToDelete = (String) jComboBoxGroups.getSelectedItem();
    	// The no-group entry cannot be deleted, because it stands for tasks whose group is null.
    	if ( groupToDelete.equals(NO_GROUP_STRING) ) {
    		JOptionPane.showMessageDialog(this,
    				L.get("CANNOT_DELETE_GROUP"),
    				L.get("CANNOT_DELETE"),
    				JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	// The message gets the group name and the no-group label, because the group's tasks move
    	// there rather than being removed.
    	int option = JOptionPane.showConfirmDialog(this,
    			L.get("REALLY_DELETE_GROUP", groupToDelete, NO_GROUP_STRING),
    			L.get("CONFIRM_DELETION"),
    			JOptionPane.YES_NO_OPTION);

    	// Both No and closing the dialog leave the group untouched.
    	if ( option != JOptionPane.YES_OPTION ) {
    		return;
    	}

    	additionalGroups.remove(groupToDelete);

    	// modify all entries
		synchronized (TaskManager.tasks) {
			for(Task task : TaskManager.tasks){
				if ( Utils.equalsNullSafe(task.group, groupToDelete) ) {
					// A null group moves the task to the no-group entry; the task itself is kept.
					task.group = null;
				}
			}
		}

		initGroupList();
    }//GEN-LAST:event_jMenuItemDeleteGroupActionPerformed

    private void jMenuItemAddGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddGroupActionPerformed
        // A new group exists only in additionalGroups until a task is given it; cancel or an empty
        // name aborts.
        String entered = JOptionPane.showInputDialog(this,
        		L.get("ENTER_NAME_FOR_NEW_GROUP"),
        		L.get("CREATE_GROUP"),
        		JOptionPane.QUESTION_MESSAGE);

        if ( entered == null || entered.length() <= 0 ) {
        	return;
        }

        // A name that already exists still shows once, because initGroupList skips names it has
        // already collected.
        additionalGroups.add(entered);
        initGroupList();
        // Reselects the new group after the rebuild reset the selection, which also applies it as
        // the list filter.
        jComboBoxGroups.setSelectedItem(entered);
    }//GEN-LAST:event_jMenuItemAddGroupActionPerformed

    private void jComboBoxGroupsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxGroupsActionPerformed
        String group = (String) jComboBoxGroups.getSelectedItem();
        // Null occurs while the combo is being cleared during a rebuild; the filter is left as it
        // is.
        if ( group == null ) {
        	return;
        }
        if ( group.equals(NO_GROUP_STRING) ) {
        	// A null filter makes the list show the tasks that have no group.
        	group = null;	// empty group
        }
        list.setGroupFilter(group);
        // Cleared because the previously selected task may no longer be visible under the new
        // filter.
        jTextPaneError.setText("");
    }//GEN-LAST:event_jComboBoxGroupsActionPerformed

	private void jMenuItemOpenHelpActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMenuItemOpenHelpActionPerformed
		try {
			// Uses the Windows rundll32 FileProtocolHandler to open the documentation URL with the
			// system's default handler; failures are only printed.
			Runtime.getRuntime().exec(
					"rundll32 url.dll,FileProtocolHandler " + Config.URL_DOKU);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}// GEN-LAST:event_jMenuItemOpenHelpActionPerformed

    private void jMenuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAboutActionPerformed
        // Catches Throwable so that any failure while building the dialog is shown as a message.
        try{
	    	JDialogAbout dialog = new JDialogAbout(this);
	    	dialog.setVisible(true);
        }
        catch(Throwable t){
        	JOptionPane.showMessageDialog(
					this, L.get("ERROR")+": "+t.getMessage());
        }
    }//GEN-LAST:event_jMenuItemAboutActionPerformed

    private void jMenuItemRunAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRunAllActionPerformed
        // Runs only the tasks visible under the current group filter.
        list.runAllVisibleTasks();
    }//GEN-LAST:event_jMenuItemRunAllActionPerformed

    private void jMenuItemAddEntryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddEntryActionPerformed
    	// The new-task dialog receives the current filter, which is null when the no-group entry
    	// is selected.
    	JDialogEditTask dialog = new JDialogEditTask(null, list.getGroupFilter());
        dialog.setVisible(true);
    }//GEN-LAST:event_jMenuItemAddEntryActionPerformed

	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing

		// Order of shutdown: notify the license dialog, hide the window, save the divider, save
		// tasks, stop threads, save group and bounds, write config, exit.
		JDialogLicense.inst.showNext();
		setVisible(false);

        Config.properties.setProperty("DIVIDER_LOCATION_MAIN",	jSplitPaneMain.getDividerLocation()+"");

        try {
			// A failure is reported but does not stop the shutdown, so config is still written and
			// the JVM still exits.
			TaskManager.storeTasks();
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, L.get("ERROR")+": "+ex.getMessage());
		}

		waitForThreadsToStop();
        // store currently selected group
        Config.properties.setProperty(GROUP_SELECTED_KEY, jComboBoxGroups.getSelectedItem()+"");
		// Bounds are read after the window is hidden; hiding does not change them.
		Config.storeWindowBounds(getBounds(), "MAIN_WINDOW");
		Config.writeConfig(); // write configuration
		System.exit(0);
	}// GEN-LAST:event_formWindowClosing

	private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMenuItemExitActionPerformed
		// Raises the worker's flag early, then runs the same closing path; the null event is never
		// read there.
		workerThread.stop = true;
		formWindowClosing(null);
	}// GEN-LAST:event_jMenuItemExitActionPerformed

    private void jMenuItemSystemInformationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSystemInformationActionPerformed
        // Modal use is up to the dialog; this handler only creates it and shows it.
        JDialogSystemInfo dialog = new JDialogSystemInfo(this);
        dialog.setVisible(true);
    }//GEN-LAST:event_jMenuItemSystemInformationActionPerformed

    private void jMenuItemThirdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemThirdActionPerformed
        try{
	    	JDialogThird dialog = new JDialogThird(this);
	    	dialog.setVisible(true);
        }
        catch(Throwable t){
        	JOptionPane.showMessageDialog(
					this, L.get("ERROR")+": "+t.getMessage());
        }
    }//GEN-LAST:event_jMenuItemThirdActionPerformed

    /**
     * A missing file or content other than "de" or "es" after trimming leaves the default language
     * in place.
     */
    private static void initLanguageFromInstallation(){
    	File file = Config.getLanguageSettingFile();
    	if ( !file.exists() ) {
    		return;
    	}
    	String fileContent = Utils.getFile(file, Config.ENCODING_SOURCE_FILES);
    	if ( fileContent != null ) {
    		if ( "de".equals(fileContent.trim()) ){
    			LangTransformer.setLanguageDe();
    		}
    		if ( "es".equals(fileContent.trim())){
    			LangTransformer.setLanguageEs();
    		}
    	}
    }

    public static void main(String args[]){
    	// Set before anything else in startup runs.
    	Global.appSpecific = new AppSpecific();
    	try{
    		setNativeLookAndFeel();
    	}
    	catch(Throwable ex){
			JOptionPane.showMessageDialog(
					null,
					"Failed to set native look and feel: "+ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
    	}

        // valid says whether the directory setup worked; logging starts either way, so later
        // failures can still be logged.
        boolean valid = Config.initCurrentDir();
        LogHandler.initLogHandler("\r\n", Config.getLogFile());

        initLanguageFromInstallation(); // must be set before the language file is loaded

        // Depends on the language chosen just above, because getLanguageFile is read afterwards.
        File langFile = new File(Config.applicationDir, LangTransformer.getLanguageFile());
        try{
        	if(!valid){
        		// outside an installation folder the texts of the message below come from the folder of the jar
        		File jarDir = new File(JFrameMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        		langFile = new File(jarDir, LangTransformer.getLanguageFile());
        	}
        	// A read failure is shown with the file's full path and startup goes on without the
        	// language texts.
        	L.readFromFile(langFile);
        }
        catch(Throwable ex){
        	JOptionPane.showMessageDialog(
					null,
					"Error reading language file: "+ex.getMessage()+"\n\n"+langFile.getAbsolutePath(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
        }

        // Outside a valid installation the user is told and the JVM ends with status 0 before any
        // config is read.
        if(!valid){
			JOptionPane.showMessageDialog(
					null,
					L.get("CANNOT_START_SOFTWARE"),
					L.get("CANNOT_START_SOFTWARE_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
        }



        // An existing tasks file is never overwritten: the old-location file wins, the
        // installation copy is next, and with neither one no file is created.
        if ( !Config.getTasksFile().exists() ) {
            try{
            	// if the tasks file does not exist but the old one does, copy the old one
            	if ( Config.getTasksFileOld().exists() ) {
            		UtilsCommon.copyFile(
            				Config.getTasksFileOld(),
            				Config.getTasksFile());
            	}
            	else if ( Config.getTasksOfInstallationFile().exists() ) {
                	// if both files do not exist, consider the install media for initial tasks
            		UtilsCommon.copyFile(
            				Config.getTasksOfInstallationFile(),
            				Config.getTasksFile());
                }
            }
            catch(IOException e){
            	JOptionPane.showMessageDialog(
    					null,
    					"An error occured: "+e.getMessage(),
    					"Error",
    					JOptionPane.ERROR_MESSAGE);
            }
        }

        try{
        	// An IO failure is shown and startup continues.
        	UtilsCommon.migrateFile(
        			Config.getConfigFileOld(),
        			Config.getConfigFile());
        }
        catch(IOException e){
        	JOptionPane.showMessageDialog(
					null,
					"An error occured: "+e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
        }

        // Encodings are set up after reading the config and before the tasks are read; one failure
        // skips the remaining steps, shows a single message, and the frame still opens.
        try{
            Config.readConfig();
            Config.initEncodings();
            TaskManager.readFromConfig(Config.getTasksFile());
        }
        catch(Throwable e){
			JOptionPane.showMessageDialog(
					null,
					"Failed to read configuration: "+e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
        }
        // The frame is built on the event thread; exceptions from the constructor are logged and
        // shown, while an invalid license ends the JVM inside it.
        java.awt.EventQueue.invokeLater(new java.lang.Runnable() {
            public void run() {
                try{
                	new JFrameMain().setVisible(true);
                }
                catch(Exception e){
                	LogHandler.error(e);
        			JOptionPane.showMessageDialog(
        					null,
        					"Failed to start application: "+e.getMessage());
                }
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonEditGroups;
    /**
     * Items are group names as Strings, with NO_GROUP_STRING always the first item.
     */
    private javax.swing.JComboBox<String> jComboBoxGroups;
    private javax.swing.JMenu jMenuEdit;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItemAbout;
    private javax.swing.JMenuItem jMenuItemAddEntry;
    private javax.swing.JMenuItem jMenuItemAddGroup;
    private javax.swing.JMenuItem jMenuItemDeleteGroup;
    private javax.swing.JMenuItem jMenuItemExit;
    private javax.swing.JMenuItem jMenuItemOpenHelp;
    private javax.swing.JMenuItem jMenuItemRenameGroup;
    private javax.swing.JMenuItem jMenuItemRunAll;
    private javax.swing.JMenuItem jMenuItemSystemInformation;
    private javax.swing.JMenuItem jMenuItemThird;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPopupMenu jPopupMenuEditGroups;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPaneEntries;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JSplitPane jSplitPaneMain;
    /**
     * Shows the errors of the selected task, one message per line.
     */
    private javax.swing.JTextPane jTextPaneError;
    // End of variables declaration//GEN-END:variables

}
