/*
 * Daemon thread that runs tasks from the shared queue in PropertyUtil.getTasks() one after
 * another, recording the current one in task. It stops only on an interrupt that arrives while
 * PropertyUtil.isPoolShutDown() is true.
 */
package miteren;

final class WorkerThread extends Thread {

    public volatile Runnable task;

    public WorkerThread(int count) {
        super("FC worker #" + count);
        this.setDaemon(true);
        // One below NORM_PRIORITY, kept no lower than MIN_PRIORITY.
        this.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.NORM_PRIORITY - 1));
    }

    @Override
    public final void run() {
        while (true) {
            try {
                Runnable task;
                synchronized (PropertyUtil.getTasks()) {
                    this.task = task = (Runnable) PropertyUtil.getTasks().poll();
                    if (task == null) {
                        this.task = task = (Runnable) PropertyUtil.getTasks().take();
                    }
                }
                task.run();
            } catch (InterruptedException e) {
                if (PropertyUtil.isPoolShutDown()) {
                    break;
                }
            } catch (Throwable e) {
                // Any other failure is printed and the worker moves on to the next task.
                e.printStackTrace();
            }
        }

    }
}
