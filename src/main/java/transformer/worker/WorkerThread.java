/*
 * Runs queued tasks one at a time on its own thread, polling the queue every 500 ms until stop is
 * set. A task is read from the head of the queue, marked running, run, and only then removed, so
 * addTask rejects an equal task for as long as it is queued or running. Start and finish events go
 * to the registered listeners on the Swing event thread.
 */
package transformer.worker;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import transformer.interfaces.ITaskListener;
import transformer.tasks.Task;

public class WorkerThread extends Thread {

    ArrayList<Task> tasks = new ArrayList<Task>();
    Object lockObj = new Object();
    /**
     * Holds the most recently constructed instance as a static handle.
     */
    public static WorkerThread inst = null;
    public boolean stop = false;

    public WorkerThread() {
        inst = this;
    }

    public void run() {

        for (; ; ) {
            Task currentTask = null;
            synchronized (lockObj) {
                if (tasks.size() > 0) {
                    currentTask = tasks.get(0);
                }
            }
            if (currentTask != null) {
                currentTask.state = Task.STATE_RUNNING;
                reportTaskStarted(currentTask);
                currentTask.updateLastModifiedDates();
                currentTask.run();
                reportTaskFinished(currentTask);
            }
            synchronized (lockObj) {
                if (currentTask != null) {
                    tasks.remove(currentTask);
                }
            }
            if (stop) break;
            try {
                // The pause follows every pass, including one that ran a task, so consecutive
                // tasks start at least 500 ms apart.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private ArrayList<ITaskListener> taskListeners = new ArrayList<ITaskListener>();
    Object lockObjListeners = new Object();

    public void addTaskListener(ITaskListener listener) {
        synchronized(lockObjListeners) {
            taskListeners.add(listener);
        }
    }

    private void reportTaskStarted(final Task task) {
        // Deferred to the Swing event thread, so listeners can update components; by the time they
        // run, the worker may already be running this task or a later one.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObjListeners) {
                    for (ITaskListener l : taskListeners) {
                        l.taskStarted(task);
                    }
                }
            }
        });
    }

    private void reportTaskFinished(final Task task) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                synchronized (lockObjListeners) {
                    for (ITaskListener l : taskListeners) {
                        l.taskFinished(task);
                    }
                }
            }
        });
    }


    /**
     * Adds a task to the queue
     *
     * @param newTask the task itself
     * @return if it really was added. If another task is equal to the task, it is not added
     */
    public boolean addTask(Task newTask) {
        boolean added = false;
        synchronized (lockObj) {
            // contains compares with equals, so a task equal to the one currently running, still
            // at index 0, is refused too.
            if (!tasks.contains(newTask)) {
                tasks.add(newTask);
                added = true;
            }
        }
        return added;
    }

}
