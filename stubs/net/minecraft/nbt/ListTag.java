// Stand-in for Minecraft's net.minecraft.nbt.ListTag, written for this project; not the library's code.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * set and remove are not overridden, so AbstractList throws UnsupportedOperationException for
 * them, unlike the game's list, which supports both.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    byte elementType() {
        return list.isEmpty() ? TAG_END : list.get(0).getId();
    }

    // Like the game, a list holds one element type only.
    private Tag check(Tag t) {
        if (!list.isEmpty() && t.getId() != elementType())
            throw new UnsupportedOperationException("a list of type " + elementType() + " cannot take type " + t.getId());
        return t;
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public void add(int i, Tag t) {
        list.add(i, check(t));
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list)
            l.list.add(t.copy());
        return l;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[");
        for (Tag t : list)
            sb.append(sb.length() > 1 ? "," : "").append(t.getAsString());
        return sb.append(']').toString();
    }
}
