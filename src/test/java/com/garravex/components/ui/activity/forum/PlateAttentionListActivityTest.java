/*
 * One test, with its own StandInServer stopped in finally, signs up a user and follows forums 1
 * and 3 through CommunitServiceImpl. It then opens the directory from the 社区 grid and drives its
 * 管理/完成 editing. In 管理 mode, removing a tile changes the grid at once. The 删除成功 toast comes only
 * after 完成 is tapped.
 */
package com.garravex.components.ui.activity.forum;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.mainTab;
import static com.garravex.components.ui.OnStandIn.opened;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tabView;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w400dp-h3000dp")
public class PlateAttentionListActivityTest {

    /**
     * 社区 → the grid's last tile: the directory's grid holds the forums followed; 管理 lets one be
     * taken out (not the last one) and 完成 stops following it.
     */
    @Test
    public void theDirectoryListsTheFollowedForumsAndManagesThem() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            signUp("manager");
            // Forums 1 and 3 appear in the directory as 作品交流 and 校园生活, in that order.
            for (String forum : new String[]{"1", "3"}) {
                final boolean[] followed = new boolean[1];
                new CommunitServiceImpl().lodAttention(RuntimeEnvironment.getApplication(), r -> followed[0] = r == null, forum);
                await(() -> followed[0]);
            }
            XSMainActivity main = mainTab(R.id.content_rb_bbs);
            final RecyclerView tiles = tabView(main, CommunityFragment.class).findViewById(R.id.recyclerView);
            // There are three tiles: the two followed forums, and the last one, clicked next,
            // which opens the directory.
            await(() -> tiles.getChildCount() == 3);
            tiles.getChildAt(2).performClick();

            PlateAttentionListActivity directory = opened(PlateAttentionListActivity.class);
            // The grid stands in the header of the directory's list, which comes with the list.
            await(() -> directory.findViewById(R.id.gridrecyclerView) != null
                    && ((RecyclerView) directory.findViewById(R.id.gridrecyclerView)).getChildCount() == 2);
            final RecyclerView followed = directory.findViewById(R.id.gridrecyclerView);
            assertEquals("作品交流\n校园生活\n", texts(followed));

            TextView manage = directory.findViewById(R.id.tv_edit);
            tap(directory.getWindow().getDecorView(), "管理");
            assertEquals("完成", manage.getText().toString());
            // Removing the first tile, 作品交流, leaves one tile. Deleting that last tile is refused
            // with a toast, so at least one forum stays followed.
            followed.getChildAt(0).findViewById(R.id.img_delete).performClick();
            await(() -> followed.getChildCount() == 1);
            followed.getChildAt(0).findViewById(R.id.img_delete).performClick();
            assertEquals("至少关注一个版块", ShadowToast.getTextOfLatestToast());

            tap(directory.getWindow().getDecorView(), "完成");
            // The toast is awaited because the unfollow is confirmed only after 完成. The grid is
            // then awaited until it shows 校园生活 alone.
            await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
            await(() -> "校园生活\n".equals(texts(followed)));
            assertFalse(texts(followed).contains("作品交流"));
        } finally {
            server.stop();
        }
    }
}
