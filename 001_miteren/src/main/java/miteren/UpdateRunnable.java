/*
 * Runnable that runs the version check for one UpdateChecker and then logs its result, in that
 * order, on whichever thread executes it.
 */
package miteren;

final class UpdateRunnable
  implements Runnable
{
  private UpdateChecker checker;

  public UpdateRunnable(UpdateChecker checker)
  {
    this.checker = checker;
  }

  @Override
  public final void run()
  {
    PropertyUtil.runVersionCheck(this.checker);
    PropertyUtil.logResult(this.checker);
  }
}
