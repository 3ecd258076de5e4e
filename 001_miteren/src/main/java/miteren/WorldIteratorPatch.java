package miteren;

import java.util.ListIterator;

/**
 * Rewrites the instruction list of the given method and always returns false; success is recorded
 * only through done.
 */
final class WorldIteratorPatch extends ClassTransformerBase {
	@Override
	public final boolean apply(ClassData classData, NodeBuildingMethodVisitor method) {
		// Even states look for the target call and insert the hook call in front of its loads;
		// odd states strip the original loads and calls up to the next store.
		int state = 0;
		L1 : {
			for (ListIterator<InstructionNode> iterator = AsmUtil.listIterator(method.instructions); iterator.hasNext();) {
				InstructionNode insn = iterator.next();
				if (state == 0 || state == 2) {
					if (AsmUtil.opcodeOf(insn) == 182 && AsmUtil.matchesMethod((MethodInsn) insn, "8C-ZZ]TW]bOQJk!sfRj'b]3k^EwEsoK_k'WrQ5n$")) {
						// The first previous() returns the call just read and the second returns
						// the getfield before it. In state 2 an aload must also come before that
						// getfield.
						iterator.previous();
						if (AsmUtil.opcodeOf(iterator.previous()) == 180 && (state != 2 || AsmUtil.opcodeOf(iterator.previous()) == 25)) {
							// add() puts the hook in front of those loads, and the next next()
							// returns them again so they can be stripped.
							iterator.add(AsmUtil.methodInsn(Bootstrap.hookOwner, "(Lnet/minecraft/world/WorldServer;)Ljava/util/Iterator;"));
							state++;
							continue;
						}
						break L1;
					}
					continue;
				} else if (state != 1 && state != 3) {
					continue;
				}
				int opcode;
				if ((opcode = AsmUtil.opcodeOf(insn)) == 58) {
					if (state++ != 3) {
						continue;
					}
					// Only the second store completes the patch. A match without the expected
					// loads, or any other opcode while stripping, stops with done left unset.
					done = true;
				} else if (opcode == 25 || opcode == 180 || opcode == 182) {
					iterator.remove();
					continue;
				}
				break;
			}
		}
		return false;
	}

	public WorldIteratorPatch() {
	}
}
