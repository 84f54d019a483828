package transformer;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import transformer.interfaces.IShowErrorsDialog;
import transformer.interfaces.ITaskListener;
import transformer.lang.L;
import transformer.misc.Utils;
import transformer.tasks.Task;
import transformer.tasks.TaskManager;
import transformer.tasks.ValidateTask;
import transformer.xsd.JDialogShowXsdErrors;

/**
 * In this panel the worker entries are shown.
 */
public class JPanelEntryList extends JPanel implements ITaskListener {
    /**
     * The index of the entry selected. Focus does not matter.
     */
    int indexSelected = -1;
    /**
     * Contains every entry
     */
    ArrayList<JPanelEntry> entries = new ArrayList<>();
    /**
     * Contains the visible entries, or only those with the same group as groupFilter is
     */
    ArrayList<JPanelEntry> visibleEntries = new ArrayList<>();
    public static JPanelEntryList inst = null;
    public JFrameMain jFrameMain = null;
    /**
     * The current group to show the entries of
     */
    private String groupFilter = null;
    private int gridBagYIndex = 0;
    /**
     * maps Task -> JDialog of errors
     */
    private HashMap<Task, IShowErrorsDialog> taskErrorDialogMapping = new HashMap<>();

    /**
     * Creates new form JPanelEntryList
     *
     * @param jFrameMain JFrame that contains this panel
     */
    public JPanelEntryList(JFrameMain jFrameMain) {
        // The most recently constructed panel is the one reachable through inst.
        inst = this;
        this.jFrameMain = jFrameMain;
        initComponents();
        fillTaskList();
        // Must run after initComponents, which creates the menu item and gives it only the
        // untranslated key as text.
        initLang();
    }

    /**
     * Sets all labels to current language.
     */
    private void initLang() {
        // panel
        jMenuItemAddEntry.setText(L.get("ADD_TASK") + "...");
    }

    /**
     * Will refresh the visible error window for a task with new data
     */
    public void refreshErrorsWindow(Task task) {
        // Only a dialog already opened for this task is refreshed. Otherwise nothing happens.
        IShowErrorsDialog dialog = taskErrorDialogMapping.get(task);
        if (dialog != null) {
            dialog.refresh(-1);
        }
    }

    /**
     * Opens a JDialogShowErrors with the errors from a task.
     */
    public void openErrorsWindow(Task task) {
        // open or create error window
        IShowErrorsDialog dialog = taskErrorDialogMapping.get(task);
        // create if not created yet
        if (dialog == null) {
            // Validate tasks get the XSD error dialog. All other tasks get the generic one.
            if (task instanceof ValidateTask) {
                ValidateTask validateTask = (ValidateTask) task;
                dialog = new JDialogShowXsdErrors(JFrameMain.inst, task.xml, task.xsd, validateTask);
            } else {
                dialog = new JDialogShowErrors(JFrameMain.inst, task);
            }
            // add to list of open error windows
            taskErrorDialogMapping.put(task, dialog);
        }
        dialog.setVisible(true);
        // show task errors, not needed on create, but fine
        refreshErrorsWindow(task);
    }

    /**
     * Sets the group name filter to a given group.
     * Can be null to disable the filter.
     *
     * @param group The name of the group. Can be null.
     */
    public void setGroupFilter(String group) {
        groupFilter = group;
        fillTaskList();
    }

    /**
     * Runs all visible tasks.
     */
    public void runAllVisibleTasks() {
        for (JPanelEntry entry : visibleEntries) {
            entry.runTask();
        }
    }

    /**
     * Returns the entry that is currently selected or null if nothing is selected.
     */
    public JPanelEntry getEntrySelected() {
        // no selection
        if (indexSelected == -1) {
            return null;
        }
        // indexSelected is an index into entries, which holds every task, not into visibleEntries.
        return entries.get(indexSelected);
    }

    @Override
    public void taskStarted(Task task) {
        // A start only needs the simple GUI parts. The detail text is refreshed once the task
        // finishes.
        updateListSimple();
    }

    @Override
    public void taskFinished(Task task) {
        updateListFull();
    }

    /**
     * Updates the simple gui elements of all entries.
     */
    public void updateListSimple() {
        for (JPanelEntry curr : entries) {
            curr.updateGuiSimple();
        }
    }

    /**
     * Updates all entries (especially the details text field) because a task has really finished.
     */
    public void updateListFull() {
        for (JPanelEntry curr : entries) {
            curr.updateGuiFull();
        }
    }

    /**
     * Sets the given index as selected.
     *
     * @param index The index of the entry to select.
     */
    public void setIndexSelected(int index) {
        indexSelected = index;
        // reset all selections
        for (JPanelEntry curr : entries) {
            curr.setSelected(false);
        }

        // index must lie within entries, otherwise get throws. Every entry is deselected first so
        // only one shows as selected.
        entries.get(index).setSelected(true);

        // let the main frame update the buttons for this task
        jFrameMain.setTaskSelected(entries.get(index).task);
    }

    /**
     * Returns the absolute index of this entry.
     *
     * @param entry The entry to search for.
     * @return -1 if not found.
     */
    public int getIndex(JPanelEntry entry) {
        return entries.indexOf(entry);
    }

