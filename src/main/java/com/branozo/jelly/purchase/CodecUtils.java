/*
 * Byte helpers for compressing and masking payloads. compress and decompress are a zlib pair built
 * on Deflater and Inflater, while decompressv2 reads gzip data instead. The two en_deCode methods
 * mask bytes by inversion, and each one is its own inverse.
 */
package com.branozo.jelly.purchase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class CodecUtils {
    public static byte[] compress(byte[] data) throws IOException {
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(data);
        deflater.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        // deflate fills at most 1024 bytes per call, so after finish() this loop keeps draining
        // output until finished() reports the end.
        while (!deflater.finished()) {
            int i = deflater.deflate(buf);
            bos.write(buf, 0, i);
        }
        byte[] output = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deflater.end();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    public static byte[] decompress(byte[] data) throws DataFormatException, IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            long startTime = System.currentTimeMillis();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                // Truncated input makes inflate return 0 without ever finishing, so this 10-second
                // bound ends a loop that would otherwise spin forever, throwing a
                // RuntimeException.
                if (System.currentTimeMillis() - startTime > 1000 * 10)
                    throw new RuntimeException("decompress timeout");
                int i = inflater.inflate(buf);
                bos.write(buf, 0, i);
            }
            return bos.toByteArray();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                inflater.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] decompressv2(byte[] compress) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(compress);
        // Expects a gzip header; output of compress carries a zlib header and makes this
        // constructor throw.
        GZIPInputStream gzipIn = new GZIPInputStream(in);
        byte[] buf = new byte[1024];
        int len;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((len = gzipIn.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        gzipIn.close();

        byte[] result = out.toByteArray();
        out.close();

        return result;
    }


    public static byte[] en_deCode(byte[] buf) {
        byte[] newBuf = new byte[buf.length];
        for (int i = 0; i < buf.length; i++) {
            // 255 - b keeps the low eight bits of ~b, so byte 10 becomes -11, and applying the
            // method again restores 10.
            newBuf[i] =(byte) (255 - buf[i]);
        }
        return newBuf;
    }

    public static byte[] en_deCodeV2(byte[] buf, boolean enCode) {
        int len = buf.length;
        // The key depends only on the length, which masking leaves unchanged: a 3-byte buffer gets
        // key 3, and lengths 0, 255 and 510 get key 0.
        int key = len % 255;

        byte[] newBuf = new byte[len];
        if (enCode) {
            for (int i = 0; i < len; i++) {
                newBuf[i] = (byte) (255 - (buf[i] ^ key));
            }
        } else {
            for (int i = 0; i < len; i++) {
                // Precedence makes this (255 - b) ^ key, which has the same low eight bits as the
                // encode branch: with key 3, 16 encodes to -20 and -20 decodes to 16.
                newBuf[i] = (byte) (255 - buf[i] ^ key);
            }
        }

        return newBuf;
    }
}
