/*
 * An animated on/off toggle drawn in onDraw: a pill-shaped track blending between the on and off
 * colors, a background-colored inner pill that shrinks away as it turns on, and a round thumb that
 * slides and stretches. onSizeChanged computes all geometry, paths and shaders, and onDraw draws
 * nothing until that has produced a usable size. A tap moves state to OPENING or CLOSING and asks
 * the state listener, whose default reply, animateTo, sets the end state and resets both progress
 * counters to 1. Each frame lowers the counters and redraws until both reach 0.
 */
package com.quamedex.api.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.quamedex.api.basic.extension.NumberUtil;
import com.quamedex.api.common.R;

/**
 * 动画开关
 * <pre>
 *     attr:
 *     isOpened:是否开启
 *     primaryColor:开启颜色
 *     primaryColorDark:开启颜色(暗)
 *     offColor:关闭颜色
 *     offColorDark:关闭颜色(暗)
 *     shadowColor:阴影颜色
 *     barColor:中心颜色
 *     bgColor:背景颜色
 *     ratioAspect:高宽比
 *     hasShadow:是否启用阴影
 * </pre>
 */
@SuppressLint("RestrictedApi")
public class SwitchView extends FrameLayout {

    /**
     * The numeric order matters: getThumbOffset switches on state minus lastState, so a direct
     * CLOSED to OPENED change gives 3 and OPENING to OPENED gives 2.
     */
    private static final int STATE_CLOSED = 1;
    private static final int STATE_OPENING = 2;
    private static final int STATE_CLOSING = 3;
    private static final int STATE_OPENED = 4;
    /**
     * Maps t to t to the fourth power; because progress counts down from 1, the interpolated value
     * falls fast at first and slowly near 0, e.g. 0.5 becomes 0.0625.
     */
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
    public final ArgbEvaluator colorEvaluator = ArgbEvaluator.getInstance();
    public final Paint paint = new Paint();
    public final Path trackPath = new Path();
    public final Path thumbPath = new Path();
    public final RectF rect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    /**
     * Changes only when setState reaches OPENED or CLOSED, or on state restore, so it keeps the
     * old value during OPENING and CLOSING.
     */
    public boolean opened;
    public int primaryColor;
    public int primaryColorDark;
    public int offColor;
    public int offColorDark;
    public int barColor;
    public int shadowColor;
    public boolean hasShadow;
    /**
     * Keeps 0.68 only in the layout editor; otherwise the constructor reads ratioAspect with a
     * default of 0.6.
     */
    public float ratioAspect = 0.68f;
    public int state;
    public int lastState;
    /**
     * animProgress drives the track color, gradient shift and inner pill; thumbProgress drives
     * thumb position and stretch. onDraw lowers both by progressStep each frame, so 0.02 takes 50
     * frames from 1 to 0.
     */
    public float animProgress;
    public float thumbProgress;
    public float progressStep = 0.02f;
    public float trackLeft;
    public float trackRight;
    public float thumbRight;
    public float centerY;
    public float thumbSize;
    public float strokeWidth;
    public float thumbRadius;
    public float thumbInset;
    public float thumbScale;
    public float offStartX;
    public float offEndX;
    public float thumbStartX;
    public float onStartX;
    public float thumbCenterX;
    public float thumbTopOffset;
    public int bgColor;
    /**
     * Set by onSizeChanged only when the size exceeds the padding on both axes.
     */
    public boolean sizeValid = false;

    /**
     * The default completes a tapped toggle at once; a replacement can delay or change the
     * outcome, since the switch stays in OPENING or CLOSING, ignoring taps, until animateTo is
     * called.
     */
    public OnStateChangeListener listener = new OnStateChangeListener() {

        @Override
        public void onOpenRequested(SwitchView view) {
            animateTo(true);
        }

        @Override
        public void onCloseRequested(SwitchView view) {
            animateTo(false);
        }
    };
    public LinearGradient trackGradient;
    public RadialGradient shadowGradient;
    public OnClickListener clickListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A FrameLayout skips onDraw unless will-not-draw is cleared.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // In the layout editor the constructor stops here, so every color stays 0 and ratioAspect
        // stays 0.68.
        if (isInEditMode()) {
            return;
        }

