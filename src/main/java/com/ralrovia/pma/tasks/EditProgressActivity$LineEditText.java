/*
 * Draws a white horizontal rule just below each text line of the field. It draws enough rules to
 * fill the whole view, even when there is little text.
 */
package com.ralrovia.pma.tasks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

class EditProgressActivity$LineEditText extends EditText {
	
	private Rect mRect;
    private Paint mPaint;
   
    // we need this constructor for LayoutInflater
    public EditProgressActivity$LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(0xFFFFFFFF); 
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int line_height = getLineHeight();

        // This is the number of rules needed to fill the visible height. For example, a 300 px
        // view with 30 px lines gets 10 rules, and text with 14 lines raises this to 14.
        int count = height / line_height;

        if (getLineCount() > count)
            count = getLineCount();//for long text with scrolling

        Rect r = mRect;
        Paint paint = mPaint;
        int baseline = getLineBounds(0, r);//first line

        for (int i = 0; i < count; i++) {
            // Each rule sits one pixel below a baseline. It starts at the first line's baseline
            // and steps down by the line height.
            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
            baseline += getLineHeight();//next line
            super.onDraw(canvas);
        }
    }
}
