package com.garravex.widget.share;

import android.content.Context;

/**
 * The share sheet of the school's article pages: the common {@link ShareView}; the page's type
 * picks nothing of the sheet's own.
 */
public class XSDisseShareView extends ShareView {

    public XSDisseShareView(Context context, int type, String pageType) {
        super(context, type);
    }
}
