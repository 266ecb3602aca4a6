/*
 * Part of the stand-in for the app's HTTP backend: the plain placeholder pictures it serves.
 */
package com.pelnemex.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in backend (see {@link StandInBackend}): draws the placeholder pictures it
 * serves under /tm/pic/. Each is a solid-colour PNG whose colour comes from the picture's name,
 * written by hand with java.util.zip so that no imaging library is needed.
 */
final class PlaceholderPng {

	static final int WIDTH = 160;
	static final int HEIGHT = 100;

	private static final byte[] SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	private PlaceholderPng() {
	}

	/** A WIDTH x HEIGHT truecolour PNG in one colour derived from the name. */
	static byte[] forName(String name) {
		// mix the hash so that names differing by one character still get distant colours
		int h = name.hashCode() * 0x45d9f3b;
		h ^= h >>> 15;
		byte[] rgb = { (byte) (48 + (h & 0xff) % 176), (byte) (48 + (h >>> 8 & 0xff) % 176),
				(byte) (48 + (h >>> 16 & 0xff) % 176) };
		try {
			// each scanline is a filter byte (0, none) followed by the pixels' RGB triples
			byte[] row = new byte[1 + WIDTH * 3];
			for (int x = 0; x < WIDTH; x++) {
				System.arraycopy(rgb, 0, row, 1 + x * 3, 3);
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < HEIGHT; y++) {
					deflater.write(row);
				}
			}
			// 8 bits a sample, colour type 2 (truecolour), then zeros: deflate, filter method 0, no interlace
			byte[] header = ByteBuffer.allocate(13).putInt(WIDTH).putInt(HEIGHT).put((byte) 8).put((byte) 2).array();

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(SIGNATURE);
			chunk(out, "IHDR", header);
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e); // cannot happen with in-memory streams
		}
	}

	/** Length, type, data, then the CRC-32 of type and data. */
	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
