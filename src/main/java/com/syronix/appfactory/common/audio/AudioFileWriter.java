/*
 * Recording code calls writeData with blocks of 16-bit mono samples, and each block is copied onto
 * a queue. The writer thread, once started, takes the blocks in order, turns them into
 * little-endian bytes, feeds them to the LAME encoder and appends the MP3 frames to the file.
 * stopWriting queues the END marker, after which run flushes the encoder and closes the stream.
 */
package com.syronix.appfactory.common.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Encodes the recorded 16-bit mono PCM to MP3 on its own thread and writes it to the file. After
 * stopWriting the rest is encoded, the file closed and the listener told onReset.
 */
public class AudioFileWriter extends Thread {

    /**
     * Matched by identity, so it can never be mistaken for data: writeData always queues a fresh
     * array, even when count is 0.
     */
    private static final short[] END = new short[0];

    private final File file;
    private final LinkedBlockingQueue<short[]> chunks = new LinkedBlockingQueue<>();
    private RecordStateListener listener;

    public AudioFileWriter(File file) {
        super("AudioFileWriter");
        this.file = file;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void writeData(short[] samples, int count) {
        short[] chunk = new short[count];
        // Copied so the caller can refill its buffer at once while this block still waits in the
        // queue.
        System.arraycopy(samples, 0, chunk, 0, count);
        chunks.add(chunk);
    }

    public void stopWriting() {
        chunks.add(END);
    }

    @Override
    public void run() {
        AudioConfig config = AudioConfig.getInstance();
        LameEncoder encoder = new LameEncoder(new AudioFormat(config.getSampleRate(), 16, 1, true, false),
                config.getBitRate() / 1000, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // One output buffer, sized by the encoder, is reused for every encode call.
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (OutputStream out = new FileOutputStream(file)) {
            short[] chunk;
            while ((chunk = chunks.take()) != END) {
                byte[] pcm = new byte[chunk.length * 2];
                for (int i = 0; i < chunk.length; i++) {
                    // Low byte first, high byte second, to match the format built with bigEndian
                    // false.
                    pcm[2 * i] = (byte) chunk[i];
                    pcm[2 * i + 1] = (byte) (chunk[i] >> 8);
                }
                // The bytes go in as pieces no larger than getPCMBufferSize. For a buffer size B,
                // 2.5B bytes go in as B, B and 0.5B.
                for (int offset = 0; offset < pcm.length; offset += encoder.getPCMBufferSize()) {
                    int length = Math.min(encoder.getPCMBufferSize(), pcm.length - offset);
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, offset, length, mp3));
                }
            }
            // Writes the frames the encoder still holds once the last block is in.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on an I/O error and on interrupt alike, so the listener always gets
            // onReset.
            encoder.close();
            if (listener != null) {
                listener.onReset();
            }
        }
    }
}
