// Stand-in for the modding platform's net.minecraftforge.fml.common.Loader: creates each mod container named in
// FMLInjectionData.containers and posts the lifecycle events to it.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

import com.google.common.eventbus.EventBus;

import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

public class Loader {
    private static Loader instance;

    private final List<DummyModContainer> mods = new ArrayList<DummyModContainer>();

    public static Loader instance() {
        if (instance == null) {
            instance = new Loader();
        }
        return instance;
    }

    /**
     * Forge's loader also discovers mod files, sorts dependencies and steps through every
     * lifecycle state; this stub only builds these containers and posts pre-initialization.
     */
    public void loadMods() {
        LoadController controller = new LoadController();
        List<EventBus> buses = new ArrayList<EventBus>();
        for (String name : FMLInjectionData.containers) {
            try {
                this.mods.add((DummyModContainer) Class.forName(name, true, getClass().getClassLoader()).newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create mod container " + name, e);
            }
        }
        for (DummyModContainer mod : this.mods) {
            EventBus bus = new EventBus();
            mod.registerBus(bus, controller);
            buses.add(bus);
        }
        for (EventBus bus : buses) {
            bus.post(new FMLPreInitializationEvent());
        }
    }
}
