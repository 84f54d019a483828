/*
 * Checks that the checker thread hands the worker only the task whose automatic run is activated:
 * both tasks watch the same file for changes, but only one has autoExecuteActivated set. The test
 * polls up to 40 times with pauses of 100 ms, about four seconds, then stops and joins the checker
 * and clears the shared static task list.
 */
package transformer.worker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import transformer.tasks.Task;
import transformer.tasks.TaskManager;
import transformer.tasks.WellFormedTask;

class CheckerThreadTest {

	@Test
	void queuesOnlyActivatedTasksThatAreDue() throws Exception {
		WorkerThread worker = new WorkerThread();
		Task activated = new WellFormedTask();
		activated.xml = new File("pom.xml");
		activated.runOnFileChanged = true;
		activated.autoExecuteActivated = true;
		Task notActivated = new WellFormedTask();
		notActivated.xml = activated.xml;
		notActivated.runOnFileChanged = true;
		synchronized (TaskManager.tasks) {
			TaskManager.tasks.add(activated);
			TaskManager.tasks.add(notActivated);
		}
		CheckerThread checker = new CheckerThread(worker);
		try {
			checker.start();
			for (int i = 0; i < 40 && !worker.tasks.contains(activated); i++) {
				Thread.sleep(100);
			}
		} finally {
			checker.stop = true;
			// The assertions run after the join, so the checker can no longer add tasks while
			// worker.tasks is read.
			checker.join();
			synchronized (TaskManager.tasks) {
				TaskManager.tasks.clear();
			}
		}
		assertTrue(worker.tasks.contains(activated));
		assertFalse(worker.tasks.contains(notActivated));
	}
}
