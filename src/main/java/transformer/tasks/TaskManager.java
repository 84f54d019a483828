/*
 * Keeps one global task list and the file it came from, loading tasks from the root element's task
 * children and writing them back in list order. readFromConfig must run before storeTasks, since
 * it sets the file that storeTasks writes to; every access to tasks here locks the list.
 */
package transformer.tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

import transformer.misc.XmlUtils;

/**
 * Holds all tasks, reads them from and stores them to the tasks file. getGroups returns all distinct groups, sorted.
 */
public class TaskManager {
	public static ArrayList<Task> tasks = new ArrayList<Task>();
	private static File tasksFile = null;

	public static void readFromConfig(File _tasksFile) {
		// The path is kept even when the file is absent, so a later storeTasks can create it.
		tasksFile = _tasksFile;

		if (!tasksFile.exists()) {
			return;
		}

		Document doc = null;

		try {
			doc = XmlUtils.getDocumentMustExist(tasksFile);
		} catch (Exception e) {
			// A parse failure is printed and leaves the list unchanged.
			e.printStackTrace();
			return;
		}

		List<Element> children = doc.getRootElement().getChildren("task");

		// Loaded tasks are appended, not swapped in, so calling this twice duplicates entries.
		for (Element curr : children) {
			synchronized(tasks) {
				tasks.add(Task.fromXml(curr));
			}
		}
	}

	public static void storeTasks() throws IOException {
		Element taskElement = new Element("tasks");

		synchronized(tasks) {
			for (Task task : tasks) {
				taskElement.addContent(task.toXml());
			}
		}

		Document doc = new Document(taskElement);
		XmlUtils.writeToFile(doc, tasksFile, "UTF-8");
	}

	public static ArrayList<String> getGroups() {
		ArrayList<String> groups = new ArrayList<String>();

		synchronized (tasks) {
			for (Task task : tasks) {
				if (task.group != null && !(groups.contains(task.group))) {
					groups.add(task.group);
				}
			}
		}

		Collections.sort(groups);
		return groups;
	}
}
