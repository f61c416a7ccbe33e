/*
 * Checks ChannelAdapter on a four-column grid of five rows: a "mine" header, my channels A and B,
 * an "others" header and another channel C. Positions 1 and 2 are therefore my channels, and
 * position 4 is the other one. A listener writes each callback into calls as a string, and the
 * tests compare that list. When the listener asks for a move, move carries it out by reordering
 * channels and notifying the adapter, as a caller would once the server agreed. layout must run
 * again after anything that changes the rows, so that findViewHolderForAdapterPosition has bound
 * holders to click.
 */
package com.garravex.components.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.bean.Channel;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.listener.OnChannelDragListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAdapterTest {

    /**
     * The same list is handed to the adapter, so move edits it in place and the adapter sees the
     * new order and types.
     */
    private final List<Channel> channels = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private ChannelAdapter adapter;
    private RecyclerView list;

    private static Channel channel(int type, String title) {
        return new Channel(type, title, title, "", false, false, false, -1);
    }

    @Before
    public void setUp() {
        channels.add(channel(Channel.TYPE_MY, "mine"));
        channels.add(channel(Channel.TYPE_MY_CHANNEL, "A"));
        channels.add(channel(Channel.TYPE_MY_CHANNEL, "B"));
        channels.add(channel(Channel.TYPE_OTHER, "others"));
        channels.add(channel(Channel.TYPE_OTHER_CHANNEL, "C"));
        adapter = new ChannelAdapter(null, channels);
        adapter.setOnChannelDragListener(new OnChannelDragListener() {
            @Override
            public void onStarDrag(BaseViewHolder holder) {
                calls.add("drag " + holder.getAdapterPosition());
            }

            @Override
            public void onItemMove(int starPos, int endPos) {
            }

            @Override
            public void onMoveToMyChannel(int starPos, int endPos) {
                calls.add("toMine " + starPos + ">" + endPos);
            }

            @Override
            public void onMoveToOtherChannel(int starPos, int endPos) {
                calls.add("toOthers " + starPos + ">" + endPos);
            }

            @Override
            public void onClickItem(String titleCode) {
                calls.add("open " + titleCode);
            }
        });
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        // With four columns and a 400x800 area, all five rows fit, so every position has a holder
        // after layout.
        list.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 4));
        list.setAdapter(adapter);
        layout();
    }

    /**
     * Measuring and laying out with exact sizes is what makes the RecyclerView create and bind
     * holders here; without it findViewHolderForAdapterPosition returns null.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    private void tap(int position) {
        // Assumes the position is laid out; an unbound position gives a null holder and this
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Moves an item the way the dialog does once the server agreed. */
    private void move(int from, int to) {
        // Remove-then-insert shifts the rows in between. For example, move(1, 3) takes A out,
        // leaving mine, B, others, C, then inserts it at 3: mine, B, others, A, C.
        Channel moved = channels.remove(from);
        channels.add(to, moved);
        adapter.notifyItemMoved(from, to);
    }

    @Test
    public void aTapOpensMyChannelOutsideTheEditMode() {
        tap(2);
        assertEquals("[open B]", calls.toString());
    }

    @Test
    public void inEditModeMyChannelGoesToTheHeadOfTheOthers() {
        // Edit mode changes how rows are bound, hence the fresh layout before tapping.
        adapter.startEditMode(true);
        layout();
        tap(1);
        // B is tapped while A's move is still pending, and it must add nothing to calls.
        tap(2);
        assertEquals("one move at a time", "[toOthers 1>3]", calls.toString());

        // After the move A sits first among the others, so it must carry the other-channel type,
        // and my channels drop from 2 to 1.
        move(1, 3);
        assertEquals(Channel.TYPE_OTHER_CHANNEL, channels.get(3).getItemType());
        assertEquals(1, adapter.getMyChannelSize());
    }

    @Test
    public void anotherChannelGoesToTheEndOfMine() {
        tap(4);
        // C at 4 is asked to go to 3, the "others" header's place. move(4, 3) gives mine, A, B, C,
        // others, so C ends my channels and the count is 3.
        assertEquals("[toMine 4>3]", calls.toString());
        move(4, 3);
        assertEquals(Channel.TYPE_MY_CHANNEL, channels.get(3).getItemType());
        assertEquals(3, adapter.getMyChannelSize());
    }

    @Test
    public void aRefusedMoveCanBeTriedAgain() {
        tap(4);
        // The false flag stands for the refused request; afterwards the same tap asks again, and
        // since no move was carried out my channels stay at 2.
        adapter.setMoveToMyChannel(false);
        tap(4);
        assertEquals("[toMine 4>3, toMine 4>3]", calls.toString());
        assertEquals(2, adapter.getMyChannelSize());
    }

    @Test
    public void aLongPressOnMyChannelStartsTheEditModeAndADrag() {
        // A long press on one of my channels turns edit mode on and reports a drag start at that
        // row's position.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(true, adapter.isEdit());
        assertEquals("[drag 1]", calls.toString());
    }
}
