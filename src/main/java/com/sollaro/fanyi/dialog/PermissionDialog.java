/*
 * Subclasses the library dialog without changes, passing the context straight to the superclass
 * constructor.
 */
package com.sollaro.fanyi.dialog;

import android.content.Context;

import com.sdk.tool.dialog.PermmissionSimpleSettingDialog;

//权限被拒绝时提示去设置中开启
public class PermissionDialog extends PermmissionSimpleSettingDialog {
    public PermissionDialog(Context context) {
        super(context);
    }
}
