package miteren;

/**
 * Holder for various flags and counters
 */
public class FlagHolder
{
	/** Fields used */
	public int counter=0, index, sizeValue;
	
	/** Shared instance */
	public static final FlagHolder INSTANCE = new FlagHolder();
	
	/** Flags */
	public boolean visible, active, enabled;
}
