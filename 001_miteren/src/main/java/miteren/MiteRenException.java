/*
 * Unchecked exception type that carries only a message string.
 */
package miteren;

public class MiteRenException extends RuntimeException
{
  public MiteRenException(String message)
  {
    super(message);
  }
}
