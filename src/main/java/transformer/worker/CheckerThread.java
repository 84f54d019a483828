/*
 * Polls the shared TaskManager.tasks list every 500 ms. Each task with auto-execute on whose file
 * changed or whose interval was reached goes to the WorkerThread queue, where addTask drops
 * duplicates. The scan holds the list's monitor, so other code locking that list waits for it to
 * finish.
 */
package transformer.worker;

import transformer.tasks.Task;
import transformer.tasks.TaskManager;

public class CheckerThread extends Thread {

    WorkerThread workerThread = null;
    public boolean stop = false;

    public CheckerThread(WorkerThread workerThread) {
        this.workerThread = workerThread;
    }

    public void run() {
        for(;;) {
            synchronized(TaskManager.tasks) {
                for (Task task : TaskManager.tasks) {
                    if(!task.autoExecuteActivated) continue;
                    boolean addTask = false;
                    if (task.fileChanged()) {
                        addTask = true;
                    }
                    if (task.intervalReached()) {
                        addTask = true;
                    }
                    if (addTask) {
                        workerThread.addTask(task);
                    }
                }
            }
            // Checked only after a full scan, so one more pass runs after stop is set.
            if(stop) break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



}
