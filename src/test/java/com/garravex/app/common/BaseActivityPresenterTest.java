/*
 * Checks that a presenter's getData passes a request's key and its emitted value to IDataProcess
 * as the arguments of onDataSuccess. The screen side is a reflective proxy that records the
 * arguments of that one method and ignores every other call. The test waits for the arguments to
 * appear, because the assertion must not run before delivery.
 */
package com.garravex.app.common;

import static com.garravex.components.ui.OnStandIn.await;
import static org.junit.Assert.assertArrayEquals;

import com.garravex.app.common.iface.IDataProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import io.reactivex.Observable;

/** A presenter's request hands its answer to the screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPresenterTest {

    @Test
    public void plainDataReachesTheScreen() throws Exception {
        BaseActivityPresenter presenter = new BaseActivityPresenter(Robolectric.buildActivity(CommonActivity.class).setup().get());
        // A holder array lets the lambda store the captured arguments; it stays null until
        // onDataSuccess is called.
        final Object[][] success = new Object[1][];
        presenter.mIDataProcess = (IDataProcess) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataProcess.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDataSuccess")) success[0] = args;
                    return null;
                });

        presenter.getData("hot", Observable.just("art"));

        // Polls until the proxy has recorded the call.
        await(() -> success[0] != null);
        // The key is expected first, then the emitted value.
        assertArrayEquals(new Object[]{"hot", "art"}, success[0]);
    }
}
