/*
 * Holds a lookup switch as a node of the instruction list, with the default label, the keys boxed
 * as Integers and the target labels kept in parallel lists. accept unboxes the keys, turns the
 * labels into refs, visits the switch and then replays its type annotations. clone maps each label
 * through the given table and copies the keys and annotations.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * LOOKUPSWITCH instruction; getOpcode reports 12.
 */
public class WriteLabelsInsn extends InstructionNode
{
    public BlockState defaultLabel;
    public List keys;
    public List labels;

    public WriteLabelsInsn(BlockState defaultLabel, int[] keys, BlockState[] labels)
    {
        super(171);
        this.defaultLabel = defaultLabel;
        // Null arrays give empty lists; the ints are boxed one at a time because the list holds
        // Integers.
        this.keys = new ArrayList(keys == null ? 0 : keys.length);
        this.labels = new ArrayList(labels == null ? 0 : labels.length);
        if (keys != null)
        {
            for (int i = 0; i < keys.length; ++i)
            {
                this.keys.add(keys[i]);
            }
        }
        if (labels != null)
        {
            this.labels.addAll(Arrays.asList(labels));
        }
    }

    @Override
    public int getOpcode()
    {
        return 12;
    }

    @Override
    public void accept(DelegatingVisitor mv)
    {
        int[] keyArray = new int[this.keys.size()];
        for (int i = 0; i < keyArray.length; ++i)
        {
            keyArray[i] = ((Integer) this.keys.get(i)).intValue();
        }
        InsnRef[] refs = new InsnRef[this.labels.size()];
        for (int i = 0; i < refs.length; ++i)
        {
            refs[i] = AsmUtil.toRef((BlockState) this.labels.get(i));
        }
        // The switch itself is visited before its type annotations, so the annotations follow the
        // instruction they belong to.
        mv.visitLookupSwitchInsn(AsmUtil.toRef(this.defaultLabel), keyArray, refs);
        Utils.acceptMetadata(this, mv);
    }

    @Override
    public InstructionNode clone(Map map)
    {
        // Keys are copied list to list after construction instead of going back through the int[]
        // parameter; only the labels need mapping through map.
        WriteLabelsInsn copy = new WriteLabelsInsn(AsmUtil.mapLabel(this.defaultLabel, map), null, AsmUtil.mapLabels(this.labels, map));
        copy.keys.addAll(this.keys);
        return Utils.copyMetadata(copy, this);
    }
}
