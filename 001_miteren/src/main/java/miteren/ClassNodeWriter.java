/*
 * Takes visit calls in the project's own visitor vocabulary and forwards each to the matching call
 * on the bytecode library's ClassWriter. The adapters below do the same for nested annotation,
 * field, module and method events. When the library returns a visitor, it is wrapped in an
 * adapter; a null return stays null, so the caller skips that sub-tree. The writer is built with
 * flags 0, so it computes neither max stack and locals nor stack map frames; these must arrive
 * through the method adapter's visitMaxs and visitFrame. visitEnd must come last, because it
 * serializes the class into the builder's buffer.
 */
package miteren;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;

/**
 * End of a visitor chain that writes the visited class through the real bytecode library's
 * writer (no max or frame computation) and leaves the bytes in the builder's buffer.
 */
public class ClassNodeWriter extends ClassVisitorDelegate
{
    /**
     * The builder that receives the finished bytes; it is only read in visitEnd, so it may be
     * replaced any time before that call.
     */
    public ClassBuilder classBuilder;
    private final ClassWriter writer;

    public ClassNodeWriter(ClassBuilder classBuilder, char unused)
    {
        this.classBuilder = classBuilder;
        // With flags 0 the writer records maxs and frames exactly as they are visited, so a chain
        // that skips or miscounts them produces bytes the JVM verifier rejects.
        this.writer = new ClassWriter(0);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
    {
        writer.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public void visitInnerClass(String source, String debug)
    {
        // Forwards the source file name and debug extension to visitSource, which the library
        // writes as the SourceFile and SourceDebugExtension attributes.
        writer.visitSource(source, debug);
    }

    @Override
    public FieldVisitor visitMember(String name, int access, String version)
    {
        // Starts a module descriptor; the returned module visitor is wrapped so requires, exports,
        // opens, uses and provides events reach the writer.
        ModuleVisitor mv = writer.visitModule(name, access, version);
        return mv == null ? null : new ModuleOut(mv);
    }

    @Override
    public void visitOuterClass(String owner, String name, String descriptor)
    {
        // Records the enclosing class and method of a local or anonymous class, which the library
        // writes as the EnclosingMethod attribute.
        writer.visitOuterClass(owner, name, descriptor);
    }

    @Override
    public ChainedVisitor visitAnnotationDesc(String descriptor, boolean visible)
    {
        return AnnotationOut.of(writer.visitAnnotation(descriptor, visible));
    }

    @Override
    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
    {
        // The project's type path is converted with ClassReaderBridge.toPath before it reaches the
        // library.
        return AnnotationOut.of(writer.visitTypeAnnotation(typeRef, ClassReaderBridge.toPath(typePath), descriptor, visible));
    }

    @Override
    public void visitFrame(FrameInfo frameInfo)
    {
        // The library attribute held in FrameInfo.attribute is written to the class as is.
        writer.visitAttribute(frameInfo.attribute);
    }

    @Override
    public void visitSourceInfo(String name, String outerName, String innerName, int access)
    {
        // Adds one InnerClasses entry per call.
        writer.visitInnerClass(name, outerName, innerName, access);
    }

    @Override
    public DelegatingVisitor2 visitAnnotation(int access, String name, String desc, String signature, Object value)
    {
        // Field declarations go through here; a non-null library field visitor is wrapped so the
        // field's annotations and attributes follow.
        org.objectweb.asm.FieldVisitor fv = writer.visitField(access, name, desc, signature, value);
        return fv == null ? null : new FieldOut(fv);
    }

    @Override
    public DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        // Each method body reaches the writer through a MethodOut wrapper.
        MethodVisitor mv = writer.visitMethod(access, name, desc, signature, exceptions);
        return mv == null ? null : new MethodOut(mv);
    }

    /** Finishes the class and leaves its bytes in the builder's buffer. */
    @Override
    public void visitEnd()
    {
        // visitEnd must reach the writer before toByteArray so the class is complete when
        // serialized.
        writer.visitEnd();
        byte[] bytes = writer.toByteArray();
        classBuilder.buffer.data = bytes;
        // Setting the cursor to the array length marks the whole buffer as filled with the class
        // bytes.
        classBuilder.buffer.cursor = bytes.length;
    }

    // ---- bridges from the project's visitors to the real library's writer ----

    static final class AnnotationOut extends ChainedVisitor
    {
        private final AnnotationVisitor av;

        private AnnotationOut(AnnotationVisitor av)
        {
            super(Opcodes.ASM6);
            this.av = av;
        }

        /**
         * Mapping null to null lets every caller return the result directly, so a skipped
         * annotation also skips its values.
         */
        static AnnotationOut of(AnnotationVisitor av)
        {
            return av == null ? null : new AnnotationOut(av);
        }

        @Override
        public void visitValue(String name, Object value)
        {
            av.visit(name, value);
        }

        @Override
        public void visitTriple(String name, String descriptor, String value)
        {
            // Enum values arrive as name, type descriptor and constant name.
            av.visitEnum(name, descriptor, value);
        }

        @Override
        public ChainedVisitor visitNested(String name, String descriptor)
        {
            // A nested annotation value gets its own adapter, so its values are written inside the
            // outer one.
            return of(av.visitAnnotation(name, descriptor));
        }

        @Override
        public ChainedVisitor visitChild(String name)
        {
            // Array values open a child visitor whose elements are written in the order they are
            // visited.
            return of(av.visitArray(name));
        }

        @Override
        public void visitEnd()
        {
            av.visitEnd();
        }
    }

    static final class FieldOut extends DelegatingVisitor2
    {
        private final org.objectweb.asm.FieldVisitor fv;

        FieldOut(org.objectweb.asm.FieldVisitor fv)
        {
            this.fv = fv;
        }

        @Override
        public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
        {
            return AnnotationOut.of(fv.visitAnnotation(descriptor, visible));
        }

        @Override
        public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
        {
            // Same path conversion as for class-level type annotations.
            return AnnotationOut.of(fv.visitTypeAnnotation(typeRef, ClassReaderBridge.toPath(typePath), descriptor, visible));
        }

        @Override
        public void visitAttribute(FrameInfo attribute)
        {
            fv.visitAttribute(attribute.attribute);
        }

        @Override
        public void visitEnd()
        {
            fv.visitEnd();
        }
    }

    static final class ModuleOut extends FieldVisitor
    {
        private final ModuleVisitor mv;

        ModuleOut(ModuleVisitor mv)
        {
            this.mv = mv;
        }

        @Override
        public void visitSourceFile(String mainClass)
        {
            // Each call here forwards to the module visitor method that matches its arguments:
            // main class, package, requires, exports, opens, uses and provides, in the order
            // below.
            mv.visitMainClass(mainClass);
        }

        @Override
        public void visitFieldName(String packaze)
        {
            mv.visitPackage(packaze);
        }

        @Override
        public void visitParameterAnnotation(String module, int access, String version)
        {
            mv.visitRequire(module, access, version);
        }

        /**
         * Export targets are passed as varargs; an empty list exports to every module.
         */
        @Override
        public void visitMethodAnnotation(String packaze, int access, String... modules)
        {
            mv.visitExport(packaze, access, modules);
        }

        @Override
        public void visitClassAnnotation(String packaze, int access, String... modules)
        {
            mv.visitOpen(packaze, access, modules);
        }

        @Override
        public void visitInnerName(String service)
        {
            mv.visitUse(service);
        }

        @Override
        public void visitInterface(String service, String... providers)
        {
            mv.visitProvide(service, providers);
        }

        @Override
        public void visitEnd()
        {
            mv.visitEnd();
        }
    }

    static final class MethodOut extends DelegatingVisitor
    {
        private final MethodVisitor mv;

        MethodOut(MethodVisitor mv)
        {
            super(Opcodes.ASM6);
            this.mv = mv;
        }

        @Override
        public void visitSourceDebug(String name, int access)
        {
            mv.visitParameter(name, access);
        }

        @Override
        public ChainedVisitor visitCode()
        {
            // Gives the visitor for an annotation method's default value, which the library writes
            // as the AnnotationDefault attribute.
            return AnnotationOut.of(mv.visitAnnotationDefault());
        }

        @Override
        public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitAnnotation(descriptor, visible));
        }

