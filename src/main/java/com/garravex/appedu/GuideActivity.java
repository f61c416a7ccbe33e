/*
 * Shows a two-page guide in a ViewPager with dot indicators below it and plays an entrance
 * animation on the selected page. onCreate first inflates both pages and looks up their image
 * views, then builds the adapter and indicators, then creates the animators that target those
 * views, and starts page one's animation. Selecting a page hides the other page's images, switches
 * the dot styles and replays that page's animation. A button on page two opens the main activity,
 * stores a preference flag under the app version name and closes the guide.
 */
package com.garravex.appedu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.adapter.GuidePageAdapter;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.PreferencesUtil;

public class GuideActivity extends XSBaseActivity {
	@ViewInject(id = R.id.viewPager)
	private ViewPager mViewPager;
	@ViewInject(id = R.id.viewGroup)
	private LinearLayout viewGroup;

	/**
	 * Indicator dots; the count of two matches the two pages built in initPages.
	 */
	private ImageView[] points;
	private GuidePageAdapter mGuidePageAdapter;
	private ObjectAnimator animPageOne1, animPageOne2;
	private ObjectAnimator animPageTwo1, animPageTwo2, animPageTwo3, animPageTwo4, animPageTwo5;
	private PropertyValuesHolder pvPageOne1, pvPageOne2, pvPageOne3, pvPageOne4, pvPageOne5, pvPageOne6;
	private PropertyValuesHolder pvPageTwo2, pvPageTwo3, pvPageTwo4, pvPageTwo5, pvPageTwo6, pvPageTwo7, pvPageTwo8, pvPageTwo9, pvPageTwo10, pvPageTwo11, pvPageTwo12;

	private ImageView iv_one_one, iv_one_two, iv_two_one, iv_two_two;
	/**
	 * Filled by initPages, which must run before initAdapter hands this array to the adapter.
	 */
	private View[] pages = null;

	public static void startThisActivity(Context context) {
		context.startActivity(new Intent(context, GuideActivity.class));
	}

	public static Intent getThisActivityIntent(Context context) {
		return new Intent(context, GuideActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, View contentToolBarView) {
		// initAnim needs the image views that initPages looks up, so this order is required.
		initPages();
		initAdapter();
		initAnim();
		startPageOneAnim();
	}

	private void initAnim() {
		// Page one: the first image fades in and rises 160 px over 1000 ms; the zero-to-zero
		// translationX leaves it horizontally in place.
		pvPageOne1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		pvPageOne2 = PropertyValuesHolder.ofFloat("translationX", 0f, 0);
		pvPageOne3 = PropertyValuesHolder.ofFloat("translationY", 0f, -160);
		animPageOne1 = ObjectAnimator.ofPropertyValuesHolder(iv_one_one, pvPageOne1, pvPageOne2, pvPageOne3);
		animPageOne1.setDuration(1000);

		pvPageOne4 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		pvPageOne5 = PropertyValuesHolder.ofFloat("translationX", 0f, 0);
		pvPageOne6 = PropertyValuesHolder.ofFloat("translationY", 0f, -50);
		// The second image fades in and rises 50 px over 500 ms, started when the first animation
		// ends.
		animPageOne2 = ObjectAnimator.ofPropertyValuesHolder(iv_one_two, pvPageOne4, pvPageOne5, pvPageOne6);
		animPageOne2.setDuration(500);
		//设置第二页动画
		pvPageTwo10 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		pvPageTwo11 = PropertyValuesHolder.ofFloat("translationX", 0f, 0);
		pvPageTwo12 = PropertyValuesHolder.ofFloat("translationY", 0f, -120);
		// Started only after the four-step sequence on the second image finishes.
		animPageTwo1 = ObjectAnimator.ofPropertyValuesHolder(iv_two_one, pvPageTwo10, pvPageTwo11, pvPageTwo12);
		animPageTwo1.setDuration(400);

		pvPageTwo2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
		pvPageTwo3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
		// The second image grows from nothing to full size over 1600 ms, then pulses 1 to 0.95,
		// back to 1 and to 0.95 again in three 150 ms steps, ending slightly shrunk; the whole
		// sequence takes 1600 + 3 × 150 = 2050 ms.
		animPageTwo2 = ObjectAnimator.ofPropertyValuesHolder(iv_two_two, pvPageTwo2, pvPageTwo3);
		animPageTwo2.setDuration(1600);

		pvPageTwo4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f);
		pvPageTwo5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f);
		animPageTwo3 = ObjectAnimator.ofPropertyValuesHolder(iv_two_two, pvPageTwo4, pvPageTwo5);
		animPageTwo3.setDuration(150);

