/*
 * Tests microphone access by actually recording: it writes AMR_NB audio to a temp file and treats
 * a non-empty file as proof recording works. Any failure during setup or start yields false, and
 * the recorder and file are always torn down.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.media.MediaRecorder;

import com.xp.lormetec.log.DebugLog;

import java.io.File;

class AudioRecordProbe implements PermissionProbe {
    private Context mContext;

    AudioRecordProbe(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean probe() throws Throwable {
        File f = null;
        MediaRecorder recorder = new MediaRecorder();
        DebugLog.log("RecordAudioTest", DebugLog.isDebug() ? "RecordAudioTest " : "");
        boolean recorded = false;

        int size;
        int size2;
        try {
            f = File.createTempFile("permission", "test");
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, then prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(f.getAbsolutePath());
            DebugLog.log("RecordAudioTest", DebugLog.isDebug()?"path = " + f.getAbsolutePath():"");
            recorder.prepare();
            recorder.start();
            DebugLog.log("RecordAudioTest", DebugLog.isDebug()?"path length = " + f.length():"");
            // The length is read twice right after start; either reading above zero makes the
            // probe succeed.
            size = (int)f.length();
            size2 = (int)f.length();
            DebugLog.log("RecordAudioTest", DebugLog.isDebug()?"path 2 length = " + f.length():"");
            // 录音文件有内容才视为可以录音
            if(size == 0 && size2 == 0) {
                recorded = false;
            } else {
                recorded = true;
            }
        } catch (Throwable e) {
            // An exception leaves recorded false, so the probe reports no access.
            DebugLog.log("RecordAudioTest", DebugLog.isDebug()?"exception = " + e.toString():"");
            this.mContext.getPackageManager();
        } finally {
            // stop and release are each guarded because stop throws when recording never started;
            // the temp file is deleted so probes leave nothing behind.
            try {
                recorder.stop();
            } catch (Exception ex) {
            }

            try {
                recorder.release();
            } catch (Exception ex) {
            }

            if(f != null && f.exists()) {
                f.delete();
            }

        }

        return recorded;
    }
}
