/*
 * Adapts the bytecode library's ClassReader so that parsing a class file drives the project's own
 * visitor types instead of the library's. The reader creates every instruction label as an InsnRef
 * through readLabel, which lets the method bridge cast each Label straight to InsnRef. ClassBridge
 * receives the top-level events and wraps each project visitor it gets back in an annotation,
 * field, module or method bridge. When the project visitor returns null, the bridge returns null
 * too, so the library skips that member's contents. Static converters translate type paths, method
 * handles, constants and label arrays between the two libraries' representations.
 */
package miteren;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.TypePath;

/**
 * Reads class files through the real bytecode library's reader and replays them into the
 * project's visitors. The labels it creates are InsnRefs, so they pass through unchanged.
 */
final class ClassReaderBridge extends ClassReader
{
    ClassReaderBridge(byte[] bytes, int offset)
    {
        // The class is taken to run from offset to the end of the array: with a 10-byte prefix in
        // a 110-byte array, 100 bytes are parsed.
        super(bytes, offset, bytes.length - offset);
    }

    /**
     * The library calls this for each bytecode offset a label is needed at, and labels is indexed
     * by that offset. Caching means a jump target, a line number and a local-variable range at the
     * same offset all share one InsnRef.
     */
    @Override
    protected Label readLabel(int bytecodeOffset, Label[] labels)
    {
        // Creating only on a miss keeps one object per offset; always allocating would give one
        // offset several distinct labels.
        if (labels[bytecodeOffset] == null)
        {
            labels[bytecodeOffset] = new InsnRef();
        }
        return labels[bytecodeOffset];
    }

    // ---- converters between the real library's values and the project's ----

    static ByteTreeDump toDump(TypePath path)
    {
        if (path == null)
        {
            return null;
        }
        // The encoding follows the class-file type_path layout: one length byte, then a (kind,
        // argument) byte pair per step.
        int length = path.getLength();
        // Two bytes per step plus the length byte: a 2-step path gives 5 bytes.
        byte[] bytes = new byte[2 * length + 1];
        bytes[0] = (byte) length;
        for (int i = 0; i < length; ++i)
        {
            // Each value is cast to a byte, so only its low 8 bits are kept.
            bytes[2 * i + 1] = (byte) path.getStep(i);
            bytes[2 * i + 2] = (byte) path.getStepArgument(i);
        }
        return new ByteTreeDump(bytes, 0);
    }

    static TypePath toPath(ByteTreeDump dump)
    {
        // Null passes through both ways. Otherwise the dump's string form is parsed by
        // TypePath.fromString, so a round trip with toDump holds only while that string uses the
        // syntax fromString accepts.
        return dump == null ? null : TypePath.fromString(dump.toString());
    }

    static MemberKey toKey(Handle handle)
    {
        // The handle's tag becomes the key's opcode field, and the other four fields map one to
        // one, so toHandle restores an equal handle.
        return new MemberKey(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());
    }

    static Handle toHandle(MemberKey key)
    {
        // The inverse of toKey: the key's opcode is passed back as the handle tag.
        return new Handle(key.opcode, key.owner, key.name, key.descriptor, key.isInterface);
    }

    /** A constant with each method handle as a MemberKey. */
    static Object toProject(Object value)
    {
        // Strings, boxed numbers, types and null pass through unchanged, because only an actual
        // Handle instance is converted.
        return value instanceof Handle ? toKey((Handle) value) : value;
    }

    /** A constant with each MemberKey as a method handle. */
    static Object toAsm(Object value)
    {
        // The inverse of toProject, applied when constants go back to the library.
        return value instanceof MemberKey ? toHandle((MemberKey) value) : value;
    }

    static InsnRef[] toRefs(Label[] labels)
    {
        // The result has the same length as the input. A label that is not an InsnRef throws
        // ClassCastException here, which is why readLabel must be the only source of labels.
        InsnRef[] refs = new InsnRef[labels.length];
        for (int i = 0; i < labels.length; ++i)
        {
            refs[i] = (InsnRef) labels[i];
        }
        return refs;
    }

