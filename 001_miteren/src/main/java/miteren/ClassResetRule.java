/*
 * Replaces the whole contents of a class node with the class that targetClass names. When
 * Utils.findClassInfo locates that class, apply clears the node's attributes and member lists and
 * then reads the target into the same node through a RemappingClassVisitor. Both branches of apply
 * return false, and done only records that a replacement took place; reset clears it again.
 */
package miteren;

import java.util.Collections;
import java.util.Map;

class ClassResetRule implements Transformer {
	private boolean done;
	public final String targetClass;
	public final Map replacements;

	public ClassResetRule(String targetClass) {
		// The one-argument form passes an empty, immutable map of replacements.
		this(targetClass, Collections.emptyMap());
	}

	@Override
	public boolean apply(ClassData classNode, NodeBuildingMethodVisitor methodNode) {
		ConstantPoolReader classInfo = Utils.findClassInfo(this.targetClass);
		// If the lookup fails, the node is left as it was and done keeps its previous value.
		if (classInfo == null) {
			return false;
		} else {
			// Module, source and annotation attributes are set to null, so none from the old class
			// remain unless the read sets them again.
			classNode.moduleName = null;
			classNode.sourceDebug = null;
			classNode.sourceFile = null;
			classNode.invisibleAnnotations = null;
			classNode.visibleAnnotations = null;
			classNode.invisibleTypeAnnotations = null;
			classNode.visibleTypeAnnotations = null;
			// Cleared first so the members and interfaces read in are not merged with the old ones.
			classNode.interfaceList.clear();
			classNode.innerClassList.clear();
			classNode.fieldList.clear();
			classNode.methodList.clear();
			RemappingClassVisitor visitor = new RemappingClassVisitor(this, classNode, classNode);
			AsmUtil.acceptClass(classInfo, visitor, 0);
			this.done = true;
			return false;
		}
	}

	@Override
	public void reset() {
		this.done = false;
	}

	@Override
	public boolean isDone() {
		return this.done;
	}

	public ClassResetRule(String targetClass, Map replacements) {
		this.targetClass = targetClass;
		this.replacements = replacements;
	}
}
