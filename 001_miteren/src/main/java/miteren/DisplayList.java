package miteren;

/**
 * A display list id known to a context. Holds the local effects recorded while the list was
 * compiled, which callList replays on the tracked state.
 */
public class DisplayList {
	public DisplayList() {
	}
}
