package com.garravex.app.common.iface;

import com.garravex.app.common.BasePageResponse;

/**
 * A paged list screen: shows empty or error tips and whether more pages remain.
 */
public interface IDataStatusProcess {
    void isEmptyOrError(int flag, String msg);

    void loadMoreStatus(int pageCount, int allPage);

    void setBaseDataStatus(BasePageResponse metaData);
}
