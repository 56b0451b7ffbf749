// Stand-in for Minecraft's NbtIo: binary NBT as a type byte followed by the payload.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Writes the type byte and payload; a null tag is written as a single TAG_END byte. */
    public static void write(Tag tag, DataOutput output) throws IOException {
        if (tag == null) {
            output.writeByte(Tag.TAG_END);
            return;
        }
        output.writeByte(tag.getId());
        writePayload(tag, output);
    }

    /** Reads a type byte and payload; gives null when the type byte is TAG_END. */
    public static Tag read(DataInput input) throws IOException {
        byte type = input.readByte();
        return type == Tag.TAG_END ? null : readPayload(type, input, 0);
    }

    private static void writePayload(Tag tag, DataOutput output) throws IOException {
        switch (tag) {
            case ByteTag value -> output.writeByte(value.value());
            case IntTag value -> output.writeInt(value.value());
            case LongTag value -> output.writeLong(value.value());
            case StringTag value -> output.writeUTF(value.value());
            case ListTag list -> {
                output.writeByte(list.elementType());
                output.writeInt(list.size());
                for (Tag element : list) {
                    writePayload(element, output);
                }
            }
            case CompoundTag compound -> {
                for (String key : compound.keySet()) {
                    Tag value = compound.get(key);
                    output.writeByte(value.getId());
                    output.writeUTF(key);
                    writePayload(value, output);
                }
                output.writeByte(Tag.TAG_END);
            }
            default -> throw new IOException("Unsupported tag type " + tag.getClass().getName());
        }
    }

    private static Tag readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT nested deeper than " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = input.readInt();
                if (size < 0) {
                    throw new IOException("Negative NBT list size " + size);
                }
                if (elementType == Tag.TAG_END && size > 0) {
                    throw new IOException("NBT list of end tags");
                }
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, input, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    compound.put(key, readPayload(entryType, input, depth + 1));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
