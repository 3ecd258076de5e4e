/*
 * Creates an equality-keyed map and an identity-keyed map, then registers three type handlers
 * through AsmUtil when the class loads.
 */
package miteren;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class TypeRegistry {
	public static final Map registry;
	public static final Map identityRegistry;

	static {
		registry = new HashMap();
		identityRegistry = new IdentityHashMap();

		AsmUtil.register(CoreTypeHandler.class, CoreTypeHandler.INSTANCE);
		AsmUtil.register(CommonTypeHandler.class, CommonTypeHandler.INSTANCE);
		AsmUtil.register(ExtraTypeHandler.class, ExtraTypeHandler.INSTANCE);
	}
}
