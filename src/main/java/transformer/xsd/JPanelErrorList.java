/*
 * Table of parse errors showing line, column and message, read straight from a list shared with
 * the dialog and the source panel. Selecting a row, or left-clicking one, tells JPanelXsdErrors
 * which XML and XSD lines to highlight. The model holds no copy, so after the list changes
 * fireTableDataChanged must be called, which also selects the first row. Column widths are
 * restored from Config under one key.
 */
package transformer.xsd;

import com.obtavio.xml.raw.SchemaUtils;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import transformer.lang.L;
import transformer.misc.Config;
import transformer.misc.Utils;

/**
 * A list to show all the errors
 */
public class JPanelErrorList extends javax.swing.JPanel {

    private ArrayList<SchemaUtils.ParseError> parseErrors = null;

    private JPanelXsdErrors jPanelXsdErrors = null;
    private static String COL_WIDTHS_KEY = "XSD_ERROR_LIST_COL_WIDTHS";


    /**
     * Creates new form JPanelErrorList
     */
    public JPanelErrorList(JPanelXsdErrors jPanelXsdErrors, ArrayList<SchemaUtils.ParseError> parseErrors) {
        this.parseErrors = parseErrors;
        this.jPanelXsdErrors =  jPanelXsdErrors;

        initComponents();

        // Replaces the placeholder model from initComponents; every call reads parseErrors
        // directly, so rows reflect the list's current contents.
        jTableErrors.setModel(new DefaultTableModel() {

            public int getRowCount() {
                // A null list shows an empty table, so getValueAt is never asked for a row.
                if(parseErrors == null) return 0;
                return parseErrors.size();
            }

            public int getColumnCount() {
                // Must agree with the column count passed to restoreColWidths below.
                return 3;
            }

            public String getColumnName(int columnIndex) {
                if(columnIndex == 0) return L.get("LINE");
                else if(columnIndex == 1) return L.get("CHARACTER");
                else if(columnIndex == 2) return L.get("TEXT");
                else return null;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {

                SchemaUtils.ParseError error = parseErrors.get(rowIndex);

                if(columnIndex == 0) return error.line;
                else if(columnIndex == 1) return error.column;
                else if(columnIndex == 2) return error.message;
                else return null;
            }
        });


        // The listener is installed before the first refresh, so the initial selection of row 0
        // already highlights that error's lines.
        initSelectionListener();
        fireTableDataChanged();
        Utils.initTableHeaderMouseListener(jTableErrors, COL_WIDTHS_KEY);
        Config.restoreColWidths(jTableErrors, COL_WIDTHS_KEY, 3);

        initLang();
    }

    private void initLang() {
        jMenuItemBrowse.setText(L.get("CHOOSE_SCHEMA"));
    }

    public void setSelectedItem(int index) {
        // setRowSelectionInterval rejects an index outside the table, so callers must pass a valid
        // row; an empty table is simply left unselected.
        if(jTableErrors.getRowCount() == 0) return;
        jTableErrors.setRowSelectionInterval(index, index);
    }

    private void initSelectionListener() {

        jTableErrors.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableErrors.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                handleRowSelection();
            }

        });

    }

    private void handleRowSelection() {
        int index = jTableErrors.getSelectedRow();
        // -1 means no row is selected, for example while the model is being refreshed.
        if(index == -1) return;

        SchemaUtils.ParseError parseError = this.parseErrors.get(index);

        if(parseError.type == SchemaUtils.XML) {
            jPanelXsdErrors.selectLineXml(parseError.line - 1);
            jPanelXsdErrors.selectLinesXsd(parseError.xsdLines);
        }
        else if(parseError.type == SchemaUtils.XSD) {
            ArrayList<Integer> lines = new ArrayList<Integer>();
            lines.add(parseError.line - 1);
            jPanelXsdErrors.selectLinesXsd(lines);
        }

    }

    public void fireTableDataChanged() {
        ((DefaultTableModel) jTableErrors.getModel()).fireTableDataChanged();
        // Selecting row 0 fires the selection listener, so the source panel jumps to the first
        // error.
        if(parseErrors.size() > 0) {
            // If there is a first row, select it
            jTableErrors.setRowSelectionInterval(0,0);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPopupMenuPickSchema = new javax.swing.JPopupMenu();
        jMenuItemBrowse = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableErrors = new javax.swing.JTable();

        jMenuItemBrowse.setText("CHOOSE_SCHEMA");
        jMenuItemBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemBrowseActionPerformed(evt);
            }
        });
        jPopupMenuPickSchema.add(jMenuItemBrowse);

        setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(new java.awt.BorderLayout());

        // Placeholder model, replaced in the constructor.
        jTableErrors.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jTableErrors.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableErrorsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTableErrors);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }

    private void jTableErrorsMouseClicked(java.awt.event.MouseEvent evt) {

        if(!isEnabled()) return;

        if(evt.getButton() == MouseEvent.BUTTON1) {
            if(evt.getClickCount() == 1) {
                // The selection listener only fires when the selection changes, so a click on the
                // already selected row re-runs the highlighting here.
                handleRowSelection();
            }
            else if(evt.getClickCount() == 2) {
            }
        }

    }

    private void jMenuItemBrowseActionPerformed(java.awt.event.ActionEvent evt) {


    }

    private javax.swing.JMenuItem jMenuItemBrowse;
    private javax.swing.JPopupMenu jPopupMenuPickSchema;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableErrors;

}
