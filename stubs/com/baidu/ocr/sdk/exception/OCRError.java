// Stand-in for Baidu OCR SDK's OCRError (Baidu's SDK is not served): why a recognition failed.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    public OCRError(String message) {
        super(message);
    }
}
