/*
 * Stand-in for com.czt.mp3recorder.MP3Recorder (the LAME-based MP3 recorder), which no registry
 * serves. It records the microphone into the given file through android.media.MediaRecorder; as
 * MediaRecorder has no MP3 encoder, the file holds AAC audio (MPEG-4 container) whatever its name.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Gives no input-level reading, unlike the library's MP3Recorder, which reports it through
 * getVolume().
 */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    private final File recordFile;
    private MediaRecorder mediaRecorder;
    private boolean recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /**
     * 开始录音。没有录音文件、或者录音设备无法启动时抛出 IOException。
     */
    public void start() throws IOException {
        if (recording) return;
        if (recordFile == null) {
            throw new IOException("no record file");
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(SAMPLE_RATE);
            recorder.setAudioEncodingBitRate(BIT_RATE);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            throw e;
        } catch (RuntimeException e) {
            recorder.release();
            throw new IOException("cannot start recording", e);
        }
        mediaRecorder = recorder;
        recording = true;
    }

    /** 停止录音并释放录音设备 */
    public void stop() {
        if (!recording) return;
        recording = false;
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: no audio was written, the file stays empty.
        } finally {
            recorder.release();
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
