/*
 * Draws a grey overlay bitmap over whatever lies behind the view and erases it along the finger's
 * path, reporting progress to an optional callback. onSizeChanged creates the bitmap and canvas
 * and fills them through Drawoverlay; until then setScratchAll only stores its flag and touches go
 * to View's default handling. Each move erases a segment from the last point, stores the new
 * point, redraws and reports the cleared share; lifting the finger reports onDetach.
 */
package com.rennoto.dare.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//////// Scratch card: a grey overlay the finger erases ////////
public class WScratchView extends View
{
    /**
     * onScratch receives a value from 0 to 100 on every move; onDetach is only ever called with
     * true, on finger lift.
     */
    public interface OnScratchCallback
    {
        void onScratch(float percentage);
        void onDetach(boolean fingerDetach);
    }

    Bitmap Overlaybitmap;
    Canvas Overlaycanvas;
    Paint Erasepaint;
    float Lastx, Lasty;
    boolean Scratchable = true, Scratchall;
    OnScratchCallback objScratchCallback;

    public WScratchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Erasepaint = new Paint();
        // CLEAR sets every pixel the stroke touches to fully transparent, which is the exact value
        // Scratchedpercentage counts as cleared.
        Erasepaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Erasepaint.setStyle(Paint.Style.STROKE);
        Erasepaint.setStrokeCap(Paint.Cap.ROUND);
        // Width is 30 density-independent pixels: on a density of 2.0 the stroke is 60 pixels
        // wide.
        Erasepaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    public void setAntiAlias(boolean antiAlias)
    {
        Erasepaint.setAntiAlias(antiAlias);
    }

    public void setScratchable(boolean scratchable)
    {
        Scratchable = scratchable;
    }

    /**
     * Setting true makes the whole overlay transparent; setting false repaints it grey and
     * restores erased areas.
     */
    public void setScratchAll(boolean scratchAll)
    {
        Scratchall = scratchAll;
        Drawoverlay();
    }

    public void setOnScratchCallback(OnScratchCallback callback)
    {
        objScratchCallback = callback;
    }

    //////// Overlay: grey, or clear when scratched all ////////
    void Drawoverlay()
    {
        if (Overlaycanvas != null)
        {
            // Mode.SRC replaces pixels including alpha; the plain drawColor blends over existing
            // pixels, so transparent would leave the grey unchanged.
            Overlaycanvas.drawColor(Scratchall ? Color.TRANSPARENT : Color.GRAY, PorterDuff.Mode.SRC);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero width or height. A resize replaces the bitmap, losing any
        // scratch progress.
        if (w > 0 && h > 0)
        {
            Overlaybitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Overlaycanvas = new Canvas(Overlaybitmap);
            Drawoverlay();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (Overlaybitmap != null)
        {
            canvas.drawBitmap(Overlaybitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With scratching off or before layout, the event gets View's default handling instead of
        // being consumed.
        if (!Scratchable || Overlaycanvas == null)
        {
            return super.onTouchEvent(event);
        }
        // getAction is not masked, so second-finger down and up events match no case and are
        // consumed without effect.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Lastx = event.getX();
                Lasty = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Erases from the previous point to the current one; a tap without a move erases
                // nothing.
                Overlaycanvas.drawLine(Lastx, Lasty, event.getX(), event.getY(), Erasepaint);
                Lastx = event.getX();
                Lasty = event.getY();
                invalidate();
                if (objScratchCallback != null)
                {
                    // Runs a full sampled scan on every move: a 1080 by 1920 view gives 108 times
                    // 192, or 20,736, samples each time.
                    objScratchCallback.onScratch(Scratchedpercentage());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (objScratchCallback != null)
                {
                    objScratchCallback.onDetach(true);
                }
                break;
        }
        // Returning true for ACTION_DOWN is what makes the later MOVE and UP events reach this
        // view.
        return true;
    }

    //////// Cleared share of the overlay, sampled every 10 pixels ////////
    float Scratchedpercentage()
    {
        int Total = 0, Cleared = 0;
        // Samples at x and y of 0, 10, 20 and so on; a 25 by 15 view gives x 0, 10, 20 and y 0,
        // 10, six samples. Total is never 0 here, since the bitmap exists only with positive size.
        for (int x = 0; x < Overlaybitmap.getWidth(); x += 10)
        {
            for (int y = 0; y < Overlaybitmap.getHeight(); y += 10)
            {
                Total++;
                // Only fully cleared pixels count; with setAntiAlias(true), partly cleared stroke
                // edges are not counted.
                if (Overlaybitmap.getPixel(x, y) == Color.TRANSPARENT)
                {
                    Cleared++;
                }
            }
        }
        // With 6 samples and 3 cleared this returns 50.0.
        return Cleared * 100f / Total;
    }
}
