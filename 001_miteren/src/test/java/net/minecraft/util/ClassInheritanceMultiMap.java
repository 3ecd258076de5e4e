// Test double for the game's net.minecraft.util.ClassInheritanceMultiMap in its transformed form:
// the class reset rule gives the game class the body of miteren.EntityCategorySet, so here it is one. Found
// before the plain stand-in of stubs/ on the test class path, so the stand-in Chunk's sections are such sets.
package net.minecraft.util;

import miteren.EntityCategorySet;

public class ClassInheritanceMultiMap<T> extends EntityCategorySet {
    public ClassInheritanceMultiMap(Class<T> baseClass) {
        super(baseClass);
    }
}
