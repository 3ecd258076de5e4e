/*
 * One boolean option, bound to the config key assertionsOff through FieldAlias.
 */
package miteren;

/** Config section "debug". */
public class DebugOptions {
	@FieldAlias(value = "assertionsOff")
	public boolean assertionsOff;

	public DebugOptions() {
	}
}
