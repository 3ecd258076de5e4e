package miteren;

/**
 * A type handler that TypeRegistry registers under its class.
 */
final class ExtraTypeHandler {

	public static final ExtraTypeHandler INSTANCE = new ExtraTypeHandler();
}
