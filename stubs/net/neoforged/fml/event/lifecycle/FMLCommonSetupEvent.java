// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent, written for this project; not the library's code.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    // The host posts setup on its main thread, so the work runs right away.
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
