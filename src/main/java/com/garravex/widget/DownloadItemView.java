/*
 * Inflates a download list row and exposes setters for its title, its cached-size text, its
 * progress bar and its status icon, plus a check box shown in edit mode. Each setter writes to the
 * matching child only when that child was found in the inflated layout. Rows start in edit mode
 * because init ends by calling intoEdit.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;

public class DownloadItemView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvCacheSize;
    private ProgressBar progressBar;
    private ImageView ivStatusIcon;
    private CheckBox checkBox;

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_download_item, this);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.ivStatusIcon = (ImageView) findViewById(R.id.ivStatusIcon);
        this.checkBox = (CheckBox) findViewById(R.id.checkBox);
        intoEdit();
    }

    public void setTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void setSize(String size) {
        if (tvCacheSize != null) tvCacheSize.setText(size);
    }

    public void setMax(int max) {
        if (progressBar != null) progressBar.setMax(max);
    }

    /**
     * Progress is measured against the value given to setMax; for example, max 200 and current 50
     * fill a quarter of the bar.
     */
    public void setCurrent(int current) {
        if (progressBar != null) progressBar.setProgress(current);
    }

    /**
     * gid is passed to setImageResource, so it must be a drawable resource id.
     */
    public void setStatusIcon(int gid) {
        if (ivStatusIcon != null) ivStatusIcon.setImageResource(gid);
    }

    public void intoEdit() {
        checkBox.setVisibility(VISIBLE);
    }

    public void quitEdit() {
        checkBox.setVisibility(GONE);
    }

    public void SetStatusIconOnClickListener(OnClickListener listener) {
        if (ivStatusIcon != null) ivStatusIcon.setOnClickListener(listener);
    }

}
