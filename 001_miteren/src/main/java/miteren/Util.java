package miteren;

public class Util {

    // ---- collections ----

    public static int size(IntList list) {
        return list.size;
    }

    public static int[] elements(IntList list) {
        return list.elements;
    }

    /** Removes the element at index, shifting the later ones left. */
    public static void removeAt(IntList list, int index) {
        System.arraycopy(list.elements, index + 1, list.elements, index, list.size - index - 1);
        --list.size;
    }

    /**
     * Hidden strings are not decoded: the scrambled text stays as written and no decoder exists.
     */
    public static byte[] decode(String hidden) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }

    // ---- bytecode library: instruction list (SlotTable) ----

    /** Moves all nodes of other to the end of list; other ends empty. */
    public static void append(SlotTable list, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        if (list.tail == null) {
            list.head = other.head;
        } else {
            list.tail.next = other.head;
            other.head.previous = list.tail;
        }
        list.tail = other.tail;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    /** Moves all nodes of other to the start of list; other ends empty. */
    public static void insert(SlotTable list, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        list.count += other.count;
        if (list.head == null) {
            list.tail = other.tail;
        } else {
            list.head.previous = other.tail;
            other.tail.next = list.head;
        }
        list.head = other.head;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    /** Moves all nodes of other to just after previous; other ends empty. */
    public static void insertAfter(SlotTable list, InstructionNode previous, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        splice(list, previous, previous.next, other);
    }

    /** Moves all nodes of other to just before next; other ends empty. */
    public static void insertListBefore(SlotTable list, InstructionNode next, SlotTable other) {
        if (other.count == 0) {
            return;
        }
        splice(list, next.previous, next, other);
    }

    /** Moves all nodes of a non-empty other in between previous and next (null at an end of list); other ends empty. */
    static void splice(SlotTable list, InstructionNode previous, InstructionNode next, SlotTable other) {
        list.count += other.count;
        if (previous == null) {
            list.head = other.head;
        } else {
            previous.next = other.head;
        }
        if (next == null) {
            list.tail = other.tail;
        } else {
            next.previous = other.tail;
        }
        other.tail.next = next;
        other.head.previous = previous;
        list.slots = null;
        AsmUtil.clearInsns(other);
    }

    public static int indexOf(SlotTable list, InstructionNode node) {
        if (list.slots == null) {
            list.slots = AsmUtil.insnArray(list);
        }
        return node.index;
    }

    public static java.util.ListIterator iteratorAt(SlotTable list, int index) {
        return new NodeListIterator(list, index);
    }

    /** Copy of the list: every node cloned, labels mapped to fresh label nodes. */
    public static SlotTable copy(SlotTable list) {
        java.util.Map labels = new java.util.HashMap();
        for (InstructionNode node = list.head; node != null; node = node.next) {
            if (node instanceof BlockState) {
                labels.put(node, new BlockState());
            }
        }
        SlotTable copy = new SlotTable();
        for (InstructionNode node = list.head; node != null; node = node.next) {
            AsmUtil.appendInsn(copy, node.clone(labels));
        }
        return copy;
    }

    // ---- transformer rule helpers ----

    /** expected <= 0: any application counts; else exactly expected applications. */
    public static boolean countReached(int count, int expected) {
        return expected <= 0 ? count > 0 : count == expected;
    }

    /** IRETURN..RETURN or ATHROW. */
    public static boolean isExitOpcode(int opcode) {
        return opcode >= 172 && opcode <= 177 || opcode == 191;
    }

    /** Name in the class files of a runtime class name. */
    public static String unmapType(String name) {
        return name;
    }

    /**
     * Copies the code of the template method into out, ready to be put into target: owner renamed
     * to cls.name, trailing return dropped, locals moved above the target's.
     */
    public static boolean prepareInjection(ClassData cls, NodeBuildingMethodVisitor target, String template, int action, boolean strict, boolean atExits, SlotTable out) {
        // template is "owner/name" or "owner/name desc": a method of a class the loader can read
        int space = template.indexOf(' ');
        String member = space < 0 ? template : template.substring(0, space);
        String owner = member.substring(0, member.lastIndexOf('/'));
        ConstantPoolReader reader = Utils.findClassInfo(owner);
        NodeBuildingMethodVisitor source = null;
        if (reader != null) {
            ClassData data = new ClassData((byte) 0);
            AsmUtil.acceptClass(reader, data, 0);
            source = AsmUtil.findMethod(data, null, template);
        }
        if (source == null || source.instructions.count == 0) {
            if (strict)
                throw new IllegalStateException("Template method not found: " + template);
            return false;
        }
        if (action == Action.REPLACE) {
            // The replaced code calls the template instead: this first, then for each further parameter the next
            // argument of its type, or of a type it extends (cast to it); the template's result is returned.
            org.objectweb.asm.Type[] params = AsmUtil.getArgumentTypes(source.descriptor), args = AsmUtil.getArgumentTypes(target.descriptor);
            AsmUtil.appendInsn(out, new IndexPair(25, 0));
            for (int i = 1, a = 0, slot = 1; i < params.length; slot += args[a++].getSize()) {
                if (params[i].equals(args[a]) || params[i].getSort() == 10 && args[a].getSort() == 10 && isA(params[i].getInternalName(), args[a].getInternalName())) {
                    AsmUtil.appendInsn(out, new IndexPair(params[i].getOpcode(21), slot));
                    if (!params[i].equals(args[a]))
                        AsmUtil.appendInsn(out, new StringConstant(192, params[i].getInternalName()));
                    i++;
                }
            }
            AsmUtil.appendInsn(out, new MethodInsn(184, owner, source.name, source.descriptor, false));
            AsmUtil.appendInsn(out, new IntConstant(org.objectweb.asm.Type.getReturnType(source.descriptor).getOpcode(172)));
            return false;
        }
        // The template's parameters are the target's (this first for a constructor); its other
        // locals are moved above the target's.
        int argSlots = AsmUtil.localsSize(source);
        int shift = Math.max(0, target.maxLocals - argSlots);
        InstructionNode last = source.instructions.tail;
        while (last != null && last.opcode != 177)
            last = last.previous;
        java.util.Map labels = new java.util.HashMap();
        for (InstructionNode node = source.instructions.head; node != null; node = node.next) {
            if (node instanceof BlockState)
                labels.put(node, new BlockState());
        }
        BlockState end = new BlockState();
        boolean reframe = false;
        for (InstructionNode node = source.instructions.head; node != null; node = node.next) {
            if (node instanceof FrameNode) {
                // frames of the template do not fit the target: the target must be framed again
                reframe = true;
                continue;
            }
            if (node == last)
                continue;
            InstructionNode copy;
            if (node.opcode == 177) {
                // an early return of the template continues after the injected code
                copy = new FrameBlock(167, end);
                reframe = true;
            } else {
                copy = node.clone(labels);
            }
            if (copy instanceof MethodInsn && ((MethodInsn) copy).owner.equals(owner))
                ((MethodInsn) copy).owner = cls.name;
            else if (copy instanceof FieldAccessNode && ((FieldAccessNode) copy).owner.equals(owner))
                ((FieldAccessNode) copy).owner = cls.name;
            else if (copy instanceof StringConstant && ((StringConstant) copy).text.equals(owner))
                ((StringConstant) copy).text = cls.name;
            else if (copy instanceof IndexPair && ((IndexPair) copy).var >= argSlots)
                ((IndexPair) copy).var += shift;
            else if (copy instanceof IincNode && ((IincNode) copy).operand >= argSlots)
                ((IincNode) copy).operand += shift;
            else if (copy instanceof FrameBlock)
                reframe |= copy.opcode != 167;
            AsmUtil.appendInsn(out, copy);
        }
        if (reframe)
            AsmUtil.appendInsn(out, end);
        target.maxStack += source.maxStack;
        target.maxLocals = Math.max(target.maxLocals, source.maxLocals + shift);
        return reframe;
    }

    /** Whether the class type is of, or extends or implements it, as the class files the loader reads say (the JDK's aside). */
    private static boolean isA(String type, String of) {
        ConstantPoolReader reader = type.equals(of) || type.startsWith("java/") ? null : Utils.findClassInfo(type);
        if (reader == null)
            return type.equals(of);
        ClassData data = new ClassData((byte) 0);
        AsmUtil.acceptClass(reader, data, 7);
        if (data.superName != null && isA(data.superName, of))
            return true;
        for (Object name : data.interfaceList) {
            if (isA((String) name, of))
                return true;
        }
        return false;
    }
}
