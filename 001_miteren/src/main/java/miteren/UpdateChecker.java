/*
 * Holds update-check state: a status starting at NOT_CHECKED, a finished flag and a message list,
 * all volatile so other threads read fresh values. It also has a shared logger, a 32-byte key
 * array and a three-entry info array.
 */
package miteren;

import java.util.List;

public final class UpdateChecker
{
  // placeholder value
  public static final byte[] publicKey = new byte[32];

  public static final NamedLogger logger = new NamedString("UpdateCheck");

  public volatile int status = VersionStatus.NOT_CHECKED;

  public static final String[] info = new String[3];

  public volatile boolean finished;

  public volatile List messages;
}
