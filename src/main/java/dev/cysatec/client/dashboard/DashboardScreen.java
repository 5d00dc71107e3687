package dev.cysatec.client.dashboard;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import dev.simulated_team.simulated.index.SimGUITextures;
import dev.cysatec.content.dashboard.DashboardBlockEntity;
import dev.cysatec.content.dashboard.DashboardLayoutPayload;
import dev.cysatec.content.dashboard.DashboardMenu;
import dev.cysatec.content.dashboard.DashboardModule;
import dev.cysatec.content.dashboard.DashboardModuleType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The dashboard's screen: a board of cells above the player inventory where module items are
 * mounted, and a panel over it for setting a mounted module's keys and frequencies.
 *
 * <p>Every change to the layout is sent to the server the moment it is made.
 */
@OnlyIn(Dist.CLIENT)
public class DashboardScreen extends AbstractSimiContainerScreen<DashboardMenu> {
    /** Vanilla's double chest sheet, used for the frame pieces. */
    private static final ResourceLocation CONTAINER = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    private static final int BORDER_SIDE = 7;

    /** Where the top edge's corners end and the body begins. */
    private static final int BORDER_TOP = 23 - 6;
    private static final int TEXTURE_WIDTH = 176;
    private static final int SHEET_SIZE = 256;

    /** Vanilla's dark oak plank, tiled as the board. */
    private static final ResourceLocation PLANKS = ResourceLocation.withDefaultNamespace("textures/block/dark_oak_planks.png");
    private static final int PLANKS_SIZE = 16;

    private static final int BODY_RGB = 0xFFC6C6C6;

    private static final int TEXT_RGB = 0x404040;

    private static final int HIGHLIGHT_RGB = 0x8080FF80;

    private static final int GRID_LINE_RGB = 0xFF6E6E6E;
    private static final int GRID_FRAME_RGB = 0xFF3A3A3A;
    private static final int MOUNT_RGB = 0x66000000;
    private static final int MOUNT_EDGE_RGB = 0xFF9E9E9E;
    private static final int ACCEPT_RGB = 0x6080FF80;
    private static final int REFUSED_RGB = 0x80FF6B6B;
    private static final int MODAL_DIM_RGB = 0xC0101010;

    private final List<DashboardModule> layout = new ArrayList<>();

    /**
     * The module whose panel is open, or {@code null} while the board is showing. Opened by
     * right-clicking a module; left-clicking one picks it up.
     */
    @Nullable
    private DashboardModule configuring;

    /** Which of {@link #configuring}'s keys the next key press binds, or {@link #NOT_LISTENING}. */
    private int listening = NOT_LISTENING;

    /**
     * Ticks left during which a difference from the block's layout is put down to a sent change
     * that the server has not answered yet.
     */
    private int awaitingAnswer;

    /**
     * The cell the module on the cursor was just picked up from, or {@link #NO_CELL}. Releasing
     * over that same cell does not mount it again.
     */
    private int pickedUpColumn = NO_CELL;
    private int pickedUpRow = NO_CELL;

    public DashboardScreen(final DashboardMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // Set before super.init so that leftPos and topPos are worked out from this 176 by 173
        // size.
        this.setWindowSize(DashboardMenu.PANEL_WIDTH, DashboardMenu.PANEL_HEIGHT);
        super.init();
        // init runs again when the window is resized, so a resize reloads the block's layout and
        // closes the panel.
        this.readLayoutFromBlock();
    }

    /** Replaces the screen's layout with a copy of the block's and closes the panel. */
    private void readLayoutFromBlock() {
        this.layout.clear();
        this.closeConfig();

        final var dashboard = this.menu.contentHolder;
        if (dashboard == null) {
            return;
        }
        for (final var module : dashboard.modules()) {
            // The screen keeps copies, so editing here never changes the block's list directly.
            // matchesBlock depends on the two lists being separate objects.
            this.layout.add(copyOf(module));
        }
    }

    /** A separate module with the same type, item, position, keys, frequencies and values. */
    private static DashboardModule copyOf(final DashboardModule module) {
        final var copy = new DashboardModule(module.type(), module.item(), module.column(), module.row());
        copy.setToggled(module.toggled());
        for (var key = 0; key < module.type().keys(); key++) {
            copy.setKey(key, module.key(key));
        }
        for (var channel = 0; channel < module.type().channels(); channel++) {
            // Each channel has two frequency halves, 0 and 1.
            copy.setFrequency(channel, 0, module.frequency(channel, 0));
            copy.setFrequency(channel, 1, module.frequency(channel, 1));
            copy.setValue(channel, module.value(channel));
        }
        return copy;
    }

    private void sendLayout() {
        this.sendLayout(false);
    }