        @SuppressLint("Recycle") TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        primaryColor = typedArray.getColor(R.styleable.SwitchView_primaryColor, 0xFF00ADF7);
        primaryColorDark = typedArray.getColor(R.styleable.SwitchView_primaryColorDark, 0xFF00ADF7);
        offColor = typedArray.getColor(R.styleable.SwitchView_offColor, 0xFFAAAAAA);
        offColorDark = typedArray.getColor(R.styleable.SwitchView_offColorDark, 0xFFAAAAAA);
        shadowColor = typedArray.getColor(R.styleable.SwitchView_shadowColor, 0xFF333333);
        barColor = typedArray.getColor(R.styleable.SwitchView_barColor, 0xFFFFFFFF);
        bgColor = typedArray.getColor(R.styleable.SwitchView_bgColor, 0x0);
        ratioAspect = typedArray.getFloat(R.styleable.SwitchView_ratioAspect, 0.6f);
        hasShadow = typedArray.getBoolean(R.styleable.SwitchView_hasShadow, false);
        opened = typedArray.getBoolean(R.styleable.SwitchView_isOpened, false);
        // Equal state and lastState give getThumbOffset a difference of 0, placing the thumb at
        // rest on the side matching opened.
        state = lastState = opened ? STATE_OPENED : STATE_CLOSED;
        typedArray.recycle();

