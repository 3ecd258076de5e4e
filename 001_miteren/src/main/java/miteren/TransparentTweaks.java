package miteren;

/** Config section "transparent tweaks". */
public class TransparentTweaks {
	@FieldAlias(value = "renderDistance")
	public int renderDistance = 32;
	/** Seconds; 0 or less turns the timeout off. */
	@FieldAlias(value = "timeoutSeconds")
	public long timeoutSeconds;

	public TransparentTweaks() {
	}
}
