// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType, written for this project; not the library's code.
package net.minecraft.core.particles;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

// A particle type without options: the type is its own options and carries no data.
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final MapCodec<SimpleParticleType> codec = new MapCodec<>() {
        public DataResult<SimpleParticleType> decode(Map<String, Object> map) {
            return DataResult.success(SimpleParticleType.this);
        }

        public void encode(SimpleParticleType value, Map<String, Object> out) {
        }
    };
    private final StreamCodec<RegistryFriendlyByteBuf, SimpleParticleType> streamCodec =
        StreamCodec.of((buf, v) -> { }, buf -> this);

    protected SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public MapCodec<SimpleParticleType> codec() {
        return codec;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, SimpleParticleType> streamCodec() {
        return streamCodec;
    }
}
