/*
 * Fragment-bound presenter that adds nothing to BaseFragmentPresenter beyond its constructor.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.BaseFragmentPresenter;
import com.garravex.app.core.XSBaseFragment;

public class SubjectPresenter extends BaseFragmentPresenter {
    public SubjectPresenter(XSBaseFragment basePresenterActivity) {
        super(basePresenterActivity);
    }
}
