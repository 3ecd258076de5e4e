package miteren;

class ThreadLocalHolder
{
  static final boolean assertionsOff = !ThreadLocalHolder.class.desiredAssertionStatus();

  /**
   * One shared cache object; ThreadLocal gives each thread its own value.
   */
  public static final ThreadLocal cache = new ThreadLocalState();
}
