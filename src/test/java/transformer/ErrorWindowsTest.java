package transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.tasks.ValidateTask;
import transformer.tasks.WellFormedTask;
import transformer.xsd.JDialogShowXsdErrors;

class ErrorWindowsTest {

	@Test
	void errorsWindowFollowsTheRuns(@TempDir File dir) throws Exception {
		TestSetup.init();
		WellFormedTask task = new WellFormedTask();
		task.xml = TestSetup.write(dir, "a.xml", "<a/>");
		task.run();
		// The dialog is made after the first run, and refresh has to show the later run's errors.
		JDialogShowErrors dialog = new JDialogShowErrors(null, task);
		task.xml = TestSetup.write(dir, "b.xml", "<b>");
		task.run();
		dialog.refresh(-1);
		JTable table = (JTable) JFrameMainTest.field(JFrameMainTest.field(dialog, "jPanelListErrors"), "jTableErrors");
		assertEquals(2, table.getRowCount());
		// Row 0 holds the most recent error.
		assertEquals(task.getErrorMostRecent().message, table.getValueAt(0, 1));
		dialog.dispose();
	}

	/** the colour of the line number at the row */
	static Color colorAt(JComponent numbers, JList<?> list, int row) {
		BufferedImage image = new BufferedImage(numbers.getWidth(), numbers.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// paintComponent reads the clip bounds, so the clip must cover the whole image.
		g.setClip(0, 0, image.getWidth(), image.getHeight());
		numbers.paint(g);
		// x = 1 lies left of the right-aligned number, and one pixel below the cell top, so it
		// shows the background or the mark.
		return new Color(image.getRGB(1, list.getCellBounds(row, row).y + 1));
	}

	@Test
	void xsdErrorsWindowMarksTheErrorLinesOfBothFiles(@TempDir File dir) throws Exception {
		TestSetup.init();
		ValidateTask task = new ValidateTask();
		task.xml = TestSetup.write(dir, "list.xml", "<list>\n<item>x</item>\n</list>");
		task.xsd = TestSetup.write(dir, "list.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
				+ "<xs:element name='list'><xs:complexType><xs:sequence>\n"
				+ "<xs:element name='item' type='xs:integer'/>\n</xs:sequence></xs:complexType></xs:element>\n</xs:schema>");
		task.run();
		// Swing components are built and painted on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				JDialogShowXsdErrors dialog = new JDialogShowXsdErrors(null, task.xml, task.xsd, task);
				dialog.setVisible(true);
				dialog.refresh(-1);
				// Layout gives the number components their size and the lists their cell bounds
				// before painting.
				dialog.validate();
				assertEquals(Arrays.asList(2), task.getParseErrorsCopy().get(1).xsdLines, task.getParseErrorsCopy().get(1).message);
				Object panel = JFrameMainTest.field(dialog, "jPanelXsdErrors");
				JList<?> xml = (JList<?>) JFrameMainTest.field(panel, "jListXml");
				JList<?> xsd = (JList<?>) JFrameMainTest.field(panel, "jListXsd");
				JComponent xmlNumbers = (JComponent) JFrameMainTest.field(panel, "jComponentLineNumbersXml");
				JComponent xsdNumbers = (JComponent) JFrameMainTest.field(panel, "jComponentLineNumbersXsd");
				Color marked = colorAt(xmlNumbers, xml, 1);
				assertEquals(marked, colorAt(xsdNumbers, xsd, 2));
				assertEquals(xmlNumbers.getBackground(), colorAt(xmlNumbers, xml, 0));
				assertEquals(xsdNumbers.getBackground(), colorAt(xsdNumbers, xsd, 1));
				// This makes sure the comparisons with the background above can fail.
				assertEquals(false, marked.equals(xmlNumbers.getBackground()));
				dialog.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void xsdErrorsWindowOfAMissingXmlFileShowsTheXsd(@TempDir File dir) throws Exception {
		TestSetup.init();
		ValidateTask task = new ValidateTask();
		// The XML file is never written.
		task.xml = new File(dir, "missing.xml");
		task.xsd = TestSetup.write(dir, "list.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
				+ "<xs:element name='list'/>\n</xs:schema>");
		task.run();
		SwingUtilities.invokeAndWait(() -> {
			try {
				JDialogShowXsdErrors dialog = new JDialogShowXsdErrors(null, task.xml, task.xsd, task);
				dialog.setVisible(true);
				dialog.refresh(-1);
				Object panel = JFrameMainTest.field(dialog, "jPanelXsdErrors");
				assertEquals(0, ((JList<?>) JFrameMainTest.field(panel, "jListXml")).getModel().getSize());
				// The XSD has three lines, and they are shown even without the XML.
				assertEquals(3, ((JList<?>) JFrameMainTest.field(panel, "jListXsd")).getModel().getSize());
				dialog.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