        // Both colors still equal the built-in default, whether unset or set to that value, so the
        // theme's colorPrimary and colorPrimaryDark are tried; a resolved value of 0, as before
        // Lollipop where nothing is resolved, keeps the default.
        if (primaryColor == 0xFF00ADF7 && primaryColorDark == 0xFF00ADF7) {
            try {
                TypedValue typedValue1 = new TypedValue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue1, true);
                }
                int colorPrimary = typedValue1.data;
                if (colorPrimary != 0) {
                    primaryColor = colorPrimary;
                }
                TypedValue typedValue2 = new TypedValue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue2, true);
                }
                int colorPrimaryDark = typedValue2.data;
                if (colorPrimaryDark != 0) {
                    primaryColorDark = colorPrimaryDark;
                }
            } catch (Exception e) {
                // ignore error
            }
        }
    }

    /**
     * Builds the thumb as a pill: a left half-circle in rect, then a right half-circle shifted
     * right by percent times thumbInset, with arcTo adding the joining lines. percent 0 gives a
     * circle of diameter thumbSize minus strokeWidth. It relies on rect.top and rect.bottom set in
     * onSizeChanged.
     */
    public final void updateThumbPath(float percent) {
        thumbPath.reset();

        rect.left = trackLeft + strokeWidth / 2;
        rect.right = thumbRight - strokeWidth / 2;
        thumbPath.arcTo(rect, 90, 180);
        rect.left = trackLeft + percent * thumbInset + strokeWidth / 2;
        rect.right = thumbRight + percent * thumbInset - strokeWidth / 2;
        thumbPath.arcTo(rect, 270, 180);

        thumbPath.close();
    }

    /**
     * Returns the thumb's x shift relative to trackLeft, where thumbPath is built. Example: a tap
     * on a closed switch with the default listener goes CLOSED, OPENING, OPENED, so lastState 2
     * and state 4 give 2, and the offset runs from thumbStartX at percent 1 to offEndX at percent
     * 0.
     */
    public final float getThumbOffset(float percent) {
        float offset = 0;
        int diff = state - lastState;
        switch (diff) {
            case -3:
                offset = thumbStartX + (offEndX - thumbStartX) * percent;
                break;
            case -2:
                if (state == STATE_CLOSED) {
                    offset = thumbStartX + (offStartX - thumbStartX) * percent;
                } else if (state == STATE_OPENING) {
                    offset = onStartX + (offEndX - onStartX) * percent;
                }
                break;
            // CLOSING after OPENED slides left from offEndX to offStartX by thumbInset while
            // onDraw stretches the thumb right by the same amount, so its right edge stays still.
            case -1:
                if (state == STATE_CLOSING) {
                    offset = offStartX + (offEndX - offStartX) * percent;
                } else if (state == STATE_CLOSED) {
                    offset = thumbStartX;
                }
                break;
            case 1:
                if (state == STATE_OPENING) {
                    offset = thumbStartX;
                } else if (state == STATE_OPENED) {
                    offset = offEndX - (offEndX - offStartX) * percent;
                }
                break;
            case 2:
                if (state == STATE_OPENED) {
                    offset = offEndX - (offEndX - thumbStartX) * percent;
                } else if (state == STATE_CLOSING) {
                    offset = offStartX - (offStartX - thumbStartX) * percent;
                }
                break;
            case 3:
                offset = offEndX - (offEndX - thumbStartX) * percent;
                break;
            // A difference of 0 puts the thumb at rest: thumbStartX when CLOSED, offEndX when
            // OPENED.
            default:
                if (state == STATE_CLOSED) {
                    offset = thumbStartX;
                } else if (state == STATE_OPENED) {
                    offset = offEndX;
                }
                break;
        }
        return offset - thumbStartX;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * lastState must take the previous state before the switch, since getThumbOffset reads the
     * pair; postInvalidate also lets this run off the UI thread.
     */
    public final void setState(int state) {
        if (!opened && state == STATE_OPENED) {
            opened = true;
        } else if (opened && state == STATE_CLOSED) {
            opened = false;
        }
        lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    /**
     * animProgress is reset to 1 only when coming from the opposite end or from the intermediate
     * state leading to this end; from OPENING to CLOSED the track keeps its current fade and only
     * the thumb restarts.
     */
    public void animateTo(boolean turnOn) {
        int finalState = turnOn ? STATE_OPENED : STATE_CLOSED;
        if (finalState == this.state) {
            return;
        }
        if ((finalState == STATE_OPENED && (state == STATE_CLOSED || state == STATE_OPENING))
                || (finalState == STATE_CLOSED && (state == STATE_OPENED || state == STATE_CLOSING))) {
            animProgress = 1;
        }
        thumbProgress = 1;
        setState(finalState);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!sizeValid) return;

        // Drawing a frame is what advances the animation, so its speed follows the frame rate.
        animProgress = animProgress - progressStep > 0 ? animProgress - progressStep : 0;
        thumbProgress = thumbProgress - progressStep > 0 ? thumbProgress - progressStep : 0;

        paint.setAntiAlias(true);

        // True for OPENED and CLOSING, so a pending CLOSING still shows the on colors and a
        // pending OPENING still shows the off colors.
        boolean targetChecked = state == STATE_OPENED || state == STATE_CLOSING;
        paint.setStyle(Paint.Style.FILL);
        // With animProgress falling from 1 to 0, the blend runs from the opposite color to the
        // target: turning on ends at primaryColor, turning off at offColor.
        int targetColor = targetChecked
                ? (int) colorEvaluator.evaluate(animProgress, primaryColor, offColor)
                : (int) colorEvaluator.evaluate(animProgress, offColor, primaryColor);

        // The gradient spans the full width from primaryColor to offColor with clamped ends;
        // shifting it by plus 0.52 of the width leaves the track mostly primaryColor when on,
        // minus 0.52 leaves it mostly offColor when off, and animProgress slides between the two.
        if (trackGradient != null) {
            float dx = getWidth() * 0.52f;
            float progress = targetChecked ? 1 - animProgress : animProgress - 1;
            shaderMatrix.setTranslate(dx * progress, getHeight());
            trackGradient.setLocalMatrix(shaderMatrix);
            paint.setShader(trackGradient);
        } else {
            paint.setColor(targetColor);
        }
        canvas.drawPath(trackPath, paint);

        float progress = interpolator.getInterpolation(animProgress);
        float thumbProgress = interpolator.getInterpolation(this.thumbProgress);

        // The inner bgColor pill has scale thumbScale when off at rest, leaving a strokeWidth rim
        // so the track reads as an outline, and scale 0 when on at rest; its pivot moves from
        // thumbCenterX toward trackRight minus thumbRadius as it turns on.
        float thumbScaleX = thumbScale * (targetChecked ? progress : 1 - progress);
        float thumbTranslateX = (trackRight - thumbCenterX - thumbRadius) * (targetChecked ? 1 - progress : progress);

        canvas.save();
        canvas.scale(thumbScaleX, thumbScaleX, thumbCenterX + thumbTranslateX, centerY);
        paint.setShader(null);
        paint.setColor(bgColor);
        canvas.drawPath(trackPath, paint);
        canvas.restore();

        paint.setShader(null);
        paint.setColor(targetColor);
        canvas.save();
        // The downward thumbTopOffset applies only to the shadow; the translate after it undoes
        // the shift before the thumb is filled, so the shadow shows below the thumb.
        canvas.translate(getThumbOffset(thumbProgress), thumbTopOffset);

        // In OPENING and CLOSING the stretch grows as thumbProgress falls; in the end states it
        // shrinks back to a circle.
        if (state == STATE_CLOSING || state == STATE_OPENING) {
            updateThumbPath(1 - thumbProgress);
        } else {
            updateThumbPath(thumbProgress);
        }

        if (hasShadow) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shadowGradient);
            canvas.drawPath(thumbPath, paint);
            paint.setShader(null);
        }

        canvas.translate(0, -thumbTopOffset);
        canvas.scale(0.98f, 0.98f, thumbSize / 2, thumbSize / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        canvas.drawPath(thumbPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 0.5f);
        paint.setColor(targetChecked ? primaryColorDark : offColorDark);
        canvas.drawPath(thumbPath, paint);

        canvas.restore();
        // reset also clears anti-aliasing, which is why setAntiAlias runs at the start of every
        // frame.
        paint.reset();

        if (animProgress > 0 || this.thumbProgress > 0) {
            invalidate();
        }
    }

    /**
     * Without an exact width it asks for 80 dp, or 80 raw pixels in the layout editor, capped by
     * an at-most limit; height follows as width times ratioAspect plus vertical padding, e.g. 200
     * px at 0.6 with no padding gives 120.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        widthMode = MeasureSpec.getMode(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(isInEditMode() ? 80 : NumberUtil.dp2px(80), widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = isInEditMode() ? 80 : NumberUtil.dp2px(80);
                break;
            default:
                width = widthSize;
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min((int) (width * ratioAspect) + getPaddingTop() + getPaddingBottom(), heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = (int) (width * ratioAspect) + getPaddingTop() + getPaddingBottom();
                break;
            default:
                height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        opened = savedState.checked;
        this.state = opened ? STATE_OPENED : STATE_CLOSED;
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.checked = opened;
        return state;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeValid = w > getPaddingLeft() + getPaddingRight() && h > getPaddingTop() + getPaddingBottom();
        if (!sizeValid) return;
        int innerWidth = w - getPaddingLeft() - getPaddingRight();
        int innerHeight = h - getPaddingTop() - getPaddingBottom();
        int bottom, top, left, right;
        // Centers a box whose height over width is ratioAspect in the content area. Example: 200
        // by 200 content at 0.6: 120 is below 200, so spanHeight is 80 and the box is 200 wide and
        // 120 tall, inset 40 at top and bottom.
        if (innerWidth * ratioAspect < innerHeight) {
            left = getPaddingLeft();
            right = w - getPaddingRight();
            int spanHeight = (int) (innerHeight - innerWidth * ratioAspect);
            top = getPaddingTop() + spanHeight / 2;
            bottom = getHeight() - getPaddingBottom() - spanHeight / 2;
        } else {
            int spanWidth = (int) (innerWidth - (innerHeight / ratioAspect)) / 2;
            left = getPaddingLeft() + spanWidth;
            right = getWidth() - getPaddingRight() - spanWidth;
            top = getPaddingTop();
            bottom = getHeight() - getPaddingBottom();
        }
        float diff = (bottom - top);
        // Continuing the example: thumbTopOffset is (int) 8.4, which is 8, giving thumbSize 104,
        // thumbRadius 49.4, strokeWidth 5.2, thumbInset 9.88 and thumbScale 0.95.
        thumbTopOffset = (int) (diff * 0.07f);
        top += thumbTopOffset;
        bottom -= thumbTopOffset;
        trackLeft = left;
        thumbSize = bottom - top;
        thumbRight = left + thumbSize;
        trackRight = right;
        centerY = (bottom + top) / 2f;
        thumbCenterX = (trackRight + trackLeft) / 2;
        thumbRadius = thumbSize / 2 * 0.95f;
        strokeWidth = (thumbSize / 2 - thumbRadius) * 2;
        thumbInset = thumbRadius * 0.2f;

        // offEndX is the thumb's left x at the right end; offStartX sits thumbInset further left
        // so a stretched thumb keeps the same right edge, and onStartX mirrors this on the left.
        offStartX = trackRight - thumbSize;
        offEndX = offStartX;
        offStartX = offEndX - thumbInset;
        thumbStartX = trackLeft;
        onStartX = trackLeft + thumbInset;

        thumbScale = 1 - strokeWidth / thumbSize;

        trackPath.reset();
        // This local RectF shadows the field; the field is set afterwards with the thumb's resting
        // bounds, tops inset by half the stroke, which updateThumbPath reuses.
        RectF rect = new RectF();
        rect.top = top;
        rect.bottom = bottom;
        rect.left = trackLeft;
        rect.right = trackLeft + thumbSize;
        trackPath.arcTo(rect, 90, 180);
        rect.left = trackRight - thumbSize;
        rect.right = trackRight;
        trackPath.arcTo(rect, 270, 180);
        trackPath.close();

        this.rect.left = trackLeft;
        this.rect.right = thumbRight;
        this.rect.top = top + strokeWidth / 2;
        this.rect.bottom = bottom - strokeWidth / 2;

        int startColor = Color.argb(200, (shadowColor >> 16) & 0xFF, (shadowColor >> 8) & 0xFF, (shadowColor) & 0xFF);
        int endColor = Color.argb(25, (shadowColor >> 16) & 0xFF, (shadowColor >> 8) & 0xFF, (shadowColor) & 0xFF);
        shadowGradient = new RadialGradient((thumbRight + trackLeft) / 2, centerY, thumbRadius, startColor, endColor, Shader.TileMode.CLAMP);
        // Both gradients capture the current colors, so later changes to these fields reach the
        // shaders only after the next size change.
        trackGradient = new LinearGradient(0, h / 2f, w, h / 2f, primaryColor, offColor, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        // Consumes every event while either counter is above 0, so taps during an animation do
        // nothing.
        if ((animProgress > 0) || (thumbProgress > 0)) {
            return true;
        }
        if ((state == STATE_OPENED || state == STATE_CLOSED) && animProgress * thumbProgress == 0) {
            switch (event.getAction()) {
                // Claiming ACTION_DOWN is what brings the matching ACTION_UP here.
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    // On release it enters the intermediate state and hands completion to the
                    // listener; any click listener runs afterwards with the click sound.
                    lastState = state;
                    thumbProgress = 1;
                    if (state == STATE_CLOSED) {
                        setState(STATE_OPENING);
                        listener.onOpenRequested(this);
                    } else if (state == STATE_OPENED) {
                        setState(STATE_CLOSING);
                        listener.onCloseRequested(this);
                    }
                    if (null != clickListener) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        clickListener.onClick(this);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangeListener listener) {
        // Null is rejected because onTouchEvent calls the listener without a check.
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = listener;
    }

    /**
     * Leaves the progress counters untouched, so when idle the next frame shows the end position
     * at once; animateTo is the animated path.
     */
    public void setOpened(boolean value) {
        int finalState = value ? STATE_OPENED : STATE_CLOSED;
        if (finalState == this.state) {
            return;
        }
        setState(finalState);
    }

    public void setShadow(boolean state) {
        hasShadow = state;
        invalidate();
    }

    /**
     * The state that is managed by {@link SwitchView}
     */
    public static final class SavedState extends BaseSavedState {
        /**
         * The Parcel constructor must read in the order writeToParcel writes: superclass state
         * first, then checked as 1 or 0.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            checked = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public interface OnStateChangeListener {
        void onOpenRequested(SwitchView view);

        void onCloseRequested(SwitchView view);
    }
}
