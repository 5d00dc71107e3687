/*
 * Declares the mod's network payloads in one place, under one registrar version. Six payloads go
 * client-to-server and are handed straight to each payload's own handleOnServer. Two go
 * server-to-client: camera sub-level details and hidden-link sync, which update client-side
 * stores. register is expected to run as the handler for the payload registration event.
 */
package dev.cysatec.registry;

import dev.cysatec.content.dashboard.DashboardInputPayload;
import dev.cysatec.content.dashboard.DashboardLayoutPayload;
import dev.cysatec.content.dashboard.DashboardReleasePayload;
import dev.cysatec.content.hiddenlink.HiddenLinkClientStore;
import dev.cysatec.content.hiddenlink.HiddenLinkSyncPayload;
import dev.cysatec.content.snapshotcamera.SnapshotCapturePayload;
import dev.cysatec.content.snapshotcamera.SnapshotDetailsPayload;
import dev.cysatec.content.snapshotcamera.SnapshotDetailsRequestPayload;
import dev.cysatec.content.snapshotcamera.SnapshotPlacePayload;
import dev.cysatec.content.snapshotcamera.SubLevelDetailsStore;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CysaTecNetwork {

    private CysaTecNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the version string for this payload set; raising it when a codec or payload
        // changes marks peers with the old set as not matching.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SnapshotCapturePayload.TYPE, SnapshotCapturePayload.STREAM_CODEC, SnapshotCapturePayload::handleOnServer);
        registrar.playToServer(SnapshotPlacePayload.TYPE, SnapshotPlacePayload.STREAM_CODEC, SnapshotPlacePayload::handleOnServer);
        registrar.playToServer(SnapshotDetailsRequestPayload.TYPE, SnapshotDetailsRequestPayload.STREAM_CODEC, SnapshotDetailsRequestPayload::handleOnServer);
        // The client-bound handlers do not act directly; they pass the store update to
        // context.enqueueWork, so the store is written from the work the context queues, not
        // inline in the handler.
        registrar.playToClient(SnapshotDetailsPayload.TYPE, SnapshotDetailsPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> SubLevelDetailsStore.accept(payload)));
        // The three dashboard payloads (input, layout, release) only go client-to-server, so these
        // handlers run solely on the server side.
        registrar.playToServer(DashboardInputPayload.TYPE, DashboardInputPayload.STREAM_CODEC, DashboardInputPayload::handleOnServer);
        registrar.playToServer(DashboardLayoutPayload.TYPE, DashboardLayoutPayload.STREAM_CODEC, DashboardLayoutPayload::handleOnServer);
        registrar.playToServer(DashboardReleasePayload.TYPE, DashboardReleasePayload.STREAM_CODEC, DashboardReleasePayload::handleOnServer);
        registrar.playToClient(HiddenLinkSyncPayload.TYPE, HiddenLinkSyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> HiddenLinkClientStore.accept(payload)));
    }
}
