/*
 * Tracks which RenderGlobal instances belong to each World without keeping either alive. instances
 * maps each renderer to its single wrapper, and globalsByWorld maps a world to a list of wrappers.
 * Both are WeakHashMaps, and each wrapper reaches its renderer only through a WeakReference.
 * register adds a renderer under its world, and getRenderGlobals returns the live renderers that
 * still point at that world, pruning the rest.
 */
package miteren;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.world.World;

@SuppressWarnings("synthetic-access")
final class RenderGlobalRegistry
{
    /**
     * Held weakly because a strong reference from this map value would keep its own WeakHashMap
     * key reachable.
     */
    private WeakReference renderGlobal;

    private RenderGlobalRegistry(RenderGlobal parent)
    {
        renderGlobal = new WeakReference(parent);
    }

    private static Map instances = new WeakHashMap();

    private static Map globalsByWorld = new WeakHashMap();


    public static List getRenderGlobals(World world)
    {
        List globals;
        if ((globals = (List) globalsByWorld.get(world)) == null || globals.isEmpty())
        {
            AsmUtil.logError(Logs.generalLog, "rg lookup failed");
            return Collections.emptyList();
        }
        List retn = new ArrayList(globals.size());
        for (Iterator it = globals.iterator(); it.hasNext();)
        {
            RenderGlobal candidate;
            // Entries whose renderer was collected or now names another world are removed from the
            // stored list: [live A, cleared B] returns [A] and leaves [A].
            if ((candidate = (RenderGlobal) ((RenderGlobalRegistry) it.next()).renderGlobal.get()) != null && candidate.field_72769_h == world)
            {
                retn.add(candidate);
            }
            else
            {
                it.remove();
            }
        }
        return retn;
    }


    public static void register(RenderGlobal parent)
    {
        if (parent.field_72769_h == null)
        {
            throw new IllegalArgumentException();
        }
        RenderGlobalRegistry rgr;
        if ((rgr = (RenderGlobalRegistry) instances.get(parent)) == null)
        {
            instances.put(parent, rgr = new RenderGlobalRegistry(parent));
        }
        else if (rgr.renderGlobal.get() != parent)
        {
            throw new IllegalStateException();
        }
        List rgrs;
        if ((rgrs = (List) globalsByWorld.get(parent.field_72769_h)) == null)
        {
            (rgrs = new ArrayList(1)).add(rgr);
            globalsByWorld.put(parent.field_72769_h, rgrs);
        }
        else
        {
            // drop entries whose render global has been collected
            for (Iterator it = rgrs.iterator(); it.hasNext();)
            {
                if (((RenderGlobalRegistry) it.next()).renderGlobal.get() == null)
                {
                    it.remove();
                }
            }
            // Registering the same renderer again appends its wrapper a second time.
            rgrs.add(rgr);
        }
    }
}
