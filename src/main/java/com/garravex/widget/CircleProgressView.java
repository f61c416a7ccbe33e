/*
 * Draws a score gauge: a 250-degree background arc, a progress arc over it sized from the current
 * score, a fixed caption, the score number and a short horizontal line below them. Colors, radius
 * and stroke width are read from XML attributes in the constructor and then copied into the paints
 * by initPaint, so the attributes must be read first. setStrCurrScore parses the score, turns it
 * into a percentage in mProgress and a sweep in angle, then asks for a redraw. onDraw centers
 * everything using mWidth and mHeight from onMeasure, and calls the listener while progress is at
 * its maximum.
 */
package com.garravex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garravex.appedu.R;

/** 自定义一个圆形进度
 * 
 */
public class CircleProgressView extends View {
    /**
     * Colors are ARGB ints; any color attribute missing from the XML keeps these defaults.
     */
    private int     bgColor         = -1, textColor = -1, progressColor = 0xff00ffff;
    private float   mStrokeWidth    = 10.0f, mRadius = 60f;
    private Paint   mPaintBackground, mPaintProgress, mPaintLine;
    private Paint   mScorePaintText;
    private Paint   mTodayPaintText;
    private int     mWidth, mHeight;
    /**
     * Percentage of MAX_SCORE, from 0 to mMaxProgress; onDraw compares it with mMaxProgress to
     * decide whether to call onEnd.
     */
    private int     mProgress       = 0;
    private int     mMaxProgress    = 100;
    /**
     * Sweep of the progress arc in degrees, from 0 to 250, matching the background arc.
     */
    private int     angle           = 0;
    /**
     * Built on the first draw from the size known at that time.
     */
    private RectF   rectPro;
    /**
     * 最多分数
     */
    private final static float MAX_SCORE = 1500.0f;
    private String strCurrScore;    //成绩
    
    
    public interface onProgressListener {
        public void onEnd();
    }
    
    /**
     * Optional; onEnd is called from onDraw, so it runs on every redraw while mProgress equals
     * mMaxProgress, not just once.
     */
    private onProgressListener  mOnProgressListener;
    
