/*
 * Modal dialog around a JPanelEditTask that edits a given task or, given null, builds a new one.
 * OK first lets the panel check its input and stops there on failure. Otherwise it stores the
 * panel's settings, adds a returned task under this dialog's group to TaskManager.tasks, lets the
 * panel close, refills the task list of JPanelEntryList and disposes. The panel calls back
 * setOutputEnabled to resize the dialog when its mode changes.
 */
package transformer;

import javax.swing.JPanel;

import transformer.lang.L;
import transformer.tasks.Task;
import transformer.tasks.TaskManager;
import transformer.tasks.TransformTask;

/**
 * Modal dialog to add a new task (task null) or to edit a task.
 */
public class JDialogEditTask extends javax.swing.JDialog {

    private static final int MIN_WIDTH = 520;

    private JPanelEditTask jPanelEditTask = null;

    /** The group a new task is put in */
    private String group = null;

    public JDialogEditTask(Task task, String group) {
        super(JFrameMain.inst, true);
        this.group = group;

        initComponents();

        jPanelEditTask = new JPanelEditTask(task, this);
        getContentPane().add(jPanelEditTask, java.awt.BorderLayout.CENTER);

        initLang(task == null);
        // The starting size is set through the same path the panel uses later, with -1 so that the
        // height pack computes is kept.
        setOutputEnabled(task instanceof TransformTask, -1);
        setLocationRelativeTo(getOwner());
    }

    private void initLang(boolean isNewTask) {
        setTitle(isNewTask ? L.get("ADD_TASK") : L.get("EDIT_TASK"));
        jButtonOk.setText(L.get("OK"));
        jButtonCancel.setText(L.get("CANCEL"));
    }

    /**
     * Called by the panel when the mode changes: the dialog takes the size that shows or hides the output panel.
     *
     * @param height the new height, or -1 for the height the content needs
     */
    public void setOutputEnabled(boolean enabled, int height) {
        pack();
        // pack sets the preferred size first. The width is then raised to at least MIN_WIDTH, so a
        // packed width of 400 becomes 520. A positive height replaces the packed one.
        setSize(Math.max(getWidth(), MIN_WIDTH), height > 0 ? height : getHeight());
    }

    private void initComponents() {

        jPanelButtons = new JPanel();
        jButtonOk = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonOk);

        jButtonCancel.setText("CANCEL");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonCancel);

        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);
        getRootPane().setDefaultButton(jButtonOk);
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jPanelEditTask.checkInput()) {
            return;
        }
        Task newTask = jPanelEditTask.storeSettings();
        // A null result adds nothing; a returned task gets the group given to the constructor.
        if (newTask != null) {
            newTask.group = group;
            // Locking the list object keeps this add from interleaving with other blocks that lock
            // the same list.
            synchronized (TaskManager.tasks) {
                TaskManager.tasks.add(newTask);
            }
        }
        jPanelEditTask.onClose();
        // The list is refilled after the add so that a new task shows up.
        JPanelEntryList.inst.fillTaskList();
        dispose();
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JPanel jPanelButtons;
}
