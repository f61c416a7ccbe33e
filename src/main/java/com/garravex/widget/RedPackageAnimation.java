/*
 * A custom view that animates three groups of red-packet bitmaps falling down curved paths. init
 * builds four smooth random paths per group, each a cubic Bézier curve through ten jittered
 * points, from a start just above the top to 1.5 times the screen height. startAnimation runs
 * three ObjectAnimators, one per group, each 400 ms behind the last. They drive phase1 to phase3
 * from 0 to 1 through the public setters. In onAnimationUpdate those phases are copied into the
 * models of each group before a redraw. onDraw then places each bitmap at the phase's share of the
 * height along its path.
 */
package com.garravex.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.garravex.appedu.R;
import com.garravex.bean.RedPackageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * Draws three groups of red packets falling along random curved paths.
 */
public class RedPackageAnimation extends View implements ValueAnimator.AnimatorUpdateListener  {
    private Paint   mPaint;
    ObjectAnimator mAnimator1;
    ObjectAnimator mAnimator2;
    ObjectAnimator mAnimator3;
    private float phase1 = 0.0f;
    private float phase2 = 0.0f;
    private float phase3 = 0.0f;
    private List<RedPackageModel> fllowers1 = new ArrayList<>();
    private List<RedPackageModel> fllowers2 = new ArrayList<>();
    private List<RedPackageModel> fllowers3 = new ArrayList<>();
    /**
     * The duration and stagger, in milliseconds, of each group's animator.
     */
    private int time = 4000;
    private int delay = 400;
    /**
     * Candidate start heights above the top edge, so packets enter from off screen.
     * builderFollower picks from the first three.
     */
    int[] ylocations = { -100, -50, -25, 0 };
    private int width = 0;
    private int height = 0;
    private int quadCount = 10;
    /**
     * Scale of each point's tangent when it is turned into Bézier control points. A larger value
     * gives wider, looser curves.
     */
    private float intensity = 0.3f;
    private int fllowerCount = 4;
    /**
     * The largest sideways offset of a path point from its start x. It and dy are set in field
     * initialisers, which run after super(context), so getResources() is available.
     */
    private int range = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    private PathMeasure pathMeasure = null;
    /**
     * Bitmaps are drawn this far above their path point.
     */
    private float dy = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    private String tag = RedPackageAnimation.class.getSimpleName();

    public RedPackageAnimation(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Paths run to 1.5 times the screen height, so packets leave through the bottom before the
        // animation ends.
        height = (int) (wm.getDefaultDisplay().getHeight()*3/2f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        pathMeasure = new PathMeasure();

        builderFollower(fllowerCount, fllowers1);
        builderFollower(fllowerCount, fllowers2);
        builderFollower(fllowerCount, fllowers3);

    }

    private void builderFollower(int count, List<RedPackageModel> list) {
        int right = (int) (width* 3/4f);
        int left = (int) (width/4f);
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // The start x falls in the middle half of the screen. With a width of 1080, right =
            // 810 and left = 270. A value from 0 to 809, taken mod 541 and shifted by 270, lands
            // in 270..810.
            int x = random.nextInt(right) % (right - left + 1) + left;
            CPoint start = new CPoint(x, ylocations[random.nextInt(3)]);
            List<CPoint> cPoints = builderPath(start);
            Path path = new Path();
            drawFllowerPath(path, cPoints);
            RedPackageModel redPackageModel = new RedPackageModel();
            redPackageModel.setPath(path);
            // Each model decodes its own copy of the same drawable.
            redPackageModel.setResId(BitmapFactory.decodeResource(getResources(), R.drawable.ic_red_1));
            list.add(redPackageModel);
        }
    }

