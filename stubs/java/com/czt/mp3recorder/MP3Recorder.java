// Stand-in for the MP3 recorder library (microphone, not rebuilt): there is no microphone here,
// so a recording is silence, written as a valid MP3 (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz,
// mono) lasting as long as the recording ran.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    /** 每帧1152个采样，44.1kHz下约26ms；32kbit/s时每帧104字节 */
    private static final int FRAME_BYTES = 144 * 32000 / 44100;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File mRecordFile;
    private long mStartTime;
    private boolean mIsRecording = false;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /** 开始录音：新建（清空）文件，无法写入时抛出异常 */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        new FileOutputStream(mRecordFile).close();
        mStartTime = System.currentTimeMillis();
        mIsRecording = true;
    }

    /** 停止录音：按录音时长写入静音帧 */
    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        int frames = Math.max(1, (int) ((System.currentTimeMillis() - mStartTime) / FRAME_MILLIS));
        // 帧头 FF FB 10 C4：MPEG-1 Layer III、无CRC、32kbit/s、44.1kHz、单声道；其余全零即静音
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC4;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mRecordFile);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
