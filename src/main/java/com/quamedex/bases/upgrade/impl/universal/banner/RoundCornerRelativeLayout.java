/*
 * Rounds the corners of a RelativeLayout by drawing the view and its children into an offscreen
 * layer, then erasing the area outside each corner arc before the layer is put back on the canvas.
 * The size is cached in onSizeChanged and used to place the layer and the corner shapes. setRadius
 * gives all four corners one radius, and setDrawRound turns the masking on or off. The four corner
 * draws share one paint, one path and one rect, so they run one after another inside draw.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelativeLayout extends RelativeLayout {

    /**
     * Four single-bit flags ORed together, giving the value 15.
     */
    private static final int FLAG_ALL_ROUND_CORNER = (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3);
    /**
     * Default corner radius. It is used directly as path coordinates, so the unit is canvas
     * pixels.
     */
    private static final int DEF_RADIUS = 30;

    private float mRadius = DEF_RADIUS;

    private boolean mIsDrawRound = true;
    private int mCurRoundCorners = FLAG_ALL_ROUND_CORNER;

    private Paint mRroundPaint;
    private Path mRoundPath;
    private RectF mRoundRectF;

    /**
     * Cached by onSizeChanged; both stay 0 until the first size change, so draw's layer rect is
     * empty before then.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Declared after mRadius, so each corner starts at DEF_RADIUS (30).
     */
    private float mLTRadius = mRadius;
    private float mRTRadius = mRadius;
    private float mLBRadius = mRadius;
    private float mRBRadius = mRadius;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //设置为false，ViewGroup才会进行自身绘制
        setWillNotDraw(false);
        // The field initializer has already made mIsDrawRound true here, so the paint, path and
        // rect are created at construction.
        if (mIsDrawRound) {
            initPaint();
        }
    }

    private void initPaint() {
        mRroundPaint = new Paint();
        mRroundPaint.setColor(Color.WHITE);
        mRroundPaint.setAntiAlias(true);
        mRroundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears destination pixels wherever this fill is opaque, so the white colour only
        // needs full alpha and never shows.
        mRroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Reused on every draw to avoid allocating during drawing; mRoundRectF serves as both the
        // layer bounds and each arc's bounding square.
        mRoundPath = new Path();
        mRoundRectF = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsDrawRound) {
            // The layer covers exactly the cached size, so erasing affects only this view's own
            // pixels.
            mRoundRectF.set(0, 0, mWidth, mHeight);

            //创建一个新的透明图层
            //此layer是专门用于绘制圆角的透明图层
            canvas.saveLayer(mRoundRectF, null, Canvas.ALL_SAVE_FLAG);

            //绘制子view在此layer
            super.draw(canvas);

            // These run after super.draw so they cut into the background and children already
            // drawn in the layer.
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);

            // Composites the layer with its erased corners back onto the canvas and balances the
            // saveLayer call.
            canvas.restore();

        } else {
            //不绘制圆角，直接调用super.draw()
            super.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * 是否绘制圆角
     */
    public void setDrawRound(boolean drawRound) {
        this.mIsDrawRound = drawRound;
        // Redraws over the measured bounds so the change shows at once.
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        // Drawing reads only the four per-corner fields. A radius of 0 or less skips every corner,
        // because each corner method checks for a value greater than 0.
        mLTRadius = mRTRadius = mLBRadius = mRBRadius = radius;
        invalidate(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Eight values, an x and y radius for each corner, in the top-left, top-right, bottom-right,
     * bottom-left order that Path.addRoundRect expects.
     */
    private float[] getRadii(float radius) {
        return new float[]{radius, radius,// 左上角
                radius, radius,// 右上角
                radius, radius,// 右下角
                radius, radius // 左下角
        };
    }

    /**
     * Builds a new rounded rectangle covering width by height, with all corners using the same
     * radius.
     */
    private Path getRoundPath(int width, int height, float mRadius) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, getRadii(mRadius), Path.Direction.CW);
        return path;
    }

    /**
     * Traces (0,r) to (0,0) to (r,0), then arcs around the square from 0 to 2r, starting at the
     * top point (r,0) and sweeping -90 degrees back to (0,r). With r=30, the region between the
     * corner and the curve is erased.
     */
    private void drawTopLeft(Canvas canvas) {
        if (mLTRadius > 0) {
            Path path = mRoundPath;
            path.reset();
            path.moveTo(0, mLTRadius);
            path.lineTo(0, 0);
            path.lineTo(mLTRadius, 0);
            mRoundRectF.set(0, 0, mLTRadius * 2, mLTRadius * 2);
            path.arcTo(mRoundRectF, -90, -90);
            path.close();
            canvas.drawPath(path, mRroundPaint);
        }
    }

    /**
     * Mirrors the top-left corner. The arc square spans width-2r to width, and the arc starts at
     * its right point (width,r) and sweeps -90 degrees to (width-r,0).
     */
    private void drawTopRight(Canvas canvas) {

        if (mRTRadius > 0) {
            int width = mWidth;
            Path path = mRoundPath;
            path.reset();
            path.moveTo(width - mRTRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, mRTRadius);
            mRoundRectF.set(width - mRTRadius * 2, 0, width, mRTRadius * 2);
            path.arcTo(mRoundRectF, 0, -90);
            path.close();
            canvas.drawPath(path, mRroundPaint);
        }
    }

    /**
     * Reads getHeight() instead of the cached mHeight. The arc starts at the bottom point
     * (r,height) and sweeps +90 degrees to the left point (0,height-r).
     */
    private void drawBottomLeft(Canvas canvas) {

        if (mLBRadius > 0) {
            int height = getHeight();
            Path path = mRoundPath;
            path.reset();
            path.moveTo(0, height - mLBRadius);
            path.lineTo(0, height);
            path.lineTo(mLBRadius, height);
            mRoundRectF.set(0, height - mLBRadius * 2, mLBRadius * 2, height);
            path.arcTo(mRoundRectF, 90, 90);
            path.close();
            canvas.drawPath(path, mRroundPaint);
        }
    }

    /**
     * The arc starts at the right point (mWidth,mHeight-r) and sweeps +90 degrees to the bottom
     * point (mWidth-r,mHeight), closing the region beyond the curve.
     */
    private void drawBottomRight(Canvas canvas) {
        if (mRBRadius > 0) {

            Path path = mRoundPath;
            path.reset();
            path.moveTo(mWidth - mRBRadius, mHeight);
            path.lineTo(mWidth, mHeight);
            path.lineTo(mWidth, mHeight - mRBRadius);
            mRoundRectF.set(mWidth - mRBRadius * 2, mHeight - mRBRadius * 2, mWidth, mHeight);
            path.arcTo(mRoundRectF, 0, 90);
            path.close();
            canvas.drawPath(path, mRroundPaint);
        }
    }
}
