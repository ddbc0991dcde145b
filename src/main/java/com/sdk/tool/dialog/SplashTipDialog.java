/*
 * Shows a non-cancelable splash consent dialog with a scrollable tip text, two link buttons and
 * agree/disagree buttons. Every button press is reported to one listener, with an enum telling
 * which button it was. The constructor builds the dialog and wires the clicks.
 * setDialogBtnClickListener may be called before or after show, because each click reads the
 * listener at that moment.
 */
package com.sdk.tool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdk.tool.R;

public class SplashTipDialog {
    View dialogContentView;
    Context context;
    AlertDialog dialog;


    public SplashTipDialog(final Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        // The transparent window background means only the inflated layout's own drawing is
        // visible, not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close the dialog, so the user must choose agree or
        // disagree.
        dialog.setCancelable(false);
        dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_splash_tip, null);
        dialog.setView(dialogContentView);
        initViews();
        initListeners();
    }

    private void initListeners() {
        // The two link buttons only notify and leave the dialog open, so it is still showing after
        // the listener acts.
        dialogContentView.findViewById(R.id.btn_fwtk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.OnClick(v, BtnClickIndex.INDEX_FWTK);
            }
        });
        dialogContentView.findViewById(R.id.btn_ysxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.OnClick(v, BtnClickIndex.INDEX_YSXY);
            }
        });
        dialogContentView.findViewById(R.id.agreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying means the listener already sees the dialog closed
                // and can, for example, finish the activity.
                dialog.dismiss();
                if (clickListener != null)
                    clickListener.OnClick(v, BtnClickIndex.INDEX_AGREE);
            }
        });
        dialogContentView.findViewById(R.id.unAgreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null)
                    clickListener.OnClick(v, BtnClickIndex.INDEX_UNAGREE);
            }
        });
    }

    private void initViews() {
        ((TextView) dialogContentView.findViewById(R.id.tipContentTxt)).setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void show() {
        dialog.show();
    }

    public interface DialogBtnClickListener {
        void OnClick(View view, BtnClickIndex btnClickIndex);
    }

    public enum BtnClickIndex {
        INDEX_FWTK,
        INDEX_YSXY,
        INDEX_AGREE,
        INDEX_UNAGREE
    }


    DialogBtnClickListener clickListener;

    /**
     * Returns this so calls can be chained, e.g. new
     * SplashTipDialog(ctx).setDialogBtnClickListener(l).show().
     */
    public SplashTipDialog setDialogBtnClickListener(DialogBtnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
