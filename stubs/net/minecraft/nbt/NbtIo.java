// Stand-in for Minecraft's net.minecraft.nbt.NbtIo, written for this project; not the library's code.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// The binary NBT format: a type byte, a name (empty for the root) and the payload.
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        writeNamed(tag, data);
        data.close();
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        // The quota counts decompressed bytes as they are read, while the game's accounter charges
        // estimated tag sizes; going over it surfaces here as an IOException instead of the game's
        // unchecked accounter exception.
        InputStream counting = new FilterInputStream(new GZIPInputStream(in)) {
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0)
                    accounter.accountBytes(1);
                return b;
            }

            public int read(byte[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n > 0)
                    accounter.accountBytes(n);
                return n;
            }
        };
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(counting))) {
            if (readNamed(data) instanceof CompoundTag c)
                return c;
            throw new IOException("the file does not start with a compound");
        } catch (IllegalStateException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END)
            writePayload(tag, out);
    }

    /**
     * The accounter is ignored, so no quota applies here, and an end byte gives null where the
     * game returns its end tag instance.
     */
    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        return id == Tag.TAG_END ? null : readPayload(id, in, 0);
    }

    private static void writeNamed(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        writePayload(tag, out);
    }

    private static Tag readNamed(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id == Tag.TAG_END)
            return null;
        in.readUTF();
        return readPayload(id, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case CompoundTag c -> {
                for (var e : c.tags.entrySet()) {
                    out.writeByte(e.getValue().getId());
                    out.writeUTF(e.getKey());
                    writePayload(e.getValue(), out);
                }
                out.writeByte(Tag.TAG_END);
            }
            case ListTag l -> {
                out.writeByte(l.elementType());
                out.writeInt(l.size());
                for (Tag t : l)
                    writePayload(t, out);
            }
            case ValueTag v -> {
                switch (v.value) {
                    case Byte b -> out.writeByte(b);
                    case Short s -> out.writeShort(s);
                    case Integer i -> out.writeInt(i);
                    case Long l -> out.writeLong(l);
                    case Float f -> out.writeFloat(f);
                    case Double d -> out.writeDouble(d);
                    case String s -> out.writeUTF(s);
                    case byte[] a -> { out.writeInt(a.length); out.write(a); }
                    case int[] a -> { out.writeInt(a.length); for (int i : a) out.writeInt(i); }
                    case long[] a -> { out.writeInt(a.length); for (long l : a) out.writeLong(l); }
                    default -> throw new IOException("Unknown tag value " + v.value);
                }
            }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512)
            throw new IOException("NBT nested deeper than 512");
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    c.put(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte t = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++)
                    l.add(readPayload(t, in, depth + 1));
                return l;
            }
            case Tag.TAG_BYTE -> { return new ValueTag(id, in.readByte()); }
            case Tag.TAG_SHORT -> { return new ValueTag(id, in.readShort()); }
            case Tag.TAG_INT -> { return new ValueTag(id, in.readInt()); }
            case Tag.TAG_LONG -> { return new ValueTag(id, in.readLong()); }
            case Tag.TAG_FLOAT -> { return new ValueTag(id, in.readFloat()); }
            case Tag.TAG_DOUBLE -> { return new ValueTag(id, in.readDouble()); }
            case Tag.TAG_STRING -> { return new ValueTag(id, in.readUTF()); }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ValueTag(id, a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(id, a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new ValueTag(id, a);
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }
}
