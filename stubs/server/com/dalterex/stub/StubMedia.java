/*
 * Part of the stand-in for the app's API server (see ApiDispatcher): builds the placeholder media
 * it serves, a solid-colour PNG of any size, a short silent HLS stream (MP3 segments) and a DASH
 * manifest of video representations (the player lists their tracks; this host has no video decoder,
 * so it selects none and never asks for their segments, which are not made).
 */
package com.dalterex.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubMedia {
    static final int SEGMENTS = 3;
    // MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: 144 * 32000 / 44100 = 104 bytes and 1152 samples a frame.
    private static final int FRAME_BYTES = 104, FRAME_SAMPLES = 1152, RATE = 44100, SEGMENT_FRAMES = 77;

    private StubMedia() {
    }

    /** An RGB PNG of w x h pixels, all of colour rgb (0xRRGGBB). */
    static byte[] png(int w, int h, int rgb) {
        byte[] row = new byte[1 + 3 * w]; // filter byte 0, then the pixels
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 4 + data.length);
        b.putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    /** A VOD media playlist of SEGMENTS segments named seg0.mp3, seg1.mp3, ... */
    static String playlist() {
        String extinf = String.format(Locale.ROOT, "#EXTINF:%.3f,\n", (double) SEGMENT_FRAMES * FRAME_SAMPLES / RATE);
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < SEGMENTS; i++) sb.append(extinf).append("seg").append(i).append(".mp3\n");
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** One segment (about 2 s) of silent MP3: frame headers with all-zero side info and data. */
    static byte[] silentMp3() {
        byte[] out = new byte[FRAME_BYTES * SEGMENT_FRAMES];
        for (int f = 0; f < SEGMENT_FRAMES; f++) {
            // sync + MPEG-1 + Layer III + no CRC; bitrate index 1, 44.1 kHz, no padding; mono, original
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC4}, 0, out, f * FRAME_BYTES, 4);
        }
        return out;
    }

    /** Heights of the DASH manifest's video representations, 16:9, with a bandwidth for each. */
    private static final int[] HEIGHTS = {240, 360, 480};

    /** A static DASH manifest as long as the HLS stream, one video adaptation set of HEIGHTS. */
    static String manifest() {
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" minBufferTime=\"PT2S\" "
                + "mediaPresentationDuration=\"PT%.3fS\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + "<Period id=\"0\"><AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.42c01e\">\n"
                + "<SegmentTemplate timescale=\"%d\" duration=\"%d\" initialization=\"$RepresentationID$/init.mp4\" "
                + "media=\"$RepresentationID$/seg$Number$.m4s\"/>\n",
                (double) SEGMENTS * SEGMENT_FRAMES * FRAME_SAMPLES / RATE, RATE, SEGMENT_FRAMES * FRAME_SAMPLES));
        for (int h : HEIGHTS) {
            sb.append(String.format(Locale.ROOT, "<Representation id=\"%dp\" width=\"%d\" height=\"%d\" bandwidth=\"%d\"/>\n",
                    h, h * 16 / 9, h, h * 2000));
        }
        return sb.append("</AdaptationSet></Period></MPD>\n").toString();
    }
}
