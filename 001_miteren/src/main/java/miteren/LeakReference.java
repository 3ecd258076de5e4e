package miteren;

import java.lang.ref.PhantomReference;

/** Tracks one object; when it is collected unreleased, the checker reports its class and description. */
final class LeakReference extends PhantomReference<Object> {
	public final Class type;
	public final String description;

	public LeakReference(Object referent, String description) {
		super(referent, AsmUtil.leakQueue());
		this.type = referent.getClass();
		this.description = description;
	}
}
