package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * A method visitor that records everything it visits in its public fields
 * and its instruction list.
 */
public class NodeBuildingMethodVisitor extends DelegatingVisitor
{
    /**
     * Records nothing, because name, access and descriptor arrive through the constructor.
     */
    @Override
    public final void visitFrame()
    {
    }

    /**
     * Record a local variable type annotation.
     * 
     * @param typeRef The type reference
     * @param typePath The type path
     * @param start The start labels of the annotated ranges
     * @param end The end labels of the annotated ranges
     * @param index The annotated variable slots
     * @param desc The descriptor of the annotation
     * @param visible Whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteTreeDump typePath, InsnRef[] start, InsnRef[] end, int[] index, String desc, boolean visible)
    {
        ChunkPalette node = new ChunkPalette(typeRef, typePath, AsmUtil.labelNodes(start), AsmUtil.labelNodes(end), index, desc);

        // Annotation lists start null and are created with room for one entry on first use, so
        // null means none were visited.
        if (visible)
        {
            if (this.visibleLocalTypeAnnotations == null)
            {
                this.visibleLocalTypeAnnotations = new ArrayList(1);
            }

            this.visibleLocalTypeAnnotations.add(node);
        }
        else
        {
            if (this.invisibleLocalTypeAnnotations == null)
            {
                this.invisibleLocalTypeAnnotations = new ArrayList(1);
            }

            this.invisibleLocalTypeAnnotations.add(node);
        }

        return node;
    }

    /**
     * Return a visitor for the annotation default value of this method.
     * 
     * @return a visitor writing into an {@link BoundList} bound
     * to this visitor
     */
    @Override
    public final ChainedVisitor visitCode()
    {
        return new AnnotationInfo(new BoundList(this));
    }

    /**
     * Attach a type annotation to the last instruction of the list.
     * 
     * @param typeRef The type annotation's reference
     * @param typePath The path of the annotated type
     * @param desc The descriptor of the annotation
     * @param visible Whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitInsnAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible)
    {
        // The annotation skips nodes with code -1 that were appended after an instruction and goes
        // to the nearest earlier node with another code.
        InstructionNode node = AsmUtil.lastInsn(this.instructions);

        // walk back to the last node whose code is not -1
        while (AsmUtil.opcodeOf(node) == -1)
        {
            node = AsmUtil.previousInsn(node);
        }

        BaseSection typeAnnotation = new BaseSection(typeRef, typePath, desc);

        if (visible)
        {
            if (node.visibleAnnotations == null)
            {
                node.visibleAnnotations = new ArrayList(1);
            }

            node.visibleAnnotations.add(typeAnnotation);
        }
        else
        {
            if (node.invisibleAnnotations == null)
            {
                node.invisibleAnnotations = new ArrayList(1);
            }

            node.invisibleAnnotations.add(typeAnnotation);
        }

        return typeAnnotation;
    }

    /**
     * Record an annotation on the method.
     * 
     * @param desc The descriptor of the annotation
     * @param visible Whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitAnnotation(String desc, boolean visible)
    {
        AnnotationInfo node = new AnnotationInfo(desc);

        if (visible)
        {
            if (this.visibleAnnotations == null)
            {
                this.visibleAnnotations = new ArrayList(1);
            }

            this.visibleAnnotations.add(node);
        }
        else
        {
            if (this.invisibleAnnotations == null)
            {
                this.invisibleAnnotations = new ArrayList(1);
            }

            this.invisibleAnnotations.add(node);
        }

        return node;
    }

    /**
     * Append the specified label to the current instruction list.
     * 
     * @param label The label to add
     */
    @Override
    public final void visitLabel(InsnRef label)
    {
        // Nodes are appended in call order, so the instruction order matches the visit order.
        AsmUtil.appendInsn(this.instructions, AsmUtil.labelNode(label));
    }

    @Override
    public final void visitLookupSwitchInsn(InsnRef defaultLabel, int[] keys, InsnRef[] labels)
    {
        AsmUtil.appendInsn(this.instructions, new WriteLabelsInsn(AsmUtil.labelNode(defaultLabel), keys,
                                                         AsmUtil.labelNodes(labels)));
    }

    /**
     * Register a new attribute with this visitor.
     * 
     * @param attr The attribute to add
     */
    @Override
    public final void visitAnnotationNode(FrameInfo attr)
    {
        if (this.attributes == null)
        {
            this.attributes = new ArrayList(1);
        }

        this.attributes.add(attr);
    }

