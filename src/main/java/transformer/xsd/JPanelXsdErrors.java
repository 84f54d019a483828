/*
 * Shows the XML file and the XSD file side by side, one list row per source line with a
 * line-number row header, and selects the lines that the error table asks for. update reloads both
 * files from disk in the encoding read from each file. updateErrors searches the schema text for
 * the element named in each error message and appends the matching line indices to that error's
 * xsdLines. The error list is the dialog's shared instance, so these additions are visible to
 * JPanelErrorList.
 */
package transformer.xsd;

import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.raw.FileUtils;
import com.obtavio.xml.raw.SchemaUtils;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;

import transformer.misc.Config;
import transformer.misc.Utils;

/**
 * This panel shows the errors of the xsd validation
 */
public class JPanelXsdErrors extends javax.swing.JPanel {

    /**
     * Rebuilt on every successful setXml or setXsd and null before that, hence the null checks in
     * updateErrors.
     */
    JComponentLineNumbers jComponentLineNumbersXml = null;
    JComponentLineNumbers jComponentLineNumbersXsd = null;

    /** Arrayliste of errors to show */
    private ArrayList<SchemaUtils.ParseError> parseErrors = new ArrayList<SchemaUtils.ParseError>();

    /** Reference to the XSD and XML File */
    private File xml;
    private File xsd;



    /** Key for the divider */
    static final String DIVIDER_KEY = "DIVIDER_LOCATION_XSD_ERRORS";

    /**
     * Creates new form JPanelXsdErrors
     */
    public JPanelXsdErrors(File xml, File xsd, ArrayList<SchemaUtils.ParseError> parseErrors) {
        this.xml = xml;
        this.xsd = xsd;
        this.parseErrors = parseErrors;

        initComponents();


        // setXml and setXsd cast the models to DefaultListModel, so these must replace the
        // placeholder models before update runs.
        jListXml.setModel(new DefaultListModel());
        jListXsd.setModel(new DefaultListModel());

        jSplitPaneMain.setDividerLocation(Config.getIntProperty(DIVIDER_KEY, 400));

        update();

    }

    public void storeDividerLocation() {
        Config.properties.setProperty(DIVIDER_KEY, jSplitPaneMain.getDividerLocation() + "");
    }

    public void setRightComponent(Component c) {
            jSplitPaneMain.setRightComponent(c);           
    }

    private String getTrueEncoding(File file) {
        // Prefers the pair's second value, then its first; stays null when both are null or
        // reading fails.
        String encoding = null;
        try {
            Pair<String, String> fileEncodings = FileUtils.getEncodingsOfXmlFile(file);
            if(fileEncodings.getSecond() != null) {
                encoding = fileEncodings.getSecond();
            }
            else if(fileEncodings.getFirst() != null) {
                encoding = fileEncodings.getFirst();
            }
        }
        catch(Exception ex) { ex.printStackTrace(); }
        return encoding;
    }

    public void update() {
        String fileTextXml = Utils.getFile(xml, getTrueEncoding(xml));
        setXml(fileTextXml);
        String fileTextXsd = Utils.getFile(xsd, getTrueEncoding(xsd));
        setXsd(fileTextXsd);
    }

    public void setDividerLocation(int location) {
        jSplitPaneMain.setDividerLocation(location);
    }


    public void selectLineXml(int line) {
        // line is a zero-based list index; JList ignores an index at or beyond the number of rows.
        jListXml.setSelectedIndex(line);
        jListXml.ensureIndexIsVisible(line);
    }


    public void  selectLinesXsd(ArrayList<Integer> lines) {

        // Negative lines are clamped to 0, so lines [-1, 5] select rows 0 and 5.
        int []indices = new int[lines.size()];
        int i = 0;
        for(Integer line : lines) {
            if(line < 0) {
                indices[i] = 0;
            }
            else {
                indices[i] = line;
            }
            i++;
        }

        jListXsd.setSelectedIndices(indices);

        if(lines.size() > 0) {
            // Scrolls to the first requested line only.
            jListXsd.ensureIndexIsVisible(lines.get(0));
        }
    }

    public void setXml(String fileText) {
        if(fileText == null) return;

        ((DefaultListModel) jListXml.getModel()).removeAllElements();

        // split drops trailing empty strings, so blank lines at the end of the file get no row,
        // and any carriage return before each newline stays in the row text. Inner blank lines
        // become a single space.
        String lines[] = fileText.split("\n");
        for(String line : lines) {
            if(line.length() == 0) line = " ";
            ((DefaultListModel) jListXml.getModel()).addElement(line);
        }

        // A new row header is built for the refilled list and given the shared error list.
        jComponentLineNumbersXml = new JComponentLineNumbers(SchemaUtils.XML, jListXml, null, parseErrors);
        jScrollPaneXml.setRowHeaderView(jComponentLineNumbersXml);
    }

