/*
 * Abstract exit-confirmation dialog with a slot for an ad supplied by a subclass. The constructor
 * casts the context to Activity, sizes the window and its card to the screen width minus 60dp, and
 * fills in the app's name, version and icon. The confirm button dismisses the dialog and then
 * calls the ExitListener; the cancel button only dismisses it. show() posts showAd to the ad
 * container, so the subclass receives the container's measured width.
 */
package com.sdk.tool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sdk.tool.R;
import com.sdk.tool.util.InnerUtil;

public abstract class ExitAdDialog extends Dialog {
    /**
     * In dp; it is converted to pixels with the display density before it is subtracted from the
     * screen width.
     */
    final int padding = 60;
    Activity mActivity;

    boolean dismissRefreshAd = true;

    public ExitAdDialog(Context context) {
        super(context);
        // Throws ClassCastException unless the dialog is built from an Activity.
        mActivity = (Activity) context;
        init();
    }

    public ExitAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        mActivity = (Activity) context;
        init();
    }

    protected ExitAdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //弹框宽度
        int dw = (int) (getContext().getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getContext().getResources().getDisplayMetrics()));
        // dw, computed just above, is in pixels; e.g. a 1080px-wide screen at density 3 gives 1080
        // - 180 = 900.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dw;
        window.setAttributes(lp);
        // Inflated with a null parent, so the layout's root params are dropped; the width is set
        // on the card by hand and the content params are passed to setContentView.
        View contentView = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
        CardView realContentViewlayout = contentView.findViewById(R.id.realContentViewlayout);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) realContentViewlayout.getLayoutParams();
        lp1.width = dw;
        realContentViewlayout.setLayoutParams(lp1);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) findViewById(R.id.appVersionCode)).setText("版本:" + InnerUtil.getAppInfo(getContext()).versionName);

        // The findViewById lookups work only after setContentView has attached the content.
        InnerUtil.setAppIcon(getContext(), findViewById(R.id.appIcon));
        ((TextView) findViewById(R.id.appName)).setText(InnerUtil.getAppInfo(getContext()).appName);
        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the listener runs, so it is gone by the time onExit
                // acts.
                dismiss();
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public abstract void showAd(ViewGroup viewGroup, int width);


    @Override
    public void show() {
        super.show();
        // Looked up after super.show(), once the content view is attached.
        final ViewGroup adContainer = findViewById(R.id._native_express_ad_show);
        // Posting defers the call until after the layout pass, when getWidth returns the measured
        // width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                showAd(adContainer, adContainer.getWidth());
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (!dismissRefreshAd) {
        }
    }

    ExitListener exitListener;

    /**
     * Returns this so the setters can be chained.
     */
    public ExitAdDialog setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public ExitAdDialog dismissRefreshAd(boolean dismissRefreshAd) {
        this.dismissRefreshAd = dismissRefreshAd;
        return this;
    }

    /**
     * Implemented by the caller to run the actual exit after confirmation.
     */
    public interface ExitListener {
        public void onExit();
    }
}
