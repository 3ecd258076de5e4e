package miteren;

/** Identity of a logger: the name printed with each message. */
public interface NamedLogger {
	String getName();
}
