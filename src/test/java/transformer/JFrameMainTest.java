/*
 * Drives the main window on the Swing event thread: it adds two tasks to a group through the
 * edit-task dialog, checks the task list and the recent files, filters and reorders the visible
 * entries, and rebuilds the group combo box. field() and addTask reach private fields by
 * reflection to fill in the dialog and press OK. The finally stops the window's two background
 * threads, disposes of the window and empties the shared static task list for other tests.
 */
package transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.misc.Config;
import transformer.tasks.TaskManager;

class JFrameMainTest {

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so each name must be declared
		// directly there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void addTask(File xml, String group) throws Exception {
		JDialogEditTask dialog = new JDialogEditTask(null, group);
		((JTextField) field(field(dialog, "jPanelEditTask"), "jTextFieldXml")).setText(xml.getAbsolutePath());
		((JButton) field(dialog, "jButtonOk")).doClick();
	}

	@Test
	@SuppressWarnings("unchecked")
	void startAddTasksToTheGroupAndOrderThem(@TempDir File dir) throws Exception {
		TestSetup.init();
		File first = TestSetup.write(dir, "first.xml", "<a/>");
		File second = TestSetup.write(dir, "second.xml", "<b/>");
		// A one-element array lets the lambda run on the event thread hand the new frame back.
		JFrameMain[] frame = new JFrameMain[1];
		try {
			SwingUtilities.invokeAndWait(() -> frame[0] = new JFrameMain());
			for (int i = 0; i < 20; i++) {
				// Twenty entries fill the list that getStringList reads back with a limit of 20;
				// after the two added files, old0 and old1 are gone, the newest file is at index
				// 19 and old2 is at index 0.
				Config.properties.setProperty("recentXml" + i, "old" + i + ".xml");
			}
			assertEquals("File Edit Help", frame[0].getJMenuBar().getMenu(0).getText() + " "
					+ frame[0].getJMenuBar().getMenu(1).getText() + " " + frame[0].getJMenuBar().getMenu(2).getText());
			SwingUtilities.invokeAndWait(() -> {
				try {
					addTask(first, "g1");
					addTask(second, "g1");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(2, TaskManager.tasks.size());
			assertEquals("g1", TaskManager.tasks.get(1).group);
			assertEquals(second, TaskManager.tasks.get(1).xml);
			java.util.List<String> recent = Config.getStringList("recentXml", 20);
			assertEquals(second.getAbsolutePath() + " old2.xml", recent.get(19) + " " + recent.get(0));
			JPanelEntryList list = JPanelEntryList.inst;
			// No entry is visible until the group filter is set to g1; after that, both are.
			assertEquals(0, list.visibleEntries.size());

			SwingUtilities.invokeAndWait(() -> {
				list.setGroupFilter("g1");
				// Flipping the second visible entry with the one before it also swaps the tasks in
				// TaskManager.tasks and leaves second selected.
				list.flipWithPrevious(list.visibleEntries.get(1));
			});
			assertEquals(2, list.visibleEntries.size());
			assertEquals(second, TaskManager.tasks.get(0).xml);
			assertEquals(second, list.getEntrySelected().task.xml);

			((java.util.List<String>) field(frame[0], "additionalGroups")).add("g1");
			Method initGroupList = JFrameMain.class.getDeclaredMethod("initGroupList");
			initGroupList.setAccessible(true);
			SwingUtilities.invokeAndWait(() -> {
				try {
					initGroupList.invoke(frame[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(2, frame[0].getGroupsComboBox().getItemCount());
		} finally {
			// The threads are signalled through their stop flags before the window is disposed.
			frame[0].workerThread.stop = true;
			frame[0].checkerThread.stop = true;
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
			TaskManager.tasks.clear();
		}
	}
}
