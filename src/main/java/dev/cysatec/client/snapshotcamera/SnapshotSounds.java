package dev.cysatec.client.snapshotcamera;

import dev.cysatec.registry.CysaTecSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/** Sound cues of the snapshot camera.
 *
 *  <p>One-shot cues are played as UI sounds; the zoom plays a tickable sound that stops once the
 *  lens has stopped travelling or the camera is closed. */
final class SnapshotSounds {

    private static final float VOLUME = 0.8f;
    private static final float PITCH = 1f;

    /** The zoom sound currently playing, if any. */
    @Nullable
    private static Lens zooming;

    private SnapshotSounds() {}

    static void open() {
        play(CysaTecSounds.CAMERA_OPEN.get());
    }

    static void changeTool() {
        play(CysaTecSounds.CAMERA_CHANGE_TOOL.get());
    }

    static void capture() {
        play(CysaTecSounds.CAMERA_CAPTURE.get());
    }

    static void place() {
        play(CysaTecSounds.CAMERA_PLACE.get());
    }

    /** Starts the zoom sound, but only while the lens is travelling. */
    static void zoom() {
        // When the lens is settled, no sound is started.
        if (SnapshotZoom.travel() == 0) return;

        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        // A zoom sound that is still playing is left running rather than started again.
        if (zooming != null && !zooming.isStopped() && sounds.isActive(zooming)) return;

        Lens lens = new Lens();
        sounds.play(lens);
        // The instance is kept so that silence() and later zoom() calls can find it.
        zooming = lens;
    }

    /** Stops the zoom sound, if one is playing. */
    static void silence() {
        if (zooming != null) {
            Minecraft.getInstance().getSoundManager().stop(zooming);
            // Clearing the field lets the next zoom start a new sound.
            zooming = null;
        }
    }

    private static void play(SoundEvent sound) {
        // The arguments to forUI are pitch and then volume.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, PITCH, VOLUME));
    }

    /** The zoom sound; it stops itself when the camera closes or the lens stops travelling. */
    private static final class Lens extends AbstractTickableSoundInstance {

        private Lens() {
            super(CysaTecSounds.CAMERA_ZOOM.get(), SoundSource.MASTER, SoundInstance.createUnseededRandom());
            volume = VOLUME;
            pitch = PITCH;
            // Because the sound is relative and has no attenuation, it plays at the same level
            // wherever the player stands.
            relative = true;
            attenuation = Attenuation.NONE;
        }

        @Override
        public void tick() {
            // After stopping, the instance stays in zooming, and zoom() notices it through
            // isStopped() and replaces it.
            if (!SnapshotCameraClient.isOpen() || SnapshotZoom.travel() == 0) stop();
        }
    }
}
