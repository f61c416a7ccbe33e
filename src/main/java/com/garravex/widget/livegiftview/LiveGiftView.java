/*
 * Flies a gift image along a quadratic Bézier curve from one view's window position to another's,
 * then optionally shows a pulsing gift count beside it. Callers configure it through chained
 * setters that capture the bitmap, the start and end coordinates, the count and the type, and then
 * call start(). start builds a path of points and animates them with ViewPathEvaluator; each
 * update stores the current point in drawX/drawY and invalidates, so onDraw paints the bitmap
 * there. When the flight ends with a nonzero count, a second animator grows and shrinks the
 * paint's text size while onDraw also draws the count, and the view hides itself after a delay.
 */
package com.garravex.widget.livegiftview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.garravex.appedu.R;

public class LiveGiftView extends View{

    /**
     * Side length of the bitmap made for a ColorDrawable, which has no intrinsic size; one pixel
     * is enough to hold its single color.
     */
    private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public static final int GIFT_TYPE_FLOWER = 1;
    public static final int GIFT_TYPE_GOLD = 2;

    private Paint mPaint;
    private Bitmap mAnimBitmap;
    /**
     * Property name shared by the animator and its update listener, which reads the animated value
     * back under the same key.
     */
    private final String PROPERTY_NAME_FABLOC = "fabLoc";

    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    /**
     * Added to the end point to place the curve's control point: an end of (100, 1500) gives a
     * control of (350, 800), so the image arcs up and to the right before dropping onto the end.
     */
    private int mOffsetX = 250;//控制点偏移量
    private int mOffsetY = 700;
    private int mGiftNum;//礼物数量
    private int mGiftType;
    /**
     * Top-left corner where onDraw places the bitmap; written on every update of the flight
     * animation.
     */
    private float drawX;
    private float drawY;
    /**
     * Text sizes the count pulse runs through: 60 up to 84 and back to 60.
     */
    private int mDefaultTextSize = 60;
    private int mEnlargeTextSize = 84;
    private boolean isRuning = false;//是否正在执行动画
    private boolean isGiftNumRuning = false;//是否正在执行礼物数量动画
    private View mStartView;
    private View mEndView;
    private Context mContext;

    public LiveGiftView(Context context) {
        this(context, null);
    }

    public LiveGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mDefaultTextSize);
    }

    /**
     * Returns null for a null drawable or when the bitmap cannot be allocated; a null result later
     * makes onDraw draw nothing.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable already holds a bitmap, so that bitmap is returned without drawing
        // anything.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                // 无固有尺寸时使用默认大小
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Sizes of zero or less fall back to 20 pixels per side, because createBitmap
                // throws on non-positive dimensions.
                bitmap = Bitmap.createBitmap(intrinsicWidth <= 0 ? 20 : intrinsicWidth,
                        intrinsicHeight <= 0 ? 20 : intrinsicHeight, BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole bitmap so the drawable renders into all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 设置礼物图片动画
     */
    public LiveGiftView setGiftView(Drawable drawable) {
        this.mAnimBitmap = getBitmapFromDrawable(drawable);
        return this;
    }

    /**
     * Captures the position once, so the view must already be laid out and later movement is not
     * followed; the start point sits one view height above its top edge, and its width also sets
     * the horizontal offset of the count text in onDraw.
     */
    public LiveGiftView setStartView(View startView) {
        this.mStartView = startView;
        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        mStartX = startLocation[0];
        mStartY = startLocation[1] - startView.getHeight();
        return this;
    }

    /**
     * The end view's top-left window position becomes the curve's end; like the start, it is read
     * only at call time.
     */
    public LiveGiftView setEndView(View endView) {
        this.mEndView = endView;
        int[] endLocation = new int[2];
        endView.getLocationInWindow(endLocation);
        mEndX = endLocation[0];
        mEndY = endLocation[1];
        return this;
    }

    /**
     * Zero skips the count animation entirely; any other value is drawn as the count after the
     * flight.
     */
    public LiveGiftView setGiftNum(int giftNum) {
        this.mGiftNum = giftNum;
        return this;
    }

    /**
     * Only GIFT_TYPE_FLOWER and GIFT_TYPE_GOLD change the text color in onDraw; other values leave
     * the paint's current color.
     */
    public LiveGiftView setGiftType(int giftType) {
        this.mGiftType = giftType;
        return this;
    }

    public void start() {
        // A call during a run is ignored; the flag is cleared only when the view hides again.
        if (isRuning) return;
        else isRuning = true;
        setVisibility(VISIBLE);
        ViewPath path = new ViewPath();
        path.moveTo(mStartX, mStartY);
        path.quadTo(mEndX + mOffsetX, mEndY - mOffsetY, mEndX, mEndY);// 绘制贝塞尔曲线
        // Each point of the path becomes a keyframe, and the evaluator interpolates between
        // consecutive ones using the later point's operation.
        ObjectAnimator anim = ObjectAnimator.ofObject(this, PROPERTY_NAME_FABLOC, new ViewPathEvaluator(), path.getPoints().toArray());
        // Accelerating over 600 ms makes the image speed up as it nears the end.
        anim.setInterpolator(new AccelerateInterpolator());
        ((ValueAnimator) anim).setDuration(600);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewPoint p = (ViewPoint) animation.getAnimatedValue(PROPERTY_NAME_FABLOC);
                drawX = p.x;
                drawY = p.y;
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With no count, the end of the flight ends the whole run.
                if (mGiftNum == 0) {
                    setVisibility(INVISIBLE);
                    isRuning = false;
                } else {//送礼物次数动画
                    // Animates the shared paint's text size, so each frame of the count text in
                    // onDraw picks up the current size.
                    ValueAnimator scaleAnimator = ValueAnimator.ofInt(mDefaultTextSize, mEnlargeTextSize, mDefaultTextSize);
                    scaleAnimator.setDuration(400);
                    scaleAnimator.start();
                    // Enables the count text in onDraw for the pulse and the hold that follows it.
                    isGiftNumRuning = true;
                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (int) animation.getAnimatedValue();
                            mPaint.setTextSize(val);
                            invalidate();
                        }
                    });
                    scaleAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // The count stays on screen for 2 seconds after the pulse before the
                            // view hides and accepts a new start.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isRuning = false;
                                    isGiftNumRuning = false;
                                    setVisibility(INVISIBLE);
                                }
                            }, 2000);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Measurement, size changes and layout keep View's default behavior.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setGiftView has produced a bitmap.
        if (mAnimBitmap == null) return;
        canvas.drawBitmap(mAnimBitmap, drawX, drawY, mPaint);
        if (isGiftNumRuning) {
            // The color is set on the shared paint, so it stays in effect for later frames and
            // runs until another known type replaces it.
            if (mGiftType == GIFT_TYPE_FLOWER) {
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
            } else if (mGiftType == GIFT_TYPE_GOLD) {
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.color_ff9000));
            }
            // The count is placed a start-view width plus 30 pixels right of the image's left edge
            // and 85 pixels below its top, at whatever size the pulse has reached.
            canvas.drawText("× " + mGiftNum, drawX + mStartView.getWidth() + 30, drawY + 85, mPaint);
        }
    }

    /**
     * Drops the view's reference to the context used for color lookups.
     */
    public void onDestory() {
        this.mContext = null;
    }
}
