/*
 * Draws a gutter beside a JList that shows a one-based number for each list row and fills the rows
 * that carry parse errors with the error colour. The constructor binds the component to the list,
 * to an error list and to a type value. getPreferredSize takes its width from the number of digits
 * in the row count and its height from the list, so the header is as tall as the list.
 * paintComponent recomputes the marked rows from the error list on every paint, so errors added to
 * that list show at the next repaint.
 */
package transformer.xsd;

import com.obtavio.xml.raw.SchemaUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JList;

/**
 * Row header of a list of file lines: the line numbers, with the lines of errors marked.
 */
public class JComponentLineNumbers extends javax.swing.JComponent {

    private static final Color COLOR_ERROR = new Color(255, 180, 180);

    /** SchemaUtils.XML: numbers of the XML file, SchemaUtils.XSD: numbers of the XSD file */
    private final int type;
    private final JList<?> list;
    /**
     * The list is held by reference, not copied, so later changes to it are seen by getErrorRows.
     */
    private final ArrayList<SchemaUtils.ParseError> errors;

    /**
     * @param font the font of the numbers; null: the font of the list
     */
    public JComponentLineNumbers(int type, JList<?> list, Font font, ArrayList<SchemaUtils.ParseError> errors) {
        this.type = type;
        this.list = list;
        this.errors = errors;
        setFont(font != null ? font : list.getFont());
        // Marked opaque because paintComponent fills its whole clip with the background, so Swing
        // need not paint the parent behind it.
        setOpaque(true);
        setBackground(new Color(235, 235, 235));
    }

    /**
     * @return the zero-based rows to mark
     */
    private HashSet<Integer> getErrorRows() {
        HashSet<Integer> rows = new HashSet<Integer>();
        for (SchemaUtils.ParseError error : errors) {
            if (error.type == type) {
                rows.add(error.line - 1);
            }
            // In the XSD view every error also marks its xsdLines, whatever the error's own type,
            // and these rows are added without the shift by one.
            if (type == SchemaUtils.XSD) {
                rows.addAll(error.xsdLines);
            }
        }
        return rows;
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics metrics = getFontMetrics(getFont());
        // Math.max keeps an empty list at one digit; for example, 250 rows give 3 digits, so the
        // width is three widths of '0' plus 10 pixels of padding.
        int digits = String.valueOf(Math.max(list.getModel().getSize(), 1)).length();
        return new Dimension(metrics.charWidth('0') * digits + 10, list.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        // Only the clip is filled, because that is the area being repainted.
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        FontMetrics metrics = g.getFontMetrics(getFont());
        g.setFont(getFont());
        HashSet<Integer> errorRows = getErrorRows();
        for (int row = 0; row < list.getModel().getSize(); row++) {
            Rectangle cell = list.getCellBounds(row, row);
            // Rows without bounds, or lying wholly above or below the clip, are skipped, so a long
            // list draws only the numbers that can show.
            if (cell == null || cell.y > clip.y + clip.height || cell.y + cell.height < clip.y) {
                continue;
            }
            if (errorRows.contains(row)) {
                g.setColor(COLOR_ERROR);
                // The mark spans the full gutter width, and the number is drawn over it
                // afterwards.
                g.fillRect(0, cell.y, getWidth(), cell.height);
            }
            String number = String.valueOf(row + 1);
            g.setColor(Color.DARK_GRAY);
            // The number is right-aligned 5 pixels from the right edge and centred vertically: y
            // is the cell top plus half of the spare height plus the ascent, because drawString
            // takes the baseline.
            g.drawString(number, getWidth() - metrics.stringWidth(number) - 5,
                    cell.y + (cell.height - metrics.getHeight()) / 2 + metrics.getAscent());
        }
    }
}
