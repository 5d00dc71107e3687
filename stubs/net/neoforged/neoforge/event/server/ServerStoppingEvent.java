// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent, written for this project; not the library's code.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
}
