/*
 * Instruction node for a table switch, holding bounds low and high, a default label and case
 * labels as BlockState. clone builds a copy with the labels remapped through a map. accept turns
 * the labels into InsnRef values and passes them to visitTableSwitchInsn.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class TableSwitchInsn extends InstructionNode {
    private int low;
    private int high;
    public BlockState defaultLabel;
    public List<BlockState> labels;

    @Override
    public final InstructionNode clone(Map map) {
        // The default label and the case labels are remapped through map, then copyMetadata takes this
        // as its source.
        return Utils.copyMetadata(new TableSwitchInsn(low, high, AsmUtil.mapLabel(defaultLabel, map),
                AsmUtil.mapLabels(labels, map)), this);
    }

    public TableSwitchInsn(int low, int high, BlockState dflt, BlockState... labels) {
        super(170); // TABLESWITCH opcode
        this.low = low;
        this.high = high;
        this.defaultLabel = dflt;
        this.labels = new ArrayList<BlockState>();
        // A null varargs array leaves labels empty instead of failing.
        if (labels != null) {
            this.labels.addAll(Arrays.asList(labels));
        }
    }

    @Override
    public final void accept(DelegatingVisitor delegatingVisitor) {
        // Converted on every accept, keeping the order of labels so that case i maps to refs[i].
        InsnRef[] refs = new InsnRef[labels.size()];

        for (int i = 0; i < refs.length; i++) {
            refs[i] = AsmUtil.toRef(labels.get(i));
        }

        delegatingVisitor.visitTableSwitchInsn(low, high, AsmUtil.toRef(defaultLabel), refs);
        // Metadata is visited after the switch itself.
        Utils.acceptMetadata(this, delegatingVisitor);
    }

    @Override
    public final int getOpcode() {
        return 11;
    }

}
