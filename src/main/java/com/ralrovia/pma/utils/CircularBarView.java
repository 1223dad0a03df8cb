/*
 * Draws a circular percent gauge into a new 300x300 bitmap and sets it on the given ImageView: a
 * grey full ring, a green arc running clockwise from the top, and the number in the centre.
 */
package com.ralrovia.pma.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

public class CircularBarView
{
    public static void circularImageBar(ImageView v, int progress)
    {
        // initialize the Bitmap we are going to draw to
        // the size of the drawn image is 300x300

        Bitmap mBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);

        //set your color here
        int bgcolor = Color.parseColor("#c4c4c4");

        Paint mBackgroundColor = new Paint();

        //background circle
        mBackgroundColor.setColor(bgcolor);
        mBackgroundColor.setStrokeWidth(10f);
        mBackgroundColor.setStyle(Paint.Style.STROKE);

        mCanvas.drawCircle(150, 150, 140, mBackgroundColor);

        int color = Color.parseColor("#80BF00");

        Paint mProgressColor = new Paint();


        //progress color
        mProgressColor.setColor(color);
        mProgressColor.setStrokeWidth(10f);
        mProgressColor.setStyle(Paint.Style.FILL);


        RectF oval = new RectF();

        mProgressColor.setStyle(Paint.Style.STROKE);

        //circle starting point
        float startAngle = 270;

        //circle ending point
        float sweepAngle = (360 * progress / 100);

        // The oval from 10 to 290 has radius 140 about (150,150), so the arc lies on the grey
        // ring.
        oval.set(10, 10, 290, 290);

        // Canvas angles run clockwise from 3 o'clock, so 270 is the top; the sweep uses integer
        // maths, so progress 25 gives 90 degrees and 33 gives 118.
        mCanvas.drawArc(oval, startAngle, sweepAngle, false, mProgressColor);

        //text editing
        mProgressColor.setStrokeWidth(0);
        mProgressColor.setTextAlign(Paint.Align.CENTER);


        mProgressColor.setColor(Color.parseColor("#616161"));
        mProgressColor.setTextSize(140);
        String number = progress + "";


        // The baseline is lowered by a third of the 140 text size, about 47 pixels, to roughly
        // centre the digits vertically.
        mCanvas.drawText(number, 150, 150 + (mProgressColor.getTextSize() / 3), mProgressColor);

        v.setImageBitmap(mBitmap);
    }
}
