// Stand-in for Baidu OCR SDK's AccessToken (Baidu's SDK is not served): the token initAccessToken hands over.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
