// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent, written for this project; not the library's code.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    // The host posts setup on its main thread, so the work runs right away.
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
