/*
 * Wraps an AlertDialog with a custom layout that explains a needed permission and offers to open
 * this app's system settings page. The constructor inflates the layout, makes the window
 * background transparent, and binds the default button actions: cancel only dismisses, and the
 * settings button dismisses and opens the app details screen. Setters change the text, background
 * and listeners, and each returns this cast to a caller-chosen subclass type T for chaining.
 * show() sets the width after the dialog is shown.
 */
package com.sdk.tool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.tool.R;

import java.util.Arrays;

public class PermmissionSimpleSettingDialog {
    AlertDialog dialog;

    TextView titleTxt, dialogContentTxt;
    TextView cancelBtn, setBtn;
    View bgBindView;

    public PermmissionSimpleSettingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_forward_content, null);
        dialog = builder.setView(dialogContentView).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialised.
        initViewsAndInitListners(dialogContentView);
    }


    protected void initViewsAndInitListners(View dialogContentView) {
        titleTxt = dialogContentView.findViewById(R.id.dialogTitle);
        dialogContentTxt = dialogContentView.findViewById(R.id.dialogContent);
        cancelBtn = dialogContentView.findViewById(R.id.cancelBtn);
        setBtn = dialogContentView.findViewById(R.id.setBtn);
        bgBindView = dialogContentView.findViewById(R.id.bgBindView);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI names this app, so the settings screen opens directly on its
                // details page.
                intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
                v.getContext().startActivity(intent);
            }
        });
    }
    public void show() {
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Applied after dialog.show() so it sets the created window's size; e.g. 1080px * 0.75
        // gives 810px.
        layoutParams.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.75F);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 设置标题
     */
    public <T extends PermmissionSimpleSettingDialog> T setTitle(Object title) {
        // A null title leaves the current text. Only String and Integer are applied, the Integer
        // as a string resource id; other types are ignored.
        if (title == null) return (T) this;
        if (title instanceof String) {
            titleTxt.setText(title.toString());
        }
        if (title instanceof Integer) {
            titleTxt.setText((int) title);
        }
        return (T) this;
    }

    /**
     * 设置所有需要的权限,用拼接的方式
     */
    public <T extends PermmissionSimpleSettingDialog> T setPermissionString(String appName, String... permission) {
        // Arrays.toString gives bracketed text, e.g. ("", "Camera") yields "[Camera]".
        final String perStr = Arrays.toString(permission);
        if (TextUtils.isEmpty(appName)) {
            try {
                // Falls back to the label from the package manager when no name is passed; a
                // failure is only logged and the literal default below is used.
                appName = String.valueOf(dialog.getContext().getPackageManager().getApplicationLabel(dialog.getContext().getApplicationInfo()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(appName)) {
            appName = "应用";
        }
        // The four placeholders take appName, the permission list, the list again and appName, in
        // that order. The text replaces any earlier content, as setTipContent does.
        String content = String.format("%s使用的%s权限是您使用该功能的必要权限。万能WiFi伴侣不会将该权限用于与该功能无关的内容。操作步骤:\n1、请点击“去设置”\n2、在“权限”中开启“%s”权限，以正常使用%s。", appName, perStr, perStr, appName);
        dialogContentTxt.setText(content);
        return (T) this;
    }

    /**
     * 设置背景,支持资源id、Bitmap或Drawable
     */
    public <T extends PermmissionSimpleSettingDialog> T setDialogBg(Object background) {
        // A null value or any other type is ignored, leaving the current background.
        if (background instanceof Integer) {
            bgBindView.setBackgroundResource((int) background);
        } else if (background instanceof Bitmap) {
            bgBindView.setBackgroundDrawable(new BitmapDrawable(bgBindView.getResources(), (Bitmap) background));
        } else if (background instanceof Drawable) {
            bgBindView.setBackgroundDrawable((Drawable) background);
        }
        return (T) this;
    }


    /**
     * 设置提示内容
     */
    public <T extends PermmissionSimpleSettingDialog> T setTipContent(String content) {
        dialogContentTxt.setText(content);
        return (T) this;
    }

    /**
     * The left button is the one that only dismisses by default.
     */
    public <T extends PermmissionSimpleSettingDialog> T setLeftBtnText(String text) {
        cancelBtn.setText(text);
        return (T) this;
    }

    /**
     * The right button is the one that opens the settings page by default.
     */
    public <T extends PermmissionSimpleSettingDialog> T setRightBtnText(String text) {
        setBtn.setText(text);
        return (T) this;
    }

    /**
     * 设置弹框左侧按钮的点击,会替换初始化中绑定的点击事件,点击后先关闭弹框
     */
    public <T extends PermmissionSimpleSettingDialog> T setCancelListener(final View.OnClickListener listener) {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; with a null listener the button just closes the dialog.
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return (T) this;
    }

    /**
     * 设置弹框右侧按钮的点击,会替换初始化中绑定的点击事件,点击后先关闭弹框
     */
    public <T extends PermmissionSimpleSettingDialog> T setSettingListener(final View.OnClickListener listener) {
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replaced default no longer opens the settings page, so the listener must
                // start it if that is still wanted; a null listener makes the button only close
                // the dialog.
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return (T) this;
    }
}
