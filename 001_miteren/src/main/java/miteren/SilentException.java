/*
 * Runtime exception that skips stack-trace capture: fillInStackTrace returns this without
 * recording frames, so creating one is cheap.
 */
package miteren;

final class SilentException extends RuntimeException
{
  public SilentException(Throwable cause)
  {
    super(cause);
  }

  @Override
  public final Throwable fillInStackTrace()
  {
    return this;
  }

  public SilentException()
  {
  }
}
