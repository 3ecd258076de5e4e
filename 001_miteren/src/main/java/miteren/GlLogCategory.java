package miteren;

/**
 * Logger for messages of the GL layer.
 */
public final class GlLogCategory {
	public static final NamedLogger defaultCategory = new NamedString("GL");
}
