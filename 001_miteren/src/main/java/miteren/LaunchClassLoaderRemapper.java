/*
 * Sits in a visitor chain and hands each event on to the delegate after swapping the launch class
 * loader for AsmUtil's replacement name or descriptor. Loader method calls that have a replacement
 * in miteren/JavaUtils become static calls there. Every change reports to the holder given at
 * construction through AsmUtil.markLaunchLoaderFound.
 */
package miteren;

import org.objectweb.asm.Opcodes;

/**
 * Rewrites references to LaunchClassLoader to the class from AsmUtil.launchLoaderName in types,
 * descriptors, frames, constants and calls. Every rewrite also marks the loader holder.
 */
final class LaunchClassLoaderRemapper extends DelegatingVisitor {
    /**
     * Holder handed to markLaunchLoaderFound on each rewrite; nothing else here reads it.
     */
    private LaunchClassLoaderVisitor loader;

    @Override
    public final void visitTypeInsn(int opcode, String clazz) {
        // Only an exact match on the internal name is changed; an array of the loader type has a
        // different name string and passes through unchanged.
        if (clazz.equals("net/minecraft/launchwrapper/LaunchClassLoader")) {
            clazz = AsmUtil.launchLoaderName();
            AsmUtil.markLaunchLoaderFound(loader);
        }
        super.visitTypeInsn(opcode, clazz);
    }

    public LaunchClassLoaderRemapper(LaunchClassLoaderVisitor loader) {
        super(Opcodes.ASM6);
        this.loader = loader;
    }

    @Override
    public final void visitLocalVariable(String name, String descriptor, String sig, InsnRef start, InsnRef end, int index) {
        // The descriptor is compared whole, so a local typed as an array of the loader is not
        // changed.
        if (descriptor.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;")) {
            descriptor = AsmUtil.launchLoaderDesc();
            AsmUtil.markLaunchLoaderFound(loader);
        }
        super.visitLocalVariable(name, descriptor, sig, start, end, index);
    }

    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
        // Only the field's type is rewritten; the owner and name stay as they are.
        if (desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;")) {
            desc = AsmUtil.launchLoaderDesc();
            AsmUtil.markLaunchLoaderFound(loader);
        }
        super.visitFieldInsn(opcode, owner, name, desc);
    }

    @Override
    public final void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        // Entries are replaced inside the caller's arrays, so anyone else holding those arrays
        // also sees the new name. Only the first nLocal and nStack entries are checked.
        if (local != null) {
            for (int i = 0; i < nLocal; i++) {
                if ("net/minecraft/launchwrapper/LaunchClassLoader".equals(local[i])) {
                    local[i] = AsmUtil.launchLoaderName();
                    AsmUtil.markLaunchLoaderFound(loader);
                }
            }
        }
        if (stack != null) {
            for (int i = 0; i < nStack; i++) {
                if ("net/minecraft/launchwrapper/LaunchClassLoader".equals(stack[i])) {
                    stack[i] = AsmUtil.launchLoaderName();
                    AsmUtil.markLaunchLoaderFound(loader);
                }
            }
        }
        super.visitFrame(type, nLocal, local, nStack, stack);
    }

    @Override
    public final void visitEnd() {
        super.visitEnd();
        // Once the end event has been passed on, the link to the next visitor is cleared.
        delegate = null;
    }

    @Override
    public final void visitConstant(Object cst) {
        org.objectweb.asm.Type type;
        // Only class literals of object sort naming the loader are swapped; strings, numbers and
        // other types pass through unchanged.
        if (cst instanceof org.objectweb.asm.Type && AsmUtil.sortOf(type = (org.objectweb.asm.Type) cst) == org.objectweb.asm.Type.OBJECT && AsmUtil.internalName(type).equals("net/minecraft/launchwrapper/LaunchClassLoader")) {
            cst = AsmUtil.typeFromInternalName(AsmUtil.launchLoaderName());
            AsmUtil.markLaunchLoaderFound(loader);
        }
        super.visitConstant(cst);
    }

    @Override
    public final void visitMethodInsnFull(int opcode, String owner, String name, String desc, boolean itf) {
        // Some loader methods move to static methods on miteren/JavaUtils. clearNegativeEntries is
        // removed entirely, and findClass becomes loadClass on the new owner.
        if (owner.equals("net/minecraft/launchwrapper/LaunchClassLoader")) {
            // The owner is switched first, so a method with no replacement is still called on the
            // new loader class.
            owner = AsmUtil.launchLoaderName();
            String rem = null;
            switch (name) {
                case "addURL":
                    rem = "miteren/JavaUtils/addClassPathUrl";
                    break;
                case "getSources":
                    rem = "miteren/JavaUtils/emptyList";
                    break;
                case "registerTransformer":
                    rem = "miteren/JavaUtils/excludeClass";
                    break;
                case "clearNegativeEntries": {
                    // POP2 discards two stack slots in place of the call, which matches a receiver
                    // plus one one-slot argument. No call is emitted for this case.
                    super.visitInsn(Opcodes.POP2);
                    AsmUtil.markLaunchLoaderFound(loader);
                    return;
                }
                case "addClassLoaderExclusion": 
                case "addTransformerExclusion": 
                    rem = "miteren/JavaUtils/excludePackage";
                    break;
                case "getTransformers":
                    rem = "miteren/JavaUtils/getExcludedClasses";
                    break;
                case "getClassBytes":
                    rem = "miteren/JavaUtils/readClassBytes";
                    break;
                // Only the name changes: the call stays an instance call on the new owner with the
                // same descriptor.
                case "findClass":
                    name = "loadClass";
                    break;
            }
            if (rem != null) {
                // turn an instance call into a static one by dropping the receiver
                if (opcode != Opcodes.INVOKESTATIC) {
                    // With one argument above the receiver, SWAP brings the receiver to the top
                    // and POP drops it; for example, receiver then argument becomes argument then
                    // receiver, and the argument is left. With no arguments, POP removes the
                    // receiver directly. The descriptor is kept, so the static target takes the
                    // original arguments.
                    if (!desc.startsWith("()")) {
                        super.visitInsn(Opcodes.SWAP);
                    }
                    super.visitInsn(Opcodes.POP);
                    opcode = Opcodes.INVOKESTATIC;
                }
                // "miteren/JavaUtils/excludeClass" splits at the last slash into owner
                // "miteren/JavaUtils" and name "excludeClass".
                int idx = rem.lastIndexOf('/');
                owner = rem.substring(0, idx);
                name = rem.substring(idx + 1);
            }
            // A call on the loader marks the holder whether or not a replacement was chosen.
            AsmUtil.markLaunchLoaderFound(loader);
        } else if (desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;")) {
            // Every occurrence is replaced; for example, in
            // (Lnet/minecraft/launchwrapper/LaunchClassLoader;I)V the first parameter gets the new
            // descriptor and the owner stays the same.
            desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", AsmUtil.launchLoaderDesc());
            AsmUtil.markLaunchLoaderFound(loader);
        }
        super.visitMethodInsnFull(opcode, owner, name, desc, itf);
    }
}
