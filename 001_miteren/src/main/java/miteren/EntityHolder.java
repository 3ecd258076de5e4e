package miteren;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/**
 * Exposes entity arrays together with size, capacity and index counters.
 */
public interface EntityHolder {

	void setTarget(Lifecycle target);

	int getSize();

	int getCapacity();

	Entity[] getAllEntities();

	Entity[] getNearbyEntities();

	EntityLivingBase[] getLivingEntities();

	int getIndex();
}
