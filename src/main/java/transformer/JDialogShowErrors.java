/*
 * Non-modal window listing the runs of one task through a JPanelListErrors that is filled from the
 * task's errors. Its bounds are restored from the config under WINDOW_KEY and saved there on
 * closing, together with the panel's divider. refresh hands the panel the task's current errors.
 */
package transformer;

import java.awt.Rectangle;

import javax.swing.JFrame;

import transformer.interfaces.IShowErrorsDialog;
import transformer.lang.L;
import transformer.misc.Config;
import transformer.misc.Utils;
import transformer.tasks.Task;

/**
 * Window with the time and result of each run of a task, and the full message of the chosen run.
 */
public class JDialogShowErrors extends javax.swing.JDialog implements IShowErrorsDialog {

    static final String WINDOW_KEY = "ERRORS_WINDOW";

    private Task task = null;
    private JPanelListErrors jPanelListErrors = null;

    public JDialogShowErrors(JFrame parent, Task task) {
        super(parent);
        this.task = task;

        initComponents();

        jPanelListErrors = new JPanelListErrors(task.getErrorsCopy());
        // The last run is preselected, so the newest message shows when the window opens.
        jPanelListErrors.setSelectLastError(true);
        getContentPane().add(jPanelListErrors, java.awt.BorderLayout.CENTER);

        Rectangle rectangle = Config.getWindowBounds(WINDOW_KEY);
        // Without stored bounds the window opens at 600 by 400 in the screen centre.
        if(rectangle != null) {
            setBounds(rectangle);
        }
        else {
            setSize(600, 400);
            Utils.centerWindowScreen(this);
        }

        initLang();
    }

    private void initLang() {
        setTitle(L.get("ERRORS_WINDOW") + ": " + task.xml.getName());
    }

    /**
     * Takes the current errors of the task into the list.
     */
    public void refresh(int selectedRow) {
        // The list is replaced before the panel refreshes, so it redraws from the task's current
        // errors.
        jPanelListErrors.errors = task.getErrorsCopy();
        jPanelListErrors.refresh();
    }

    private void initComponents() {

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // Divider and bounds are stored before dispose, so the next window reopens with the same
        // layout.
        jPanelListErrors.storeDividerLocation();
        Config.storeWindowBounds(getBounds(), WINDOW_KEY);
        dispose();
    }
}
