package miteren;

import org.objectweb.asm.Label;

/**
 * A position in a method's code. It is the real bytecode library's label, so that library's
 * reader and writer use these without any mapping; its info field holds the label node.
 */
public class InsnRef extends Label
{
}
