/*
 * A TextView that draws its text rotated 180 degrees about its centre.
 */
package com.sollaro.fanyi.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReverseTextView extends TextView{
    public ReverseTextView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //以中心点旋转180度绘制
        canvas.scale(-1, -1, this.getWidth()/2, this.getHeight()/2);
        super.onDraw(canvas);
    }
}
