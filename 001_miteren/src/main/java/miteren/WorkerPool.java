/*
 * Executor that queues every task on one static RingBlockingQueue; the constructor starts one
 * WorkerThread per available processor.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class WorkerPool implements Executor
{
    public volatile static boolean shutdown = false;
    public final static RingBlockingQueue tasks = new RingBlockingQueue();

    public final static List workers = new ArrayList();

    public WorkerPool()
    {
        for (int i = 0, cpuCount = Runtime.getRuntime().availableProcessors(); i < cpuCount; ++i)
        {
            WorkerThread worker = new WorkerThread(i);
            workers.add(worker);
            worker.start();
        }
    }

    @Override
    public final void execute(java.lang.Runnable runnable)
    {
        tasks.add(runnable);
    }

    /**
     * Declared after tasks and workers, so both are set before this constructor adds threads to
     * workers.
     */
    public static final WorkerPool INSTANCE = new WorkerPool();
}
