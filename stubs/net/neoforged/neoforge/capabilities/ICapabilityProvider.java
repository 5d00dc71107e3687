// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider, written for this project; not the library's code.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
