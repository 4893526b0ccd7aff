/*
 * A single Matrix holds the image's scale and offset. fitFrame sets it when a bitmap or a new size
 * arrives, and one-finger drags and pinches change it after that. onDraw dims everything outside
 * the square frame and outlines it. clip() maps the frame back through the inverse matrix to cut
 * the bitmap. The frame is recomputed from the current view size every time, so the image, the
 * shade and the crop stay in step.
 */
package com.tortatix.zhuxian.qcloud.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picked image under a square frame in its middle. The player drags and pinch-zooms the
 * image; clip() cuts out what lies inside the frame.
 */
public class ImageLayout extends ImageView {
    /**
     * The margin on each side, so the frame's side is 80% of the view's shorter side.
     */
    private static final float FRAME_MARGIN = 0.1f;

    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the MATRIX scale type makes the ImageView apply setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        // Semi-transparent black for the area outside the frame.
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        // A 2 dp border converted to pixels.
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step scales the current matrix around the fingers' focus, so zoom builds up
                // across events.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // fitFrame does nothing while the view has no size, so onSizeChanged redoes it once a size
        // is known.
        fitFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitFrame();
    }

    private RectF frame() {
        // e.g. a 1080x1920 view gives side 864, left 108 and top 528.
        float side = Math.min(getWidth(), getHeight()) * (1 - 2 * FRAME_MARGIN);
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    /** Scales the image to cover the frame and centres it there. */
    private void fitFrame() {
        Bitmap bm = bitmap();
        if (bm == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        // Scaling by the shorter side makes the image cover the frame; e.g. a 2000x1000 bitmap in
        // an 864 frame gets scale 0.864 and becomes 1728x864, then moves by (540 - 864, 960 - 432)
        // = (-324, 528).
        float scale = frame.width() / Math.min(bm.getWidth(), bm.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bm.getWidth() * scale / 2, frame.centerY() - bm.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    private Bitmap bitmap() {
        // A drawable that is not a BitmapDrawable gives null, which makes fitFrame skip.
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current for the checks below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down sets the anchor, so the first move does not jump the image.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger outside a pinch drags, but the anchor is updated either
                // way, so the image does not jump when a pinch ends.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = frame();
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rectangle runs the other way, so with the default winding fill it cuts a hole
        // and only the area outside the frame is shaded.
        outside.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(frame, border);
    }

    /** The part of the image inside the frame, in the image's own pixels. */
    public Bitmap clip() {
        Bitmap bm = bitmap();
        RectF inImage = frame();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // The frame now lies in bitmap pixels; with the fitFrame example, (108,528)-(972,1392)
        // maps to (500,0)-(1500,1000), the centre 1000x1000 square of the bitmap.
        inverse.mapRect(inImage);
        // An image dragged wholly out of the frame still gives its nearest edge pixel.
        int left = Math.min(bm.getWidth() - 1, Math.max(0, Math.round(inImage.left)));
        int top = Math.min(bm.getHeight() - 1, Math.max(0, Math.round(inImage.top)));
        // The right and bottom edges are capped at the bitmap's size, and the width and height
        // below are at least 1.
        int right = Math.min(bm.getWidth(), Math.round(inImage.right));
        int bottom = Math.min(bm.getHeight(), Math.round(inImage.bottom));
        return Bitmap.createBitmap(bm, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}