    // ---- bridges from the real visitors to the project's ----

    static final class ClassBridge extends ClassVisitor
    {
        /**
         * The project visitor that receives every class-level event.
         */
        private final ClassVisitorDelegate cv;

        ClassBridge(ClassVisitorDelegate cv)
        {
            // ASM9 declares which API level of callbacks this visitor accepts from the reader.
            super(Opcodes.ASM9);
            this.cv = cv;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
        {
            cv.visit(version, access, name, signature, superName, interfaces);
        }

        @Override
        public void visitSource(String source, String debug)
        {
            cv.visitInnerClass(source, debug);
        }

        @Override
        public ModuleVisitor visitModule(String name, int access, String version)
        {
            FieldVisitor mv = cv.visitMember(name, access, version);
            // A null visitor tells the reader to skip the module attribute's contents.
            return mv == null ? null : new ModuleBridge(mv);
        }

        @Override
        public void visitOuterClass(String owner, String name, String descriptor)
        {
            cv.visitOuterClass(owner, name, descriptor);
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
        {
            return AnnotationBridge.of(cv.visitAnnotationDesc(descriptor, visible));
        }

        @Override
        public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
        {
            return AnnotationBridge.of(cv.visitTypeAnnotation(typeRef, toDump(typePath), descriptor, visible));
        }

        @Override
        public void visitAttribute(Attribute attribute)
        {
            cv.visitFrame(new FrameInfo(attribute));
        }

        @Override
        public void visitInnerClass(String name, String outerName, String innerName, int access)
        {
            cv.visitSourceInfo(name, outerName, innerName, access);
        }

        @Override
        public org.objectweb.asm.FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
        {
            DelegatingVisitor2 fv = cv.visitAnnotation(access, name, descriptor, signature, value);
            // Returning null makes the reader skip this field's annotations and attributes.
            return fv == null ? null : new FieldBridge(fv);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
        {
            DelegatingVisitor mv = cv.visitMethod(access, name, descriptor, signature, exceptions);
            // Returning null makes the reader skip the method's annotations and whole body, so no
            // MethodBridge is created for it.
            return mv == null ? null : new MethodBridge(mv);
        }

        @Override
        public void visitEnd()
        {
            cv.visitEnd();
        }
    }

    /**
     * Forwards one annotation's element values to a project ChainedVisitor, including values
     * nested inside annotations and arrays.
     */
    static final class AnnotationBridge extends AnnotationVisitor
    {
        /**
         * The project visitor for this annotation; of never builds a bridge around null.
         */
        private final ChainedVisitor av;

        private AnnotationBridge(ChainedVisitor av)
        {
            super(Opcodes.ASM9);
            this.av = av;
        }

        static AnnotationBridge of(ChainedVisitor av)
        {
            // The shared null rule: if the project declines an annotation, the library skips its
            // values.
            return av == null ? null : new AnnotationBridge(av);
        }

        @Override
        public void visit(String name, Object value)
        {
            av.visitValue(name, value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value)
        {
            av.visitTriple(name, descriptor, value);
        }

        @Override
        public AnnotationVisitor visitAnnotation(String name, String descriptor)
        {
            // A nested annotation is bridged recursively through of, so the same null rule applies
            // at every depth.
            return of(av.visitNested(name, descriptor));
        }

        @Override
        public AnnotationVisitor visitArray(String name)
        {
            // The elements of an array value go to the child visitor. A null child skips the whole
            // array.
            return of(av.visitChild(name));
        }

        @Override
        public void visitEnd()
        {
            av.visitEnd();
        }
    }

    /**
     * Forwards a field's annotations, type annotations and attributes to a DelegatingVisitor2.
     */
    static final class FieldBridge extends org.objectweb.asm.FieldVisitor
    {
        private final DelegatingVisitor2 fv;

        FieldBridge(DelegatingVisitor2 fv)
        {
            super(Opcodes.ASM9);
            this.fv = fv;
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
        {
            return AnnotationBridge.of(fv.visitAnnotation(descriptor, visible));
        }

        @Override
        public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
        {
            // The library's TypePath is converted to the project's byte form before forwarding; a
            // null path stays null.
            return AnnotationBridge.of(fv.visitTypeAnnotation(typeRef, toDump(typePath), descriptor, visible));
        }

        @Override
        public void visitAttribute(Attribute attribute)
        {
            fv.visitAttribute(new FrameInfo(attribute));
        }

        @Override
        public void visitEnd()
        {
            fv.visitEnd();
        }
    }

    /**
     * Forwards the module attribute's events to the FieldVisitor returned for visitModule, ending
     * with visitEnd.
     */
    static final class ModuleBridge extends ModuleVisitor
    {
        private final FieldVisitor mv;

        ModuleBridge(FieldVisitor mv)
        {
            super(Opcodes.ASM9);
            this.mv = mv;
        }

        @Override
        public void visitMainClass(String mainClass)
        {
            mv.visitSourceFile(mainClass);
        }

        @Override
        public void visitPackage(String packaze)
        {
            mv.visitFieldName(packaze);
        }

        @Override
        public void visitRequire(String module, int access, String version)
        {
            mv.visitParameterAnnotation(module, access, version);
        }

        @Override
        public void visitExport(String packaze, int access, String... modules)
        {
            mv.visitMethodAnnotation(packaze, access, modules);
        }

        @Override
        public void visitOpen(String packaze, int access, String... modules)
        {
            mv.visitClassAnnotation(packaze, access, modules);
        }

        @Override
        public void visitUse(String service)
        {
            mv.visitInnerName(service);
        }

        @Override
        public void visitProvide(String service, String... providers)
        {
            mv.visitInterface(service, providers);
        }

        @Override
        public void visitEnd()
        {
            mv.visitEnd();
        }
    }

    /**
     * Forwards one method's events to a DelegatingVisitor, converting labels, handles and type
     * paths on the way.
     */
    static final class MethodBridge extends MethodVisitor
    {
        /**
         * The project visitor for this method; the bridge exists only when it is non-null.
         */
        private final DelegatingVisitor mv;

        MethodBridge(DelegatingVisitor mv)
        {
            super(Opcodes.ASM9);
            this.mv = mv;
        }

        @Override
        public void visitParameter(String name, int access)
        {
            mv.visitSourceDebug(name, access);
        }

        @Override
        public AnnotationVisitor visitAnnotationDefault()
        {
            return AnnotationBridge.of(mv.visitCode());
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
        {
            return AnnotationBridge.of(mv.visitAnnotation(descriptor, visible));
        }

        @Override
        public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
        {
            return AnnotationBridge.of(mv.visitTypeAnnotation(typeRef, toDump(typePath), descriptor, visible));
        }

        @Override
        public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
        {
            return AnnotationBridge.of(mv.visitParameterAnnotation(parameter, descriptor, visible));
        }

        @Override
        public void visitAttribute(Attribute attribute)
        {
            mv.visitAnnotationNode(new FrameInfo(attribute));
        }

        @Override
        public void visitCode()
        {
            mv.visitFrame();
        }

        @Override
        public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
        {
            mv.visitFrame(type, numLocal, local, numStack, stack);
        }

        @Override
        public void visitInsn(int opcode)
        {
            mv.visitInsn(opcode);
        }

        @Override
        public void visitIntInsn(int opcode, int operand)
        {
            mv.visitIntInsn(opcode, operand);
        }

        @Override
        public void visitVarInsn(int opcode, int var)
        {
            mv.visitIincInsn(opcode, var);
        }

        @Override
        public void visitTypeInsn(int opcode, String type)
        {
            mv.visitTypeInsn(opcode, type);
        }

        @Override
        public void visitFieldInsn(int opcode, String owner, String name, String descriptor)
        {
            mv.visitFieldInsn(opcode, owner, name, descriptor);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
        {
            mv.visitMethodInsnFull(opcode, owner, name, descriptor, isInterface);
        }

        @Override
        public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrapMethod, Object... bootstrapMethodArguments)
        {
            // A fresh array is filled so that the library's argument array is left untouched.
            Object[] arguments = new Object[bootstrapMethodArguments.length];
            for (int i = 0; i < arguments.length; ++i)
            {
                // Each argument is converted on its own. For a lambda call site the arguments
                // [Type, Handle, Type] become [Type, MemberKey, Type].
                arguments[i] = toProject(bootstrapMethodArguments[i]);
            }
            // The bootstrap method itself is always a Handle, so it is converted directly rather
            // than through toProject.
            mv.visitInvokeDynamicInsn(name, descriptor, toKey(bootstrapMethod), arguments);
        }

        @Override
        public void visitJumpInsn(int opcode, Label label)
        {
            // The cast holds because every label in the method came from readLabel.
            mv.visitJumpInsn(opcode, (InsnRef) label);
        }

        @Override
        public void visitLabel(Label label)
        {
            mv.visitLabel((InsnRef) label);
        }

        @Override
        public void visitLdcInsn(Object value)
        {
            // An ldc of a method-handle constant arrives as a MemberKey; other constants arrive
            // unchanged.
            mv.visitConstant(toProject(value));
        }

        @Override
        public void visitIincInsn(int var, int increment)
        {
            mv.visitIntPair(var, increment);
        }

        @Override
        public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels)
        {
            // The library supplies one label per value from min to max, so labels has max - min +
            // 1 entries: min 3 and max 5 give three.
            mv.visitTableSwitchInsn(min, max, (InsnRef) dflt, toRefs(labels));
        }

        @Override
        public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels)
        {
            // keys and labels are parallel arrays: the label at index i is the target for keys[i].
            mv.visitLookupSwitchInsn((InsnRef) dflt, keys, toRefs(labels));
        }

        @Override
        public void visitMultiANewArrayInsn(String descriptor, int numDimensions)
        {
            mv.visitFieldIndex(descriptor, numDimensions);
        }

        @Override
        public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
        {
            return AnnotationBridge.of(mv.visitInsnAnnotation(typeRef, toDump(typePath), descriptor, visible));
        }

        @Override
        public void visitTryCatchBlock(Label start, Label end, Label handler, String type)
        {
            // All three labels come from readLabel. type is null for a handler that catches
            // everything.
            mv.visitTryCatchBlock((InsnRef) start, (InsnRef) end, (InsnRef) handler, type);
        }

        @Override
        public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
        {
            return AnnotationBridge.of(mv.visitTryCatchAnnotation(typeRef, toDump(typePath), descriptor, visible));
        }

        @Override
        public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index)
        {
            mv.visitLocalVariable(name, descriptor, signature, (InsnRef) start, (InsnRef) end, index);
        }

        @Override
        public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index, String descriptor, boolean visible)
        {
            // start, end and index are parallel arrays with one entry per live range of the
            // variable. Both label arrays are converted element by element.
            return AnnotationBridge.of(mv.visitLocalVariableAnnotation(typeRef, toDump(typePath), toRefs(start), toRefs(end), index, descriptor, visible));
        }

        @Override
        public void visitLineNumber(int line, Label start)
        {
            // start marks the first instruction that belongs to this source line.
            mv.visitLineNumber(line, (InsnRef) start);
        }

        @Override
        public void visitMaxs(int maxStack, int maxLocals)
        {
            mv.visitMaxs(maxStack, maxLocals);
        }

        @Override
        public void visitEnd()
        {
            mv.visitEnd();
        }
    }
}
