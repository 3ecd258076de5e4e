/*
 * Watches one member's annotations for the runtime-visible GameRegistry$ObjectHolder annotation
 * and, at visitEnd, compares that with the owner's holder state. A mismatch marks the owner and
 * edits the shared holder info. The holder flags are then applied, and the shared info is wiped
 * for the next member.
 */
package miteren;

import java.util.ArrayList;

import org.objectweb.asm.Opcodes;

@SuppressWarnings("synthetic-access")
final class ObjectHolderFieldVisitor extends DelegatingVisitor2
{

    private LaunchClassLoaderVisitor owner;
    private boolean objectHolderFound = false;

    public ObjectHolderFieldVisitor(LaunchClassLoaderVisitor owner, DelegatingVisitor2 cv)
    {
        super(Opcodes.ASM6, cv);
        this.owner = owner;
    }

    @Override
    public final void visitEnd()
    {
        // super.visitEnd runs before the shared info is edited or cleared.
        super.visitEnd();
        // Because && binds tighter than ||, this matches either a holder whose info has access bit
        // 1 but no annotation, or a non-holder that had the annotation.
        if (AsmUtil.isHolder(owner) && (AsmUtil.holderInfo(owner).access & 1) != 0 && !objectHolderFound || !AsmUtil.isHolder(owner) && objectHolderFound)
        {
            AsmUtil.markLaunchLoaderFound(owner);
            // Clears access bit 0x10 and, for holders, adds the holder annotation (the list
            // ClassNodeBuilder files visible annotations in).
            AsmUtil.holderInfo(owner).access &= ~0x10;
            if (AsmUtil.isHolder(owner))
            {
                if (AsmUtil.holderInfo(owner).invisibleAnnotations == null)
                {
                    AsmUtil.holderInfo(owner).invisibleAnnotations = new ArrayList(1);
                }
                AsmUtil.holderInfo(owner).invisibleAnnotations.add(new AnnotationInfo(AsmUtil.holderDesc()));
            }
        }
        AsmUtil.setHolderFlags(AsmUtil.holderInfo(owner), AsmUtil.holderFlags(owner));
        objectHolderFound = false;

        // This clearing comes after setHolderFlags, which still reads the filled-in info.
        AsmUtil.holderInfo(owner).access = 0;
        AsmUtil.holderInfo(owner).name = AsmUtil.holderInfo(owner).signature = "";
        AsmUtil.holderInfo(owner).superName = null;
        AsmUtil.holderInfo(owner).value = null;
        AsmUtil.holderInfo(owner).annotations = AsmUtil.holderInfo(owner).invisibleAnnotations = AsmUtil.holderInfo(owner).visibleAnnotations = AsmUtil.holderInfo(owner).visibleTypeAnnotations = null;
        AsmUtil.holderInfo(owner).attributes = null;
    }

    @Override
    public final ChainedVisitor visitAnnotation(java.lang.String descriptor, boolean isRuntime)
    {
        // Only runtime-visible annotations count, but every annotation is still forwarded.
        if (isRuntime && descriptor.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
        {
            objectHolderFound = true;
        }
        return super.visitAnnotation(descriptor, isRuntime);
    }
}
