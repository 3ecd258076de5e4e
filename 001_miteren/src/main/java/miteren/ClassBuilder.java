/*
 * Collects the constant-pool indexes and attribute bytes of one class as visitor callbacks arrive.
 * Each visit method turns names and descriptors into pool indexes through Utils helpers and stores
 * them in public fields. Annotations, type annotations and frames are pushed onto singly linked
 * lists, so each list holds the newest entry first. Methods get a fresh MethodWriter on each call,
 * built with this builder's computeFlags. All writers and helpers share this object's pools and
 * symbol table.
 */
package miteren;

public final class ClassBuilder extends ClassVisitorDelegate {

    public ClassBuilder() {
        // The symbol table starts at 256 buckets, so resizeThreshold is 192.
        symbolTable = new NodeInfo[256];
        resizeThreshold = (int) (0.75 * symbolTable.length);
        constantPool = new NodeInfo();
        bootstrapTable = new NodeInfo();
        typeTable = new NodeInfo();
        dynamicConstants = new NodeInfo();
        // This value reaches every MethodWriter created by visitMethod, so it must be set before
        // methods are visited.
        computeFlags = 3;
    }

    /* constant pool */
    public final NodeInfo constantPool;
    public final NodeInfo dynamicConstants;

    /* constant pool symbol table */
    public NodeInfo[] symbolBuckets;
    public NodeInfo[] symbolTable;
    public int resizeThreshold;

    /* other symbol pools */
    public final NodeInfo bootstrapTable;
    public final NodeInfo typeTable;
    public int bootstrapMethodCount;
    public ByteStore bootstrapAttribute;

    /* class attributes */
    public ByteStore debugData;
    public int sourceFileIndex;
    public int enclosingMethodIndex;
    public int enclosingClassIndex;
    public int access;
    public int nameIndex;
    public String key;
    public int superNameIndex;
    public int interfaceCount;
    public int[] interfaceIndexes;
    public int signatureIndex;
    public ByteStore moduleData;
    public int moduleCount;
    public final ByteStore buffer = new ByteStore();
    /**
     * Starts at 1, so the first pool entry never gets index 0.
     */
    public int nextIndex = 1;
    public int version;
    public AnnotationCollector firstField;
    public AnnotationCollector lastField;
    public MethodWriter firstMethod;
    public MethodWriter lastMethod;
    public boolean computeFrames;
    public int computeFlags;
    public FrameInfo attributes;

    public short flagsMask;

