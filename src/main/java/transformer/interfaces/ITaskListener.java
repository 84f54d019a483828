/*
 * Listener notified when a task starts and when it finishes.
 */
package transformer.interfaces;

import transformer.tasks.Task;

public interface ITaskListener {

	public void taskStarted(Task tsk);

	public void taskFinished(Task tsk);
}
