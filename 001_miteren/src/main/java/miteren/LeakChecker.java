/*
 * Daemon thread, started by its own constructor, that waits on the leak reference queue and logs a
 * warning naming each leaked reference's class.
 */
package miteren;

final class LeakChecker extends Thread
{

    @Override
    public final void run()
    {
        for (;;)
        {
            try
            {
                // remove blocks until a reference is enqueued. An interrupt ends the thread, and
                // any other error is logged once before the thread also ends.
                LeakReference ref = (LeakReference) AsmUtil.leakQueue().remove();
                AsmUtil.logWarn(AsmUtil.logger(), "Instance of %s leaked (%s).", AsmUtil.classOf(ref).getName(), AsmUtil.describeRef(ref));
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Throwable e)
            {
                AsmUtil.logError(AsmUtil.logger(), "Error processing ref queue.", e);
                return;
            }
        }
    }

    public LeakChecker()
    {
        super("res leak checking thread");
        setDaemon(true);
        start();
    }
}