    public void setXsd(String fileText) {

        if(fileText == null) return;

        ((DefaultListModel) jListXsd.getModel()).removeAllElements();

        String lines[] = fileText.split("\n");

        for(String line : lines) {
            if(line.length() == 0) line = " ";
            ((DefaultListModel) jListXsd.getModel()).addElement(line);
        }
        jComponentLineNumbersXsd = new JComponentLineNumbers(SchemaUtils.XSD, jListXsd, null, parseErrors);
        jScrollPaneXsd.setRowHeaderView(jComponentLineNumbersXsd);

        // Re-apply the current divider location after the list was filled

        int dividerLocation = jSplitPaneMain.getDividerLocation();
        setDividerLocation(dividerLocation);

    }

    /**
     * Go through xsd file and update each error with the line numbers, where the errors were found in the xsd
     */
    public void updateErrors() {

        ArrayList<String> xsdText = FileIOUtils.getFileAsArray(xsd, getTrueEncoding(xsd));

        for(SchemaUtils.ParseError error : parseErrors) {

            String elementName = getElementName(error.message);
            if(elementName == null) continue;

            // Quoting makes characters such as a dot in the name match literally.
            String quotedName = Pattern.quote(elementName);

            // Go through xsd file and get the lines
            int i = 0;
            for(String line : xsdText) {

                // [^>]* keeps the name attribute inside the same tag, either quote style is
                // accepted, and each line is tested on its own.
                if(line.matches(".*element [^>]*name=[\"']" + quotedName +"[\"'].*") ||
                        line.matches(".*complexType [^>]*name=[\"']" + quotedName +"[\"'].*"))  {
                    error.xsdLines.add(i);
                }
                // i counts from 0, so the stored values are list indices, unlike error.line, which
                // callers reduce by 1.
                i++;
            }
        }
        if(jComponentLineNumbersXml != null) jComponentLineNumbersXml.repaint();
        if(jComponentLineNumbersXsd != null) jComponentLineNumbersXsd.repaint();
    }

    private String getElementName(String message) {
        // Takes the text between the first "element '" and the next quote. index is just past that
        // 9-character prefix, and index2 is the closing quote found from one character later, so
        // "element 'item'" yields item. Messages without the pattern give null and are skipped by
        // updateErrors.
        if(message.matches(".*element '.*'.*")) {
            int index = message.indexOf("element '") + 9;

            int index2 = message.indexOf("'", index + 1);

            return message.substring(index, index2);
        }
        else {
            return null;
        }
    }

    public javax.swing.JSplitPane getJSplitPaneMain() {
        return jSplitPaneMain;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jSplitPaneMain = new javax.swing.JSplitPane();
        jScrollPaneXml = new javax.swing.JScrollPane();
        jListXml = new javax.swing.JList();
        jScrollPaneXsd = new javax.swing.JScrollPane();
        jListXsd = new javax.swing.JList();

        setLayout(new java.awt.BorderLayout());

        // Tiny minimum and preferred sizes let the enclosing split panes move their dividers over
        // almost the whole range.
        setMinimumSize(new java.awt.Dimension(2, 2));
        setPreferredSize(new java.awt.Dimension(2, 2));

        jSplitPaneMain.setMinimumSize(new java.awt.Dimension(2, 2));
        jSplitPaneMain.setPreferredSize(new java.awt.Dimension(2, 2));

        // A monospaced font keeps the columns of the source text aligned.
        jListXml.setFont(new java.awt.Font("Courier New", 0, 11)); // NOI18N
        jListXml.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPaneXml.setViewportView(jListXml);

        jSplitPaneMain.setLeftComponent(jScrollPaneXml);

        jListXsd.setFont(new java.awt.Font("Courier New", 0, 11)); // NOI18N
        jListXsd.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPaneXsd.setViewportView(jListXsd);

        jSplitPaneMain.setRightComponent(jScrollPaneXsd);

        add(jSplitPaneMain, java.awt.BorderLayout.CENTER);
    }

    private javax.swing.JList jListXml;
    private javax.swing.JList jListXsd;
    private javax.swing.JScrollPane jScrollPaneXml;
    private javax.swing.JScrollPane jScrollPaneXsd;
    private javax.swing.JSplitPane jSplitPaneMain;

}
