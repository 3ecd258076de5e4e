package miteren;

/**
 * "owner/name" of the hook methods the patch rules call. Only hookOwner is known (its descriptor
 * fits CoreHooks.iterateEntities); the others are read only by rules whose keys are hidden.
 */
final class Bootstrap {
	public static final String hookOwner = "miteren/CoreHooks/iterateEntities";
	public static final String hook = null;
	public static final String className = null;
	public static final String targetMember = null;

	private Bootstrap() {
	}
}
