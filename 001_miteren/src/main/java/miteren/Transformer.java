package miteren;

/**
 * One patch rule run by the rule driver: on a class (method null) or on one method of it.
 * toString gives the short code written to the log for rules that did not finish.
 */
interface Transformer {
	boolean apply(ClassData cls, NodeBuildingMethodVisitor method);

	void reset();

	boolean isDone();
}
