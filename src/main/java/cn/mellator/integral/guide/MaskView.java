/*
 * Draws a dimmed overlay with a cut-out highlight region and lays out its children around that
 * region. onMeasure sizes the view to its parent's spec, grows holeRect once by the configured
 * padding, and records any height change in scrollDelta. onDraw applies that shift to holeRect,
 * fills the offscreen maskBitmap with the bgPaint color, clears the hole with a CLEAR transfer
 * mode and copies the bitmap to the screen. onLayout places each child beside or inside the hole
 * according to its MaskLayoutParams. The bitmap is dropped on detach and rebuilt on attach.
 */
package cn.mellator.integral.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class MaskView extends ViewGroup {
    /**
     * Highlighted region in view coordinates; it is read by layout and drawing and moved
     * vertically by scrollDelta.
     */
    public final RectF holeRect = new RectF();
    public final RectF screenRect = new RectF();
    /**
     * Scratch rectangle reused for every child in onLayout; each child's bounds are computed here
     * before layout is called.
     */
    public final RectF childRect = new RectF();

    /**
     * Offscreen layer for the mask, sized to the real display at construction; it is null between
     * detach and the next attach.
     */
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public final Paint bgPaint;
    /**
     * CLEAR mode turns the hole's pixels transparent in the layer, and anti-aliasing smooths its
     * edges.
     */
    public Paint clearPaint;
    /**
     * Shared padding, applied only to the sides whose own padding is 0.
     */
    public int highlightPadding = 0;
    public int leftPadding = 0;
    public int topPadding = 0;
    public int rightPadding = 0;
    public int bottomPadding = 0;
    public boolean hideHole = false;
    public int cornerRadius = 0;
    // 0: 圆角矩形, 1: 圆形, 其他: 圆角矩形
    public int shape = 0;
    /**
     * Guards expandHole so that padding is added only once, even though onMeasure calls it on
     * every measure pass.
     */
    public boolean paddingApplied;
    /**
     * Height from the previous measure pass, used as the baseline for scrollDelta.
     */
    public int lastHeight;
    /**
     * Pending vertical shift of the hole; onMeasure sets it and onDraw consumes it.
     */
    public int scrollDelta = 0;
    public boolean firstMeasure = true;

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        // getRealMetrics reports the full display size including system bars, so the initial
        // bitmap covers the whole screen.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int realWidth = metrics.widthPixels;
        int realHeight = metrics.heightPixels;

        screenRect.set(0, 0, realWidth, realHeight);
        maskBitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        bgPaint = new Paint();
        clearPaint = new Paint();
        clearPaint.setColor(0xffffffff);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public MaskLayoutParams generateDefaultLayoutParams() {
        return new MaskLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置提示和视图的左右边界 (16: 左对齐, 32: 居中, 48: 右对齐)
     *
     * @param gravity
     */
    public final void positionHorizontally(View view, RectF childRect, int gravity) {
        // Gravity 16 aligns the left edges, 48 the right edges, and 32 centres the view on the
        // hole. For example, with a hole from 100 to 300 and a view 80 wide, centring gives
        // 60..140, which is offset to 160..240. Any other value leaves the horizontal edges
        // unchanged.
        switch (gravity) {
            case 16:
                childRect.left = holeRect.left;
                childRect.right = childRect.left + view.getMeasuredWidth();
                break;
            case 48:
                childRect.right = holeRect.right;
                childRect.left = childRect.right - view.getMeasuredWidth();
                break;
            case 32:
                childRect.left = (holeRect.width() - view.getMeasuredWidth()) / 2;
                childRect.right = (holeRect.width() + view.getMeasuredWidth()) / 2;
                childRect.offset(holeRect.left, 0);
                break;
        }
    }

    /**
     * 重建高亮区域
     */
    public final void updateHoleBounds() {
        expandHole();
    }

    public final void expandHole() {
        // For example, with highlightPadding 8 and leftPadding 4, the left side grows by 4 and
        // each other side by 8.
        if (!paddingApplied) {
            // 统一的padding只作用于没有单独设置padding的边
            if (highlightPadding != 0 && leftPadding == 0) holeRect.left -= highlightPadding;
            if (highlightPadding != 0 && topPadding == 0) holeRect.top -= highlightPadding;
            if (highlightPadding != 0 && rightPadding == 0) holeRect.right += highlightPadding;
            if (highlightPadding != 0 && bottomPadding == 0) holeRect.bottom += highlightPadding;
            if (leftPadding != 0) holeRect.left -= leftPadding;
            if (topPadding != 0) holeRect.top -= topPadding;
            if (rightPadding != 0) holeRect.right += rightPadding;
            if (bottomPadding != 0) holeRect.bottom += bottomPadding;
            paddingApplied = true;
        }
    }

    /**
     * 设置提示和视图的上下边界 (16: 顶部对齐, 32: 居中, 48: 底部对齐)
     *
     * @param gravity
     */
    public final void positionVertically(View view, RectF childRect, int gravity) {
        // Gravity 16 aligns the top edges, 48 the bottom edges, and 32 centres the view vertically
        // on the hole, using the same arithmetic as positionHorizontally.
        switch (gravity) {
            case 48:
                childRect.bottom = holeRect.bottom;
                childRect.top = holeRect.bottom - view.getMeasuredHeight();
                break;
            case 32:
                childRect.top = (holeRect.height() - view.getMeasuredHeight()) / 2;
                childRect.bottom = (holeRect.height() + view.getMeasuredHeight()) / 2;
                childRect.offset(0, holeRect.top);
                break;
            case 16:
                childRect.top = childRect.bottom = holeRect.top;
                childRect.bottom += view.getMeasuredHeight();
                break;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn in index order; a NullPointerException thrown while drawing ends the
        // loop without propagating.
        final long drawingTime = getDrawingTime();
        try {
            for (int i = 0; i < getChildCount(); i++) {
                drawChild(canvas, getChildAt(i), drawingTime);
            }
        } catch (NullPointerException n) {
            // ignored
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is rebuilt from screenRect, which onMeasure may have set to the measured size
        // rather than the full display.
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap((int) screenRect.width(), (int) screenRect.height(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            clearFocus();
            // Both references are dropped so that onAttachedToWindow sees null and creates a fresh
            // bitmap.
            maskCanvas.setBitmap(null);
            maskBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The delta is applied once and then reset. For example, a height drop from 2000 to 1400
        // gives -600, so the hole moves up 600 and lastHeight becomes 1400.
        if (scrollDelta != 0) {
            holeRect.offset(0, scrollDelta);
            lastHeight += scrollDelta;
            scrollDelta = 0;
        }

        //清空画布
        maskBitmap.eraseColor(Color.TRANSPARENT);
        //绘制背景色
        maskCanvas.drawColor(bgPaint.getColor());
        // Shape 1 draws a circle whose diameter is the hole's width, ignoring its height; every
        // other shape draws a rounded rectangle.
        if (!hideHole) {
            //绘制挖空区域
            switch (shape) {
                case 0:
                    maskCanvas.drawRoundRect(holeRect, cornerRadius, cornerRadius, clearPaint);
                    break;
                case 1:
                    maskCanvas.drawCircle(holeRect.centerX(), holeRect.centerY(), holeRect.width() / 2, clearPaint);
                    break;
                default:
                    maskCanvas.drawRoundRect(holeRect, cornerRadius, cornerRadius, clearPaint);
                    break;
            }
        }

        //将bitmap绘制到view的画布上
        canvas.drawBitmap(maskBitmap, screenRect.left, screenRect.top, null);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // 允许外部通过offset来控制偏移量 (仅onLayout,不影响onMeasure)
        final float density = getResources().getDisplayMetrics().density;

        // The anchor puts the child on one side of the hole, and the gravity then aligns it along
        // that side. For example, anchor 4 with gravity 32 places the child's top at the hole's
        // bottom and centres it horizontally.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                final MaskLayoutParams layoutParams = (MaskLayoutParams) child.getLayoutParams();
                if (layoutParams != null) {
                    // 1: 左, 2: 上, 3: 右, 4: 下, 5: 中间
                    switch (layoutParams.anchor) {
                        case 1:
                            childRect.left = childRect.right = holeRect.left;
                            childRect.left -= child.getMeasuredWidth();
                            positionVertically(child, childRect, layoutParams.gravity);
                            break;
                        case 2:
                            childRect.top = childRect.bottom = holeRect.top;
                            childRect.top -= child.getMeasuredHeight();
                            positionHorizontally(child, childRect, layoutParams.gravity);
                            break;
                        case 3:
                            childRect.left = childRect.right = holeRect.right;
                            childRect.right += child.getMeasuredWidth();
                            positionVertically(child, childRect, layoutParams.gravity);
                            break;
                        case 4:
                            childRect.top = childRect.bottom = holeRect.bottom;
                            childRect.bottom += child.getMeasuredHeight();
                            positionHorizontally(child, childRect, layoutParams.gravity);
                            break;
                        case 5:
                            // The shift binds looser than the subtraction, so this halves the
                            // whole difference. For a 200x100 hole and an 80x40 child, the bounds
                            // are 60,30,140,70 before being offset by the hole's origin.
                            childRect.left = (int) holeRect.width() - child.getMeasuredWidth() >> 1;
                            childRect.top = (int) holeRect.height() - child.getMeasuredHeight() >> 1;
                            childRect.right = (int) holeRect.width() + child.getMeasuredWidth() >> 1;
                            childRect.bottom = (int) holeRect.height() + child.getMeasuredHeight() >> 1;
                            childRect.offset(holeRect.left, holeRect.top);
                    }
                    // Offsets are in dp, converted to pixels with rounding: 10 dp at density 2.75
                    // gives 27.5 + 0.5, truncated to 28.
                    childRect.offset((int) (layoutParams.offsetX * density + 0.5f), (int) (layoutParams.offsetY * density + 0.5f));
                    child.layout((int) childRect.left, (int) childRect.top, (int) childRect.right, (int) childRect.bottom);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the spec sizes whatever the measure mode.
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        //记录首次测量的高度
        if (firstMeasure) {
            lastHeight = parentHeight;
            firstMeasure = false;
        }
        //高度变小
        if (lastHeight > parentHeight) {
            // This is the signed height change: 1800 to 2000 gives +200, and equal heights reset
            // it to 0.
            scrollDelta = parentHeight - lastHeight;
        } else if (lastHeight < parentHeight) { //高度变大
            scrollDelta = parentHeight - lastHeight;
        } else {
            scrollDelta = 0;
        }
        setMeasuredDimension(parentWidth, parentHeight);
        screenRect.set(0, 0, parentWidth, parentHeight);
        updateHoleBounds();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                // Each child is measured against the parent's full spec, not against the hole.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * By default a child sits below the hole (anchor 4) and is centred on it (gravity 32).
     */
    public static class MaskLayoutParams extends LayoutParams {
        /**
         * 锚点位置
         */
        public int anchor = 4;

        /**
         * 锚点和子元素对齐方式
         */
        public int gravity = 32;

        /**
         * X轴偏移
         */
        public int offsetX = 0;

        /**
         * Y轴偏移
         */
        public int offsetY = 0;

        public MaskLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
