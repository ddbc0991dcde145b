/*
 * Runs Baidu OCR basic general text recognition on an image file with direction detection, and
 * hands back a single string: the JSON result on success or the error message on failure.
 */
package com.sollaro.fanyi.Tools;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

//百度OCR文字识别
public class APARecognizeService {

    /**
     * Success and error both arrive through onResult, so the listener must tell JSON apart from
     * error text by itself.
     */
    public interface ServiceListener {
        void onResult(String result);
    }

    //通用文字识别：成功时返回识别结果的JSON，失败时返回错误信息
    public static void recGeneralBasic(Context ctx, String filePath, final ServiceListener listener) {
        GeneralBasicParams param = new GeneralBasicParams();
        // Direction detection asks the service to report the orientation of the text along with
        // the words.
        param.setDetectDirection(true);
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
