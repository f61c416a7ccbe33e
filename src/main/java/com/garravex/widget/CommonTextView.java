/*
 * Lets a TextView survive index-out-of-bounds failures while measuring, changing gravity or
 * setting text. On such a failure it replaces the text with its plain String form, which drops
 * spans, and retries once. Touches still go through normal TextView handling, but they count as
 * consumed only when they land on an ImageSpan.
 */
package com.garravex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 避免 ArrayIndexException 的出现
 */
@SuppressLint("ClickableViewAccessibility")
public class CommonTextView extends TextView {
	
	public CommonTextView(Context context) {
		super(context);
	}

	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ArrayIndexOutOfBoundsException extends IndexOutOfBoundsException, so the first catch
		// takes it and the second takes other index errors; an error during the retry propagates.
		try { super.onMeasure(widthMeasureSpec, heightMeasureSpec); }
		catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException e){
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setGravity(int gravity) {
		try { super.setGravity(gravity); }
		catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {

		try { super.setText(text, type); }
		catch (ArrayIndexOutOfBoundsException e) {
			setText(text.toString());
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	try { super.onTouchEvent(event); }
    	catch (Exception e) {}
    	
    	int x = (int) event.getX();
        int y = (int) event.getY();

        try {
	        // Converts view coordinates to layout coordinates; for example, touch x 50 with 10 px
	        // of left padding and scroll 0 maps to 40.
	        x -= getTotalPaddingLeft();
	        y -= getTotalPaddingTop();
	
	        x += getScrollX();
	        y += getScrollY();
	
	        Layout layout = getLayout();
	        int line = layout.getLineForVertical(y);
	        int off = layout.getOffsetForHorizontal(line, x);
	        if (getText() == null) return false;
	        // If the text is not Spanned or the layout is missing, something here throws, and the
	        // catch returns false.
	        ImageSpan[] link = ((Spanned) getText()).getSpans(off, off, ImageSpan.class);
	        if (link.length != 0) return true;
        } catch (Exception e) { return false; }
        
        return false;
    }
}
