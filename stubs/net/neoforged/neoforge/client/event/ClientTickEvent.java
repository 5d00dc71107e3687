// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientTickEvent, written for this project; not the library's code.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {}
}
