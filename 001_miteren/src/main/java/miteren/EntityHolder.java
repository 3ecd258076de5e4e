package miteren;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/**
 * Exposes the living, tracked and other entity arrays together with their counts.
 */
public interface EntityHolder {

	void setListener(Lifecycle listener);

	int getLivingCount();

	int getTrackedCount();

	Entity[] getTrackedEntities();

	Entity[] getOtherEntities();

	EntityLivingBase[] getLivingEntities();

	int getOtherCount();
}
