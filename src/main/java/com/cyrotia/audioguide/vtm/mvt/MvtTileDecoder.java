/*
 * decode reads the whole stream into buf and walks it with the shared cursor pos. Each read helper
 * (varint, fixed, packed, skip) advances pos, so one instance can run only one decode at a time.
 * Each layer is read in two passes. The first pass collects the name, extent, key and value tables
 * and the byte ranges of the features. The second pass decodes each feature against those tables,
 * turns its commands into scaled points, lines or polygons, and hands it to the sink.
 */
package com.cyrotia.audioguide.vtm.mvt;

import org.oscim.core.GeometryBuffer;
import org.oscim.core.MapElement;
import org.oscim.core.Tag;
import org.oscim.core.Tile;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.source.ITileDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes Mapbox Vector Tiles (protobuf) into map elements. Each feature carries its layer name as
 * the "layer" tag; "name" takes the "name:locale" value when the feature has one.
 */
public class MvtTileDecoder implements ITileDecoder {
    private final String locale;

    /**
     * buf and pos are reset by each decode call and shared by every helper below.
     */
    private byte[] buf;
    private int pos;

    public MvtTileDecoder(String locale) {
        this.locale = locale == null ? "" : locale;
    }

    @Override
    public boolean decode(Tile tile, ITileDataSink sink, InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = is.read(chunk)) > 0; )
            out.write(chunk, 0, n);
        buf = out.toByteArray();
        pos = 0;
        while (pos < buf.length) {
            int key = (int) varint();
            // Field 3 with wire type 2 (length-delimited) is a layer. pos is set to the layer's
            // end afterwards, whatever decodeLayer consumed.
            if (key >>> 3 == 3 && (key & 7) == 2) {
                int len = (int) varint();
                int end = pos + len;
                decodeLayer(end, sink);
                pos = end;
            } else {
                skip(key & 7);
            }
        }
        return true;
    }

    private void decodeLayer(int end, ITileDataSink sink) {
        String name = "";
        // 4096 is used when the layer gives no extent field.
        int extent = 4096;
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<int[]> features = new ArrayList<>();
        while (pos < end) {
            int key = (int) varint();
            int field = key >>> 3;
            if ((key & 7) == 2) {
                int len = (int) varint();
                int fEnd = pos + len;
                // Features are stored only as [start, end] offsets, because the keys and values
                // they index may come later in the layer.
                if (field == 1)
                    name = new String(buf, pos, len, StandardCharsets.UTF_8);
                else if (field == 2)
                    features.add(new int[]{pos, fEnd});
                else if (field == 3)
                    keys.add(new String(buf, pos, len, StandardCharsets.UTF_8));
                else if (field == 4)
                    values.add(decodeValue(fEnd));
                pos = fEnd;
            } else if (field == 5 && (key & 7) == 0) {
                extent = (int) varint();
            } else {
                skip(key & 7);
            }
        }
        // This maps extent units to tile pixels; for example, with Tile.SIZE 512 and extent 4096,
        // the scale is 0.125.
        float scale = (float) Tile.SIZE / extent;
        for (int[] f : features) {
            pos = f[0];
            MapElement element = decodeFeature(f[1], keys, values, scale);
            if (element != null) {
                // Every emitted element gets a "layer" tag with the layer name, which is "" if the
                // layer has none.
                element.tags.add(new Tag("layer", name));
                sink.process(element);
            }
        }
    }

    private String decodeValue(int end) {
        String value = "";
        while (pos < end) {
            int key = (int) varint();
            int field = key >>> 3;
            switch (field) {
                case 1: {
                    int len = (int) varint();
                    value = new String(buf, pos, len, StandardCharsets.UTF_8);
                    pos += len;
                    break;
                }
                case 2:
                    // Field 2 is a little-endian 32-bit float and field 3 a 64-bit double. Fields
                    // 4 and 5 are plain varints. If several fields appear, the last one wins.
                    value = String.valueOf(Float.intBitsToFloat((int) fixed(4)));
                    break;
                case 3:
                    value = String.valueOf(Double.longBitsToDouble(fixed(8)));
                    break;
                case 4:
                case 5:
                    value = String.valueOf(varint());
                    break;
                case 6: {
                    long v = varint();
                    // This is the zigzag decode; for example, 3 gives (1) ^ -(1) = -2, and 4 gives
                    // 2.
                    value = String.valueOf((v >>> 1) ^ -(v & 1));
                    break;
                }
                case 7:
                    // A bool value becomes the tag's yes or no value.
                    value = varint() != 0 ? Tag.VALUE_YES : Tag.VALUE_NO;
                    break;
                default:
                    skip(key & 7);
            }
        }
        return value;
    }

    private MapElement decodeFeature(int end, List<String> keys, List<String> values, float scale) {
        int type = 0;
        int[] tags = new int[0];
        int[] geometry = new int[0];
        while (pos < end) {
            int key = (int) varint();
            int field = key >>> 3;
            if (field == 2 && (key & 7) == 2)
                tags = packed();
            else if (field == 4 && (key & 7) == 2)
                geometry = packed();
            else if (field == 3 && (key & 7) == 0)
                type = (int) varint();
            else
                skip(key & 7);
        }
        // Type 1 is a point, 2 a line and 3 a polygon. Any other type, or a feature with no
        // geometry, yields no element.
        if (type < 1 || type > 3 || geometry.length == 0)
            return null;
        MapElement element = new MapElement();
        String localName = null;
        // Tags come in pairs of key and value indices. A pair that points past the end of either
        // table is skipped, as is a trailing odd index.
        for (int i = 0; i + 1 < tags.length; i += 2) {
            if (tags[i] >= keys.size() || tags[i + 1] >= values.size())
                continue;
            String k = keys.get(tags[i]);
            String v = values.get(tags[i + 1]);
            // The "name:<locale>" value is kept aside. Every other "name:*" key is dropped, so
            // with an empty locale all of them are dropped.
            if (!locale.isEmpty() && k.equals("name:" + locale))
                localName = v;
            else if (!k.startsWith("name:"))
                element.tags.add(new Tag(k, v));
        }
        if (localName != null) {
            // The localized value overwrites an existing "name" tag, or is added as one if the
            // feature has none.
            Tag tag = element.tags.get(Tag.KEY_NAME);
            if (tag != null)
                tag.value = localName;
            else
                element.tags.add(new Tag(Tag.KEY_NAME, localName));
        }
        addGeometry(element, type, geometry, scale);
        // An element whose geometry produced no points is discarded.
        return element.getNumPoints() > 0 ? element : null;
    }

    /** Runs the MoveTo/LineTo/ClosePath commands; polygon rings with negative area are holes. */
    private static void addGeometry(MapElement element, int type, int[] geometry, float scale) {
        int x = 0;
        int y = 0;
        List<float[]> rings = new ArrayList<>();
        float[] ring = new float[0];
        int i = 0;
        while (i < geometry.length) {
            // The low three bits hold the command (1 MoveTo, 2 LineTo, 7 ClosePath) and the rest
            // hold the repeat count; for example, header 9 is a MoveTo with a count of 1.
            int command = geometry[i] & 7;
            int count = geometry[i++] >>> 3;
            // ClosePath adds nothing, because rings are closed implicitly when they are added to
            // the element.
            if (command == 7) {
                continue;
            }
            // Each pair is a zigzag delta from the previous point and is summed into x and y
            // across the whole feature. For example, the pair 50,34 moves the cursor by 25,17.
            for (int c = 0; c < count && i + 1 < geometry.length; c++) {
                x += (geometry[i] >>> 1) ^ -(geometry[i] & 1);
                y += (geometry[i + 1] >>> 1) ^ -(geometry[i + 1] & 1);
                i += 2;
                // For lines and polygons, each MoveTo ends the current ring and starts a new one.
                // Points keep every MoveTo position in a single list.
                if (command == 1 && type != 1) {
                    if (ring.length > 0)
                        rings.add(ring);
                    ring = new float[0];
                }
                float[] next = new float[ring.length + 2];
                System.arraycopy(ring, 0, next, 0, ring.length);
                next[ring.length] = x * scale;
                next[ring.length + 1] = y * scale;
                ring = next;
            }
        }
        if (ring.length > 0)
            rings.add(ring);
        if (type == 1) {
            element.startPoints();
            for (float[] r : rings)
                for (int p = 0; p + 1 < r.length; p += 2)
                    element.addPoint(r[p], r[p + 1]);
            return;
        }
        for (float[] r : rings) {
            if (type == 2) {
                element.startLine();
            } else {
                // This is the shoelace sum with wrap-around to the first point. For example, the
                // square (0,0),(10,0),(10,10),(0,10) gives 200, and the same points in reverse
                // order give -200.
                double area = 0;
                for (int p = 0; p + 1 < r.length; p += 2) {
                    int q = (p + 2) % r.length;
                    area += r[p] * r[q + 1] - r[q] * r[p + 1];
                }
                // A non-negative ring starts a new polygon and a negative one becomes a hole in
                // the current polygon. A feature's first ring always starts a polygon, because the
                // element is not yet of type POLY.
                if (area >= 0 || element.type != GeometryBuffer.GeometryType.POLY)
                    element.startPolygon();
                else
                    element.startHole();
            }
            for (int p = 0; p + 1 < r.length; p += 2)
                element.addPoint(r[p], r[p + 1]);
        }
    }

    private int[] packed() {
        // A packed field is a length in bytes followed by varints up to that end, each cut to int.
        int len = (int) varint();
        int end = pos + len;
        List<Integer> list = new ArrayList<>();
        while (pos < end)
            list.add((int) varint());
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = list.get(i);
        return result;
    }

    private long varint() {
        long result = 0;
        // Seven bits are read per byte, low group first, while the high bit is set. For example,
        // bytes 0xAC 0x02 give 44 + (2 << 7) = 300. Reading stops at the buffer's end or after 64
        // bits.
        for (int shift = 0; pos < buf.length && shift < 64; shift += 7) {
            byte b = buf[pos++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0)
                break;
        }
        return result;
    }

    private long fixed(int bytes) {
        long result = 0;
        // The bytes are little-endian: the first byte read is the lowest.
        for (int i = 0; i < bytes; i++)
            result |= (long) (buf[pos++] & 0xff) << (8 * i);
        return result;
    }

    private void skip(int wireType) {
        switch (wireType) {
            case 0:
                varint();
                break;
            case 1:
                pos += 8;
                break;
            case 2: {
                int len = (int) varint();
                pos += len;
                break;
            }
            case 5:
                pos += 4;
                break;
            // Group and unknown wire types cannot be skipped by length, so parsing stops by moving
            // pos to the end of the buffer.
            default:
                pos = buf.length;
        }
    }
}
