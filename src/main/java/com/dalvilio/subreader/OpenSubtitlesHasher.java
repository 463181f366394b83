/*
 * Computes a 64-bit video hash: the file size plus the sums of the little-endian 64-bit words in
 * the first and last 64 KiB, printed as 16 hex digits. One entry point memory-maps a File, the
 * other reads a stream whose length the caller supplies. Both pass byte buffers to the shared
 * chunk summer.
 */
package com.dalvilio.subreader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

public class OpenSubtitlesHasher {
    private static final int HASH_CHUNK_SIZE = 65536;

    public static String computeHash(File video) throws IOException {
        long size = video.length();
        long chunkSize = Math.min(HASH_CHUNK_SIZE, size);
        FileChannel fileChannel = new FileInputStream(video).getChannel();
        try {
            long head = computeHashForChunk(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, chunkSize));
            // The tail starts 64 KiB before the end, or at 0 for smaller files, so a 10,000-byte
            // file sums the same bytes twice.
            long tail = computeHashForChunk(fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(size - HASH_CHUNK_SIZE, 0), chunkSize));
            // The additions wrap on overflow, and %016x pads to 16 digits, so a total of 255
            // prints as 00000000000000ff.
            return String.format("%016x", size + head + tail);
        } finally {
            fileChannel.close();
        }
    }

    public static String computeHash(InputStream inputStream, long size) throws IOException {
        int chunkSizeForFile = (int) Math.min(HASH_CHUNK_SIZE, size);
        // Head and tail sit back to back in one buffer. For a 100,000-byte stream the buffer is
        // only 100,000 bytes long and the tail slice starts at 34,464, which overlaps the head.
        byte[] head = new byte[(int) Math.min(2 * HASH_CHUNK_SIZE, size)];
        DataInputStream in = new DataInputStream(inputStream);
        in.readFully(head, 0, chunkSizeForFile);
        long nbytes = chunkSizeForFile;
        long tailOffset = size - chunkSizeForFile;
        // skip may move fewer bytes than asked, so the loop repeats until the tail offset is
        // reached.
        while (nbytes < tailOffset) {
            long skipped = in.skip(tailOffset - nbytes);
            nbytes += skipped;
            if (nbytes < 0) {
                break;
            }
        }
        in.readFully(head, chunkSizeForFile, head.length - chunkSizeForFile);
        long headHash = computeHashForChunk(ByteBuffer.wrap(head, 0, chunkSizeForFile));
        long tail = computeHashForChunk(ByteBuffer.wrap(head, head.length - chunkSizeForFile, chunkSizeForFile));
        return String.format("%016x", size + headHash + tail);
    }

    private static long computeHashForChunk(ByteBuffer chunk) {
        // Trailing bytes that do not fill a whole 8-byte word are left out of the sum.
        LongBuffer longBuffer = chunk.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        long hash = 0L;
        while (longBuffer.hasRemaining()) {
            hash += longBuffer.get();
        }
        return hash;
    }
}
