/*
 * Injects an instruction list into a method; Util.prepareInjection fills that list (frames) and
 * supplies apply's return value. In mode FIRST, for a constructor, it finds the invokespecial
 * <init> whose receiver is this. It inserts the list after that call, or at the method start when
 * none is found. With REPLACE it instead removes what follows the call, or the whole body, and
 * appends the list. In other modes a copy goes before every instruction for which
 * Util.isExitOpcode holds, and REPLACE removes that instruction. Each apply increments count, and
 * isDone asks Util.countReached with a target of 1.
 */
package miteren;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

final class ConstructorRewriter implements Transformer {

	private int action;
	private String owner;

	@Override
	public final boolean isDone() {
		return Util.countReached(count, 1);
	}

	private int mode;
	private int count;
	private boolean strict;

	public ConstructorRewriter(int mode, String owner, int action) {
		this.mode = mode;
		this.owner = owner;
		this.action = action;
		this.strict = true;
	}

	@Override
	public final boolean apply(final ClassData classNode, final NodeBuildingMethodVisitor method) {
		SlotTable frames = new SlotTable();
		// Mode SECOND is passed as a flag, and strict is always true, because the only constructor
		// sets it.
		boolean result = Util.prepareInjection(classNode, method, owner, action, strict,
			mode == Mode.SECOND, frames
		);

		if (mode == Mode.FIRST) {
			InstructionNode ctorSuper = null;
			if (method.name.equals("<init>")) {
				// Tracks which stack slots hold "this" to find the super/this constructor call
				Queue<Boolean> stack = Collections.asLifoQueue(new ArrayDeque<>());
				ListIterator<InstructionNode> iterator = AsmUtil.listIterator(method.instructions);
				while (iterator.hasNext()) {
					InstructionNode insn = iterator.next();
					// aload 0 (opcode 25) pushes a marker meaning "this".
					if (AsmUtil.opcodeOf(insn) == 25 && ((IndexPair) insn).var == 0) {
						stack.add(Boolean.TRUE);
					} else if (AsmUtil.opcodeOf(insn) == 89 && stack.element()) {
						stack.add(Boolean.TRUE);
					} else if (AsmUtil.opcodeOf(insn) == 183 && ((MethodInsn) insn).name.equals("<init>")) {
						StackEffect effect = AsmUtil.stackEffect(insn);
						for (int i = 1; i < effect.pops; i++) {
							stack.remove();
						}
						if (stack.remove()) {
							ctorSuper = insn;
						}
						for (int i = 0; i < effect.pushes; i++) stack.add(Boolean.FALSE);
					} else if (Util.isExitOpcode(AsmUtil.opcodeOf(insn)) || insn.getOpcode() == 7) {
						break;
					} else {
						// Every other instruction pops and pushes non-"this" markers according to
						// its stack effect.
						StackEffect effect = AsmUtil.stackEffect(insn);
						for (int i = 0; i < effect.pops; i++) {
							stack.remove();
						}
						for (int i = 0; i < effect.pushes; i++) stack.add(Boolean.FALSE);
					}
				}
			}

			if (action == Action.REPLACE) {
				if (ctorSuper != null) {
					List<BlockState> tryRefs = new ArrayList<>();
					// Everything after the constructor call is removed, so the super or this call
					// stays and the injected list takes the place of the rest.
					int elem = Util.indexOf(method.instructions, ctorSuper);
					Iterator<InstructionNode> iterator = Util.iteratorAt(method.instructions, elem + 1);
					while (iterator.hasNext()) {
						InstructionNode insn = iterator.next();
						// Labels are remembered so that try blocks using them can be dropped; the last one stays
						if (insn.getOpcode() == 8) {
							if (iterator.hasNext()) {
								tryRefs.add((BlockState) insn);
							} else {
								break;
							}
						}
						iterator.remove();
					}

					// Try-catch entries that refer to any removed label are dropped, so no handler
					// range points at a node that is gone.
					if (!tryRefs.isEmpty()) {
						Iterator<TryCatchBlock> tryIterator = method.tryCatchBlocks.iterator();
						while (tryIterator.hasNext()) {
							TryCatchBlock tryCatchBlock = tryIterator.next();
							if (tryRefs.contains(tryCatchBlock.start) ||
								tryRefs.contains(tryCatchBlock.end) ||
								tryRefs.contains(tryCatchBlock.handler)) {
								tryIterator.remove();
							}
						}
					}

				} else {
					// When no super or this call was found, the whole body and every handler are
					// cleared.
					AsmUtil.clearInsns(method.instructions);
					method.tryCatchBlocks.clear();
				}
				// Local-variable tables and their type annotations are dropped, because their
				// label ranges can refer to removed nodes.
				method.localVariables = null;
				method.visibleLocalTypeAnnotations = null;
				method.invisibleLocalTypeAnnotations = null;

				Util.append(method.instructions, frames);
			} else if (ctorSuper == null) {
				// ctorSuper is only set in <init>, so for any other method the list goes at the
				// start.
				Util.insert(method.instructions, frames);
			} else {
				// Inserting right after the call means the injected code runs only once this has
				// been initialized.
				Util.insertAfter(method.instructions, ctorSuper, frames);
			}
		} else {
			ListIterator<InstructionNode> iterator = AsmUtil.listIterator(method.instructions);
			while (iterator.hasNext()) {
				InstructionNode insn = iterator.next();
				if (Util.isExitOpcode(AsmUtil.opcodeOf(insn))) {
					// A fresh copy is inserted at each exit, so no single node is placed at two
					// positions.
					Util.insertListBefore(method.instructions, insn, Util.copy(frames));
					if (action == Action.REPLACE) {
						// With REPLACE, the exit instruction is removed through the iterator after
						// the copy has been inserted before it.
						iterator.remove();
					}
				}
			}
		}

		// Incremented on every call, even when nothing matched.
		count++;
		return result;
	}

	@Override
	public final String toString() {
		return new StringBuilder("h ").append(mode - 1).append(" ").append(count).toString();
	}

	@Override
	public final void reset() {
		count = 0;
	}

}