    public void setOnProgressListener(onProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
    	this(context, attrs,0);
    }
    public CircleProgressView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        if (attrs != null) {
            // 利用自定义属性初始化变量
        	TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        	// getIndex returns a position within R.styleable.CircleProgress, so the cases use
        	// that styleable's index constants. Only
        	// attributes set in XML are visited; the rest keep the field defaults.
        	int count=typedArray.getIndexCount();
        	for (int i=0; i<count;i++) {
        		int attr =typedArray.getIndex(i);
        		switch (attr) {
				case R.styleable.CircleProgress_cp_textColor:
					textColor=typedArray.getColor(attr, textColor);
					
					break;
				case R.styleable.CircleProgress_cp_bgColor:
					bgColor=typedArray.getColor(attr, bgColor);					
					break;
				case R.styleable.CircleProgress_cp_progressColor:
					progressColor=typedArray.getColor(attr, progressColor);					
					break;
				case R.styleable.CircleProgress_cp_radius:
					mRadius=typedArray.getDimension(attr, mRadius);
					
					break;
				case R.styleable.CircleProgress_cp_strokeWidth:
					mStrokeWidth=typedArray.getDimension(attr, mStrokeWidth);
					
					break;

				default:
					break;
				}
        		
        		
        	}
        	typedArray.recycle();
        }
        // Must run after the attribute loop so the paints get the XML colors and stroke width
        // instead of the defaults.
        initPaint();
    }

    // ///////////////////////////
    private void initPaint() {
        // 画圆形背景:
        mPaintBackground = new Paint(); // 实例化画笔
        mPaintBackground.setColor(bgColor);

        mPaintBackground.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaintBackground.setDither(true); // 设置画笔为防抖动
        mPaintBackground.setStyle(Paint.Style.STROKE); // 设置画笔风格为空心
        mPaintBackground.setStrokeWidth(mStrokeWidth); // 空心的宽度

        // 画圆形进度:
        mPaintProgress = new Paint(); // 实例化画笔
        mPaintProgress.setColor(progressColor);

        mPaintProgress.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaintProgress.setDither(true); // 设置画笔为防抖动
        mPaintProgress.setStyle(Paint.Style.STROKE); // 设置画笔风格为空心
        mPaintProgress.setStrokeWidth(mStrokeWidth); // 空心的宽度

        /*分数*/
        // 画中间字初始化
        mScorePaintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mScorePaintText.setColor(textColor);
        mScorePaintText.setAntiAlias(true);               // 设置抗锯齿效果
        mScorePaintText.setTextAlign(Paint.Align.CENTER);       //set the positon
        mScorePaintText.setTextSize(getResources().getDimensionPixelSize(R.dimen.px110));

        /*今日积分*/
        mTodayPaintText = new Paint();
        mTodayPaintText.setColor(getResources().getColor(R.color.white_tran50_text));
        mTodayPaintText.setAntiAlias(true);
        mTodayPaintText.setTextAlign(Paint.Align.CENTER);
        mTodayPaintText.setTextSize(getResources().getDimensionPixelSize(R.dimen.px22));

        /*横线*/
        mPaintLine = new Paint();
        mPaintLine.setColor(getResources().getColor(R.color.white_trans20_bg));
        mPaintLine.setStrokeWidth(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = getRealSize(widthMeasureSpec);
        mHeight = getRealSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    private void initRect() {
        // A square of side 2*mRadius centered in the measured area; for example, width 200, height
        // 140 and radius 60 give left 40, top 10, right 160, bottom 130. The stroke is centered on
        // this edge, so half of mStrokeWidth lies outside it.
        if (rectPro == null) {
            rectPro = new RectF();
            // 左上角的X,Y位置，宽高
            int diameter = (int) (mRadius * 2);
            int left = (mWidth - diameter) / 2;
            int top = (mHeight - diameter) / 2;
            rectPro.set(left, top,
                    left + diameter, diameter + top);
        }
    }

    private int getRealSize(int value) {
        int mode = MeasureSpec.getMode(value);// 获得MeasureSpec模式
        int size = MeasureSpec.getSize(value);// 获得MeasureSpec中的任意值
        // When the parent gives no exact size, the view asks for the circle plus one stroke width
        // of margin on each side: the defaults 60 and 10 give 140. An EXACTLY spec keeps the
        // parent's size.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            size = (int) (mRadius * 2 + mStrokeWidth * 2);
        }

        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angles run clockwise from three o'clock. Both arcs start at 145 degrees, and the
        // background's 250-degree sweep ends at 35 degrees, leaving a 110-degree gap centered at
        // the bottom; the progress arc uses the same start and sweeps angle degrees.
        initRect();
        // 画圆弧背景
        canvas.drawArc(rectPro, 145, 250, false, mPaintBackground);
        // 画圆形进度
        canvas.drawArc(rectPro, 145, angle, false, mPaintProgress);
        //今日积分
        canvas.drawText("今日积分", mWidth /2 , mHeight /2 -getResources().getDimension(R.dimen.px88), mTodayPaintText);
        //分数
        if (!TextUtils.isEmpty(strCurrScore)) {
            // The score is parsed and truncated, so "87.6" shows as "87". The text is centered
            // horizontally with its baseline px30 below the center, and nothing is drawn while the
            // score is null or empty.
            canvas.drawText("" +(int) Float.parseFloat(strCurrScore), mWidth /2 , mHeight /2 +getResources().getDimension(R.dimen.px30), mScorePaintText);
        }

        //横线
        canvas.drawLine(mWidth /2 -getResources().getDimension(R.dimen.px60), mHeight /2 +getResources().getDimension(R.dimen.px60), mWidth /2 +getResources().getDimension(R.dimen.px60), mHeight /2 +getResources().getDimension(R.dimen.px60), mPaintLine);

        if (mOnProgressListener != null) {
            if (mProgress == mMaxProgress) {
                mOnProgressListener.onEnd();
            }
        }
    }

    /**
     * strCurrScore must be text Float.parseFloat accepts; null or empty input throws from
     * calculatePastProgressDegree after the field is already set, and invalidate is never reached.
     */
    public void setStrCurrScore(String strCurrScore) {
        this.strCurrScore = strCurrScore;
        calculatePastProgressDegree(strCurrScore);
        invalidate();
    }

    /**
     * 分数转角度显示在 250度的圆弧上
     */
    private void calculatePastProgressDegree(String strCurrScore) {
        // For example, 750 gives mProgress (int)(750/1500*100) = 50 and angle (int)(0.5*250) =
        // 125. A score of 1499 gives 99 and 247, so only scores of 1500 or more reach 100 and 250.
        float score = Float.parseFloat(strCurrScore);
        // Scores at or above MAX_SCORE fill the whole arc and set mProgress to its maximum.
        if (score >= MAX_SCORE) {
            mProgress = mMaxProgress;
            angle = 250;
        } else {
            mProgress = (int) (score / MAX_SCORE * 100);
            angle = (int) ((mProgress / (mMaxProgress * 1f)) * 250f);
        }
    }
}
