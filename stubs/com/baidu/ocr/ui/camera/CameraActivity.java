// Stand-in for Baidu OCR's camera/crop screen (com.baidu.ocr.ui.camera.CameraActivity; the camera is a device and
// Baidu's SDK is not served). For content type "croponly" it copies the "input_file" picture to the output path
// uncropped; otherwise, as there is no camera, it writes a blank white JPEG there. Then RESULT_OK and finish.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        try {
            if ("croponly".equals(getIntent().getStringExtra(KEY_CONTENT_TYPE))) {
                Files.copy(new File(getIntent().getStringExtra("input_file")).toPath(), new File(output).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } else {
                Bitmap blank = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                blank.eraseColor(Color.WHITE);
                try (OutputStream out = new FileOutputStream(output)) {
                    blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            Log.e("CameraActivity", "no picture", e);
        }
        finish();
    }
}