    private void sendLayout(final boolean toInventory) {
        final var dashboard = this.menu.contentHolder;
        if (dashboard == null || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        // Set before sending, so the next ticks tolerate the block still showing the old layout.
        // When the early return above is taken, nothing is sent and no wait starts.
        this.awaitingAnswer = ANSWER_TIMEOUT;
        PacketDistributor.sendToServer(
            new DashboardLayoutPayload(dashboard.getBlockPos(), DashboardLayoutPayload.pack(this.layout, this.minecraft.player.registryAccess(), toInventory))
        );
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTicks, final int mouseX, final int mouseY) {
        this.renderPanel(graphics);

        graphics.drawString(this.font, this.title, this.leftPos + DashboardMenu.TITLE_X, this.topPos + DashboardMenu.TITLE_Y, TEXT_RGB, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.leftPos + DashboardMenu.INVENTORY_LABEL_X, this.topPos + DashboardMenu.INVENTORY_Y + DashboardMenu.INVENTORY_LABEL_Y, TEXT_RGB, false);

        this.renderBoard(graphics, mouseX, mouseY);
        this.renderPlaceable(graphics);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);

        if (this.configuring == null) {
            return;
        }
        // The dimming and the panel are pushed forward so they draw above everything the base screen drew.
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, MODAL_DIM_DEPTH);
        // The panel's depth of 300 keeps it above the dim at 200.
        dim(graphics);
        graphics.pose().popPose();

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, CONFIG_DEPTH);
        this.renderConfig(graphics, this.configuring, mouseX, mouseY);
        graphics.pose().popPose();
    }

    /** Darkens everything except the player inventory while the panel is open. */
    private void dim(final GuiGraphics graphics) {
        final var left = this.leftPos;
        final var right = this.leftPos + DashboardMenu.PANEL_WIDTH;
        final var top = this.topPos + DashboardMenu.INVENTORY_Y;
        final var bottom = this.topPos + DashboardMenu.PANEL_HEIGHT;
        // Four bands around the inventory, from topPos + 76 to + 173: the band above, the band
        // below, then the left and right bands between them.
        graphics.fill(0, 0, this.width, top, MODAL_DIM_RGB);
        graphics.fill(0, bottom, this.width, this.height, MODAL_DIM_RGB);
        graphics.fill(0, top, left, bottom, MODAL_DIM_RGB);
        graphics.fill(right, top, this.width, bottom, MODAL_DIM_RGB);
    }

    /**
     * The container's frame, assembled from pieces of {@code generic_54}: corners and edges
     * around a flat body, then the sheet's player-inventory part below.
     */
    private void renderPanel(final GuiGraphics graphics) {
        final var width = DashboardMenu.PANEL_WIDTH;
        final var topHeight = DashboardMenu.INVENTORY_Y;

        // The body is filled flat first, and the frame is blitted over it.
        graphics.fill(this.leftPos + BORDER_SIDE, this.topPos + BORDER_TOP, this.leftPos + width - BORDER_SIDE, this.topPos + topHeight, BODY_RGB);

        // Top strip: both corners and the stretched middle.
        blit(graphics, this.leftPos, this.topPos, BORDER_SIDE, BORDER_TOP, 0, 0, BORDER_SIDE, BORDER_TOP);
        blit(graphics, this.leftPos + width - BORDER_SIDE, this.topPos, BORDER_SIDE, BORDER_TOP, TEXTURE_WIDTH - BORDER_SIDE, 0, BORDER_SIDE, BORDER_TOP);
        // One texture column just inside the left corner is stretched across the top, 162px wide
        // (176 - 2 * 7).
        blit(graphics, this.leftPos + BORDER_SIDE, this.topPos, width - 2 * BORDER_SIDE, BORDER_TOP, BORDER_SIDE, 0, 1, BORDER_TOP);

        // Side edges stretched down to the inventory, then the sheet's player-inventory part.
        blit(graphics, this.leftPos, this.topPos + BORDER_TOP, BORDER_SIDE, topHeight - BORDER_TOP, 0, BORDER_TOP, BORDER_SIDE, 1);
        // Both side edges stretch one texture row taken just below the corners to 59px (76 - 17).
        blit(graphics, this.leftPos + width - BORDER_SIDE, this.topPos + BORDER_TOP, BORDER_SIDE, topHeight - BORDER_TOP, width - BORDER_SIDE, BORDER_TOP, BORDER_SIDE, 1);
        // The sheet's player-inventory part starts at v = 125 and is 97 tall, so it ends at 173,
        // the window height set in init.
        blit(graphics, this.leftPos, this.topPos + topHeight, width, DashboardMenu.INVENTORY_HEIGHT, DashboardMenu.INVENTORY_U, DashboardMenu.INVENTORY_V, width, DashboardMenu.INVENTORY_HEIGHT);
    }

    private static void blit(final GuiGraphics graphics, final int x, final int y, final int width, final int height, final int u, final int v, final int uWidth, final int vHeight) {
        graphics.blit(CONTAINER, x, y, width, height, u, v, uWidth, vHeight, SHEET_SIZE, SHEET_SIZE);
    }

    private static void outline(final GuiGraphics graphics, final int x, final int y, final int width, final int height, final int rgb) {
        // A one-pixel border inside the box. The side strips skip the corner pixels already drawn
        // by the top and bottom strips.
        graphics.fill(x, y, x + width, y + 1, rgb);
        graphics.fill(x, y + height - 1, x + width, y + height, rgb);
        graphics.fill(x, y + 1, x + 1, y + height - 1, rgb);
        graphics.fill(x + width - 1, y + 1, x + width, y + height - 1, rgb);
    }

    /** Repeats the texture at its own size across the area rather than stretching it. */
    private static void tile(final GuiGraphics graphics, final ResourceLocation texture, final int x, final int y, final int width, final int height, final int size) {
        for (var downTo = 0; downTo < height; downTo += size) {
            // Edge tiles are cut, not squeezed: the texture's own size is passed as the sheet
            // size, so the uv span equals the drawn span. Example: the 90 by 54 board with 16px
            // planks gets five full columns and a 10px one, and three full rows and a 6px one.
            final var tileHeight = Math.min(size, height - downTo);
            for (var alongTo = 0; alongTo < width; alongTo += size) {
                final var tileWidth = Math.min(size, width - alongTo);
                graphics.blit(texture, x + alongTo, y + downTo, tileWidth, tileHeight, 0, 0, tileWidth, tileHeight, size, size);
            }
        }
    }

    /** The board: five columns and three rows of 18px cells, starting 43px right and 18px down from the corner. */
    private void renderBoard(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final var left = this.leftPos + DashboardMenu.BOARD_X;
        final var top = this.topPos + DashboardMenu.BOARD_Y;
        final var width = DashboardBlockEntity.BOARD_WIDTH;
        final var height = DashboardBlockEntity.BOARD_HEIGHT;

        tile(graphics, PLANKS, left, top, width, height, PLANKS_SIZE);
        // Only the four inner lines are drawn here. The edge comes from the outline one pixel
        // outside the board.
        for (var column = 1; column < DashboardBlockEntity.BOARD_COLUMNS; column++) {
            final var x = left + column * DashboardBlockEntity.CELL;
            graphics.fill(x, top, x + 1, top + height, GRID_LINE_RGB);
        }
        for (var row = 1; row < DashboardBlockEntity.BOARD_ROWS; row++) {
            final var y = top + row * DashboardBlockEntity.CELL;
            graphics.fill(left, y, left + width, y + 1, GRID_LINE_RGB);
        }
        outline(graphics, left - 1, top - 1, width + 2, height + 2, GRID_FRAME_RGB);

        for (final var module : this.layout) {
            this.renderModule(graphics, module.type(), module.item(), left + module.pixelX(), top + module.pixelY(), module == this.configuring);
        }

        this.renderHeld(graphics, mouseX, mouseY);
    }

    /**
     * Previews the carried module where a release would mount it, tinted by whether it fits
     * there. The module is held by its middle cell, so the preview follows the cell under the
     * cursor.
     */
    private void renderHeld(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final var type = this.carriedType();
        if (type == null || !this.overBoard(mouseX, mouseY)) {
            return;
        }
        // The same grab offset as in mount, so the preview sits exactly where a release would
        // mount the module. The preview is drawn even where it does not fit, only tinted
        // differently.
        final var column = this.cellColumn(mouseX) - this.grabColumn(type);
        final var row = this.cellRow(mouseY) - this.grabRow(type);
        final var x = this.leftPos + DashboardMenu.BOARD_X + column * DashboardBlockEntity.CELL;
        final var y = this.topPos + DashboardMenu.BOARD_Y + row * DashboardBlockEntity.CELL;
        this.renderModule(graphics, type, this.menu.getCarried().getItem(), x, y, false);
        graphics.fill(x, y, x + type.width(), y + type.height(), this.fits(type, column, row) ? ACCEPT_RGB : REFUSED_RGB);
    }

    /** A module's box, outline and item, highlighted when its panel is open. */
    private void renderModule(final GuiGraphics graphics, final DashboardModuleType type, final Item item, final int x, final int y, final boolean selected) {
        graphics.fill(x, y, x + type.width(), y + type.height(), MOUNT_RGB);
        outline(graphics, x, y, type.width(), type.height(), MOUNT_EDGE_RGB);
        // The scale is the smaller of columns and rows. A 2 by 1 module shows its item at normal
        // size, and a 2 by 2 one at double.
        this.renderItemScaled(graphics, new ItemStack(item), x + type.width() / 2.0f, y + type.height() / 2.0f, Math.min(type.columns(), type.rows()));
        if (selected) {
            graphics.fill(x, y, x + type.width(), y + type.height(), HIGHLIGHT_RGB);
        }
    }

    /** Draws the item centred on the point and scaled up by the given factor. */
    private void renderItemScaled(final GuiGraphics graphics, final ItemStack stack, final float centreX, final float centreY, final float scale) {
        graphics.pose().pushPose();
        // Order matters: the -8 shift comes after scaling, so it is in scaled units and the 16px
        // item's centre lands on the point at any scale.
        graphics.pose().translate(centreX, centreY, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.pose().translate(-8, -8, 0);
        graphics.renderItem(stack, 0, 0);
        graphics.pose().popPose();
    }

    /** Marks the slots holding an item that can be mounted on the board; hidden while the panel is open. */
    private void renderPlaceable(final GuiGraphics graphics) {
        if (this.configuring != null) {
            return;
        }
        for (final var slot : this.menu.slots) {
            // Every slot whose item has no module type is skipped.
            if (DashboardModuleType.of(slot.getItem().getItem()) == null) {
                continue;
            }
            final var x = this.leftPos + slot.x;
            final var y = this.topPos + slot.y;
            graphics.fill(x, y, x + 16, y + 16, HIGHLIGHT_RGB);
        }
    }

    /** One panel row per key or channel, whichever the module has more of. */
    private static int configRows(final DashboardModuleType type) {
        return Math.max(type.keys(), type.channels());
    }

    private static final SimGUITextures CONFIG_PANEL = SimGUITextures.LINKED_TYPEWRITER_KEY_MODIFICATION_MENU;

    /** Heights of the panel's caps, of each row band and of the gap between bands. */
    private static final int CONFIG_CAP_TOP = 24;
    private static final int CONFIG_ROW_BAND = 32;
    private static final int CONFIG_CAP_BOTTOM = 24;
    private static final int CONFIG_ROW_GAP = 4;

    /** The texture row stretched for gaps, and where a row's elements sit inside its band. */
    private static final int CONFIG_FILLER_V = 20;
    private static final int CONFIG_ELEMENT_DY = 7;
    private static final int CONFIG_ELEMENT_HEIGHT = 18;

    /** Horizontal positions of the key field, the frequency slots, the confirm button and the key labels. */
    private static final int CONFIG_FIELD_X = 18;
    private static final int CONFIG_FIELD_WIDTH = 70;
    private static final int CONFIG_BAKED_SLOTS_X = 93;
    private static final int CONFIG_CONFIRM_X = 179;
    private static final int CONFIG_CONFIRM_GAP = 4;
    private static final int CONFIG_ROW_RIGHT = 197;
    private static final int CONFIG_LABEL_X = 90;

    private static final int CONFIG_BINDING_RGB = 0xFFFFFF;

    private static final int CONFIG_LABEL_RGB = 0xB9B9B9;

    private static final int SLOT_HIGHLIGHT_RGB = 0x80FFFFFF;

    private static final int CONFIG_STANDOFF = 3;
    private static final int CONFIG_PAIR_WIDTH = 2 * CONFIG_ELEMENT_HEIGHT;

    private static final SimGUITextures CONFIG_FREQUENCY = SimGUITextures.LINKED_TYPEWRITER_FREQUENCY;

    /** Texture coordinates of the panel's field, blank slot area and row plate. */
    private static final int CONFIG_FIELD_U = 18;
    private static final int CONFIG_ROW_PART_V = 31;
    private static final int CONFIG_BLANK_U = 129;
    private static final int CONFIG_PLATE_U = 11;
    private static final int CONFIG_PLATE_WIDTH = 193;
    private static final int CONFIG_PLATE_TOP_V = 24;
    private static final int CONFIG_PLATE_BODY_V = 26;
    private static final int CONFIG_PLATE_BOTTOM_V = 54;
    private static final int CONFIG_PLATE_EDGE = 2;

    private static int configWidth() {
        return CONFIG_PANEL.width;
    }

    /** Both caps around either the joystick's body or the row bands with gaps between them. */
    private int configHeight(final DashboardModuleType type) {
        if (isGraph(type)) {
            // Example: 24 + 94 + 24 = 142, where 94 is the box's 82 plus 6 of padding on each
            // side.
            return CONFIG_CAP_TOP + graphBody() + CONFIG_CAP_BOTTOM;
        }
        final var rows = configRows(type);
        // Example: three rows give 24 + 3 * 32 + 2 * 4 + 24 = 152.
        return CONFIG_CAP_TOP + rows * CONFIG_ROW_BAND + (rows - 1) * CONFIG_ROW_GAP + CONFIG_CAP_BOTTOM;
    }

    /** Modules whose frequency slots are laid out around a box instead of in rows. */
    private static boolean isGraph(final DashboardModuleType type) {
        return type == DashboardModuleType.JOYSTICK;
    }

    /** Modules whose keys get a label beside the key field. */
    private static boolean isLabelled(final DashboardModuleType type) {
        return type == DashboardModuleType.WHEEL || type == DashboardModuleType.ANALOG_LEVER;
    }

    /** Height of the joystick panel's body: the box with padding above and below. */
    private static int graphBody() {
        return GRAPH_BOX_HEIGHT + 2 * GRAPH_PLATE_PAD;
    }

    private static final int GRAPH_GAP_X = 10;
    private static final int GRAPH_GAP_Y = 14;
    private static final int GRAPH_BOX_WIDTH = 162;
    private static final int GRAPH_BOX_HEIGHT = 82;

    /** The box is centred across the panel. */
    private static final int GRAPH_BOX_X = (CONFIG_PANEL.width - GRAPH_BOX_WIDTH) / 2;

    private static final int GRAPH_PLATE_PAD = 6;

    private static final int GRAPH_ACROSS_RGB = 0xFF2F7BE8;
    private static final int GRAPH_DOWN_RGB = 0xFFE03028;

    /** The panel is centred over the container. */
    private int configX() {
        return this.leftPos + (DashboardMenu.PANEL_WIDTH - CONFIG_PANEL.width) / 2;
    }

    /** The panel ends just above the player inventory, but never starts above the top of the screen. */
    private int configY(final DashboardModule module) {
        // Example: a 152-tall panel starts 79px above topPos (76 - 3 - 152), past the container's
        // top edge. The clamp to 2 keeps it on screen, but then its bottom reaches lower, over the
        // inventory.
        final var above = this.topPos + DashboardMenu.INVENTORY_Y - CONFIG_STANDOFF - this.configHeight(module.type());
        return Math.max(2, above);
    }

    private int configRowY(final DashboardModule module, final int row) {
        // Bands start 36px apart: 32 of band plus 4 of gap.
        return this.configY(module) + CONFIG_CAP_TOP + row * (CONFIG_ROW_BAND + CONFIG_ROW_GAP);
    }

    private int configElementY(final DashboardModule module, final int row) {
        return this.configRowY(module, row) + CONFIG_ELEMENT_DY;
    }

    /**
     * Where a row's frequency pair starts: at the right edge when there are several rows, and
     * left of the confirm button when there is only one.
     */
    private static int configSlotsX(final DashboardModuleType type) {
        // Example: 197 - 36 = 161 with several rows, and 179 - 4 - 36 = 139 with one, which ends
        // 4px before the confirm button at 179.
        return configRows(type) > 1 ? CONFIG_ROW_RIGHT - CONFIG_PAIR_WIDTH : CONFIG_CONFIRM_X - CONFIG_CONFIRM_GAP - CONFIG_PAIR_WIDTH;
    }

    private int graphBoxX(final DashboardModule module) {
        return this.configX() + GRAPH_BOX_X;
    }

    private int graphBoxY(final DashboardModule module) {
        return this.configY(module) + CONFIG_CAP_TOP + GRAPH_PLATE_PAD;
    }

    /** The frequency pair for a joystick channel: top, bottom, left and right of the box, in that order. */
    private Rect2i graphTipRect(final DashboardModule module, final int channel) {
        final var left = this.graphBoxX(module);
        final var top = this.graphBoxY(module);
        // With the box 162 by 82, the pairs sit 63px in from the side and 32px down from the top.
        final var acrossMiddle = left + (GRAPH_BOX_WIDTH - CONFIG_PAIR_WIDTH) / 2;
        final var downMiddle = top + (GRAPH_BOX_HEIGHT - CONFIG_ELEMENT_HEIGHT) / 2;
        return switch (channel) {
            case 0 -> new Rect2i(acrossMiddle, top, CONFIG_PAIR_WIDTH, CONFIG_ELEMENT_HEIGHT);
            case 1 -> new Rect2i(acrossMiddle, top + GRAPH_BOX_HEIGHT - CONFIG_ELEMENT_HEIGHT, CONFIG_PAIR_WIDTH, CONFIG_ELEMENT_HEIGHT);
            case 2 -> new Rect2i(left, downMiddle, CONFIG_PAIR_WIDTH, CONFIG_ELEMENT_HEIGHT);
            // Every channel past 2 maps to the right end.
            default -> new Rect2i(left + GRAPH_BOX_WIDTH - CONFIG_PAIR_WIDTH, downMiddle, CONFIG_PAIR_WIDTH, CONFIG_ELEMENT_HEIGHT);
        };
    }

    /** A row's key field; the joystick's single field sits in the middle of its box. */
    private Rect2i configKeyRect(final DashboardModule module, final int row) {
        if (isGraph(module.type())) {
            // The joystick's key field ignores row. It sits 46px in and 32px down inside the box.
            return new Rect2i(this.graphBoxX(module) + (GRAPH_BOX_WIDTH - CONFIG_FIELD_WIDTH) / 2, this.graphBoxY(module) + (GRAPH_BOX_HEIGHT - CONFIG_ELEMENT_HEIGHT) / 2, CONFIG_FIELD_WIDTH, CONFIG_ELEMENT_HEIGHT);
        }
        return new Rect2i(this.configX() + CONFIG_FIELD_X, this.configElementY(module, row), CONFIG_FIELD_WIDTH, CONFIG_ELEMENT_HEIGHT);
    }

    private Rect2i configSlotRect(final DashboardModule module, final int channel, final int half) {
        if (isGraph(module.type())) {
            final var tip = this.graphTipRect(module, channel);
            // The two halves sit side by side, 18px apart.
            return new Rect2i(tip.getX() + half * CONFIG_ELEMENT_HEIGHT, tip.getY(), CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT);
        }
        return new Rect2i(this.configX() + configSlotsX(module.type()) + half * CONFIG_ELEMENT_HEIGHT, this.configElementY(module, channel), CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT);
    }

    /** The confirm button: at the end of the last row, or in the box's bottom-right corner. */
    private Rect2i configTickRect(final DashboardModule module) {
        if (isGraph(module.type())) {
            return new Rect2i(this.graphBoxX(module) + GRAPH_BOX_WIDTH - CONFIG_ELEMENT_HEIGHT, this.graphBoxY(module) + GRAPH_BOX_HEIGHT - CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT);
        }
        return new Rect2i(this.configX() + CONFIG_CONFIRM_X, this.configElementY(module, configRows(module.type()) - 1), CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT);
    }

    private static final int MODAL_DIM_DEPTH = 200;
    private static final int CONFIG_DEPTH = 300;

    private static final int NOT_LISTENING = -1;

    /** Ticks after sending a layout during which the screen's copy is trusted over the block's. */
    private static final int ANSWER_TIMEOUT = 20;

    private static final int NO_CELL = Integer.MIN_VALUE;

    /** The text of a key field: the listening prompt, "unbound", or the key's name. */
    private Component bindingLabel(final DashboardModule module, final int row) {
        // The prompt shows only on the module whose panel is open.
        if (this.listening == row && module == this.configuring) {
            return Component.translatable("cysatec.dashboard.listening");
        }
        // -1 means no binding, and right-clicking a key field sets it.
        if (module.key(row) == DashboardModule.UNBOUND) {
            return Component.translatable("cysatec.dashboard.unbound");
        }
        // The stored code is read as a keyboard key, because keyPressed stores the raw key code.
        return InputConstants.Type.KEYSYM.getOrCreate(module.key(row)).getDisplayName();
    }

    /** Rows past the module's keys show the channel's label instead of a binding. */
    private Component rowLabel(final DashboardModule module, final int row) {
        final var type = module.type();
        return row < type.keys() ? this.bindingLabel(module, row) : type.channelLabel(row);
    }

    /**
     * The panel built from the typewriter menu's slices: the top cap, a band per row with gaps
     * between, and the bottom cap, then each row's key field, frequency pair and label.
     */
    private void renderConfig(final GuiGraphics graphics, final DashboardModule module, final int mouseX, final int mouseY) {
        final var type = module.type();
        if (isGraph(type)) {
            this.renderGraphConfig(graphics, module, mouseX, mouseY);
            return;
        }
        final var rows = configRows(type);
        final var x = this.configX();
        var band = this.configY(module);

        panelSlice(graphics, x, band, CONFIG_CAP_TOP, 0, CONFIG_CAP_TOP);
        band += CONFIG_CAP_TOP;
        for (var row = 0; row < rows; row++) {
            if (row > 0) {
                // A gap stretches the single texture row at CONFIG_FILLER_V to 4px. Each 32px band
                // is copied at full size from just below the top cap.
                panelSlice(graphics, x, band, CONFIG_ROW_GAP, CONFIG_FILLER_V, 1);
                band += CONFIG_ROW_GAP;
            }
            panelSlice(graphics, x, band, CONFIG_ROW_BAND, CONFIG_CAP_TOP, CONFIG_ROW_BAND);
            band += CONFIG_ROW_BAND;
        }
        // The bottom cap is the texture's last 24 rows, so it fits under any number of bands.
        panelSlice(graphics, x, band, CONFIG_CAP_BOTTOM, CONFIG_PANEL.height - CONFIG_CAP_BOTTOM, CONFIG_CAP_BOTTOM);

        for (var row = 0; row < rows; row++) {
            final var elementY = this.configElementY(module, row);
            // Cover the slots and confirm button baked into the texture.
            panelRegion(graphics, x + CONFIG_BAKED_SLOTS_X, elementY, CONFIG_PAIR_WIDTH, CONFIG_ELEMENT_HEIGHT, CONFIG_BLANK_U, CONFIG_ROW_PART_V);
            if (row < rows - 1) {
                panelRegion(graphics, x + CONFIG_CONFIRM_X, elementY, CONFIG_ELEMENT_HEIGHT, CONFIG_ELEMENT_HEIGHT, CONFIG_BLANK_U, CONFIG_ROW_PART_V);
            }

            // Rows past the channel count have no frequency pair.
            if (row < type.channels()) {
                CONFIG_FREQUENCY.render(graphics, x + configSlotsX(type), elementY);
                for (var half = 0; half < 2; half++) {
                    final var frequency = module.frequency(row, half);
                    if (!frequency.isEmpty()) {
                        final var slot = this.configSlotRect(module, row, half);
                        // The 16px item is drawn 1px in from the 18px slot, which centres it.
                        graphics.renderItem(frequency, slot.getX() + 1, slot.getY() + 1);
                    }
                }
                // Highlights come after every item, so a hovered slot is tinted over its item.
                for (var half = 0; half < 2; half++) {
                    slotHighlight(graphics, this.configSlotRect(module, row, half), mouseX, mouseY);
                }
            }

            final var field = this.configKeyRect(module, row);
            graphics.drawString(this.font, rowLabel(module, row), field.getX() + 4, field.getY() + 5, CONFIG_BINDING_RGB, true);
            if (isLabelled(type) && row < type.keys()) {
                final var label = type.keyLabel(row);
                final var left = x + CONFIG_LABEL_X;
                // The smaller of the usual position and one ending 2px before the frequency pair
                // is used. A long label is moved left instead of running into the slots.
                final var right = x + configSlotsX(type) - 2 - this.font.width(label);
                graphics.drawString(this.font, label, Math.min(left, right), field.getY() + 5, CONFIG_LABEL_RGB, true);
            }
        }
        this.confirmButton(graphics, module, mouseX, mouseY);
    }

    /**
     * The joystick's panel: one stretched body with a plate, the box's two axes, a frequency
     * pair at each end of them and the key field in the middle.
     */
    private void renderGraphConfig(final GuiGraphics graphics, final DashboardModule module, final int mouseX, final int mouseY) {
        final var type = module.type();
        final var x = this.configX();
        final var y = this.configY(module);

        panelSlice(graphics, x, y, CONFIG_CAP_TOP, 0, CONFIG_CAP_TOP);
        // The whole body stretches one texture row, and the plate is drawn over it.
        panelSlice(graphics, x, y + CONFIG_CAP_TOP, graphBody(), CONFIG_FILLER_V, 1);
        panelSlice(graphics, x, y + CONFIG_CAP_TOP + graphBody(), CONFIG_CAP_BOTTOM, CONFIG_PANEL.height - CONFIG_CAP_BOTTOM, CONFIG_CAP_BOTTOM);
        rowPlate(graphics, x + CONFIG_PLATE_U, y + CONFIG_CAP_TOP, graphBody());

        final var boxX = this.graphBoxX(module);
        final var boxY = this.graphBoxY(module);
        // across is the horizontal axis at the box's mid-height, and down is the vertical axis at
        // its mid-width.
        final var across = boxY + GRAPH_BOX_HEIGHT / 2;
        final var down = boxX + GRAPH_BOX_WIDTH / 2;
        graphics.fill(boxX, across, boxX + GRAPH_BOX_WIDTH, across + 1, GRAPH_ACROSS_RGB);
        graphics.fill(down, boxY, down + 1, boxY + GRAPH_BOX_HEIGHT, GRAPH_DOWN_RGB);

        for (var channel = 0; channel < type.channels(); channel++) {
            final var tip = this.graphTipRect(module, channel);
            CONFIG_FREQUENCY.render(graphics, tip.getX(), tip.getY());
            for (var half = 0; half < 2; half++) {
                final var frequency = module.frequency(channel, half);
                if (!frequency.isEmpty()) {
                    final var slot = this.configSlotRect(module, channel, half);
                    graphics.renderItem(frequency, slot.getX() + 1, slot.getY() + 1);
                }
            }
            for (var half = 0; half < 2; half++) {
                slotHighlight(graphics, this.configSlotRect(module, channel, half), mouseX, mouseY);
            }
        }

        final var field = this.configKeyRect(module, 0);
        // The key field is copied from the texture, because the stretched body has none.
        panelRegion(graphics, field.getX(), field.getY(), CONFIG_FIELD_WIDTH, CONFIG_ELEMENT_HEIGHT, CONFIG_FIELD_U, CONFIG_ROW_PART_V);
        graphics.drawString(this.font, this.bindingLabel(module, 0), field.getX() + 4, field.getY() + 5, CONFIG_BINDING_RGB, true);
        this.confirmButton(graphics, module, mouseX, mouseY);
    }

    private void confirmButton(final GuiGraphics graphics, final DashboardModule module, final int mouseX, final int mouseY) {
        final var done = this.configTickRect(module);
        final var over = done.contains(mouseX, mouseY);
        (over ? AllGuiTextures.BUTTON_HOVER : AllGuiTextures.BUTTON).render(graphics, done.getX(), done.getY());
        AllIcons.I_CONFIRM.render(graphics, done.getX() + 1, done.getY() + 1);
    }

    private void playButtonClick() {
        if (this.minecraft == null) {
            return;
        }
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
    }

    private void panelSlice(final GuiGraphics graphics, final int x, final int y, final int height, final int v, final int sliceHeight) {
        // Always drawn at the panel's full width. sliceHeight texture rows from v are stretched to
        // height, so a one-row slice gives a flat filler.
        graphics.blit(CONFIG_PANEL.location, x, y, CONFIG_PANEL.width, height, CONFIG_PANEL.startX, CONFIG_PANEL.startY + v, CONFIG_PANEL.width, sliceHeight, CONFIG_PANEL.texWidth, CONFIG_PANEL.texHeight);
    }

    private void panelRegion(final GuiGraphics graphics, final int x, final int y, final int width, final int height, final int u, final int v) {
        graphics.blit(CONFIG_PANEL.location, x, y, width, height, CONFIG_PANEL.startX + u, CONFIG_PANEL.startY + v, width, height, CONFIG_PANEL.texWidth, CONFIG_PANEL.texHeight);
    }

    /** The hover highlight over a frequency slot. */
    private void slotHighlight(final GuiGraphics graphics, final Rect2i slot, final int mouseX, final int mouseY) {
        if (!slot.contains(mouseX, mouseY)) {
            return;
        }
        // The same colour is given at both ends, so the gradient is a flat fill, inset 1px like
        // the item.
        graphics.fillGradient(slot.getX() + 1, slot.getY() + 1, slot.getX() + slot.getWidth() - 1, slot.getY() + slot.getHeight() - 1, SLOT_HIGHLIGHT_RGB, SLOT_HIGHLIGHT_RGB);
    }

    /** The row plate stretched to the given height: top edge, stretched body, bottom edge. */
    private void rowPlate(final GuiGraphics graphics, final int x, final int y, final int height) {
        // Needs a height of at least 4: two 2px edges and a stretched body between them.
        plateSlice(graphics, x, y, CONFIG_PLATE_EDGE, CONFIG_PLATE_TOP_V, CONFIG_PLATE_EDGE);
        plateSlice(graphics, x, y + CONFIG_PLATE_EDGE, height - 2 * CONFIG_PLATE_EDGE, CONFIG_PLATE_BODY_V, 1);
        plateSlice(graphics, x, y + height - CONFIG_PLATE_EDGE, CONFIG_PLATE_EDGE, CONFIG_PLATE_BOTTOM_V, CONFIG_PLATE_EDGE);
    }

    private void plateSlice(final GuiGraphics graphics, final int x, final int y, final int height, final int v, final int sliceHeight) {
        graphics.blit(CONFIG_PANEL.location, x, y, CONFIG_PLATE_WIDTH, height, CONFIG_PANEL.startX + CONFIG_PLATE_U, CONFIG_PANEL.startY + v, CONFIG_PLATE_WIDTH, sliceHeight, CONFIG_PANEL.texWidth, CONFIG_PANEL.texHeight);
    }

    private void closeConfig() {
        this.configuring = null;
        // Closing always stops listening too, so a key pressed after closing binds nothing.
        this.listening = NOT_LISTENING;
    }

    /**
     * Returns whether the click was taken. A click outside the panel is only taken over the
     * board, so the board cannot be edited while the panel is open.
     */
    private boolean handleConfiguringClick(final double mouseX, final double mouseY, final int button) {
        final var module = this.configuring;
        if (module == null) {
            return false;
        }
        final var type = module.type();

        if (!this.overConfig(mouseX, mouseY)) {
            this.listening = NOT_LISTENING;
            // Listening ends on any click outside the panel. Clicks over the board are swallowed,
            // but every other click, including one on the player inventory, reaches the base
            // screen. This matches dim, which leaves the inventory undimmed.
            return this.overBoard(mouseX, mouseY);
        }

        // Only rows below type.keys() have a key field that responds. Rows past that show a
        // channel label and cannot be clicked.
        for (var row = 0; row < type.keys(); row++) {
            if (this.configKeyRect(module, row).contains((int) mouseX, (int) mouseY)) {
                if (button == 1) {
                    // Right-click clears the binding.
                    this.listening = NOT_LISTENING;
                    module.setKey(row, DashboardModule.UNBOUND);
                    this.sendLayout();
                } else {
                    this.listening = row;
                }
                return true;
            }
        }

        // Any click in the panel that misses a key field ends listening before the frequency slots
        // and the confirm button are checked.
        this.listening = NOT_LISTENING;
        if (this.dropFrequency(mouseX, mouseY, button)) {
            return true;
        }
        if (this.configTickRect(module).contains((int) mouseX, (int) mouseY)) {
            this.playButtonClick();
            this.closeConfig();
        }
        // A click anywhere inside the panel is taken, even on empty space, so it never reaches
        // what lies underneath.
        return true;
    }

    /**
     * Sets a frequency slot under the cursor to one of the carried item; a right-click or an
     * empty cursor clears it. Returns whether a slot was hit.
     */
    private boolean dropFrequency(final double mouseX, final double mouseY, final int button) {
        final var module = this.configuring;
        if (module == null) {
            return false;
        }
        final var type = module.type();
        for (var channel = 0; channel < type.channels(); channel++) {
            for (var half = 0; half < 2; half++) {
                if (this.configSlotRect(module, channel, half).contains((int) mouseX, (int) mouseY)) {
                    final var carried = this.menu.getCarried();
                    // The slot keeps a one-item copy, and the carried stack stays on the cursor
                    // unchanged.
                    module.setFrequency(channel, half, button == 1 || carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
                    this.sendLayout();
                    return true;
                }
            }
        }
        return false;
    }

    /** Floor division, so positions left of or above the board give negative cells. */
    private int cellColumn(final double mouseX) {
        // Floor comes first because a plain int cast rounds -0.5 up to 0. That would put a point
        // just left of the board in column 0. Example: half a pixel left gives floor -1, then
        // floorDiv(-1, 18) = -1.
        return Math.floorDiv((int) Math.floor(mouseX - this.leftPos - DashboardMenu.BOARD_X), DashboardBlockEntity.CELL);
    }

    private int cellRow(final double mouseY) {
        return Math.floorDiv((int) Math.floor(mouseY - this.topPos - DashboardMenu.BOARD_Y), DashboardBlockEntity.CELL);
    }

    private boolean overBoard(final double mouseX, final double mouseY) {
        final var column = this.cellColumn(mouseX);
        final var row = this.cellRow(mouseY);
        return column >= 0 && row >= 0 && column < DashboardBlockEntity.BOARD_COLUMNS && row < DashboardBlockEntity.BOARD_ROWS;
    }

    /** Whether a module of this type at the cell stays on the board and overlaps no mounted module. */
    private boolean fits(final DashboardModuleType type, final int column, final int row) {
        // Bounds are checked first, so a module partly off the board is refused before any overlap
        // check.
        if (column < 0 || row < 0 || column + type.columns() > DashboardBlockEntity.BOARD_COLUMNS || row + type.rows() > DashboardBlockEntity.BOARD_ROWS) {
            return false;
        }
        // A picked-up module was already removed from the layout, so it never blocks its own old
        // cells.
        for (final var module : this.layout) {
            if (module.overlaps(column, row, type.columns(), type.rows())) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    private DashboardModuleType carriedType() {
        return DashboardModuleType.of(this.menu.getCarried().getItem());
    }

    /** A carried module is held by its middle column, or the left of the two middle ones. */
    private int grabColumn(final DashboardModuleType type) {
        return (type.columns() - 1) / 2;
    }

    /** A carried module is held by its middle row, or the upper of the two middle ones. */
    private int grabRow(final DashboardModuleType type) {
        return (type.rows() - 1) / 2;
    }

    @Nullable
    private DashboardModule moduleAt(final int column, final int row) {
        for (final var module : this.layout) {
            // Modules placed through fits never overlap, so at most one contains the cell.
            if (module.contains(column, row)) {
                return module;
            }
        }
        return null;
    }

    /** Whether the point is inside the open panel. */
    private boolean overConfig(final double mouseX, final double mouseY) {
        final var module = this.configuring;
        if (module == null) {
            return false;
        }
        final var x = this.configX();
        final var y = this.configY(module);
        return mouseX >= x && mouseX < x + configWidth() && mouseY >= y && mouseY < y + this.configHeight(module.type());
    }

    /**
     * The base container screen treats a click outside as throwing the carried stack. Excluding
     * the panel keeps clicks on it from doing that.
     */
    @Override
    protected boolean hasClickedOutside(final double mouseX, final double mouseY, final int guiLeft, final int guiTop, final int button) {
        // The panel can reach past the container; a click on it is not outside.
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button) && !this.overConfig(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // While the panel is open the board handler is never consulted. A click the panel handler
        // declines goes to the base screen.
        if (this.configuring != null) {
            if (this.handleConfiguringClick(mouseX, mouseY, button)) {
                return true;
            }
        } else if (this.handleBoardClick(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Returns whether the board took the click. Every click over the board is taken: a carried
     * module is mounted with a left-click, and with an empty cursor a module is configured with
     * a right-click or picked up with a left-click (into the inventory with shift held).
     */
    private boolean handleBoardClick(final double mouseX, final double mouseY, final int button) {
        if (!this.overBoard(mouseX, mouseY)) {
            return false;
        }
        final var type = this.carriedType();
        if (type != null) {
            if (button == 0) {
                this.mount(mouseX, mouseY, type);
            }
            return true;
        }
        // Any other carried item blocks configuring and picking up, but the click is still taken.
        if (!this.menu.getCarried().isEmpty()) {
            return true;
        }
        final var module = this.moduleAt(this.cellColumn(mouseX), this.cellRow(mouseY));
        if (module == null) {
            return true;
        }
        if (button == 1) {
            // Listening is reset so that no pending binding carries over to this module.
            this.configuring = module;
            this.listening = NOT_LISTENING;
        } else if (button == 0) {
            // Remembered so that the release of this same click does not remount the module.
            this.pickedUpColumn = this.cellColumn(mouseX);
            this.pickedUpRow = this.cellRow(mouseY);
            this.unmount(module, hasShiftDown());
        }
        return true;
    }

    /** Mounts the carried module at the cursor if the board has room for it there (at most 15 modules). */
    private void mount(final double mouseX, final double mouseY, final DashboardModuleType type) {
        // The cursor's cell is the module's grab cell, so the top-left cell is found by stepping
        // back from it. Example: a three-column module has grabColumn 1, so a cursor over column 2
        // mounts it at column 1. A two-column module has grabColumn 0 and mounts at the cursor's
        // column.
        final var column = this.cellColumn(mouseX) - this.grabColumn(type);
        final var row = this.cellRow(mouseY) - this.grabRow(type);
        // 15 is the board's 5 by 3 cell count. When the module does not fit, nothing is sent and
        // the item stays on the cursor.
        if (this.layout.size() < DashboardBlockEntity.MAX_MODULES && this.fits(type, column, row)) {
            this.layout.add(new DashboardModule(type, this.menu.getCarried().getItem(), column, row));
            this.sendLayout();
        }
    }

    /** Removes the module and puts its item on the cursor, or leaves it to go to the inventory. */
    private void unmount(final DashboardModule module, final boolean toInventory) {
        // The panel is closed because it may have been showing this module.
        this.layout.remove(module);
        this.closeConfig();
        // With toInventory the cursor stays empty here; only the flag in the sent payload says
        // where the item goes.
        if (!toInventory) {
            this.menu.setCarried(new ItemStack(module.item()));
        }
        this.sendLayout(toInventory);
    }

    /** Releasing a carried module over the board mounts it, except over the cell it was just picked up from. */
    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        // The picked-up cell lasts for one release only. It is cleared here whatever follows, so a
        // later release over that cell mounts normally.
        final var fromColumn = this.pickedUpColumn;
        final var fromRow = this.pickedUpRow;
        this.pickedUpColumn = NO_CELL;
        this.pickedUpRow = NO_CELL;

        final var type = this.carriedType();
        // Only applies with the panel closed and the left button; any other release goes to the
        // base screen.
        if (this.configuring == null && type != null && button == 0 && this.overBoard(mouseX, mouseY)) {
            // This keeps the release of the very click that picked a module up from mounting it
            // straight back. NO_CELL is Integer.MIN_VALUE, which cellColumn and cellRow cannot
            // return, so with no recent pickup this test never matches.
            if (this.cellColumn(mouseX) == fromColumn && this.cellRow(mouseY) == fromRow) {
                return true;
            }
            this.mount(mouseX, mouseY, type);
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers) {
        final var module = this.configuring;
        if (module == null) {
            return super.keyPressed(key, scanCode, modifiers);
        }
        // Escape stops listening, or else closes the panel, without closing the container.
        if (key == InputConstants.KEY_ESCAPE) {
            if (this.listening != NOT_LISTENING) {
                this.listening = NOT_LISTENING;
            } else {
                this.closeConfig();
            }
            return true;
        }
        if (this.listening != NOT_LISTENING) {
            // Guards against an index past the module's keys. The press is still consumed and
            // listening ends either way.
            if (this.listening < module.type().keys()) {
                module.setKey(this.listening, key);
                this.sendLayout();
            }
            this.listening = NOT_LISTENING;
            return true;
        }
        // Every other key is consumed while the panel is open.
        return true;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        this.reconcileLayout();
    }

    /**
     * Reloads the block's layout once it disagrees with the screen's and no answer to a sent
     * change is still awaited.
     */
    private void reconcileLayout() {
        // A match is checked before the countdown, so an answer from the server ends the wait at
        // once. The countdown runs only while the two layouts differ, and at zero the block's
        // layout wins. With ANSWER_TIMEOUT at 20, an unanswered change survives 20 ticks before it
        // is replaced.
        if (this.matchesBlock()) {
            this.awaitingAnswer = 0;
        } else if (this.awaitingAnswer > 0) {
            this.awaitingAnswer--;
        } else {
            // Reloading also closes the panel and stops listening, because readLayoutFromBlock
            // calls closeConfig.
            this.readLayoutFromBlock();
        }
    }

    /** Compares only each module's type, item and position. */
    private boolean matchesBlock() {
        final var dashboard = this.menu.contentHolder;
        if (dashboard == null) {
            // With no block behind the menu the screen never reloads its layout.
            return true;
        }
        if (dashboard.modules().size() != this.layout.size()) {
            return false;
        }
        for (var i = 0; i < this.layout.size(); i++) {
            final var mine = this.layout.get(i);
            final var theirs = dashboard.modules().get(i);
            // Keys, toggles, frequencies and values are never compared, so a difference in those
            // alone never causes a reload. Items are compared by reference, which holds because
            // items are registry singletons. The same modules in another order count as a
            // mismatch.
            if (mine.type() != theirs.type() || mine.item() != theirs.item() || mine.column() != theirs.column() || mine.row() != theirs.row()) {
                return false;
            }
        }
        return true;
    }

}