    /**
     * Returns the index of this visible entry.
     *
     * @param entry The entry to search for.
     * @return -1 if not found.
     */
    public int getVisibleIndex(JPanelEntry entry) {
        return visibleEntries.indexOf(entry);
    }

    /**
     * Moves the task up.
     *
     * @param entry JPanelEntry to move.
     */
    public void flipWithPrevious(JPanelEntry entry) {
        // get visible index of task to move
        int visibleIndex = visibleEntries.indexOf(entry);
        // can't move up
        if (--visibleIndex < 0) {
            return;
        }
        // get visible entry to switch with
        JPanelEntry other = visibleEntries.get(visibleIndex);
        // get real index for swapping
        int otherRealIndex = getIndex(other);
        // swap tasks
        synchronized (TaskManager.tasks) {
            // modify data
            TaskManager.tasks.remove(entry.task);
            // Removing entry does not shift other, since other comes first, so inserting at its
            // old index puts entry just before it. For [A,B,C], moving C up gives other B at 1:
            // remove C, insert at 1, giving [A,C,B].
            TaskManager.tasks.add(otherRealIndex, entry.task);
        }

        // update listing
        fillTaskList();
        // select the moved entry at its new position
        setIndexSelected(otherRealIndex);
    }

    /**
     * Moves the task down.
     *
     * @param entry JPanelEntry to move.
     */
    public void flipWithNext(JPanelEntry entry) {
        // get visible index of task to move
        int visibleIndex = visibleEntries.indexOf(entry);
        // can't move down
        if (++visibleIndex >= visibleEntries.size()) {
            return;
        }
        // get visible entry to switch with
        JPanelEntry other = visibleEntries.get(visibleIndex);
        // get real index for swapping
        int otherRealIndex = getIndex(other);
        // swap tasks
        synchronized (TaskManager.tasks) {
            // modify data
            TaskManager.tasks.remove(entry.task);
            // Removing entry shifts other down by one, so inserting at other's old index puts
            // entry just after it. For [A,B,C], moving A down gives other B at 1: remove A to get
            // [B,C], insert at 1, giving [B,A,C].
            TaskManager.tasks.add(otherRealIndex, entry.task);
        }
        // update listing
        fillTaskList();
        // select the moved entry at its new position
        setIndexSelected(otherRealIndex);
    }

    /**
     * Fetches tasks from TaskManager and fills them into the ArrayList.
     * Will also add all tasks to UI.
     * Also refreshes the GUI.
     */
    public void fillTaskList() {
        // reset list and gui
        removeAll();
        gridBagYIndex = 0;
        // The old entries are discarded below, so an index into them would point at a new,
        // unrelated entry.
        indexSelected = -1;
        entries.clear();
        visibleEntries.clear();

        // Iterating while holding the lock on the shared task list keeps changes made under the
        // same lock from interleaving with the rebuild.
        synchronized (TaskManager.tasks) {
            for (Task task : TaskManager.tasks) {
                // Every task gets an entry so indices in entries match TaskManager.tasks. Only the
                // result of this comparison decides whether it gets a row.
                boolean visible = Utils.equalsNullSafe(task.group, groupFilter);
                addEntry(task, visible);
            }
        }

        // filler label that takes the remaining vertical space
        JLabel label = new JLabel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The filler row sits below the last visible entry and takes all extra height, keeping
        // entries packed at the top.
        gridBagConstraints.gridy = gridBagYIndex + 1;
        gridBagConstraints.weighty = 1.0;
        add(label, gridBagConstraints);

        // update list with progressbars but not the detail fields
        updateListSimple();

        updateUI();
    }

    /**
     * Adds an entry to internal list and to UI if visible.
     *
     * @param task           The Task to create entry for.
     * @param addToComponent if true, add to scrollpane layout
     */
    private void addEntry(Task task, boolean addToComponent) {
        // create entry
        JPanelEntry entry = new JPanelEntry(this, task);

        // add to gui if visible
        if (addToComponent) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = gridBagYIndex;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            add(entry, gridBagConstraints);
            // Only visible entries consume a grid row, so hidden tasks leave no gaps.
            gridBagYIndex++;
            visibleEntries.add(entry);
        }

        // add to internal list
        entries.add(entry);
    }

    /**
     * @return Returns the current group filter, or null for no filter.
     */
    public String getGroupFilter() {
        return groupFilter;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupMenuList = new javax.swing.JPopupMenu();
        jMenuItemAddEntry = new javax.swing.JMenuItem();

        jMenuItemAddEntry.setText("ADD_TASK"); // NOI18N
        jMenuItemAddEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAddEntryActionPerformed(evt);
            }
        });
        jPopupMenuList.add(jMenuItemAddEntry);

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());
    }// </editor-fold>//GEN-END:initComponents

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // check for right mouse button
        if (evt.getButton() == MouseEvent.BUTTON3) {
            jPopupMenuList.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_formMousePressed

    private void jMenuItemAddEntryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAddEntryActionPerformed
        // The current group filter is handed to the new-task dialog.
        JDialogEditTask dialog = new JDialogEditTask(null, groupFilter);
        dialog.setVisible(true);
    }//GEN-LAST:event_jMenuItemAddEntryActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JMenuItem jMenuItemAddEntry;
    private javax.swing.JPopupMenu jPopupMenuList;
    // End of variables declaration//GEN-END:variables
}