    /**
     * Returns quadCount points. The first is the start, and point i sits at y = height / quadCount
     * × i, shifted left or right of the start by up to range. For example, with a height of 2880
     * the y values run 288, 576, …, 2592.
     */
    private List<CPoint> builderPath(CPoint start) {
        List<CPoint> cPoints = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < quadCount; i++) {
            if (i == 0) {
                cPoints.add(start);
            } else {
                CPoint cPoint = new CPoint(0, 0);
                if (random.nextInt(100) % 2 == 0) {
                    cPoint.x = start.x + random.nextInt(range);
                } else {
                    cPoint.x = start.x - random.nextInt(range);
                }
                cPoint.y = (int) ((float) height / quadCount * i);
                cPoints.add(cPoint);
            }
        }
        return cPoints;
    }
    /**
     * Gives each point a tangent, taken from its neighbours (one-sided at the two ends) and scaled
     * by intensity. It then joins consecutive points with cubic curves whose control points are
     * prev + prev's tangent and current − current's tangent. This keeps the curve smooth through
     * every point. Fewer than two points add nothing to the path.
     */
    private void drawFllowerPath(Path path, List<CPoint> cPoints) {
        if (cPoints.size() > 1) {
            for (int i = 0; i < cPoints.size(); i++) {
                CPoint current = cPoints.get(i);
                if (i == 0) {
                    CPoint next = cPoints.get(i + 1);
                    current.dx = (next.x - current.x) * intensity;
                    current.dy = (next.y - current.y) * intensity;

                } else if (i == cPoints.size() - 1) {
                    CPoint prev = cPoints.get(i - 1);
                    current.dx = (current.x - prev.x) * intensity;
                    current.dy = (current.y - prev.y) * intensity;
                } else {
                    CPoint next = cPoints.get(i + 1);
                    CPoint prev = cPoints.get(i - 1);
                    current.dx = (next.x - prev.x) * intensity;
                    current.dy = (next.y - prev.y) * intensity;
                }
                if (i == 0) {
                    path.moveTo(current.x, current.y);
                } else {
                    CPoint prev = cPoints.get(i - 1);
                    path.cubicTo(prev.x + prev.dx, prev.y + prev.dy, current.x - current.dx,current.y -current.dy, current.x, current.y);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFllower(canvas, fllowers1);
        drawFllower(canvas, fllowers2);
        drawFllower(canvas, fllowers3);
    }

    private void drawFllower(Canvas canvas, List<RedPackageModel> fllowers) {
        for (RedPackageModel redPackageModel : fllowers) {
                float[] mCurrentPosition = new float[2];
                pathMeasure.setPath(redPackageModel.getPath(), false);
                // The distance along the path is height × value, so a value of 0.5 with a height
                // of 2880 places the packet 1440 px along its curve.
                pathMeasure.getPosTan(height * redPackageModel.getValue(), mCurrentPosition, null);
                canvas.drawBitmap(redPackageModel.getResId(), mCurrentPosition[0], mCurrentPosition[1] - dy, null);
        }
    }

    /**
     * Restarting cancels any running animator before making a new one, so two animators never
     * drive the same phase.
     */
    public void startAnimation() {

        if (mAnimator1 != null && mAnimator1.isRunning()) {
            mAnimator1.cancel();
        }


        // ObjectAnimator finds setPhase1 by the property name "phase1" at run time, so these
        // setters must stay public and keep matching names.
        mAnimator1 = ObjectAnimator.ofFloat(this, "phase1", 0.0f, 1.0f);
        mAnimator1.setDuration(time);
        mAnimator1.addUpdateListener(this);
        mAnimator1.start();
        mAnimator1.setInterpolator(new AccelerateInterpolator(1.0f));

        if (mAnimator2 != null && mAnimator2.isRunning()) {
            mAnimator2.cancel();
        }

        mAnimator2 = ObjectAnimator.ofFloat(this, "phase2", 0.0f, 1.0f);
        mAnimator2.setDuration(time);
        mAnimator2.addUpdateListener(this);
        mAnimator2.setStartDelay(delay);
        mAnimator2.start();
        mAnimator2.setInterpolator(new AccelerateInterpolator(1.0f));

        if (mAnimator3 != null && mAnimator3.isRunning()) {
            mAnimator3.cancel();
        }

        mAnimator3 = ObjectAnimator.ofFloat(this, "phase3", 0.0f, 1.0f);
        mAnimator3.setDuration(time);
        mAnimator3.addUpdateListener(this);
        mAnimator3.setStartDelay(delay * 2);
        mAnimator3.start();
        mAnimator3.setInterpolator(new AccelerateInterpolator(1.0f));
    }

    private void updateValue(float phase, List<RedPackageModel> fllowers) {
        for (RedPackageModel redPackageModel : fllowers) {
            redPackageModel.setValue(phase);
        }
    }
	/**
	 * All three animators share this listener, so every frame from any of them refreshes the
	 * values of all three groups before one redraw.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        updateValue(getPhase1(), fllowers1);
        updateValue(getPhase2(), fllowers2);
        updateValue(getPhase3(), fllowers3);
        Log.i(tag, getPhase1() + "");
		invalidate();
	}

    /**
     * A path point. dx and dy hold its tangent, which drawFllowerPath fills in before it builds
     * the curve.
     */
    private class CPoint {
        public CPoint(float x2, float y2) {
            x = x2;
            y = y2;
        }

        public float x = 0f;
        public float y = 0f;
        public float dx = 0f;
        public float dy = 0f;
    }

    public float getPhase1() {
        return phase1;
    }

    public void setPhase1(float phase1) {
        this.phase1 = phase1;
    }

    public float getPhase2() {
        return phase2;
    }

    public void setPhase2(float phase2) {
        this.phase2 = phase2;
    }

    public float getPhase3() {
        return phase3;
    }

    public void setPhase3(float phase3) {
        this.phase3 = phase3;
    }
}
