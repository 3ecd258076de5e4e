// Stand-in for the game's net.minecraft.entity.item.EntityItem: only the members miteren calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;

public class EntityItem extends Entity {
}
