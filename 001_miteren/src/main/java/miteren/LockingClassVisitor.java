/*
 * Wraps each visited method in a FieldAccessRewriter chained to the downstream visitor. The lock
 * taken in resolve is released only by check, so each resolve must be followed by check on the
 * same thread before another caller can resolve.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassProvider;

public class LockingClassVisitor extends ConditionalTask implements Resolver
{
	private FieldAccessRewriter helper;
	/** Flag holder */
	public boolean flag;
	
	/** Held from {@link #resolve} until {@link #check} */
	private Lock lock = new ReentrantLock();

	@Override
	public final boolean check()
	{
		boolean result = this.flag;
		this.flag = false;
		next = null;
		lock.unlock();
		return result;
	}

	public LockingClassVisitor()
	{
		helper = new FieldAccessRewriter(this);
	}
	
	@Override
	public final ConditionalTask resolve(ClassVisitorDelegate visitor)
	{
		lock.lock();
		this.next = visitor;
		return this;
	}
	
	@Override
	public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
	{
		Helpers.setDelegate(helper, super.visitMethod(access, name, desc, signature, exceptions));
		return helper;
	}

	@Override
	public final boolean accepts(String name, ClassProvider info, boolean modified)
	{
		// Because && binds tighter than ||, every PRIMARY class is accepted, but from SECONDARY
		// only ExtendedStateImplementation is.
		if (info == ClassProvider.PRIMARY ||
			info == ClassProvider.SECONDARY &&
			name.equals("net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation"))
			return true;
		return false;
	}
}