        @Override
        public ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitTypeAnnotation(typeRef, ClassReaderBridge.toPath(typePath), descriptor, visible));
        }

        @Override
        public ChainedVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitParameterAnnotation(parameter, descriptor, visible));
        }

        @Override
        public void visitAnnotationNode(FrameInfo attribute)
        {
            mv.visitAttribute(attribute.attribute);
        }

        @Override
        public void visitFrame()
        {
            // Starts the method body in the library; this must precede the first instruction,
            // frame or label.
            mv.visitCode();
        }

        @Override
        public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
        {
            // Frames are written as given, since the writer does not compute them.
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
        public void visitIincInsn(int opcode, int var)
        {
            // Forwards a local variable load or store: opcode and slot index.
            mv.visitVarInsn(opcode, var);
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
        public void visitMethodInsnFull(int opcode, String owner, String name, String descriptor, boolean isInterface)
        {
            mv.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
        }

        @Override
        public void visitInvokeDynamicInsn(String name, String descriptor, MemberKey bootstrapMethod, Object... bootstrapMethodArguments)
        {
            // Each bootstrap argument is converted to the library's form in a fresh array, so the
            // caller's array is not changed.
            Object[] arguments = new Object[bootstrapMethodArguments.length];
            for (int i = 0; i < arguments.length; ++i)
            {
                arguments[i] = ClassReaderBridge.toAsm(bootstrapMethodArguments[i]);
            }
            // The bootstrap method reference is converted with ClassReaderBridge.toHandle.
            mv.visitInvokeDynamicInsn(name, descriptor, ClassReaderBridge.toHandle(bootstrapMethod), arguments);
        }

        @Override
        public void visitJumpInsn(int opcode, InsnRef label)
        {
            // The InsnRef is handed to the library as its label, so the same object must be passed
            // to visitLabel for the jump offset to resolve.
            mv.visitJumpInsn(opcode, label);
        }

        @Override
        public void visitLabel(InsnRef label)
        {
            mv.visitLabel(label);
        }

        @Override
        public void visitConstant(Object value)
        {
            // Converts the constant with ClassReaderBridge.toAsm before it is emitted as an LDC
            // instruction.
            mv.visitLdcInsn(ClassReaderBridge.toAsm(value));
        }

        @Override
        public void visitIntPair(int var, int increment)
        {
            // Forwards an IINC: local slot and the signed amount added to it.
            mv.visitIincInsn(var, increment);
        }

        @Override
        public void visitTableSwitchInsn(int min, int max, InsnRef dflt, InsnRef... labels)
        {
            // Case labels are given in key order, one per value from min to max.
            mv.visitTableSwitchInsn(min, max, dflt, (Label[]) labels);
        }

        @Override
        public void visitLookupSwitchInsn(InsnRef dflt, int[] keys, InsnRef[] labels)
        {
            // The keys must be sorted ascending, with one label per key at the same index.
            mv.visitLookupSwitchInsn(dflt, keys, labels);
        }

        @Override
        public void visitFieldIndex(String descriptor, int numDimensions)
        {
            // Creates a multi-dimensional array of the descriptor's type, popping one size per
            // dimension.
            mv.visitMultiANewArrayInsn(descriptor, numDimensions);
        }

        @Override
        public ChainedVisitor visitInsnAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitInsnAnnotation(typeRef, ClassReaderBridge.toPath(typePath), descriptor, visible));
        }

        @Override
        public void visitTryCatchBlock(InsnRef start, InsnRef end, InsnRef handler, String type)
        {
            // The library needs each try-catch block visited before any of its labels; a null type
            // catches every exception.
            mv.visitTryCatchBlock(start, end, handler, type);
        }

        @Override
        public ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteTreeDump typePath, String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitTryCatchAnnotation(typeRef, ClassReaderBridge.toPath(typePath), descriptor, visible));
        }

        @Override
        public void visitLocalVariable(String name, String descriptor, String signature, InsnRef start, InsnRef end, int index)
        {
            // Debug entry for a local variable slot valid between the start and end labels.
            mv.visitLocalVariable(name, descriptor, signature, start, end, index);
        }

        @Override
        public ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteTreeDump typePath, InsnRef[] start, InsnRef[] end, int[] index, String descriptor, boolean visible)
        {
            return AnnotationOut.of(mv.visitLocalVariableAnnotation(typeRef, ClassReaderBridge.toPath(typePath), start, end, index, descriptor, visible));
        }

        @Override
        public void visitLineNumber(int line, InsnRef start)
        {
            // Maps a source line to the instruction at the start label.
            mv.visitLineNumber(line, start);
        }

        @Override
        public void visitMaxs(int maxStack, int maxLocals)
        {
            // The given values are written unchanged: with flags 0 nothing recomputes them.
            mv.visitMaxs(maxStack, maxLocals);
        }

        @Override
        public void visitEnd()
        {
            mv.visitEnd();
        }
    }
}
