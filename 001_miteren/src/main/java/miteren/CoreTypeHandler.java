package miteren;

/**
 * A type handler that TypeRegistry registers under its class.
 */
final class CoreTypeHandler {

	public static final CoreTypeHandler INSTANCE = new CoreTypeHandler();
}
