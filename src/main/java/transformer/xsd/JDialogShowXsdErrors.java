/*
 * Dialog that shows a ValidateTask's parse errors, with the XML and XSD source panel above and the
 * error table below in a vertical split. It keeps one error list, filled from a copy taken from
 * the task, and hands that same list object to both panels. refresh therefore only has to refill
 * it in place and notify them. Window bounds and both divider positions are restored from Config
 * when the dialog opens and written back when it closes.
 */
package transformer.xsd;

import com.obtavio.xml.raw.SchemaUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;

import transformer.interfaces.IShowErrorsDialog;
import transformer.lang.L;
import transformer.misc.Config;
import transformer.misc.Utils;
import transformer.tasks.ValidateTask;

/**
 * Window for showing the xsd errors
 */
public class JDialogShowXsdErrors extends javax.swing.JDialog implements IShowErrorsDialog {

    /**
     * List of current errors
     */
    ArrayList<SchemaUtils.ParseError> errors = new ArrayList<SchemaUtils.ParseError>();

    private JPanelErrorList jPanelErrorList = null;
    private JPanelXsdErrors jPanelXsdErrors = null;
    static final String WINDOW_KEY = "XSD_ERRORS_WINDOW";
    static final String DIVIDER_KEY = "DIVIDER_LOCATION_XSD_ERROR_WINDOW";

    private Dimension currSize = null;

    /**
     * The task
     */
    private ValidateTask task = null;

    /**
     * Creates new form JDialogShowXsdErrors
     */
    public JDialogShowXsdErrors(JFrame parent, File xml, File xsd, ValidateTask task) {
        super(parent);
        this.task = task;

        // Must fill the list before the panels are created, since they keep this list instance.
        retrieveErrorListCopy();

        initComponents();

        jPanelXsdErrors = new JPanelXsdErrors(xml, xsd, errors);
        jSplitPane1.setTopComponent(jPanelXsdErrors);

        jPanelErrorList = new JPanelErrorList(jPanelXsdErrors, errors);
        jSplitPane1.setBottomComponent(jPanelErrorList);

        // Saved bounds take precedence; without them the dialog opens at 800x600 in the centre of
        // the screen.
        Rectangle rectangle = Config.getWindowBounds(WINDOW_KEY);
        if(rectangle != null) {
            setBounds(rectangle);
        }
        else {
            setSize(800,600);
            Utils.centerWindowScreen(this);
        }
        // Replaces the 180 set in initComponents, falling back to 450 when nothing is stored.
        jSplitPane1.setDividerLocation(Config.getIntProperty(DIVIDER_KEY, 450));

        initLang();
    }

    private void initLang() {
        setTitle(L.get("VALIDATE_XML"));
    }

    private void retrieveErrorListCopy() {
        // Refilled rather than reassigned, because both panels hold references to this exact list.
        errors.clear();
        errors.addAll(task.getParseErrorsCopy());
    }

    public void storeDividerLocation() {
        Config.properties.setProperty(DIVIDER_KEY, jSplitPane1.getDividerLocation() + "");
    }

    private void handleClose() {
        storeDividerLocation();
        jPanelXsdErrors.storeDividerLocation();
        Config.storeWindowBounds(getBounds(), WINDOW_KEY);
        dispose();
    }

    /**
     * Called if the List has been changed
     * @param newIndex The index of the item which is to select
     */
    public void refresh(int newIndex) {

        // A hidden dialog skips the refresh entirely, leaving its list at the previous copy.
        if(!isVisible()) return;

        retrieveErrorListCopy();

        // Order matters: update reloads both files and row headers, and updateErrors then fills
        // each error's xsdLines. The table refresh selects row 0, and newIndex, if not negative,
        // overrides that selection.
        jPanelXsdErrors.update();
        jPanelXsdErrors.updateErrors();
        jPanelErrorList.fireTableDataChanged();
        if(newIndex >= 0) jPanelErrorList.setSelectedItem(newIndex);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();

        setTitle("VALIDATE_XML");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jSplitPane1.setDividerLocation(180);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {

        if(currSize == null) {
            currSize = getSize();
            return;
        }

        int diffX = currSize.width - getSize().width;
        int diffY = currSize.height - getSize().height;

        int dividerLocation = jSplitPane1.getDividerLocation();

        // Keeps the bottom table's height fixed: if the window grows from 600 to 700 pixels high,
        // diffY is -100 and a divider at 450 moves to 550.
        dividerLocation = dividerLocation - diffY;
        jSplitPane1.setDividerLocation(dividerLocation);


        currSize = getSize();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {

        handleClose();

    }

    private javax.swing.JSplitPane jSplitPane1;

}