    /**
     * Append a new {@link TryCatchBlock} to the try/catch block list.
     * 
     * @param start the beginning of the handler's scope
     * @param end the end of the handler's scope
     * @param handler the beginning of the handler's code
     * @param type the internal name of the handled exception type, or
     * {@code null}
     */
    @Override
    public final void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String type)
    {
        // tryCatchBlocks is never null, and a block's position in this list is the index that
        // visitTryCatchAnnotation reads from typeRef.
        this.tryCatchBlocks.add(new TryCatchBlock(AsmUtil.labelNode(start),
                                                             AsmUtil.labelNode(end),
                                                             AsmUtil.labelNode(handler),
                                                             type));
    }

    /**
     * Record a type annotation on the method.
     * 
     * @param typeRef The type reference
     * @param typePath The type path
     * @param desc The descriptor of the annotation
     * @param visible Whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible)
    {
        BaseSection node = new BaseSection(typeRef, typePath, desc);

        if (visible)
        {
            if (this.visibleTypeAnnotations == null)
            {
                this.visibleTypeAnnotations = new ArrayList(1);
            }

            this.visibleTypeAnnotations.add(node);
        }
        else
        {
            if (this.invisibleTypeAnnotations == null)
            {
                this.invisibleTypeAnnotations = new ArrayList(1);
            }

            this.invisibleTypeAnnotations.add(node);
        }

        return node;
    }

    public int maxLocals;

    public List[] invisibleParameterAnnotations;

    public List attributes;

    public int access;

    public List parameters;

    public List visibleAnnotations;

    public List invisibleAnnotations;

    public String name;

    public Object defaultValue;

    public int maxStack;

    public List invisibleLocalTypeAnnotations;

    public List visibleLocalTypeAnnotations;

    public String descriptor;

    public String signature;

    public List visibleTypeAnnotations;

    public boolean deprecated;

    public List invisibleTypeAnnotations;

    /**
     * The table of try/catch blocks.
     * 
     * @see TryCatchBlock
     */
    public List tryCatchBlocks;

    public SlotTable instructions;

    public List[] visibleParameterAnnotations;

    public List exceptions;

    @Override
    public final void visitTypeInsn(int opcode, String value)
    {
        AsmUtil.appendInsn(this.instructions, new StringConstant(opcode, value));
    }

    public List localVariables;

    /**
     * Invoke a method.
     * 
     * @param opcode The opcode of the instruction
     * @param owner The internal name of the method's owner class
     * @param name The method's name
     * @param desc The method's descriptor
     * @param itf Whether the method's owner class is an interface
     */
    @Override
    public final void visitMethodInsnFull(int opcode, String owner, String name, String desc, boolean itf)
    {
        // Below api ASM5 the call goes to super instead of being recorded; visitMethodInsn
        // splits on the same value the other way, so for any api only one of the two records
        // directly.
        if (api < Opcodes.ASM5)
        {
            super.visitMethodInsnFull(opcode, owner, name, desc, itf);

            return;
        }

        AsmUtil.appendInsn(this.instructions, new MethodInsn(opcode, owner, name, desc, itf));
    }

    /**
     * Append a stack map frame to the instruction list.
     */
    @Override
    public final void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack)
    {
        // Null local or stack arrays stay null; only non-null arrays pass through AsmUtil.labelNodes.
        AsmUtil.appendInsn(this.instructions, new FrameNode(type, nLocal, local == null ? null : AsmUtil.labelNodes(local), nStack, stack == null ? null : AsmUtil.labelNodes(stack)));
    }

    @Override
    public final void visitFieldIndex(String desc, int value)
    {
        AsmUtil.appendInsn(this.instructions, new LdcNumberInsn(desc, value));
    }

    @Override
    public final void visitJumpInsn(int opcode, InsnRef label)
    {
        AsmUtil.appendInsn(this.instructions, new FrameBlock(opcode, AsmUtil.labelNode(label)));
    }

    /**
     * This is the only visit method left overridable.
     */
    @Override
    public void visitEnd()
    {
    }

    /**
     * Record an annotation on a method parameter.
     * 
     * @param parameter The index of the parameter
     * @param desc The descriptor of the annotation
     * @param visible Whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible)
    {
        AnnotationInfo node = new AnnotationInfo(desc);

        if (visible)
        {
            if (this.visibleParameterAnnotations == null)
            {
                // The array is sized once, on the first annotation of each visibility; a parameter
                // at or beyond that length throws ArrayIndexOutOfBoundsException.
                this.visibleParameterAnnotations = new List[AsmUtil.getArgumentTypes(this.descriptor).length];
            }

            if (this.visibleParameterAnnotations[parameter] == null)
            {
                this.visibleParameterAnnotations[parameter] = new ArrayList(1);
            }

            this.visibleParameterAnnotations[parameter].add(node);
        }
        else
        {
            if (this.invisibleParameterAnnotations == null)
            {
                this.invisibleParameterAnnotations = new List[AsmUtil.getArgumentTypes(this.descriptor).length];
            }

            if (this.invisibleParameterAnnotations[parameter] == null)
            {
                this.invisibleParameterAnnotations[parameter] = new ArrayList(1);
            }

            this.invisibleParameterAnnotations[parameter].add(node);
        }

        return node;
    }

    @Override
    public final void visitIincInsn(int var, int increment)
    {
        AsmUtil.appendInsn(this.instructions, new IndexPair(var, increment));
    }

    @Override
    public final void visitIntPair(int opcode, int operand)
    {
        AsmUtil.appendInsn(this.instructions, new IincNode(opcode, operand));
    }

    @Override
    public final void visitIntInsn(int opcode, int var)
    {
        AsmUtil.appendInsn(this.instructions, new IntInsn(opcode, var));
    }

    /**
     * Set the maximum stack size and the number of local variables.
     * 
     * @param maxStack the maximum stack size
     * @param maxLocals the number of local variables
     */
    @Override
    public final void visitMaxs(int maxStack, int maxLocals)
    {
        // Both values are stored as given, without checks.
        this.maxStack = maxStack;
        this.maxLocals = maxLocals;
    }

    @Override
    public final void visitLineNumber(int line, InsnRef start)
    {
        AsmUtil.appendInsn(this.instructions, new LineNumberInsn(line, AsmUtil.labelNode(start)));
    }

    /**
     * Attach a type annotation to a try/catch block.
     * 
     * @param typeRef the type reference; bits 8 to 23 select the block
     * @param typePath the type path
     * @param desc the descriptor of the annotation
     * @param visible whether the annotation is visible
     * @return a visitor for the annotation's values
     */
    @Override
    public final ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible)
    {
        // For example, typeRef 0x42000300 masks to 0x000300 and shifts to 3. The block must
        // already be in tryCatchBlocks, or get throws IndexOutOfBoundsException.
        TryCatchBlock block = (TryCatchBlock) this.tryCatchBlocks.get((typeRef & 0xffff00) >> 8);
        BaseSection node = new BaseSection(typeRef, typePath, desc);

        if (visible)
        {
            if (block.visibleTypeAnnotations == null)
            {
                block.visibleTypeAnnotations = new ArrayList(1);
            }

            block.visibleTypeAnnotations.add(node);
        }
        else
        {
            if (block.invisibleTypeAnnotations == null)
            {
                block.invisibleTypeAnnotations = new ArrayList(1);
            }

            block.invisibleTypeAnnotations.add(node);
        }

        return node;
    }

    @Override
    public final void visitConstant(Object value)
    {
        AsmUtil.appendInsn(this.instructions, new ConstantInsn(value));
    }

    @Override
    public final void visitInvokeDynamicInsn(String name, String desc, MemberKey bsm, Object...bsmArgs)
    {
        AsmUtil.appendInsn(this.instructions, new InvokeDynamicInsn(name, desc, bsm, bsmArgs));
    }

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc)
    {
        // This mirrors visitMethodInsnFull: at api ASM5 or above the call goes to super.
        if (api >= Opcodes.ASM5)
        {
            super.visitMethodInsn(opcode, owner, name, desc);

            return;
        }

        AsmUtil.appendInsn(this.instructions, new MethodInsn(opcode, owner, name, desc));
    }

    @Override
    public final void visitSourceDebug(String name, int access)
    {
        if (this.parameters == null)
        {
            this.parameters = new ArrayList(5);
        }

        // Parameters are kept in visit order.
        this.parameters.add(new NamedIndex(name, access));
    }

    /**
     * Visit a field instruction.
     * 
     * @param opcode the opcode of the instruction
     * @param owner  the internal name of the field's owner class
     * @param name   the field's name
     * @param desc   the field's descriptor
     */
    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc)
    {
        AsmUtil.appendInsn(this.instructions, new FieldAccessNode(opcode, owner, name, desc));
    }

    @Override
    public final void visitInsn(int opcode)
    {
        AsmUtil.appendInsn(this.instructions, new IntConstant(opcode));
    }

    /**
     * After construction the exceptions, tryCatchBlocks and instructions lists always exist, and
     * localVariables exists only for non-abstract methods.
     */
    public NodeBuildingMethodVisitor(int api, int access, String name, String desc, String signature, String[] exceptions)
    {
        super(api);
        this.access = access;
        this.name = name;
        this.descriptor = desc;
        this.signature = signature;
        // A null exceptions array yields an empty list, never null.
        this.exceptions = new ArrayList(exceptions == null ? 0 : exceptions.length);

        // abstract methods (0x400) keep no local variable list
        if ((access & 0x400) == 0)
        {
            this.localVariables = new ArrayList(5);
        }

        this.tryCatchBlocks = new ArrayList();

        if (exceptions != null)
        {
            this.exceptions.addAll(Arrays.asList(exceptions));
        }

        this.instructions = new SlotTable();
    }

    public NodeBuildingMethodVisitor(int access, String name, String desc, String signature, String[] exceptions)
    {
        // Fixes api at ASM6 and rejects subclasses, which must use the constructor that takes
        // api.
        this(Opcodes.ASM6, access, name, desc, signature, exceptions);

        if (getClass() != NodeBuildingMethodVisitor.class)
        {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void visitTableSwitchInsn(int min, int max, InsnRef defaultLabel, InsnRef...labels)
    {
        AsmUtil.appendInsn(this.instructions, new TableSwitchInsn(min, max, AsmUtil.labelNode(defaultLabel), AsmUtil.labelNodes(labels)));
    }

    @Override
    public final void visitLocalVariable(String name, String desc, String signature, InsnRef start, InsnRef end, int index)
    {
        // localVariables is null for abstract methods, so this must not be called for them or a
        // NullPointerException follows.
        this.localVariables.add(new MemberRef(name, desc, signature, AsmUtil.labelNode(start), AsmUtil.labelNode(end), index));
    }

    /**
     * Replays this method into the class visitor; nothing more when it returns no method visitor.
     */
    public void accept(ClassVisitorDelegate cv)
    {
        String[] exceptionArray = (String[]) this.exceptions.toArray(new String[this.exceptions.size()]);
        DelegatingVisitor mv = cv.visitMethod(this.access, this.name, this.descriptor, this.signature, exceptionArray);

        if (mv != null)
        {
            accept(mv);
        }
    }

    /**
     * Replays this method into the method visitor: parameters, annotation default, annotations,
     * attributes, then (when there are instructions) the code with fresh labels, try/catch blocks,
     * local variables and maxs, and visitEnd.
     */
    public void accept(DelegatingVisitor mv)
    {
        if (this.parameters != null)
        {
            for (int i = 0; i < this.parameters.size(); ++i)
            {
                NamedIndex parameter = (NamedIndex) this.parameters.get(i);
                mv.visitSourceDebug(parameter.name, parameter.index);
            }
        }

        if (this.defaultValue != null)
        {
            ChainedVisitor av = mv.visitCode();

            if (av != null)
            {
                AnnotationInfo.accept(av, null, this.defaultValue);
                av.visitEnd();
            }
        }

        acceptAnnotations(mv, this.visibleAnnotations, true);
        acceptAnnotations(mv, this.invisibleAnnotations, false);
        acceptTypeAnnotations(mv, this.visibleTypeAnnotations, true);
        acceptTypeAnnotations(mv, this.invisibleTypeAnnotations, false);
        acceptParameterAnnotations(mv, this.visibleParameterAnnotations, true);
        acceptParameterAnnotations(mv, this.invisibleParameterAnnotations, false);

        if (this.attributes != null)
        {
            for (int i = 0; i < this.attributes.size(); ++i)
            {
                mv.visitAnnotationNode((FrameInfo) this.attributes.get(i));
            }
        }

        if (this.instructions.count > 0)
        {
            mv.visitFrame();

            // Labels are made afresh, so a tree can be written more than once.
            for (InstructionNode node = this.instructions.head; node != null; node = node.next)
            {
                if (node instanceof BlockState)
                {
                    ((BlockState) node).label = null;
                }
            }

            for (int i = 0; i < this.tryCatchBlocks.size(); ++i)
            {
                TryCatchBlock block = (TryCatchBlock) this.tryCatchBlocks.get(i);
                mv.visitTryCatchBlock(block.start.getLabel(), block.end.getLabel(), block.handler.getLabel(), block.descriptor);
                // The type reference names the block by its position in the list.
                acceptTryCatchAnnotations(mv, block.visibleTypeAnnotations, i, true);
                acceptTryCatchAnnotations(mv, block.invisibleTypeAnnotations, i, false);
            }

            for (InstructionNode node = this.instructions.head; node != null; node = node.next)
            {
                node.accept(mv);
            }

            if (this.localVariables != null)
            {
                for (int i = 0; i < this.localVariables.size(); ++i)
                {
                    MemberRef variable = (MemberRef) this.localVariables.get(i);
                    mv.visitLocalVariable(variable.owner, variable.name, variable.descriptor, variable.ownerType.getLabel(), variable.returnType.getLabel(), variable.access);
                }
            }

            acceptLocalVariableAnnotations(mv, this.visibleLocalTypeAnnotations, true);
            acceptLocalVariableAnnotations(mv, this.invisibleLocalTypeAnnotations, false);
            mv.visitMaxs(this.maxStack, this.maxLocals);
        }

        mv.visitEnd();
    }

    private static void acceptAnnotations(DelegatingVisitor mv, List annotations, boolean visible)
    {
        if (annotations != null)
        {
            for (int i = 0; i < annotations.size(); ++i)
            {
                AnnotationInfo annotation = (AnnotationInfo) annotations.get(i);
                annotation.accept(mv.visitAnnotation(annotation.desc, visible));
            }
        }
    }

    private static void acceptTypeAnnotations(DelegatingVisitor mv, List annotations, boolean visible)
    {
        if (annotations != null)
        {
            for (int i = 0; i < annotations.size(); ++i)
            {
                BaseSection annotation = (BaseSection) annotations.get(i);
                annotation.accept(mv.visitTypeAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, visible));
            }
        }
    }

    private static void acceptParameterAnnotations(DelegatingVisitor mv, List[] annotations, boolean visible)
    {
        if (annotations != null)
        {
            for (int parameter = 0; parameter < annotations.length; ++parameter)
            {
                if (annotations[parameter] != null)
                {
                    for (int i = 0; i < annotations[parameter].size(); ++i)
                    {
                        AnnotationInfo annotation = (AnnotationInfo) annotations[parameter].get(i);
                        annotation.accept(mv.visitParameterAnnotation(parameter, annotation.desc, visible));
                    }
                }
            }
        }
    }

    private static void acceptTryCatchAnnotations(DelegatingVisitor mv, List annotations, int index, boolean visible)
    {
        if (annotations != null)
        {
            for (int i = 0; i < annotations.size(); ++i)
            {
                BaseSection annotation = (BaseSection) annotations.get(i);
                int typeRef = (annotation.typeRef & 0xff0000ff) | (index << 8);
                annotation.accept(mv.visitTryCatchAnnotation(typeRef, annotation.typePath, annotation.desc, visible));
            }
        }
    }

    private static void acceptLocalVariableAnnotations(DelegatingVisitor mv, List annotations, boolean visible)
    {
        if (annotations != null)
        {
            for (int i = 0; i < annotations.size(); ++i)
            {
                ChunkPalette annotation = (ChunkPalette) annotations.get(i);
                InsnRef[] starts = new InsnRef[annotation.blocks.size()];
                InsnRef[] ends = new InsnRef[annotation.states.size()];
                int[] indices = new int[annotation.ids.size()];
                for (int j = 0; j < starts.length; ++j)
                {
                    starts[j] = ((BlockState) annotation.blocks.get(j)).getLabel();
                    ends[j] = ((BlockState) annotation.states.get(j)).getLabel();
                    indices[j] = ((Integer) annotation.ids.get(j)).intValue();
                }
                annotation.accept(mv.visitLocalVariableAnnotation(annotation.typeRef, annotation.typePath, starts, ends, indices, annotation.desc, visible));
            }
        }
    }
}
