// Stand-in for zlw recorderlib's RecordManager (not served by any registry): records the microphone with
// android.media.AudioRecord (16 kHz, mono, PCM 16 bit) on its own thread into a WAV file and hands the file
// to the RecordResultListener on the main thread when stop() is called.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The recordThread field is both the running recording and its stop signal: start() does nothing
 * while one is set, and stop() only clears it, so the loop ends after its current read, rewrites
 * the 44-byte placeholder header with the byte count, and then notifies the listener. Files go to
 * the app's cache directory unless changeRecordDir was called.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final int RATE = 16000;
    private static volatile RecordManager instance;

    private Application context;
    private boolean showLog;
    private String recordDir;
    private RecordResultListener recordResultListener;
    private volatile Thread recordThread;

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.recordResultListener = listener;
    }

    public synchronized void start() {
        if (recordThread != null) {
            return;
        }
        File dir = recordDir != null ? new File(recordDir) : context.getCacheDir();
        dir.mkdirs();
        final File file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".wav");
        recordThread = new Thread(() -> record(file), "RecordThread");
        recordThread.start();
    }

    public synchronized void stop() {
        // Returns before the file is finished, and a recording that failed and was only logged
        // still reaches the listener.
        recordThread = null;
    }

    private void record(File file) {
        int bufferSize = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        long dataLength = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            audioRecord.startRecording();
            long begin = System.nanoTime();
            while (recordThread == Thread.currentThread()) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    dataLength += n;
                }
                // read() normally blocks at the sampling rate; keep that pace if it does not
                long ahead = dataLength * 1000 / (RATE * 2) - (System.nanoTime() - begin) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            out.seek(0);
            out.write(wavHeader(dataLength));
        } catch (IOException | InterruptedException | IllegalStateException e) {
            Log.e(TAG, "record failed", e);
        } finally {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
        }
        if (showLog) {
            Log.d(TAG, "record finished: " + file + " (" + dataLength + " bytes of audio)");
        }
        final RecordResultListener listener = recordResultListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(file));
        }
    }

    // 44-byte RIFF/WAVE header for PCM 16 bit mono at RATE
    private static byte[] wavHeader(long dataLength) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, RATE);
        putInt(h, 28, RATE * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        putShort(h, at, v);
        putShort(h, at + 2, v >> 16);
    }

    private static void putShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
