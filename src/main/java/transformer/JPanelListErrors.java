package transformer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import transformer.errors.ProcessError;
import transformer.lang.L;
import transformer.misc.Config;

public class JPanelListErrors extends JPanel {

    ArrayList<ProcessError> errors = new ArrayList<ProcessError>();
    boolean selectLastError = false;
    static final String COL_WIDTH_KEY = "ERRORS_TABLE_COLS";

    /** Creates new form JPanelListErrors
     * @param errors contains the errors
     */
    public JPanelListErrors(ArrayList<ProcessError> errors) {
        // The list is stored, not copied. The table reads it directly, so changes appear only
        // after refresh.
        this.errors = errors;
        initComponents();
        initTable();
        // set divider pos
        jSplitPaneMain.setDividerLocation(Config.getIntProperty("DIVIDER_LOCATION_ERRORLIST",150));
    }

    /**
     * Sets if the top row of the list should be selected on refresh.
     * @param enabled true will enable the selection of the top row
     */
    public void setSelectLastError(boolean enabled) {
        selectLastError = enabled;
    }

    /**
     * Stores the current divider location.
     * This is the position between top (the error table) and bottom (error message box).
     */
    public void storeDividerLocation() {
        // Stored as a string under the key that the constructor reads back with getIntProperty.
        Config.properties.setProperty("DIVIDER_LOCATION_ERRORLIST", jSplitPaneMain.getDividerLocation() + "");
    }

    /**
     * Refreshes the list.
     * Has to be called EXPLICITLY when the errors ArrayList has been modified.
     **/
    public void refresh() {
        ((AbstractTableModel)jTableErrors.getModel()).fireTableDataChanged();
        // select the top row
        if (selectLastError && jTableErrors.getRowCount() > 0) {
            // Row 0 is selected only when the table is non-empty, because setting a selection
            // interval on an empty table throws.
            jTableErrors.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Fills errors and data to table.
     */
    private void initTable() {

        AbstractTableModel tm = new AbstractTableModel() {

            @Override
            public int getRowCount() {
                return errors.size();
            }

            public int getColumnCount() {
                return 2;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0) {
                    return errors.get(rowIndex).getDateString();
                }
                // Any column other than 0 shows the message.
                return errors.get(rowIndex).message;
            }

            @Override
            public String getColumnName(int index) {
                if (index == 0) {
                    return L.get("TIME");
                }
                if (index == 1) {
                    return L.get("RESULT_OR_ERROR");
                }
                // Only two columns exist, so other indices have no name.
                return null;
            }
        };
        jTableErrors.setModel(tm);
        // add listener for selection
        ListSelectionListener lsl = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int index = jTableErrors.getSelectedRow();
                // getSelectedRow returns -1 when the selection is cleared. The text area then
                // keeps its last message.
                if (index != -1) {
                    jTextAreaError.setText(errors.get(index).message);
                    // Moving the caret to 0 scrolls a long message back to its start.
                    jTextAreaError.setCaretPosition(0);
                }
            }
        };
        // only allow 1 row to be selected
        jTableErrors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableErrors.getSelectionModel().addListSelectionListener(lsl);
        // column size changed
        jTableErrors.getTableHeader().addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            // Column resizing ends with a release on the header, so widths are saved then.
            public void mouseReleased(MouseEvent e) {
                // store col width
                Config.storeColWidths(jTableErrors, COL_WIDTH_KEY);
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
        //set column width
        Config.restoreColWidths(jTableErrors, COL_WIDTH_KEY, 2);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jSplitPaneMain = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableErrors = new javax.swing.JTable();
        jScrollPaneErrortext = new javax.swing.JScrollPane();
        jTextAreaError = new javax.swing.JTextArea();

        setLayout(new java.awt.BorderLayout());

        jSplitPaneMain.setDividerLocation(150);
        jSplitPaneMain.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        // This placeholder model is replaced in initTable.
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
        jScrollPane1.setViewportView(jTableErrors);

        jSplitPaneMain.setTopComponent(jScrollPane1);

        jTextAreaError.setColumns(20);
        jTextAreaError.setEditable(false);
        jTextAreaError.setFont(new java.awt.Font("Tahoma", 0, 11));
        jTextAreaError.setLineWrap(true);
        jTextAreaError.setRows(5);
        jScrollPaneErrortext.setViewportView(jTextAreaError);

        jSplitPaneMain.setRightComponent(jScrollPaneErrortext);

        add(jSplitPaneMain, java.awt.BorderLayout.CENTER);

    }// </editor-fold>
    // Variables declaration
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPaneErrortext;
    private javax.swing.JSplitPane jSplitPaneMain;
    private javax.swing.JTable jTableErrors;
    private javax.swing.JTextArea jTextAreaError;
    // End of variables declaration
}
