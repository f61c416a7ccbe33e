/*
 * Displays one image, taken from the "url" argument, in a TouchImageView, with a progress bar
 * while it loads. Taps and long presses go to listeners that the owner sets. Both listeners are
 * read when the gesture happens, so they can be set any time before the user touches the image,
 * and an unset listener makes the gesture do nothing.
 */
package com.garravex.components.ui.fragment.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.widget.TouchImageView;

public class ImageViewerItemFragment extends XSBaseFragment {

    @ViewInject(id = R.id.ivTouchImageView)
    private TouchImageView ivTouchImageView;

    @ViewInject(id = R.id.progressBar)
    private ProgressBar progressBar;

    private OnClickImage onClickImage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View aboutMenu, XSBaseActivity activity) {
        initImageview(activity);
    }

    private void initImageview(XSBaseActivity context) {
        // The fragment must have arguments holding "url"; a null getArguments() would throw here.
        ImageLoaderUtil.displayImageForImageViewer(context, getArguments().getString("url"), ivTouchImageView, progressBar);
        ivTouchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from the listener are caught and printed, so a failing handler
                    // does not escape the click dispatch.
                    if (onClickImage != null) {
                        onClickImage.onclick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning true consumes the long press so no tap follows it; false is returned only when
        // the listener throws, after its stack trace is printed.
        ivTouchImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (onLongClickImage != null) {
                        onLongClickImage.onLongClick();
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_viewpager_item_common_imageviwer_item;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }


    public void setOnClickImageListener(OnClickImage onClickImage) {
        this.onClickImage = onClickImage;
    }

    private OnLongClickImage onLongClickImage;

    public void setOnLongClickImageListener(OnLongClickImage onLongClickImage) {
        this.onLongClickImage = onLongClickImage;
    }

    /**
     * 点击图片
     */
    public interface OnClickImage {
        void onclick();
    }

    /**
     * 长按图片
     */
    public interface OnLongClickImage {
        void onLongClick();
    }


}
