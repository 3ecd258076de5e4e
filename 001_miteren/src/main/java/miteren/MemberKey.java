/*
 * Value key for a member reference, built from opcode, owner, name, descriptor and interface flag.
 * equals compares all five fields, hashCode combines the same fields, and toString formats them
 * for display.
 */
package miteren;

public final class MemberKey {

	public final int opcode;
	public final String owner;
	public final String name;
	public final String descriptor;
	public final boolean isInterface;

	/**
	 * Adds the opcode, 64 when isInterface is true, and the product of the owner, name and
	 * descriptor string hashes; the product may overflow and wrap, which is harmless for hashing.
	 * Equal keys always agree on every input, so the hash is consistent with equals. A null string
	 * field throws NullPointerException here and in equals.
	 */
	public final int hashCode() {
		return this.opcode + (this.isInterface ? 64 : 0) + this.owner.hashCode() * this.name.hashCode() * this.descriptor.hashCode();
	}

	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (!(object instanceof MemberKey)) {
			return false;
		} else {
			MemberKey key = (MemberKey) object;
			if (this.opcode == key.opcode && this.isInterface == key.isInterface && this.owner.equals(key.owner)
					&& this.name.equals(key.name) && this.descriptor.equals(key.descriptor)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public MemberKey(int opcode, String owner, String name, String descriptor, boolean isInterface) {
		this.opcode = opcode;
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		this.isInterface = isInterface;
	}

	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.owner).append('.').append(this.name).append(this.descriptor);
		// For owner "a/B", name "m", descriptor "()V", opcode 5 and isInterface true, the result
		// is "a/B.m()V (5 itf)"; without the interface flag it is "a/B.m()V (5)".
		builder.append(" (").append(this.opcode).append(this.isInterface ? " itf" : "").append(')');
		return builder.toString();
	}
}
