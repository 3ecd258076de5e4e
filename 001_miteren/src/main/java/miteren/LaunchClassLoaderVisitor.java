package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassProvider;

/**
 * Replaces LaunchClassLoader references in field and method
 * descriptors and records ObjectHolder annotations and
 * static final fields. The lock is held from {@link #resolve}
 * until {@link #check}.
 */
final class LaunchClassLoaderVisitor extends ConditionalTask implements Resolver
{
    /** Held from {@link #resolve} until {@link #check} */
    private Lock lock;
    /** Set when a LaunchClassLoader reference was replaced */
    public boolean launchLoaderFound;
    /** Set when an ObjectHolder annotation was visited */
    public boolean objectHolderFound;

    /** Visitor returned for static final fields */
    private DelegatingVisitor2 holderVisitor;

    /** Visitor wrapped around each method visitor */
    private LaunchClassLoaderRemapper remapper = new LaunchClassLoaderRemapper(this);

    public final ClassNodeBuilder holderInfo;

	@Override
	public final ChainedVisitor visitAnnotationDesc(String name, boolean visible)
	{
		// The flag is set only for a visible annotation with this exact descriptor. The call is
		// still forwarded.
		if (AsmUtil.patchesEnabled() && visible && name.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
		{
			objectHolderFound = true;
		}
		return super.visitAnnotationDesc(name, visible);
	}

    /** Resolver */
    @Override
    public final ConditionalTask resolve(ClassVisitorDelegate visitor)
    {
        // Same discipline as the other resolvers: check must run on this thread to release the
        // lock.
        lock.lock();
        this.next = visitor;
        return this;
    }

    @Override
    public final DelegatingVisitor2 visitAnnotation(int access, String name, String desc, String signature, Object value)
    {
        if (desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
        		// Replaced before the static final test, so holderInfo receives the replaced
        		// descriptor.
        		desc = AsmUtil.launchLoaderDesc();
        		launchLoaderFound = true;
        }
        //Static final fields
        if (AsmUtil.patchesEnabled() && (access & 0x0018) == 24)
        {
        	// Both ACC_STATIC 0x08 and ACC_FINAL 0x10 must be set: access 0x19 passes and 0x09
        	// does not. Such fields are not passed to super. Their data overwrites the one shared
        	// holderInfo.
        	holderInfo.access = access;
        	holderInfo.name = name;
        	holderInfo.signature = desc;
        	holderInfo.superName = signature;
        	holderInfo.value = value;
        	return holderVisitor;
        }
        return super.visitAnnotation(access, name, desc, signature, value);
    }

    @Override
    public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        if (desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
        		// This replaces every occurrence inside the whole method descriptor, not only
        		// exact matches.
        		desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", AsmUtil.launchLoaderDesc());
        		launchLoaderFound = true;
        }
        // One remapper is reused for every method, and only its delegate changes.
        Helpers.setDelegate(remapper, super.visitMethod(access, name, desc, signature, exceptions));
        return remapper;
    }

    public LaunchClassLoaderVisitor()
    {
        // holderInfo is created once with placeholder values and refilled per field.
        holderInfo = new ClassNodeBuilder(0, "", "", null, null);
        holderVisitor = new ObjectHolderFieldVisitor(this, holderInfo);
        lock = new ReentrantLock();
        objectHolderFound = false;
    }

	@Override
	public final boolean accepts(String name, ClassProvider info, boolean modified)
	{
		// Only game, mod and library classes that have bytes are accepted.
		if (modified && (info == ClassProvider.PRIMARY || info == ClassProvider.SECONDARY))
			return true;
		return false;
	}

    @Override
    public final boolean check()
    {
        // Only launchLoaderFound is reset here. objectHolderFound and next are reset in visitEnd.
        boolean result = launchLoaderFound;
        launchLoaderFound = false;
        lock.unlock();
        return result;
    }

    @Override
	public final void visitEnd()
    {
        // End is forwarded before next is cleared, so the chain still receives it.
        super.visitEnd();
        next = null;
        objectHolderFound = false;
    }
}
