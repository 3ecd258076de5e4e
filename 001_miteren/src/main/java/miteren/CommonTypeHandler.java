package miteren;

/**
 * A type handler that TypeRegistry registers under its class.
 */
final class CommonTypeHandler {

	public static final CommonTypeHandler INSTANCE = new CommonTypeHandler();
}
