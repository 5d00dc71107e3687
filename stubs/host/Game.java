// Stand-in host: loads the mod as NeoForge would and runs one integrated game (a server level with a
// player and a client level kept in step), written for this project; not the game's code.
package host;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.AllBlocks;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.joml.Matrix4f;
import com.simibubi.create.content.schematics.SchematicAndQuillItem;
import com.simibubi.create.content.schematics.packet.SchematicPlacePacket;
import net.createmod.catnip.render.DefaultSuperRenderTypeBuffer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import java.util.ArrayList;
import com.simibubi.create.CreateClient;
import net.minecraft.client.resources.model.BakedModel;
import java.util.HashMap;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.minecraft.world.level.GameType;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

public final class Game {
    private static Game running;

    public final Path gameDir;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer();
    // What the client registration events collected, kept for the game's own lookups and for tests.
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    public final RegisterClientExtensionsEvent clientExtensions = new RegisterClientExtensionsEvent();
    public final RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
    public final RegisterParticleProvidersEvent particleProviders = new RegisterParticleProvidersEvent();
    public final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();
    public final MinecraftServer server = new MinecraftServer();
    public ServerLevel level;
    public ServerPlayer player;
    public ClientLevel clientLevel;
    public LocalPlayer clientPlayer;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<Entity, Entity> clientCopies = new HashMap<>();
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -2048.0, -3.0E7, 3.0E7, 2048.0, 3.0E7);

    private Game(Path gameDir) {
        this.gameDir = gameDir;
    }

    static synchronized Game start(Path gameDir) {
        if (running != null) return running;
        running = new Game(gameDir);
        running.boot();
        HostMixins.audit();
        return running;
    }

    private void boot() {
        try {
            // Vanilla entries register when these classes load.
            for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids",
                    "net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
                    NeoForgeRegistries.class.getName()))
                Class.forName(name);
            ModList.get().loaded.addAll(List.of("cysatec", "minecraft", "neoforge", "create", "sable", "simulated", "offroad"));
            // Common entry points first, then the client ones: this host is a client.
            Map<String, Boolean> mods = modClasses();
            for (boolean clientOnly : new boolean[] {false, true})
                for (Map.Entry<String, Boolean> mod : mods.entrySet())
                    if (mod.getValue() == clientOnly) construct(Class.forName(mod.getKey()));

            Registry<?> first = BuiltInRegistries.BLOCK, second = BuiltInRegistries.ITEM;
            post(new RegisterEvent(first.key(), first));
            post(new RegisterEvent(second.key(), second));
            for (Registry<?> registry : BuiltInRegistries.REGISTRY)
                if (registry != first && registry != second) post(new RegisterEvent(registry.key(), registry));

            // The tags the game's data would give and the mod asks about: air is replaceable, shears shear, and a
            // valve handle is one of Create's valve handles (the dashboard mounts those as wheels).
            Blocks.AIR.builtInRegistryHolder().bindTags(List.of(BlockTags.REPLACEABLE));
            Items.SHEARS.builtInRegistryHolder().bindTags(List.of(Tags.Items.TOOLS_SHEAR));
            AllBlocks.COPPER_VALVE_HANDLE.asItem().builtInRegistryHolder()
                    .bindTags(List.of(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "valve_handles"))));
            post(new FMLCommonSetupEvent());
            post(new RegisterCapabilitiesEvent());
            post(new RegisterPayloadHandlersEvent());
            post(new FMLClientSetupEvent());
            for (Event event : List.of(renderers, screens, clientExtensions, reloadListeners, particleProviders, guiLayers))
                post(event);
            loadConfig();
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("the host could not start the mod", e);
        }
        startGame();
    }

    /** Loads each registered config from gameDir/config when its file is there. */
    public void loadConfig() throws IOException {
        for (ModConfig config : container.configs) config.load(gameDir.resolve("config"));
    }

    private void startGame() {
        RegistryAccess registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        ResourceKey<Level> overworld = ResourceKey.create(ResourceKey.createRegistryKey(
                ResourceLocation.fromNamespaceAndPath("minecraft", "dimension")), ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
        clientLevel = new ClientLevel(overworld, registries);
        level = new ServerLevel(overworld, registries) {
            // The client copy learns of block changes and block entity data through the update tag.
            @Override
            public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
                if (clientLevel.getBlockState(pos) != newState) clientLevel.setBlock(pos, newState, 0);
                BlockEntity source = getBlockEntity(pos), copy = clientLevel.getBlockEntity(pos);
                if (source != null && copy != null) copy.handleUpdateTag(source.getUpdateTag(registryAccess()), registryAccess());
            }
        };
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        player = new ServerPlayer(server, level, profile);
        clientPlayer = new LocalPlayer(clientLevel, profile);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = clientPlayer;
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.connection = new ClientPacketListener();
        PacketDistributor.serverReceiver = () -> player;
        PacketDistributor.clientReceiver = to -> to == player ? clientPlayer : null;
        ServerPlayer.screenOpener = this::openScreen;
        SubLevelContainer.getContainer(level);
        SubLevelContainer.getContainer(clientLevel);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        level.addFreshEntity(player);
        clientLevel.addFreshEntity(clientPlayer);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Runs n game ticks: the server level with its physics step, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
            movePlayer();
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            container.physicsSystem().tick();
            SubLevelContainer.<ClientSubLevelContainer>getContainer(clientLevel).sync(container);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));

            if (Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.tick();
            Minecraft.getInstance().handleKeybinds();
            clientLevel.tick();
            mirrorEntities();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(clientPlayer));
            Minecraft.getInstance().getSoundManager().tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            syncEquipment();
            HostMixins.check();
        }
    }

    // The player moves by its velocity as its client would move it: once moving it falls, blocks stop it,
    // and landing posts LivingFallEvent, then fall damage unless that was canceled. A player with no
    // velocity that stands on nothing stays where it was put.
    private void movePlayer() {
        boolean wasOnGround = player.onGround();
        Vec3 motion = player.getDeltaMovement();
        // A player standing on a block keeps pressing on it, so it falls when the block goes.
        if (wasOnGround && motion.y == 0.0) motion = motion.add(0.0, -0.0784, 0.0);
        if (motion.lengthSqr() < 1.0E-10 || player.isPassenger() || player.getAbilities().flying) return;
        AABB box = player.getBoundingBox(), reach = box.expandTowards(motion);
        List<AABB> solid = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(reach.minX), Mth.floor(reach.minY), Mth.floor(reach.minZ),
                Mth.floor(reach.maxX), Mth.floor(reach.maxY), Mth.floor(reach.maxZ)))
            for (AABB shape : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs())
                solid.add(shape.move(pos.getX(), pos.getY(), pos.getZ()));
        double[] want = {motion.x, motion.y, motion.z}, got = new double[3];
        for (int axis : new int[] {1, 0, 2}) {
            got[axis] = clip(solid, box, axis, want[axis]);
            box = box.move(axis == 0 ? got[0] : 0, axis == 1 ? got[1] : 0, axis == 2 ? got[2] : 0);
        }
        player.setPos(player.position().add(got[0], got[1], got[2]));
        if (got[1] < 0) player.fallDistance -= (float) got[1];
        boolean landed = want[1] < 0 && got[1] != want[1];
        player.setOnGround(landed);
        if (landed) {
            if (!wasOnGround) land(player.fallDistance);
            player.fallDistance = 0.0F;
            player.setDeltaMovement(Vec3.ZERO);
        } else {
            player.setDeltaMovement(got[0] == want[0] ? want[0] * 0.91 : 0.0, ((got[1] == want[1] ? want[1] : 0.0) - 0.08) * 0.98,
                    got[2] == want[2] ? want[2] * 0.91 : 0.0);
        }
    }

    // How far a box may move along one axis (0 x, 1 y, 2 z) before it meets one of the solid boxes.
    private static double clip(List<AABB> solid, AABB box, int axis, double d) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        for (AABB b : solid) {
            double[] blo = {b.minX, b.minY, b.minZ}, bhi = {b.maxX, b.maxY, b.maxZ};
            boolean across = true;
            for (int i = 0; i < 3; i++) across &= i == axis || hi[i] > blo[i] + 1.0E-7 && lo[i] < bhi[i] - 1.0E-7;
            if (!across) continue;
            if (d > 0 && hi[axis] <= blo[axis] + 1.0E-7) d = Math.min(d, blo[axis] - hi[axis]);
            else if (d < 0 && lo[axis] >= bhi[axis] - 1.0E-7) d = Math.max(d, bhi[axis] - lo[axis]);
        }
        return d;
    }

    // The client learns of the server's entities (not players, nor those of no registered type): each gets
    // a client copy with the same id, owner, position, rotation and synced data; one removed on the server is
    // removed from the client.
    private void mirrorEntities() {
        for (Entity source : level.getEntities(null, EVERYWHERE, e -> !(e instanceof Player) && e.getType() != null)) {
            Entity copy = clientCopies.computeIfAbsent(source, e -> {
                Entity made = e.getType().create(clientLevel);
                made.setId(e.getId());
                made.setUUID(e.getUUID());
                made.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                if (made instanceof Projectile projectile && e instanceof Projectile owned)
                    projectile.setOwner(owned.getOwner() == player ? clientPlayer : clientCopies.get(owned.getOwner()));
                clientLevel.addFreshEntity(made);
                return made;
            });
            copy.setPos(source.position());
            copy.setDeltaMovement(source.getDeltaMovement());
            copy.setXRot(source.getXRot());
            copy.setYRot(source.getYRot());
            copy.getEntityData().assignValues(source.getEntityData());
        }
        clientCopies.entrySet().removeIf(copy -> {
            if (!copy.getKey().isRemoved()) return false;
            copy.getValue().discard();
            return true;
        });
    }

    /** The player right-clicks a face of a block with the main hand: the client acts first, then the server. */
    public InteractionResult rightClickBlock(BlockPos pos, Direction face) {
        syncEquipment();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos, false);
        useOn(clientPlayer, clientLevel, hit);
        return useOn(player, level, hit);
    }

    // The game's order: the event (a canceled one answers for the click), the block with the item, the
    // block without it, the item on the block, then the item in the air.
    private static InteractionResult useOn(Player who, Level where, BlockHitResult hit) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(who, hand, hit.getBlockPos(), hit.getDirection()));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = who.getItemInHand(hand);
        BlockState state = where.getBlockState(hit.getBlockPos());
        if (!who.isShiftKeyDown() || stack.isEmpty()) {
            ItemInteractionResult withItem = state.useItemOn(stack, where, who, hand, hit);
            if (withItem == ItemInteractionResult.SUCCESS || withItem == ItemInteractionResult.CONSUME)
                return withItem == ItemInteractionResult.SUCCESS ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult without = state.useWithoutItem(where, who, hit);
                if (without == InteractionResult.SUCCESS || without == InteractionResult.CONSUME) return without;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResult onBlock = stack.getItem().useOn(new UseOnContext(who, hand, hit));
        return onBlock != InteractionResult.PASS ? onBlock : use(who, where);
    }

    /** The player uses the main-hand item in the air: the client first, then the server. */
    public InteractionResult useItem() {
        syncEquipment();
        use(clientPlayer, clientLevel);
        return use(player, level);
    }

    private static InteractionResult use(Player who, Level where) {
        ItemStack stack = who.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.isEmpty() || who.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(where, who, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) who.setItemSlot(EquipmentSlot.MAINHAND, result.getObject());
        return result.getResult();
    }

    /** The player hits an entity of the server level. */
    public void attack(Entity target) {
        syncEquipment();
        player.attack(target);
    }

    /** The player breaks a block (no loot tables here: what it drops is up to its onRemove). */
    public void breakBlock(BlockPos pos) {
        level.removeBlock(pos, false);
    }

    /** The player logs out: the server's event, then the client's. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    public void respawn() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public void changeDimension() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    public void startServer() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** One client frame: the level stage, the block entities' renderers, the hand, the view and the GUI layers. */
    public Frame frame() {
        Frame frame = new Frame();
        DefaultSuperRenderTypeBuffer.target = frame;
        float partialTick = 1.0F;
        Vec3 eye = clientPlayer.getEyePosition();
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(clientPlayer.getXRot()))
                .rotateY((float) Math.toRadians(clientPlayer.getYRot() + 180.0F));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), 854.0F / 480.0F, 0.05F, 1024.0F);
        frame.fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, 70.0)).getFOV();
        Frustum frustum = new Frustum(view, projection);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Camera(eye), frustum));
        for (BlockEntity be : clientLevel.blockEntities()) renderBlockEntity(be, partialTick, frame, eye);
        for (Entity entity : clientLevel.getEntities(null, EVERYWHERE, e -> !(e instanceof Player)))
            renderEntity(entity, partialTick, frame, eye, frustum);
        frame.hand = !NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, frame.handPose,
                clientPlayer.getMainHandItem(), partialTick)).isCanceled();
        DeltaTracker delta = new DeltaTracker() {};
        // The vanilla layers draw nothing here; like the mods' layers, a cancelled one is noted as left out.
        for (ResourceLocation vanilla : VanillaGuiLayers.ALL)
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(vanilla)).isCanceled()) frame.hidden.add(vanilla);
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : guiLayers.aboveAll.entrySet())
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) frame.hidden.add(layer.getKey());
            else layer.getValue().render(frame.gui, delta);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(frame.gui));
        return frame;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void renderBlockEntity(T be, float partialTick, Frame frame, Vec3 eye) {
        BlockEntityRenderer<T> renderer = (BlockEntityRenderer<T>) blockEntityRenderers.computeIfAbsent(be.getType(), type -> {
            BlockEntityRendererProvider<?> provider = renderers.blockEntityRenderers.get(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
        if (renderer == null || !renderer.shouldRender(be, eye)) return;
        PoseStack pose = new PoseStack();
        BlockPos pos = be.getBlockPos();
        pose.translate(pos.getX() - eye.x, pos.getY() - eye.y, pos.getZ() - eye.z);
        renderer.render(be, partialTick, pose, frame, 0xF000F0, 0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> void renderEntity(T entity, float partialTick, Frame frame, Vec3 eye, Frustum frustum) {
        EntityRenderer<T> renderer = (EntityRenderer<T>) entityRenderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = renderers.entityRenderers.get(type);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context());
        });
        if (renderer == null || !renderer.shouldRender(entity, frustum, eye.x, eye.y, eye.z)) return;
        PoseStack pose = new PoseStack();
        Vec3 at = entity.getPosition(partialTick);
        pose.translate(at.x - eye.x, at.y - eye.y, at.z - eye.z);
        renderer.render(entity, entity.getYRot(), partialTick, pose, frame, 0xF000F0);
    }

    // The game keeps the client's copy of the player's equipment, flight and creative-flight attribute in step with the server's.
    private void syncEquipment() {
        clientPlayer.getAbilities().flying = player.getAbilities().flying;
        clientPlayer.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).replaceFrom(player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack held = player.getItemBySlot(slot), copy = clientPlayer.getItemBySlot(slot);
            if (held.getItem() != copy.getItem() || held.getCount() != copy.getCount() || !ItemStack.isSameItemSameComponents(held, copy)
                    || held.getDamageValue() != copy.getDamageValue())
                clientPlayer.setItemSlot(slot, held.copy());
        }
    }

    /** The player logs in again: the server's event. */
    public void login() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** On the client the player saves the region between two corners with the schematic-and-quill as schematics/name. */
    public void saveSchematic(BlockPos first, BlockPos second, String name) throws IOException {
        BoundingBox box = BoundingBox.fromCorners(first, second);
        BlockPos origin = new BlockPos(box.minX(), box.minY(), box.minZ());
        BlockPos size = new BlockPos(box.maxX(), box.maxY(), box.maxZ()).offset(1, 1, 1).subtract(origin);
        StructureTemplate template = new StructureTemplate();
        template.fillFromWorld(clientLevel, origin, size, true, Blocks.AIR);
        CompoundTag data = template.save(new CompoundTag());
        SchematicAndQuillItem.clampGlueBoxes(clientLevel, new AABB(Vec3.atLowerCornerOf(origin), Vec3.atLowerCornerOf(origin.offset(size))), data);
        Path file = Path.of("schematics", name);
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            NbtIo.writeCompressed(data, out);
        }
    }

    /** A creative player places a blueprint's schematic at its anchor (Create's place packet reaching the server). */
    public void placeSchematic(ItemStack blueprint) {
        new SchematicPlacePacket(blueprint).handle(player);
    }

    /** The client reloads its resources: the sound engine drops every sound, then each reload listener runs. */
    public void reloadResources() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        List.copyOf(sounds.played).forEach(sounds::stop);
        for (ResourceManagerReloadListener listener : reloadListeners.listeners) listener.onResourceManagerReload(new ResourceManager() {});
    }

    /** The mouse wheel turns by delta notches (positive: away from the player). */
    public void scroll(double delta) {
        Minecraft.getInstance().mouseHandler.onScroll(0L, 0.0, delta);
    }

    /** Unloads a chunk of the server level, with the chunk event the game posts. */
    public void unloadChunk(int x, int z) {
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(level, level.unloadChunk(x, z)));
    }

    /** The player moves to a position, looking along a yaw and pitch: the server's player, then the client's. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        clientPlayer.moveTo(x, y, z, yRot, xRot);
    }

    // The game's open-screen packet: the client builds its copy of the menu from the extra data and shows its screen.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openScreen(AbstractContainerMenu menu, Component title) {
        MenuType.MenuSupplier<?> factory = menu.getType().constructor();
        AbstractContainerMenu copy = factory instanceof IContainerFactory<?> withData
                ? withData.create(menu.containerId, clientPlayer.getInventory(), player.lastMenuData)
                : factory.create(menu.containerId, clientPlayer.getInventory());
        menu.remote = copy;
        menu.sendAllDataToRemote();
        clientPlayer.containerMenu = copy;
        Screen screen = ((MenuScreens.ScreenConstructor) screens.screens.get(menu.getType())).create(copy, clientPlayer.getInventory(), title);
        Minecraft.getInstance().screen = screen;
        screen.init(Minecraft.getInstance(), 854, 480);
    }

    /** The game mode changes (a command): the server player's abilities follow, and the client learns the mode. */
    public void setGameMode(GameType mode) {
        player.setGameMode(mode);
        clientPlayer.setGameMode(mode);
    }

    /** The player double-taps jump: the client starts or stops flying if it may fly, and the server takes it on. */
    public void toggleFlight() {
        syncEquipment();
        boolean flying = !clientPlayer.getAbilities().flying && clientPlayer.mayFly();
        clientPlayer.getAbilities().flying = flying;
        player.getAbilities().flying = flying && player.mayFly();
    }

    /** The player lands after falling the distance: the fall event, then the fall damage unless canceled; returns the health lost. */
    public float land(float distance) {
        float health = player.getHealth();
        if (!NeoForge.EVENT_BUS.post(new LivingFallEvent(player)).isCanceled())
            player.causeFallDamage(distance, 1.0F, level.damageSources().fall());
        player.fallDistance = 0.0F;
        return health - player.getHealth();
    }

    /** The player picks a value on a block's value box (Create's value settings): the active scroll behaviour takes it on the server. */
    public void setValue(BlockPos pos, int value) {
        if (level.getBlockEntity(pos) instanceof SmartBlockEntity be)
            for (BlockEntityBehaviour behaviour : be.getAllBehaviours())
                if (behaviour instanceof ScrollValueBehaviour scroll && scroll.isActive()) {
                    scroll.setValue(value);
                    return;
                }
    }

    /** The chunk save and load of one block entity: its saved tag is read into a fresh one that takes its place. */
    public BlockEntity reloadBlockEntity(BlockPos pos) {
        CompoundTag saved = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        level.removeBlockEntity(pos);
        BlockEntity fresh = ((EntityBlock) level.getBlockState(pos).getBlock()).newBlockEntity(pos, level.getBlockState(pos));
        level.setBlockEntity(fresh);
        fresh.loadWithComponents(saved, level.registryAccess());
        return fresh;
    }

    /** The lines Create's goggle overlay shows for the client's block entity the player looks at. */
    public List<Component> goggleTooltip(BlockPos pos) {
        List<Component> lines = new ArrayList<>();
        if (clientLevel.getBlockEntity(pos) instanceof IHaveGoggleInformation info) info.addToGoggleTooltip(lines, clientPlayer.isShiftKeyDown());
        return lines;
    }

    /** The model the chunk renderer draws a client block with: a plain baked model, through Create's swap for the block. */
    public BakedModel blockModel(BlockPos pos) {
        ResourceLocation block = BuiltInRegistries.BLOCK.getKey(clientLevel.getBlockState(pos).getBlock());
        return CreateClient.MODEL_SWAPPER.getCustomBlockModels().swap(block, new BakedModel() {});
    }

    /** The player picks a hotbar slot. */
    public void selectSlot(int slot) {
        player.getInventory().selected = slot;
        clientPlayer.getInventory().selected = slot;
        syncEquipment();
    }

    /** Unloads and loads again a chunk of the server level, with the chunk events the game posts. */
    public void reloadChunk(int x, int z) {
        unloadChunk(x, z);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.loadChunk(x, z)));
    }

    /** The window's input reaching the client: a key, a mouse button, the cursor moving, sneaking. */
    public void key(int key, int action) {
        if (action == InputConstants.RELEASE) InputConstants.HELD.remove(key);
        else InputConstants.HELD.add(key);
        Minecraft.getInstance().keyboardHandler.keyPress(0L, key, 0, action, 0);
    }

    public void mouseButton(int button, int action) {
        Minecraft.getInstance().mouseHandler.onPress(0L, button, action, 0);
    }

    public void moveCursor(double x, double y) {
        Minecraft.getInstance().mouseHandler.onMove(0L, x, y);
    }

    public void sneak(boolean down) {
        clientPlayer.setShiftKeyDown(down);
        player.setShiftKeyDown(down);
    }

    private void post(Event event) {
        modBus.post(event);
    }

    private void construct(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] params = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++)
            args[i] = params[i] == IEventBus.class ? modBus : params[i] == ModContainer.class ? container : Dist.CLIENT;
        constructor.newInstance(args);
    }

    /** The @Mod classes (true: client only), found by reading the classes beside the mod's neoforge.mods.toml. */
    private static Map<String, Boolean> modClasses() throws IOException, URISyntaxException {
        URL toml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml on the class path");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        Map<String, Boolean> found = new TreeMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        String name;

                        @Override
                        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                            this.name = name.replace('/', '.');
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!descriptor.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                            found.put(name, false);
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitArray(String key) {
                                    return key.equals("dist") ? this : null;
                                }

                                @Override
                                public void visitEnum(String key, String descriptor, String value) {
                                    found.put(name, value.equals(Dist.CLIENT.name()));
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
        return found;
    }
}
