/*
 * Simulates and draws one client-side thruster exhaust particle that starts as a bright, tinted
 * plume and blends into lit, drifting smoke. The constructor scales size, lifetime, spread and
 * speed by startup progress. Each tick moves the particle through ParticleMotion, turns it off
 * surfaces with ParticleDeflection, then adds lift and sideways spread and applies friction, all
 * driven by ThrusterExhaustProfile. Each render cross-fades up to four sprite frames, weighted by
 * the same blend value. Factory builds instances from the fields of ThrusterParticleData.
 */
package dev.cysatec.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class ThrusterParticle extends SimpleAnimatedParticle implements ParticleMotion.Movable, SubLevelFreeParticle {

    /**
     * Uses the translucent particle sheet but turns depth writes off, so overlapping exhaust quads
     * blend through each other instead of the first one drawn hiding the ones behind it.
     */
    private static final ParticleRenderType RENDER_TYPE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            BufferBuilder buffer = ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT.begin(tesselator, textureManager);
            RenderSystem.depthMask(false);
            return buffer;
        }

        @Override
        public String toString() {
            return "cysatec:thruster_translucent";
        }
    };

    /**
     * The sprite set is read as 24 frames: indices 0–11 are drawn with the particle's tint at
     * weight 1 - blend, and indices 12–23 are drawn untinted at weight blend.
     */
    private static final int PLUME_SPRITE_COUNT = 12;
    private static final int SMOKE_SPRITE_COUNT = 12;
    private static final int TOTAL_SPRITE_COUNT = PLUME_SPRITE_COUNT + SMOKE_SPRITE_COUNT;
    private static final int BASE_SMOKE_TRANSITION_AGE = ThrusterExhaustProfile.TRANSITION_AGE;
    private static final float PLUME_SPREAD = 0.05f;
    private static final float BASE_QUAD_SIZE = 2.0f;
    private static final float SMOKE_SPREAD_MAGNITUDE = 0.15f;
    private static final float SMOKE_BASE_LIFT = 0.02f;

    public static final float PLUME_FRICTION = ThrusterExhaustProfile.PLUME_FRICTION;
    public static final float SMOKE_FRICTION = ThrusterExhaustProfile.SMOKE_FRICTION;
    public static final float SPEED_MULTIPLIER = ThrusterExhaustProfile.SPEED_MULTIPLIER;
    public static final int BASE_LIFETIME = ThrusterExhaustProfile.LIFETIME;

    private final SpriteSet spriteSet;
    private final int smokeTransitionAge;
    private final float smokeLift;
    private final Vec3 spreadDirection;
    private final float spreadMagnitude;
    private final Vec3 inheritedVelocity;
    private final float speedMultiplier;

    private float currentFriction;
    private boolean hasCollided;

    /**
     * Per-tick velocity before speedMultiplier is applied. Inherited velocity is added only when
     * moving, so friction and deflection never change it.
     */
    private double dx, dy, dz;

    private final float baseSize;

    /**
     * While true, getQuadSize and getLightColor return the values cached at the start of render,
     * so every pass that super.render makes uses the same size and light.
     */
    private boolean rendering;
    private int renderLight;
    private float renderSize;

    protected ThrusterParticle(
            ClientLevel level,
            double x, double y, double z,
            double dxSource, double dySource, double dzSource,
            SpriteSet spriteSet,
            @Nullable Integer overrideColor,
            @Nullable Float overrideSize,
            @Nullable Float startupProgress,
            Vec3 inheritedVelocity
    ) {
        super(level, x, y, z, spriteSet, 0.0f);
        this.spriteSet = spriteSet;

        // A null startup counts as fully running (1). lerp(startup, a, b) gives a at ignition (0)
        // and b at 1. At startup 0 the size is ×1.7, lifetime ×0.7, spread ×4, speed ×1.45 and
        // spread magnitude ×2.
        float startup = startupProgress == null ? 1.0f : Mth.clamp(startupProgress, 0.0f, 1.0f);
        this.inheritedVelocity = inheritedVelocity == null ? Vec3.ZERO : inheritedVelocity;

        // Scales the size the superclass picked. For example, with no size override and startup
        // 0.5, it is multiplied by 2 × 1 × 1.35 = 2.7.
        this.quadSize *= BASE_QUAD_SIZE * (overrideSize == null ? 1.0f : overrideSize) * Mth.lerp(startup, 1.7f, 1.0f);
        this.baseSize = this.quadSize;

        // Adds 0 to 4 random ticks, so particles spawned together do not all vanish on the same
        // tick.
        this.lifetime = Math.round(Mth.lerp(startup, BASE_LIFETIME * 0.7f, BASE_LIFETIME)) + random.nextInt(5);

        float ignitionSpread = Mth.lerp(startup, 4.0f, 1.0f);
        this.dx = dxSource + randomSpread() * ignitionSpread;
        this.dy = dySource + randomSpread() * ignitionSpread;
        this.dz = dzSource + randomSpread() * ignitionSpread;

        this.hasPhysics = true;
        this.speedMultiplier = SPEED_MULTIPLIER * Mth.lerp(startup, 1.45f, 1.0f);
        this.currentFriction = PLUME_FRICTION;

        // Builds two unit vectors u and v perpendicular to the launch direction. AXIS_Y replaces
        // AXIS_X when the direction is within about 8° of it, because a near-parallel cross
        // product would be close to zero and normalize badly.
        Vec3 initialVel = new Vec3(dx, dy, dz).normalize();
        Vec3 nonParallel = Math.abs(initialVel.dot(ParticleDeflection.AXIS_X)) > 0.99 ? ParticleDeflection.AXIS_Y : ParticleDeflection.AXIS_X;
        Vec3 u = initialVel.cross(nonParallel).normalize();
        Vec3 v = initialVel.cross(u).normalize();
        double randomAngle = random.nextDouble() * 2 * Math.PI;
        this.spreadDirection = u.scale(Math.cos(randomAngle)).add(v.scale(Math.sin(randomAngle)));
        // The spread magnitude falls between 0.1 and 0.8 before the startup scaling is applied.
        this.spreadMagnitude = (0.1f + random.nextFloat() * 0.7f) * Mth.lerp(startup, 2.0f, 1.0f);

        // Jittered by ±2 ticks and capped at lifetime - 14, so the smoke phase always starts at
        // least 14 ticks before removal.
        this.smokeTransitionAge = Math.min(BASE_SMOKE_TRANSITION_AGE + random.nextIntBetweenInclusive(-2, 2), lifetime - SMOKE_SPRITE_COUNT / 2 - 8);
        this.smokeLift = 0.01f + random.nextFloat() * 0.04f;

        this.setSprite(this.spriteSet.get(0, TOTAL_SPRITE_COUNT - 1));
        // Masking drops any alpha byte, because alpha is set per pass in renderFrame.
        this.setColor(overrideColor == null ? 0xFFFFFF : overrideColor & 0xFFFFFF);
    }

    @Override
    public void tick() {
        // Saves the old position so the renderer can interpolate between ticks with partialTick.
        this.xo = x;
        this.yo = y;
        this.zo = z;
        // Post-increment compares the age from before this tick, so the particle lives through
        // tick number lifetime and is removed on the next one.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        Vec3 intended = new Vec3(dx * speedMultiplier + inheritedVelocity.x, dy * speedMultiplier + inheritedVelocity.y, dz * speedMultiplier + inheritedVelocity.z);
        Vec3 actual = ParticleMotion.stepMove(this, intended);

        // A normal is only returned when a collision is detected. If deflect returns null, the
        // velocity stays as it was.
        Vec3 normal = ParticleDeflection.collisionNormal(this.onGround, intended, actual);
        if (normal != null) {
            Vec3 deflected = ParticleDeflection.deflect(new Vec3(this.dx, this.dy, this.dz), normal, this.random);
            if (deflected != null) {
                // hasCollided never resets, so a particle that has bounced once gets no more
                // sideways smoke spread.
                this.hasCollided = true;
                this.dx = deflected.x;
                this.dy = deflected.y;
                this.dz = deflected.z;
            }
        }

        float cooling = ThrusterExhaustProfile.smokeBlend(this.age, this.smokeTransitionAge);
        this.currentFriction = ThrusterExhaustProfile.friction(this.age, this.smokeTransitionAge);

        this.dy += this.smokeLift * cooling;

        // Spread starts 5 ticks before the smoke transition. smokePercent runs from 0 there to 1
        // at lifetime. The factor 0.8 - smokePercent reaches zero at 80%. For example, presmokeAge
        // 10, lifetime 30 and age 20 give a factor of 0.5 → 0.3 × magnitude × blend. The divisor
        // is at least 19 because of the cap on smokeTransitionAge.
        int presmokeAge = this.smokeTransitionAge - 5;
        if (this.age >= presmokeAge && !hasCollided) {
            float smokePercent = (float) (this.age - presmokeAge) / (this.lifetime - presmokeAge);
            float agedSpread = Math.max(0.0f, 0.8f - smokePercent) * spreadMagnitude * cooling;
            this.dx += this.spreadDirection.x * SMOKE_SPREAD_MAGNITUDE * agedSpread;
            this.dy += this.spreadDirection.y * SMOKE_SPREAD_MAGNITUDE * agedSpread;
            this.dz += this.spreadDirection.z * SMOKE_SPREAD_MAGNITUDE * agedSpread;
        }

        // Friction comes last, so the lift and spread added this tick are damped along with the
        // rest of the velocity.
        this.dx *= this.currentFriction;
        this.dy *= this.currentFriction;
        this.dz *= this.currentFriction;
    }

    public float getQuadSize(float partialTick) {
        if (rendering) return renderSize;
        float progress = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0f, 1.0f);
        // The size grows by up to 2 over the particle's life. At half its life, 0.5^0.8 ≈ 0.574,
        // which adds about 1.15.
        return this.baseSize + (float) Math.pow(progress, 0.8f) * 2.0f;
    }

    public int getLightColor(float partialTick) {
        if (rendering) return renderLight;
        float cooling = ThrusterExhaustProfile.smokeBlend(this.age + partialTick, this.smokeTransitionAge);
        // With no smoke blend, the particle is drawn at full block and sky light (0xF0 each).
        if (cooling == 0.0f) return 0xF000F0;
        BlockPos pos = BlockPos.containing(this.x, this.y, this.z);
        // Outside a loaded chunk, ambient light counts as 0, so smoke there darkens toward unlit.
        int ambient = this.level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)
                ? LevelRenderer.getLightColor(this.level, pos)
                : 0;
        // Lerps the block and sky parts of the packed light (low and high 16 bits) separately,
        // from full bright toward the world light, by the blend amount.
        int block = Math.round(Mth.lerp(cooling, 0xF0, ambient & 0xFFFF));
        int sky = Math.round(Mth.lerp(cooling, 0xF0, (ambient >>> 16) & 0xFFFF));
        return block | (sky << 16);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // Computes light and size before setting the flag, because setting it first would make
        // these calls return stale cached values.
        renderLight = getLightColor(partialTick);
        renderSize = getQuadSize(partialTick);
        rendering = true;

        float ageNow = this.age + partialTick;
        float cooling = ThrusterExhaustProfile.smokeBlend(ageNow, this.smokeTransitionAge);
        // Fade maps 75% of lifetime to 0 and 100% to 1 before smoothstep, so opacity drops over
        // the last quarter.
        float fade = 1.0f - ThrusterExhaustProfile.smoothstep((ageNow / this.lifetime - 0.75f) / 0.25f);

        float savedR = this.rCol, savedG = this.gCol, savedB = this.bCol;

        // For example, at half the lifetime the frame is 0.5 × 11 = 5.5, so frames 5 and 6 each
        // get half weight. At the end it clamps to 11, with between 0, so no frame beyond the last
        // is read.
        float frame = Mth.clamp((ageNow / this.lifetime) * (PLUME_SPRITE_COUNT - 1), 0.0f, PLUME_SPRITE_COUNT - 1);
        int first = (int) frame;
        float between = frame - first;

        // Smoke frames are drawn white. The tint is then restored for the plume frames.
        this.rCol = this.gCol = this.bCol = 1.0f;
        renderFrame(buffer, camera, partialTick, PLUME_SPRITE_COUNT + first, fade * cooling * (1.0f - between));
        if (between > 0.0f)
            renderFrame(buffer, camera, partialTick, PLUME_SPRITE_COUNT + first + 1, fade * cooling * between);

        this.rCol = savedR; this.gCol = savedG; this.bCol = savedB;
        renderFrame(buffer, camera, partialTick, first, fade * (1.0f - cooling) * (1.0f - between));
        if (between > 0.0f)
            renderFrame(buffer, camera, partialTick, first + 1, fade * (1.0f - cooling) * between);

        // Resets the alpha left over from the last renderFrame call.
        this.alpha = 1.0f;
        rendering = false;
    }

    private void renderFrame(VertexConsumer buffer, Camera camera, float partialTick, int frame, float opacity) {
        // Skips zero-weight passes, such as the plume frames once the blend reaches 1.
        if (opacity <= 0.0f) return;
        this.setSprite(spriteSet.get(frame, TOTAL_SPRITE_COUNT - 1));
        this.alpha = opacity;
        super.render(buffer, camera, partialTick);
    }

    private float randomSpread() {
        return (this.random.nextFloat() * 2.0f - 1.0f) * PLUME_SPREAD;
    }

    /**
     * These adapt the particle to ParticleMotion.Movable. Particle.move applies block collision
     * because hasPhysics is true.
     */
    @Override
    public void moveBy(double x, double y, double z) {
        move(x, y, z);
    }

    @Override
    public double posX() {
        return this.x;
    }

    @Override
    public double posY() {
        return this.y;
    }

    @Override
    public double posZ() {
        return this.z;
    }

    @Nonnull
    @Override
    public ParticleRenderType getRenderType() {
        return RENDER_TYPE;
    }

    /**
     * Creates particles from the client sprite set, passing each ThrusterParticleData field
     * straight to the constructor.
     */
    public static class Factory implements ParticleProvider<ThrusterParticleData> {

        private final SpriteSet spriteSet;

        public Factory(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle createParticle(@Nonnull ThrusterParticleData data, @Nonnull ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new ThrusterParticle(level, x, y, z, dx, dy, dz, spriteSet, data.overrideColor(), data.overrideSize(), data.startupProgress(), data.inheritedVelocity());
        }
    }
}
