// Stand-in for zlw recorderlib's RecordResultListener (not served by any registry): gets the finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
