// Stand-in for the GDT (Tencent YLH) ad SDK: the data of a loaded feed ad (a blank picture ad, no video).
package com.qq.e.comm.pi;

import com.qq.e.comm.constants.AdPatternType;

import java.util.Collections;
import java.util.Map;

public class AdData {
    public <T> T getProperty(Class<T> type) {
        return null;
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public String getECPMLevel() {
        return "";
    }

    public int getECPM() {
        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return Collections.emptyMap();
    }

    public interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
