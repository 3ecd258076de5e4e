/*
 * Keeps entities in three growable arrays by runtime class (EntityItem, EntityLivingBase,
 * everything else), each with its own fill count, and also in a fourth "tracked" array for
 * entities whose class has its own version of func_70046_E or func_70021_al. add and remove update
 * the category array and the tracked array together, and call the Lifecycle listener's start when
 * the set goes from empty to one entity and stop when it becomes empty again. Whether a class is
 * tracked is worked out once by reflection. The answer is then cached in a copy-on-write identity
 * map shared by all instances through an AtomicReference.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;

public class EntityCategorySet extends AbstractSet implements EntityHolder {
	
	/**
	 * Shared zero-length arrays let empty categories allocate nothing. remove switches back to
	 * them when a count drops to zero, so the next add grows the array from length 0 to 4.
	 */
	private static final EntityItem[] emptyItems = new EntityItem[0];
	private static final Entity[] emptyEntities = new Entity[0];
	private static final EntityLivingBase[] emptyLivingEntities = new EntityLivingBase[0];
	
	EntityItem[] items = emptyItems;
	EntityLivingBase[] livingEntities = emptyLivingEntities;
	Entity[] otherEntities = emptyEntities;
	
	/**
	 * Only slots below each count hold entities; growth pads with nulls and remove nulls the
	 * vacated last slot.
	 */
	int itemCount, livingCount, otherCount;
	
	// entities whose class overrides one of the methods checked in computeCategory
	private Entity[] trackedEntities = emptyEntities;
	
	@Override
	public int getLivingCount() {
		return livingCount;
	}
	
	@Override
	public EntityLivingBase[] getLivingEntities() { return livingEntities; }
	public EntityItem[] getItems() { return items; }
	
	@Override
	public Entity[] getTrackedEntities() { return trackedEntities; }
	
	@Override
	public int getTrackedCount() { return trackedCount; }
	
	public int getItemCount() { return itemCount; }
	
	@Override
	public int getOtherCount() { return otherCount; }
	
	@Override
	public Entity[] getOtherEntities() { return otherEntities; }
	
	@Override
	public void setListener(Lifecycle listener) {
		this.listener = listener;
	}
	
	/**
	 * The type is only checked under assertions and is not stored; only Entity.class is expected.
	 */
	public EntityCategorySet(Class type) {
		
		assert type == Entity.class;
	}
	
	@Override
	public boolean add(Object e) {
		return addEntity((Entity) e);
	}
	
	/**
	 * Each array grows by doubling with a floor of 4 (0 -> 4 -> 8 -> 16), so appends are amortised
	 * constant time. The category is picked by the first instanceof test that matches.
	 */
	public boolean addEntity(Entity entity) {
		
		if(EntityItem.class.isInstance(entity)) {
			if(itemCount == items.length)
				items = Arrays.copyOf(items, Math.max(items.length << 1, 4));
			
			items[itemCount++] = (EntityItem) entity;
		} else if(EntityLivingBase.class.isInstance(entity)) {
			if(livingCount == livingEntities.length)
				livingEntities = Arrays.copyOf(livingEntities, Math.max(livingEntities.length << 1, 4));
			
			livingEntities[livingCount++] = (EntityLivingBase) entity;
		} else {
			if(otherCount == otherEntities.length)
				otherEntities = Arrays.copyOf(otherEntities, Math.max(otherEntities.length << 1, 4));
			
			otherEntities[otherCount++] = entity;
		}
		
		// Tracking is separate from the category, so one entity can sit in both its category array
		// and trackedEntities.
		if(isTracked(entity.getClass())) {
			if(trackedCount == trackedEntities.length)
				trackedEntities = Arrays.copyOf(trackedEntities, Math.max(trackedEntities.length << 1, 4));
			
			trackedEntities[trackedCount++] = entity;
		}
		
		// Checked after the insert, so start fires only on the empty-to-one transition.
		if(size() == 1 && listener != null)
			listener.start();
		
		return true;
	}
	
	/**
	 * Returned for any empty category so those lookups allocate nothing.
	 */
	private static final EntityIterable emptyIterable = new EntityIterable(emptyEntities, 0, null, null);
	
	/**
	 * Entity.class yields the whole set. Otherwise the requested type picks the category array,
	 * passed with its count, its base class and the requested type. For example, a subclass of
	 * EntityLivingBase maps to livingEntities and livingCount, or to emptyIterable when
	 * livingCount is 0.
	 */
	public Iterable func_180215_b(Class type) {
		return (type == Entity.class) ? this : (
			EntityItem.class.isAssignableFrom(type) ? (
				itemCount > 0 ?
					new EntityIterable(items, itemCount, EntityItem.class, type) : emptyIterable
			) : (EntityLivingBase.class.isAssignableFrom(type) ? (
				livingCount > 0 ?
					new EntityIterable(livingEntities, livingCount, EntityLivingBase.class, type) : emptyIterable
			) : (otherCount > 0 ?
				new EntityIterable(otherEntities, otherCount, Entity.class, type) : emptyIterable
			)));
	}
	
	/**
	 * Removal moves the last element into the freed slot, so order is not kept. For example, items
	 * [a, b, c] with a removed become [c, b, null] with itemCount 2. A miss returns false before
	 * any other state is touched.
	 */
	@Override
	public boolean remove(Object o) {
		
		if(EntityItem.class.isInstance(o)) {
			int index;
			
			if((index = indexOf(items, itemCount, o)) == -1) return false;
			
			if(--itemCount == 0)
				items = emptyItems;
			else {
				items[index] = items[itemCount];
				items[itemCount] = null;
			}
			
		} else if(EntityLivingBase.class.isInstance(o)) {
			int index;
			
			if((index = indexOf(livingEntities, livingCount, o)) == -1) return false;
			
			if(--livingCount == 0)
				livingEntities = emptyLivingEntities;
			else {
				livingEntities[index] = livingEntities[livingCount];
				livingEntities[livingCount] = null;
			}
		} else {
			int index;
			
			if((index = indexOf(otherEntities, otherCount, o)) == -1) return false;
			
			if(--otherCount == 0)
				otherEntities = emptyEntities;
			else {
				otherEntities[index] = otherEntities[otherCount];
				otherEntities[otherCount] = null;
			}
		}
		
		// Reached only after the category removal succeeded; the assert expects every tracked
		// entity to have been added through addEntity.
		if(isTracked(o.getClass())) {
			
			int index = indexOf(trackedEntities, trackedCount, o);
			
			assert index != -1;
			
			if(--trackedCount == 0)
				trackedEntities = emptyEntities;
			else {
				trackedEntities[index] = trackedEntities[trackedCount];
				trackedEntities[trackedCount] = null;
			}
		}
		
		// Fires only when this removal leaves the set empty.
		if(size() == 0 && listener != null)
			listener.stop();
		
		return true;
	}
	
	private int trackedCount;
	
	/**
	 * Linear scan of the first size slots using the stored element's equals, so its cost grows
	 * with the category size.
	 */
	private static int indexOf(Entity[] array, int size, Object entity) {
		
		for(int i = 0; i < size; i++)
			if(array[i].equals(entity))
				return i;
		
		return -1;
	}
	
	private Lifecycle listener;
	
	/**
	 * A class is tracked when the public method getMethod finds, inherited ones included, is
	 * declared somewhere other than Entity; the second name is checked only if the first is not
	 * overridden. Reflection failures become RuntimeExceptions. The result is then published by
	 * compare-and-set on a fresh copy, so a map other threads can see is never changed in place.
	 */
	private static boolean computeCategory(Class type, Map cache) {
		boolean result;
		
		try {
			AsmUtil.prepareReflection();
			result = (type.getMethod("func_70046_E").
				getDeclaringClass() != Entity.class);
			
			if(!result) {
				AsmUtil.prepareReflection();
				result = (type.getMethod("func_70021_al").
					getDeclaringClass() != Entity.class);
			}
		} catch(ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
		
		Map replacement = new IdentityHashMap(cache);
		replacement.put(type, result);
		
		// If the compare-and-set fails, the newest map is loaded. The loop stops when another
		// thread has already cached this class, and otherwise merges in that thread's entries and
		// retries.
		while(!categoryCache.compareAndSet(cache, replacement)) {
			
			// another thread already cached this class
			if((cache = (Map) categoryCache.get()).containsKey(type))
				break;
			
			replacement.putAll(cache);
		}
		
		return result;
	}
	
	/**
	 * A hit needs no lock. A miss computes the answer against the snapshot just read, which
	 * computeCategory uses as the expected value for its compare-and-set.
	 */
	private static boolean isTracked(Class type) {
		
		Map cache = (Map) categoryCache.get();
		Boolean result;
		
		// fast path
		if((result = (Boolean) cache.get(type)) != null)
			return result;
		
		return computeCategory(type, cache);
	}
	
	private static final AtomicReference categoryCache = new AtomicReference(
		new IdentityHashMap(4)
	);
	
	/**
	 * Only the array matching the object's class is searched, so any object that is not an item or
	 * living entity is looked up in otherEntities.
	 */
	@Override
	public boolean contains(Object o) {
		
		if(EntityItem.class.isInstance(o))
			return indexOf(items, itemCount, o) != -1;
		else if(EntityLivingBase.class.isInstance(o))
			return indexOf(livingEntities, livingCount, o) != -1;
		else
			return indexOf(otherEntities, otherCount, o) != -1;
	}
	
	@Override
	public Iterator iterator() {
		 
		return (size() == 0) ? Collections.emptyIterator() : new EntityArrayIterator(this);
	}
	
	/**
	 * Items come first, then living entities, then the rest. An empty set returns the shared
	 * zero-length array.
	 */
	@Override
	public Object[] toArray() {
		int i = itemCount, l = livingCount, e = otherCount;
		Object[] result;
		
		if((result = new Object[i + l + e]).length == 0) return emptyEntities;
		
		System.arraycopy(items, 0, result, 0, i);
		System.arraycopy(livingEntities, 0, result, i, l);
		System.arraycopy(otherEntities, 0, result, i + l, e);
		
		return result;
	}
	
	@Override
	public int size() { return itemCount + livingCount + otherCount; }
}
