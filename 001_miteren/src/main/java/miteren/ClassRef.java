/*
 * Describes either a bare class name or an owner/method pair with a mutable argument list;
 * toString gives each form its own prefix.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Either a class reference ({@link #className} set) or an owner/method
 * reference with an argument list.
 */
final class ClassRef {
	public final String className;
	public final String owner;
	public final String methodName;
	public final List arguments;
	
	@Override
	public final String toString() {
		// Example: new ClassRef("a", "b") prints T:a:b:[], and the class-name form prints C:
		// followed by the name.
		return className != null ? "C:" + className : "T:" + owner + ':' + methodName + ':' + arguments;
	}

	/**
	 * This form has a null owner and method name but still gets an empty argument list, so it
	 * prints T:null:null:[].
	 */
	public ClassRef() {
		this(null, null);
	}

	public ClassRef(String owner, String methodName) {
		this(owner, methodName, new ArrayList());
	}

	private ClassRef(String owner, String methodName, List args) {
		this.owner = owner;
		this.methodName = methodName;
		this.className = null;
		this.arguments = args;
	}
	
	public ClassRef(String className) {
		this.owner = null;
		this.methodName = null;
		this.className = className;
		this.arguments = null;
	}
}
