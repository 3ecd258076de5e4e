package miteren;

/**
 * Logger for messages of the GL layer.
 */
public final class GlLogCategory {
	public static final Logger2 defaultCategory = new NamedString("GL");
}
