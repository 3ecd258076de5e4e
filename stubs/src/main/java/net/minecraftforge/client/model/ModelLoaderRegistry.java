// Stand-in for the platform's net.minecraftforge.client.model.ModelLoaderRegistry: only the members miteren calls.
package net.minecraftforge.client.model;

import java.util.HashSet;
import java.util.Set;

public class ModelLoaderRegistry {
    private static final Set<Object> loaders = new HashSet<Object>();
}
