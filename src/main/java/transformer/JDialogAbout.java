/*
 * Modal dialog showing a read-only, word-wrapped text with one OK button that disposes it. The
 * public constructor builds the about text from the program name, the state text of
 * JDialogLicense.inst and the web address. Subclasses pass their own title and text through the
 * protected constructor and may rewrite the text later through the protected text area.
 */
package transformer;

import javax.swing.JFrame;

import transformer.lang.L;
import transformer.misc.Config;

/**
 * Modal dialog with a text and OK: the program, its licence or trial state and its web address.
 * The other text dialogs of the Help menu extend it.
 */
public class JDialogAbout extends javax.swing.JDialog {

    public JDialogAbout(JFrame parent) {
        // JDialogLicense.inst must already be set, or the call to getStateText throws a
        // NullPointerException.
        this(parent, L.get("MENU_ABOUT"),
                "XML Helper\n\n" + JDialogLicense.inst.getStateText() + "\n\n" + Config.URL);
    }

    protected JDialogAbout(JFrame parent, String title, String text) {
        super(parent, true);
        initComponents();
        setTitle(title);
        jTextAreaText.setText(text);
        // Putting the caret at the start keeps the view on the first line of a long text.
        jTextAreaText.setCaretPosition(0);
        jButtonOk.setText(L.get("OK"));
        setSize(500, 320);
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        jScrollPaneText = new javax.swing.JScrollPane();
        jTextAreaText = new javax.swing.JTextArea();
        jPanelButtons = new javax.swing.JPanel();
        jButtonOk = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jTextAreaText.setEditable(false);
        jTextAreaText.setLineWrap(true);
        jTextAreaText.setWrapStyleWord(true);
        jTextAreaText.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jScrollPaneText.setViewportView(jTextAreaText);

        getContentPane().add(jScrollPaneText, java.awt.BorderLayout.CENTER);

        // This placeholder is replaced by the localized text in the constructor, which runs after
        // initComponents.
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonOk);

        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);
        // Enter anywhere in the dialog presses OK and so closes it.
        getRootPane().setDefaultButton(jButtonOk);
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton jButtonOk;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JScrollPane jScrollPaneText;
    /**
     * Protected so that subclasses can change the shown text after construction.
     */
    protected javax.swing.JTextArea jTextAreaText;
}
