/*
 * Helpers shared by the stand-in servers (account, trading, weldaza): JSON built from name/value
 * pairs, and a PNG writer for the images they serve.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Wire {

    private Wire() {
    }

    /** A JSON object of name/value pairs; null values are left out (the SDK's Kotlin fields keep
     * their defaults then). Values: String, Number, Boolean, JsonElement, Collection, Map. */
    public static JsonObject o(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) if (pairs[i + 1] != null) json.add((String) pairs[i], el(pairs[i + 1]));
        return json;
    }

    public static JsonElement el(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) array.add(el(item));
            return array;
        }
        if (value instanceof Map) {
            JsonObject json = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) json.add(String.valueOf(e.getKey()), el(e.getValue()));
            return json;
        }
        throw new IllegalArgumentException("not JSON: " + value);
    }

    /** An 8-bit RGB PNG of the given size; rgb gives each pixel's colour as 0xRRGGBB. */
    public static byte[] png(int width, int height, IntBinaryOperator rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflate.write(0);
                    for (int x = 0; x < width; x++) {
                        int c = rgb.applyAsInt(x, y);
                        deflate.write(c >> 16 & 255);
                        deflate.write(c >> 8 & 255);
                        deflate.write(c & 255);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});   // 8-bit RGB, deflate, no filter, no interlace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(StandardCharsets.US_ASCII));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
