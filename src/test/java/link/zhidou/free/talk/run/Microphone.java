/*
 * Replaces Robolectric's recording source with a generator. Each read sleeps for as long as the
 * requested bytes would take to record, then fills them with 16-bit little-endian samples: a
 * square wave first, then silence. pos counts bytes across reads, so the wave continues from one
 * read to the next.
 */
package link.zhidou.free.talk.run;

import org.robolectric.shadows.ShadowAudioRecord;

/** The host's microphone for the tests that speak to the app. */
public final class Microphone {
    private Microphone() {
    }

    /** Half a second of a loud square wave at 16 kHz, then silence, in real time. */
    public static void speak() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 16000 samples a second and 2 bytes each, a 3200-byte read sleeps 100 ms.
                    Thread.sleep(size * 1000L / (16000 * 2));
                } catch (InterruptedException ignored) {
                }
                for (int i = 0; i < size; i += 2, pos += 2) {
                    // The first 16000 bytes, 8000 samples or half a second, are loud; the sign
                    // flips every 40 bytes (20 samples), which gives a 400 Hz wave.
                    short v = pos < 16000 ? (short) ((pos / 40) % 2 == 0 ? 9000 : -9000) : 0;
                    // Low byte first; an odd size leaves the last sample's high byte unwritten.
                    data[offset + i] = (byte) v;
                    if (i + 1 < size) data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }
}
