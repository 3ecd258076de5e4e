/*
 * A mutable record of a member: owner, name and descriptor strings, access flags, and BlockState
 * values for the owner and return types.
 */
package miteren;

public final class MemberRef {
	public int access;
	public String owner;
	public String name;
	public BlockState ownerType;
	public String descriptor;
	public BlockState returnType;

	public MemberRef(String owner, String name, String descriptor, BlockState ownerType, BlockState returnType, int access) {
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		this.ownerType = ownerType;
		this.returnType = returnType;
		this.access = access;
	}
}
