/*
 * Acts on a whole class: apply ignores the method it is handed and instead finds or adds the
 * method matching name and descriptor, empties it and sizes its locals. isDone reports true once
 * apply has run, and reset clears that flag so the injector can run again.
 */
package miteren;

import java.util.List;

/**
 * Creates or resets the method named by name and descriptor. Without a signature it is made
 * abstract with no body; with one, Util.prepareInjection is given the method and its instruction
 * list.
 */
final class MethodInjector implements Transformer {

    /**
     * Set to 1 by the constructor, so the method is public, with the abstract bit added when there
     * is no signature.
     */
    private int access;
    private String name;
    private String descriptor;
    private String signature;

    private boolean injected;

    @Override
    public final void reset() {
        injected = false;
    }

    @Override
    public final boolean isDone() {
        return injected;
    }

    @Override
    public final boolean apply(ClassData data, NodeBuildingMethodVisitor dummyMethod) {
        NodeBuildingMethodVisitor method = null;
        // The first match on name and descriptor wins; any later duplicate is left untouched.
        for (NodeBuildingMethodVisitor pmethod : (List<NodeBuildingMethodVisitor>) data.methodList) {
            if (pmethod.name.equals(name) && pmethod.descriptor.equals(descriptor)) {
                method = pmethod;
                break;
            }
        }
        int acc = access;
        if (signature == null)
            acc |= 0x400; // ACC_ABSTRACT
        if (method == null) {
            method = new NodeBuildingMethodVisitor(acc, name, descriptor, null, null);
            data.methodList.add(method);
        } else {
            // An existing method keeps its place in the list but loses its code, exception ranges
            // and local variable info.
            method.access = acc;
            AsmUtil.clearInsns(method.instructions);
            method.tryCatchBlocks.clear();
            method.localVariables = null;
        }
        // maxLocals counts argument slots, where long and double take two; for example, (JI)V on
        // an instance method gives 2 + 1 + 1 = 4.
        int size = 0;
        org.objectweb.asm.Type[] types = AsmUtil.getArgumentTypes(descriptor);
        for (org.objectweb.asm.Type type : types) {
            size += AsmUtil.getSize(type);
        }
        // non-static methods need a slot for "this"
        if ((acc & 8) == 0)
            ++size;
        method.maxLocals = size;
        if (signature != null)
            Util.prepareInjection(data, method, signature, InjectionDefaults.defaultAction, true, false, method.instructions);
        injected = true;
        // Returns false in every case; completion is reported through isDone instead.
        return false;
    }

    public MethodInjector(String name, String descriptor, String signature) {
        this.name = name;
        this.descriptor = descriptor;
        this.access = 1;
        this.signature = signature;
    }

    @Override
    public final String toString() {
        return new StringBuilder("am ").append(name).append(" ").append(descriptor).toString();
    }
}
