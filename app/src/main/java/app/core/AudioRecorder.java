/*
 * Records audio to MP3 files in the app cache through one shared MP3Recorder. The first start()
 * records into the file made at construction. Each later start() while idle first makes a new temp
 * file and recorder, so earlier recordings stay on disk and getRecordPath reports only the newest
 * one. deleteRecording and getRecordPath both act on that current file, and stop() only acts on an
 * active recording.
 */
package app.core;

import android.content.Context;

import files.FileUtil;

import cn.calsaza.function.util.Logger;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecorder {

    private static final String TAG = "w";
    /**
     * Created lazily by getInstance with double-checked locking; later calls return it and ignore
     * their context argument.
     */
    private static AudioRecorder instance = null;
    private MP3Recorder recorder;
    // 已录制的次数
    private int recordCount = 0;
    /**
     * Held weakly so the singleton does not keep the context alive; once it is collected,
     * createRecordFile returns early and leaves recordFile and recorder as they were.
     */
    private final WeakReference<Context> contextRef;
    private File recordFile;

    private AudioRecorder(Context context){
        contextRef = new WeakReference<Context>(context);
        createRecordFile();
    }

    //获取单例，Context 使用弱引用保存
    public static AudioRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(context);
                }
            }
        }
        return instance;
    }

    // 创建新的本地录音文件
    private void createRecordFile() {
        Context context = contextRef.get();
        if (context == null) return;
        String recordDir = context.getCacheDir().getPath() + File.separator + "record";
        File root = new File(recordDir);
        if (!root.exists()) {
            root.mkdirs();
        }
        try {
            // createTempFile adds a random part after the prefix, so two recordings in the same
            // millisecond still get distinct files under cache/record.
            recordFile = File.createTempFile("HN_Post_" + System.currentTimeMillis(), ".mp3", root);
            recordFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder = new MP3Recorder(recordFile);
    }

    private void startRecording() {
        try {
            recorder.start();
            // Counted only after start() returns without IOException, so a failed first start
            // leaves the count at 0 and the next start() reuses the same file.
            recordCount++;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG + ", " + e.toString());
        }
    }

    /**
     * 删除录制文件
     */
    public void deleteRecording() {
        boolean ret = FileUtil.deleteFile(recordFile);
        if(ret){
            Logger.i(TAG + ", 录音删除成功");
        }else{
            Logger.i(TAG + ", 录音删除失败");
        }
    }
    /**
     * 获取录制文件路径
     */
    public String getRecordPath() {
        if(recordFile == null || !recordFile.exists()){
            Logger.i(TAG + ", recordFile return null");
            // An empty string, not null, is returned when there is no file, for example after
            // deleteRecording.
            return "";
        }
       Logger.i(TAG + ", recordFile path:" + recordFile.getPath());
        return recordFile.getPath();
    }
    /**
     * 开始录制
     */
    public void start() {
        if (recorder.isRecording()) return;
        if (!recorder.isRecording() && recordCount == 0) {
            startRecording();
        } else if (!recorder.isRecording() && recordCount > 0) {
            // 之前有过一次录制，需重新创建一个新的录制文件占位
            createRecordFile();
            startRecording();
        }
    }

    /**
     * 录制结束
     */
    public void stop() {
        if (recorder.isRecording()) {
            recorder.stop();
        }
    }
}
