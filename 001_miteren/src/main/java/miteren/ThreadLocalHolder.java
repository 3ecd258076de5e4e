package miteren;

class ThreadLocalHolder
{
  static final boolean assertionsOff = !ThreadLocalHolder.class.desiredAssertionStatus();

  /**
   * One shared ThreadLocal that gives each thread its own LightUpdateBuffers.
   */
  public static final ThreadLocal lightUpdateBuffers = new ThreadLocalState();
}
