package miteren;

/**
 * Holder with a shared instance
 */
public final class SingletonHolder
{
	/**
	 * Shared instance created when the class is initialized.
	 */
	public static final SingletonHolder INSTANCE = new SingletonHolder();
	private boolean initialized=false;
}
