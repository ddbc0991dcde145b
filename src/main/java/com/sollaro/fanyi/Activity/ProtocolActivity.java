/*
 * An activity whose only work after creation is to build a LoadLocalHtmlWebActivityConfiger with
 * itself; the object is not kept.
 */
package com.sollaro.fanyi.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.tool.LoadLocalHtmlWebActivityConfiger;

/**
 * 协议页：服务条款、隐私政策
 */
public class ProtocolActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadLocalHtmlWebActivityConfiger(this);
    }
}
