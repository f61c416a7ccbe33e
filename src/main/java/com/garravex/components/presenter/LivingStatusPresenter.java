/*
 * Issues one status request with no parameters, handing the caller's url string and the built call
 * to the inherited getData of a fragment-bound presenter.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseFragmentPresenter;
import com.garravex.app.core.XSBaseFragment;

public class LivingStatusPresenter extends BaseFragmentPresenter {
    public LivingStatusPresenter(XSBaseFragment basePresenterActivity) {
        super(basePresenterActivity);
    }

    public void getLivingStatus(String url) {
        getData(url, ApiService.appApi().getLivingStatus());
    }

}
