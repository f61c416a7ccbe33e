/*
 * Builds a left-to-right flow layout of category tags fetched through VipSubjectMoreServiceImpl;
 * tapping a tag opens VipCourseActivity for that category. The constructor creates the service,
 * sets up the layout, then starts loading, and tags appear only once the load callback reports
 * success.
 */
package com.garravex.widget.searchsubjectview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;
import com.garravex.components.ui.activity.subject.VipCourseActivity;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.widget.layouts.FlowLayout;

public class SearchTagView
{
	VipSubjectMoreServiceImpl service;
	private FlowLayout contentView;

	public SearchTagView(final Context context)
	{
		this.service = new VipSubjectMoreServiceImpl();
		initContentView(context);
		getSearchTag(context);
	}

	public View getView()
	{
		return contentView;
	}

	private void initContentView(Context context)
	{
		this.contentView = new FlowLayout(context);
		contentView.setLayoutDirection(FlowLayout.LAYOUT_DIRECTION_LTR);
		contentView.setOrientation(FlowLayout.HORIZONTAL);
		contentView.setLayoutParams(new FlowLayout.LayoutParams(
				FlowLayout.LayoutParams.MATCH_PARENT,
				FlowLayout.LayoutParams.WRAP_CONTENT));
		contentView.setGravity(Gravity.LEFT);

	}

	private void getSearchTag(final Context context)
	{
		// Loading starts only when the service's category list is empty; otherwise no tags are
		// added here.
		if (service.getCategoryList().size() == 0)
		{
			service.loadCategoryList(context, new XSCallBack()
			{
				@Override
				public void onCall(Result result)
				{
					// A null Result means success; with any other result no tags are added.
					if (result == null)
					{
						// Every tag shares one LayoutParams with a 10dp left margin and a 20dp top
						// margin.
						int leftMargin = UnitConversionUtil.dpToPx(context, 10), topMargin = UnitConversionUtil.dpToPx(context, 20);

						FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
								FlowLayout.LayoutParams.WRAP_CONTENT,
								FlowLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = leftMargin;
						params.topMargin = topMargin;

						for (final CategoryModel model : service.getCategoryList())
						{
							TextView tagTextView = (TextView) LayoutInflater
									.from(context)
									.inflate(R.layout.search_course_recommend_category,
											null);
							// The view id is set to the category id.
							tagTextView.setId(model.getId());
							tagTextView.setText(model.getName());

							tagTextView.setLayoutParams(params);
							tagTextView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The bundle carries name and id inside the intent under
									// FragmentFactoryUtil.FRAGMENT_BUNDLE and is also passed as
									// the startActivity options.
									Bundle bundle = new Bundle();
									bundle.putString("name", model.getName());
									bundle.putInt("id", model.getId());

									Intent intent = new Intent(context, VipCourseActivity.class);
									intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
									context.startActivity(intent, bundle);
								}
							});
							contentView.addView(tagTextView, params);
						}
					}
				}
			}, !NetworkUtil.isNetworkConnected(context), false);
		}
	}
}
