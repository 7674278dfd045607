/*
 * A touch view in which the user drags straight lines between items. When a finger lifts,
 * SynonymsActivity.checkInBounds judges the start and end points. An accepted line is drawn for
 * good into an offscreen bitmap and raises SynonymsActivity.found. At five matches showToast is
 * called once, guarded by done, and later touches are ignored. The bitmap, its canvas, the path
 * and the dimensions are static, so every instance shares them, and the most recently constructed
 * one replaces them.
 */
package gr.pelnovan.learnenglish.drawandmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import gr.pelnovan.learnenglish.SynonymsActivity;

public class Drawing extends View {

    /**
     * Moves shorter than 4 pixels on both axes are dropped. For example, from (10,10), a move to
     * (12,13) is ignored, but a move to (15,10) is taken.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private static final float MINP = 0.25f;

    private static final float MAXP = 0.75f;

    private static Bitmap mBitmap;
    private static Canvas mCanvas;
    private static Path mPath;
    private static int viewheight = 768, viewwidth = 1024;
    /**
     * Keeps showToast to one call per round of matches; clearDrawing resets it.
     */
    static boolean done;
    Paint paint = new Paint();
    private Paint mBitmapPaint;

    private MaskFilter mEmboss, mBlur;
    private float mX, mY;
    /**
     * Where the current stroke began. The live line and any accepted line run from here to (mX,
     * mY).
     */
    private float startX, startY;

    public Drawing(Context context) {
        super(context);
        paint.setColor(0xFFFF0000);
    }

    public Drawing(Context context, AttributeSet attrs) {
        super(context, attrs);
        Display display = ((WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Sizes the bitmap to the whole display rather than to this view.
        setDimensions(display.getWidth(), display.getHeight());

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        mBitmap = Bitmap.createBitmap(viewwidth, viewheight, Bitmap.Config.ARGB_8888);
        Log.d("TAG", "kjkjlkjlkjkljkl " + viewwidth + " " + viewheight);

        mCanvas = new Canvas(mBitmap);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint.setColor(0xFFFF0000);
    }

    public static void setDimensions(int newwidth, int newheight) {
        viewwidth = newwidth;
        viewheight = newheight;

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shows accepted lines from the bitmap, then the stroke in progress as a straight segment.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawLine(startX, startY, mX, mY, paint);


    }

    public void clearDrawing() {

        // The old bitmap is recycled before the static field is replaced; a new bitmap and canvas
        // must exist before the synthetic event, because touch_up may draw into mCanvas.
        mBitmap.recycle();
        mBitmap = null;
        mPath = null;

        mBitmap = Bitmap.createBitmap(viewwidth, viewheight, Bitmap.Config.ARGB_8888);
        mPath = new Path();

        mCanvas = new Canvas(mBitmap);
        done=false;

        // An ACTION_UP at (0,0) sent through onTouchEvent ends any stroke in progress. Unless five
        // matches are already found, touch_up runs and touch_start collapses the live line to a
        // point.
        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_UP, 0, 0, 0);

        this.dispatchTouchEvent(motionEvent);

        try {
            //recycle everything in motionEvent
            motionEvent.recycle();
        } catch (Exception e) {
            Log.d("LearnEnglish", "motionEvent recycle error ");
        }
    }


    private void touch_start(float x, float y) {
        // Called at the start of every stroke, including the restart inside touch_up.
        SynonymsActivity.initialize();
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(12);
        startX = x;
        startY = y;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the path through the midpoint of the last two points. For example, a move
            // from (10,10) to (15,10) adds quadTo(10,10, 12.5,10).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Only an accepted line is drawn into the bitmap and counted; a rejected one disappears on
        // the next redraw.
        if (SynonymsActivity.checkInBounds(startX, startY, mX, mY)) {
            mPath.lineTo(mX, mY);//we should draw this too
            mCanvas.drawLine(startX, startY, mX, mY, paint);
            SynonymsActivity.found++;
            if (SynonymsActivity.found >= 5 && !done) {
                SynonymsActivity.showToast();
                done = true;
            }
        }

        mPath.reset();
        // Restarting at the end point makes the start equal the current point, so onDraw shows no
        // live line until the next touch.
        touch_start(mX, mY);
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Once five are found, every event is swallowed and no drawing happens.
        if (SynonymsActivity.found >= 5) {
            if (!done) {
                SynonymsActivity.showToast();
                done = true;
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true for every action keeps later MOVE and UP events coming to this view.
        return true;
    }
}
