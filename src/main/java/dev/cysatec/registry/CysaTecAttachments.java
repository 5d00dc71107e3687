/*
 * Registers the hidden_links data attachment type on the mod bus. Callers reach it through
 * HIDDEN_LINKS once registration has run.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.hiddenlink.HiddenLinks;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments; {@link HiddenLinks} is only saved when it is not empty. */
public final class CysaTecAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, CysaTec.ID);

    /**
     * HiddenLinks::new is the default factory, so a holder with no stored links gets a fresh
     * instance on first access. The codec writes it on save and reads it on load.
     */
    public static final Supplier<AttachmentType<HiddenLinks>> HIDDEN_LINKS = ATTACHMENTS.register(
            "hidden_links", () -> AttachmentType.builder(HiddenLinks::new)
                    .serialize(HiddenLinks.CODEC, links -> !links.isEmpty())
                    .build());

    private CysaTecAttachments() {
    }

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }
}
