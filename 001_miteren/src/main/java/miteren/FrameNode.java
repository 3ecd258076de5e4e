/*
 * Stores one stack-map frame as a node in an instruction list. The five-argument constructor
 * copies the visitor's arrays into lists according to the frame type. clone copies the node while
 * remapping labels, and accept replays it to a DelegatingVisitor with counts taken from the list
 * sizes.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Frame node: getOpcode always reports 14, while frameType holds the frame type that decides which
 * of locals and stackTypes are used.
 */
public final class FrameNode extends InstructionNode {
    public int frameType;
    private List stackTypes;
    public List locals;

    /**
     * Label entries (BlockState) in both lists are mapped through labels, and a label missing
     * from the map becomes null. Other entries are copied as they are.
     */
    @Override
    public final InstructionNode clone(Map labels) {
        FrameNode cloned = new FrameNode();
        // The frame type is copied unchanged, so accept takes the same branch for the copy. A
        // source with null lists gives a copy with null lists.
        cloned.frameType = frameType;
        if (locals != null) {
            cloned.locals = new ArrayList<>();
            for (int i = 0; i < locals.size(); i++) {
                Object value;
                if ((value = locals.get(i)) instanceof BlockState) {
                    value = labels.get(value);
                }
                cloned.locals.add(value);
            }
        }
        if (stackTypes != null) {
            cloned.stackTypes = new ArrayList<>();
            for (int i = 0; i < stackTypes.size(); i++) {
                Object value;
                if ((value = stackTypes.get(i)) instanceof BlockState) {
                    value = labels.get(value);
                }
                cloned.stackTypes.add(value);
            }
        }
        return cloned;
    }

    public FrameNode() {
        super(-1);
    }

    @Override
    public final int getOpcode() {
        return 14;
    }

    public FrameNode(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        super(-1);
        frameType = type;
        // Types -1 and 0 keep both locals and stack, 1 keeps only locals, 2 keeps a list of nLocal
        // nulls, 3 keeps neither, and 4 keeps exactly one stack entry. Any other type leaves both
        // lists null.
        switch (type) {
            case -1:
            case 0:
                locals = AsmUtil.listOf(nLocal, local);
                stackTypes = AsmUtil.listOf(nStack, stack);
                break;
            case 1:
                locals = AsmUtil.listOf(nLocal, local);
                break;
            case 2:
                // Arrays.asList over a fresh array gives a fixed-size list of nulls whose size
                // records the local count; for example, nLocal 2 gives [null, null].
                locals = Arrays.asList(new Object[nLocal]);
                break;
            case 3:
                break;
            case 4:
                stackTypes = AsmUtil.listOf(1, stack);
                break;
        }
    }

    @Override
    public final void accept(DelegatingVisitor mv) {
        // Unknown frame types emit nothing. Cases -1 and 0 call size on both lists, so they rely
        // on the lists being set, as the five-argument constructor does for those types.
        switch (frameType) {
            default:
                return;
            case -1:
            case 0:
                mv.visitFrame(frameType, locals.size(), AsmUtil.toArray(locals), stackTypes.size(), AsmUtil.toArray(stackTypes));
                return;
            case 4:
                mv.visitFrame(frameType, 0, null, 1, AsmUtil.toArray(stackTypes));
                return;
            case 1:
                mv.visitFrame(frameType, locals.size(), AsmUtil.toArray(locals), 0, null);
                return;
            case 2:
                // Only the number of locals is passed on; the list's contents are not.
                mv.visitFrame(frameType, locals.size(), null, 0, null);
                return;
            case 3:
                mv.visitFrame(frameType, 0, null, 0, null);
                return;
        }
    }
}
