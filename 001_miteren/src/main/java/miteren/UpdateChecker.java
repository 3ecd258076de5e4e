package miteren;

import java.util.List;

public final class UpdateChecker
{
  // placeholder value
  public static final byte[] keyBytes = new byte[32];

  public static final Logger2 logger = new NamedString("UpdateCheck");

  /**
   * Volatile so that a write on one thread is seen by the others without locking.
   */
  public volatile int updateState = VersionStatus.NOT_CHECKED;

  public static final String[] messages = new String[3];

  public volatile boolean checking;

  public volatile List listeners;
}
