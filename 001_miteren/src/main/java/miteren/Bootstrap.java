package miteren;

/**
 * "owner/name" of the hook methods the patch rules call. Only hookOwner is set; the others are
 * read only by rules whose keys match no plain member name.
 */
final class Bootstrap {
	public static final String hookOwner = "miteren/CoreHooks/iterateEntities";
	public static final String hook = null;
	public static final String className = null;
	public static final String targetMember = null;

	private Bootstrap() {
	}
}