    @Override
    public final void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces) {
            this.version = version;
            this.access = access;
            // The class name is also kept as the key.
            this.nameIndex = Utils.newClass(this, name);
            key = name;
            // With a null signature, signatureIndex keeps its earlier value (0 if never set).
            if (signature != null) {
                    this.signatureIndex = Utils.newUtf8(this, signature);
            }
            // A null super name, as for a root class, is stored as index 0.
            this.superNameIndex = superName == null ? 0 : Utils.newClass(this, superName);
            // A null or empty interface array leaves interfaceCount and interfaceIndexes
            // unchanged.
            if (interfaces != null && interfaces.length > 0) {
                    interfaceCount = interfaces.length;
                    interfaceIndexes = new int[interfaceCount];
                    for (int i = 0; i < interfaceCount; ++i) {
                            interfaceIndexes[i] = Utils.newClass(this, interfaces[i]);
                    }
            }
    }

    @Override
    public final void visitInnerClass(final String file, final String debug) {
        // Each argument is optional: the file name becomes a UTF-8 pool index, and the debug
        // string is encoded into its own ByteStore outside the pool.
        if (file != null) {
            sourceFileIndex = Utils.newUtf8(this, file);
        }
        if (debug != null) {
            debugData = Utils.encodeUtf8(new ByteStore(), debug, 0, Integer.MAX_VALUE);
        }
    }

    @Override
    public final void visitOuterClass(final String owner, final String name, final String desc) {
        // The enclosing method index is set only when both name and desc are given; otherwise only
        // the owner class is recorded.
        enclosingClassIndex = Utils.newClass(this, owner);
        if (name != null && desc != null) {
            enclosingMethodIndex = Utils.newNameType(this, name, desc);
        }
    }

    @Override
    public final DelegatingVisitor2 visitAnnotation(final int cycleIndex, final String path, final String fieldName, final String fieldDesc, Object value) {
        return new AnnotationCollector(this, cycleIndex, path, fieldName, fieldDesc, value);
    }

    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean visible) {
        // Layout: type reference and path, then the descriptor index, then a zero short that
        // serves as a placeholder. cursor - 2 is the offset of that placeholder.
        ByteStore byteStore = new ByteStore();
        Utils.putTypeReference(typeRef, typePath, byteStore);
        Utils.putShort(Utils.putShort(byteStore, Utils.newUtf8(this, desc)), 0);
        TypeAnnotationWriter annotationWriter = new TypeAnnotationWriter(this, true, byteStore, byteStore, byteStore.cursor - 2);
        // The new writer becomes the head of the visible or invisible list, and its next field
        // links to the earlier head.
        if (visible) {
            annotationWriter.next = visibleTypeAnnotations;
            this.visibleTypeAnnotations = annotationWriter;
        }
        else {
            annotationWriter.next = invisibleTypeAnnotations;
            this.invisibleTypeAnnotations = annotationWriter;
        }
        return annotationWriter;
    }

    @Override
    public final void visitFrame(final FrameInfo frame) {
        // Pushing at the head means the attributes list runs in reverse visit order.
        frame.next = attributes;
        attributes = frame;
    }

    @Override
    public final DelegatingVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
        return new MethodWriter(this, access, name, desc, signature, exceptions, computeFlags);
    }

    @Override
    public final FieldVisitor visitMember(final String name, final int access, final String desc) {
        // Each call replaces moduleWriter, so only the last member visited stays reachable from
        // here. A null desc is written as index 0.
        moduleWriter = new FieldWriter(this, Utils.newModule(this, name), access, desc == null ? 0 : Utils.newUtf8(this, desc));
        return moduleWriter;
    }

    @Override
    public final void visitEnd() {
    }

    @Override
    public final ChainedVisitor visitAnnotationDesc(final String desc, final boolean visible) {
        ByteStore byteStore = new ByteStore();
        // Offset 2 passed below points at the zero placeholder that follows the two-byte
        // descriptor index.
        Utils.putShort(Utils.putShort(byteStore, Utils.newUtf8(this, desc)), 0);
        TypeAnnotationWriter annotationWriter = new TypeAnnotationWriter(this, true, byteStore, byteStore, 2);
        if (visible) {
            annotationWriter.next = visibleAnnotations;
            visibleAnnotations = annotationWriter;
        } else {
            annotationWriter.next = invisibleAnnotations;
            invisibleAnnotations = annotationWriter;
        }
        return annotationWriter;
    }

    @Override
    public final void visitSourceInfo(final String name, final String outerName, final String innerName, final int access) {
        // The byte store is created lazily on the first call, so it stays null if this method is
        // never called.
        if (bootstrapAttribute == null) {
            bootstrapAttribute = new ByteStore();
        }
        // 7 is the class constant tag
        NodeInfo constant = Utils.newConstantItem(this, 7, name);
        // An access value of 0 marks a class constant with no entry yet. After writing its four
        // shorts, access holds the 1-based entry number. For example, the first call for a name
        // writes an entry and sets access to 1; a repeat call with the same name finds 1 and
        // writes nothing, so each name is recorded at most once.
        if (constant.access == 0) {
            bootstrapMethodCount++;
            Utils.putShort(bootstrapAttribute, constant.slot);
            // Null outer or inner names are written as 0.
            Utils.putShort(bootstrapAttribute, outerName == null ? 0 : Utils.newClass(this, outerName));
            Utils.putShort(bootstrapAttribute, innerName == null ? 0 : Utils.newUtf8(this, innerName));
            Utils.putShort(bootstrapAttribute, access);
            constant.access = bootstrapMethodCount;
        }
    }

    public TypeAnnotationWriter invisibleAnnotations;
    public TypeAnnotationWriter invisibleTypeAnnotations;
    public TypeAnnotationWriter visibleAnnotations;
    public TypeAnnotationWriter visibleTypeAnnotations;
    public FieldWriter moduleWriter;

    public static final byte[] instructionTypes;

    static {
        // One byte per opcode slot, 0 to 220.
        byte[] value = new byte[221];
        String s = "AAAAAAAAAAAAAAAABCLMMDDDDDEEEEEEEEEEEEEEEEEEEEAAAAAAAADDDDDEEEEEEEEEEEEEEEEEEEEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAANAAAAAAAAAAAAAAAAAAAAJJJJJJJJJJJJJJJJDOPAAAAAAGGGGGGGHIFBFAAFFAARQJJKKSSSSSSSSSSSSSSSSSST";
        for (int i = 0; i < 221; ++i) {
            // Each character is shifted down by 'A', so 'A' becomes 0, 'B' becomes 1, and so on.
            value[i] = (byte) (s.charAt(i) - 65);
        }
        instructionTypes = value;
    }
}
