/*
 * Callback that receives a Bundle when onFileSelected is invoked.
 */
package com.baidu.bvideoview.filesselect;

import android.os.Bundle;

public interface FileSelectedCallBackBundle {
    void onFileSelected(Bundle bundle);
}