		pvPageTwo6 = PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1f);
		pvPageTwo7 = PropertyValuesHolder.ofFloat("scaleY", 0.95f, 1f);
		animPageTwo4 = ObjectAnimator.ofPropertyValuesHolder(iv_two_two, pvPageTwo6, pvPageTwo7);
		animPageTwo4.setDuration(150);

		pvPageTwo8 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f);
		pvPageTwo9 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f);
		animPageTwo5 = ObjectAnimator.ofPropertyValuesHolder(iv_two_two, pvPageTwo8, pvPageTwo9);
		animPageTwo5.setDuration(150);
	}

	private void initAdapter() {
		mGuidePageAdapter = new GuidePageAdapter(this, pages);
		mViewPager.setAdapter(mGuidePageAdapter);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateSelectState(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first dot starts selected because the pager opens on page 0.
		points = new ImageView[2];
		for (int i = 0; i < 2; i++) {
			points[i] = new ImageView(this);

			if (i != 0) {
				points[i].setBackgroundResource(R.drawable.indicator_nor);
				points[i].setLayoutParams(getNoSelectParams());
			} else {
				points[i].setBackgroundResource(R.drawable.indicator);
				points[i].setLayoutParams(getSelectParams());
			}
			viewGroup.addView(points[i]);
		}
	}

	/**
	 * Positions other than 0 and 1 leave the views and dots unchanged.
	 */
	private void updateSelectState(int position) {
		switch (position) {
		case 0:
			// Hiding page two's images makes them appear again through the animation on the next
			// visit, not already at full size.
			iv_two_one.setVisibility(View.GONE);
			iv_two_two.setVisibility(View.GONE);
			iv_two_one.clearAnimation();
			iv_two_two.clearAnimation();

			points[0].setBackgroundResource(R.drawable.indicator);
			points[0].setLayoutParams(getSelectParams());
			points[1].setBackgroundResource(R.drawable.indicator_nor);
			points[1].setLayoutParams(getNoSelectParams());
			startPageOneAnim();
			break;
		case 1:
			iv_one_one.setVisibility(View.GONE);
			iv_one_two.setVisibility(View.GONE);
			iv_one_one.clearAnimation();
			iv_one_two.clearAnimation();

			points[0].setBackgroundResource(R.drawable.indicator_nor);
			points[0].setLayoutParams(getNoSelectParams());
			points[1].setBackgroundResource(R.drawable.indicator);
			points[1].setLayoutParams(getSelectParams());
			startPageTwoAnim();
			break;
		}
	}

	private void initPages() {
		// Both layouts are inflated with no parent view; the pager adapter is what attaches them.
		View view = LayoutInflater.from(this).inflate(R.layout.guide_anim_one, null, false);
		iv_one_one = (ImageView) view.findViewById(R.id.anim_one_one);
		iv_one_two = (ImageView) view.findViewById(R.id.anim_one_two);

		View view1 = LayoutInflater.from(this).inflate(R.layout.guide_anim_two, null, false);
		iv_two_one = (ImageView) view1.findViewById(R.id.anim_two_one);
		iv_two_two = (ImageView) view1.findViewById(R.id.anim_two_two);
		pages = new View[] {view, view1};
		view1.findViewById(R.id.experience_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, XSMainActivity.class));
				// Stores false under the current version name as the key before finishing.
				PreferencesUtil.getInstance(GuideActivity.this).setValue(AndroidUtils.getAppVersionName(GuideActivity.this), false);
				finish(true);
			}
		});
	}

	private void startPageTwoAnim() {
		// Only the second image is shown here; the first stays hidden until the sequence ends.
		iv_two_two.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(animPageTwo2, animPageTwo3, animPageTwo4, animPageTwo5);
		set.start();
		// Adding the listener after start still catches the end, because the set runs
		// asynchronously on later frames.
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				iv_two_one.setVisibility(View.VISIBLE);
				animPageTwo1.start();
			}
		});
	}

	private void startPageOneAnim() {
		iv_one_one.setVisibility(View.VISIBLE);
		// Removing earlier listeners stops each return to page one from adding another end
		// listener that would start animPageOne2 again.
		animPageOne1.removeAllListeners();
		animPageOne1.start();
		animPageOne1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				iv_one_two.setVisibility(View.VISIBLE);
				animPageOne2.start();
			}
		});
	}

	private LinearLayout.LayoutParams getSelectParams() {
		// The selected dot is px24 wide by px12 high, twice the width of an unselected dot, with
		// the same px16 left margin.
		LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		selectParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 0, 0, 0);
		selectParams.width = (int) getResources().getDimension(R.dimen.px24);
		selectParams.height = (int) getResources().getDimension(R.dimen.px12);
		return selectParams;
	}

	private LinearLayout.LayoutParams getNoSelectParams() {
		// Unselected dots are px12 square; the WRAP_CONTENT values are replaced at once by fixed
		// sizes.
		LinearLayout.LayoutParams noSelectParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noSelectParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.px16), 0, 0, 0);
		noSelectParams.width = (int) getResources().getDimension(R.dimen.px12);
		noSelectParams.height = (int) getResources().getDimension(R.dimen.px12);
		return noSelectParams;
	}

	@Override
	public int getContentViewLayoutResID() {
		// This layout must contain the viewPager and viewGroup ids that the injected fields use.
		return R.layout.guide_fragment;
	}
}
