package transformer.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.xml.raw.SchemaUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.TestSetup;
import transformer.misc.XmlUtils;

class TasksTest {

	@TempDir
	static File dir;
	static File good, bad, xsd;

	static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
			+ "<xs:element name='list'><xs:complexType><xs:sequence>\n"
			+ "<xs:element name='item' type='xs:integer' maxOccurs='unbounded'/>\n"
			+ "</xs:sequence></xs:complexType></xs:element>\n</xs:schema>";

	@BeforeAll
	static void init() throws Exception {
		TestSetup.init();
		good = TestSetup.write(dir, "good.xml", "<list><item>1</item><item>2</item></list>");
		bad = TestSetup.write(dir, "bad.xml", "<list><item>1</list>");
		xsd = TestSetup.write(dir, "list.xsd", SCHEMA);
	}

	private static Task run(Task task) {
		task.run();
		assertNotNull(task.lastRun);
		return task;
	}

	@Test
	void wellFormedRunReportsOkOrTheParserMessage() {
		WellFormedTask task = new WellFormedTask();
		task.xml = good;
		run(task);
		assertEquals(Task.STATE_OK, task.state);
		assertEquals("Successful", task.getErrorMostRecent().message);

		task.xml = bad;
		run(task);
		assertEquals(Task.STATE_ERROR, task.state);
		assertTrue(task.getErrorMostRecent().message.contains("item"), task.getErrorMostRecent().message);
		assertEquals(2, task.getErrorsCopy().size());
	}

	@Test
	void validationReportsLineColumnAndBrokenSchema() throws Exception {
		ValidateTask task = new ValidateTask();
		task.xml = good;
		task.xsd = xsd;
		run(task);
		assertEquals(Task.STATE_OK, task.state);
		assertTrue(task.getParseErrorsCopy().isEmpty());

		task.xml = TestSetup.write(dir, "invalid.xml", "<list>\n<item>x</item>\n</list>");
		run(task);
		assertEquals(Task.STATE_ERROR, task.state);
		assertTrue(task.getErrorMostRecent().message.startsWith("Line 2, column "), task.getErrorMostRecent().message);
		SchemaUtils.ParseError error = task.getParseErrorsCopy().get(0);
		assertEquals(SchemaUtils.XML, error.type);
		assertEquals(2, error.line);

		task.xsd = TestSetup.write(dir, "broken.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element/>");
		run(task);
		assertEquals(Task.STATE_ERROR, task.state);
		assertEquals(SchemaUtils.XSD, task.getParseErrorsCopy().get(0).type);
	}

	@Test
	void transformWritesEncodingIndentAndNewline() throws Exception {
		TransformTask task = new TransformTask();
		task.xml = TestSetup.write(dir, "umlaut.xml", "<list><item>\u00e4</item></list>");
		task.xsl = TestSetup.write(dir, "copy.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/list'><out><v><xsl:value-of select='item'/></v></out></xsl:template></xsl:stylesheet>");
		task.result = new File(dir, "out.xml");
		task.encoding = "ISO-8859-1";
		task.indentWith = "\t";
		task.indentWidth = 1;
		task.newline = "\n";
		run(task);
		assertEquals(Task.STATE_OK, task.state);
		String result = new String(Files.readAllBytes(task.result.toPath()), "ISO-8859-1");
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<out>\n\t<v>\u00e4</v>\n</out>\n", result);

		File copy = task.xsl;
		task.xsl = TestSetup.write(dir, "broken.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><xsl:value-of select='((('/></xsl:template></xsl:stylesheet>");
		run(task);
		assertEquals(Task.STATE_OPERATION_FAILED, task.state);
		assertFalse(task.getErrorMostRecent().message.equals("Successful"));

		task.xsl = copy;
		task.xml = bad;
		run(task);
		assertEquals(Task.STATE_OPERATION_FAILED, task.state);
	}

	@Test
	void tasksFileKeepsAllThreeTypes() throws Exception {
		File tasksFile = new File(dir, "tasks.xml");
		TaskManager.readFromConfig(tasksFile);
		WellFormedTask wellFormed = new WellFormedTask();
		wellFormed.xml = good;
		wellFormed.group = "g1";
		wellFormed.intervalActivated = true;
		wellFormed.runInterval = 30;
		ValidateTask validate = new ValidateTask();
		validate.xml = good;
		validate.xsd = xsd;
		validate.runOnFileChanged = true;
		TransformTask transform = new TransformTask();
		transform.xml = good;
		transform.xsl = new File(dir, "t.xsl");
		transform.result = new File(dir, "r.xml");
		transform.encoding = "Windows-1252";
		transform.indentWith = "\t";
		transform.indentWidth = 2;
		transform.newline = "\r";
		synchronized (TaskManager.tasks) {
			TaskManager.tasks.clear();
			TaskManager.tasks.add(wellFormed);
			TaskManager.tasks.add(validate);
			TaskManager.tasks.add(transform);
			TaskManager.storeTasks();
			TaskManager.tasks.clear();
		}
		TaskManager.readFromConfig(tasksFile);
		try {
			assertEquals(3, TaskManager.tasks.size());
			assertEquals(wellFormed.toString(), TaskManager.tasks.get(0).toString());
			assertEquals("g1", TaskManager.tasks.get(0).group);
			assertEquals(validate.toString(), TaskManager.tasks.get(1).toString());
			assertTrue(TaskManager.tasks.get(1) instanceof ValidateTask);
			Task read = TaskManager.tasks.get(2);
			assertEquals(transform.toString(), read.toString());
			assertEquals("Windows-1252 \t 2 \r", read.encoding + " " + read.indentWith + " " + read.indentWidth + " " + read.newline);
		} finally {
			TaskManager.tasks.clear();
		}
		assertThrows(IOException.class, () -> XmlUtils.writeToFile(new org.jdom2.Document(new org.jdom2.Element("tasks")), new File("/dev/full"), "UTF-8"));
	}

	@Test
	void automaticRunRules() throws Exception {
		WellFormedTask task = new WellFormedTask();
		task.xml = good;
		assertFalse(task.fileChanged());
		task.runOnFileChanged = true;
		assertTrue(task.fileChanged());
		task.updateLastModifiedDates();
		assertFalse(task.fileChanged());
		assertTrue(good.setLastModified(good.lastModified() + 2000));
		assertTrue(task.fileChanged());

		assertFalse(task.intervalReached());
		task.intervalActivated = true;
		task.runInterval = 5;
		assertTrue(task.intervalReached());
		assertFalse(task.intervalReached());
		task.lastRun = new Date(System.currentTimeMillis() - 6000);
		assertTrue(task.intervalReached());
	}
}
