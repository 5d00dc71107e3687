// Stand-in host: applies the mod's mixin config at class-load time, as NeoForge's loader would; written for this project.
package host;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

public final class HostMixins {
    private static final List<Throwable> FAILURES = new ArrayList<>();
    private static boolean started;

    private HostMixins() {}

    /** Sets up mixin once per JVM; every class loaded afterwards passes through the mod's mixins. */
    public static synchronized void bootstrap() {
        if (started) return;
        started = true;
        try {
            MixinBootstrap.init();
            Mixins.addConfiguration("cysatec.mixins.json");
            IMixinTransformer transformer = (IMixinTransformer) ((HostMixinService) MixinService.getService()).transformerFactory().createTransformer();
            MixinExtrasBootstrap.init();
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // The side is fixed to client here, whereas NeoForge's loader sets it from the
            // distribution that is actually running.
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    // Classes are transformed only on their first load through a non-bootstrap
                    // loader, by an instrumentation agent, where NeoForge transforms inside its
                    // own class loader.
                    if (loader == null || className == null || redefined != null) return null;
                    String name = className.replace('/', '.');
                    try {
                        byte[] out = transformer.transformClassBytes(name, name, bytes);
                        return out == bytes ? null : out;
                    } catch (Throwable t) {
                        // The class still loads untransformed, and the error surfaces only at
                        // check, where under NeoForge a mixin error fails the load itself.
                        fail(t);
                        return null;
                    } finally {
                        HostMixinService.LOADED.add(name);
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        check();
    }

    /** Loads every class the mod's mixins target, so each mixin is applied (or has failed) now. */
    public static void audit() {
        MixinEnvironment.getCurrentEnvironment().audit();
        check();
    }

    static synchronized void fail(Throwable t) {
        t.printStackTrace();
        FAILURES.add(t);
    }

    /** Throws if any mixin failed to apply so far. */
    public static synchronized void check() {
        if (!FAILURES.isEmpty()) {
            IllegalStateException e = new IllegalStateException("mixin failed to apply: " + FAILURES.get(0), FAILURES.get(0));
            FAILURES.forEach(e::addSuppressed);
            throw e;
        }
    }
}
