/*
 * Lists forum modules that a post can be written to. Tapping one loads that module's forum data
 * through ForumServiceImpl and hands the result to the ClickCallBack. setForumMsg turns the loaded
 * ForumMsgModel into four parallel arrays. Index 0 is an all-posts entry, index 1 is the module
 * itself, and index 2 onward are its sub-forums in order. The callback gets a Bundle with the
 * title, post-URL and id arrays and the WritePostForActivityFragment name, plus the titles and
 * post URLs directly.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.ForumItemModel;
import com.garravex.bean.ForumMsgModel;
import com.garravex.bean.Link;
import com.garravex.bean.SelectPostModuleModel;
import com.garravex.components.ui.fragment.forum.WritePostForActivityFragment;
import com.garravex.service.impl.ForumServiceImpl;

import java.util.List;

public class SelectPostModuleAdapter extends RecyclerView.Adapter<SelectPostModuleAdapter.ViewHolder> {
    private List<SelectPostModuleModel> list;
    private Context context;
    private LayoutInflater layoutInflater;
    private ClickCallBack mClickCallBack;

    /**
     * One service instance per adapter; getForumMsgModel on this same instance is read inside the
     * load callback.
     */
    private ForumServiceImpl forumServiceImpl;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    public SelectPostModuleAdapter(Context context, List<SelectPostModuleModel> data) {
        this.context = context;
        list = data;
        layoutInflater = LayoutInflater.from(context);
        forumServiceImpl = new ForumServiceImpl();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_select_post_module, null);
        return new ViewHolder(view);
    }

    /**
     * The module id string is the last argument to lodForumMsgModel. Only a null Result leads to
     * building the arrays and calling mClickCallBack, so a non-null Result ends the tap with
     * nothing reported. mClickCallBack must be set by the time a load completes.
     */
    private void getForumMsg(String id) {
        forumServiceImpl.lodForumMsgModel(context, new XSCallBack() {

            @Override
            public void onCall(Result res) {
                if (res == null) {
                    setForumMsg(forumServiceImpl.getForumMsgModel());

                    // The receiving side must read these same keys, "writePostUrl",
                    // "writePostName" and "titleIdArray".
                    Bundle args = new Bundle();
                    args.putStringArray("writePostUrl", writePostUrlArray);
                    args.putStringArray("writePostName", titleArray);
                    args.putStringArray("titleIdArray", titleIdArray);
                    String tag = WritePostForActivityFragment.class.getName();
                    args.putString(FragmentFactoryUtil.FRAGMENT_NAME, tag);
                    mClickCallBack.clickCallBack(args, titleArray, writePostUrlArray);
                }
            }
        }, id);

    }

    private String[] titleArray;//论坛版面的标题名称
    private String[] writePostUrlArray;//论坛版面的发帖地址
    private String[] titleIdArray;//版面id集合（包括父级）
    private Link[] postUrlArray;//论坛版面的链接集合（包括父级）


    /**
     * Example: a module with sub-forums 11 and 12 gets arrays of length 4, and titleIdArray
     * becomes "11,12", the module id, "11" and "12". With no sub-forums the arrays have length 2
     * and entry 0's id is "-1".
     */
    private void setForumMsg(ForumMsgModel msg) {
        // Collects a comma and an id for each sub-forum; the leading comma is cut off after the
        // loop.
        String title = "";
        if (getForumItemModel(msg).isEmpty()) {
            // Two slots are always reserved, one for the all-posts entry and one for the module
            // itself.
            initArrays(2);
        } else {
            initArrays(getForumItemModel(msg).size() + 2);
            for (int i = 0; i < getForumItemModel(msg).size(); i++) {
                titleArray[i + 2] = getForumItemModel(msg).get(i).getAlias_name();
                titleIdArray[i + 2] = getForumItemModel(msg).get(i).getId() + "";
                postUrlArray[i + 2] = getForumItemModel(msg).get(i).get_links();
                // A sub-forum without links, or without a create link, gets a null post URL.
                if (getForumItemModel(msg).get(i).get_links() == null) {
                    writePostUrlArray[i + 2] = null;
                } else if (getForumItemModel(msg).get(i).get_links().getCreate() == null) {
                    writePostUrlArray[i + 2] = null;
                } else {
                    writePostUrlArray[i + 2] = getForumItemModel(msg).get(i).get_links().getCreate().getHref();
                }
                title = title + "," + getForumItemModel(msg).get(i).getId();
            }
        }
        // A comma exists only if at least one sub-forum was appended.
        if (title.indexOf(",") != -1) {
            title = title.substring(1);
        } else {
            title = "-1";
        }
        titleArray[0] = context.getString(R.string.forum_total_post);
        titleIdArray[0] = title;
        // Links for the all-posts entry come from getAllForum(), and that entry never gets a post
        // URL.
        postUrlArray[0] = msg.getAllForum().get_links();
        writePostUrlArray[0] = null;
        titleArray[1] = msg.getAlias_name();
        titleIdArray[1] = msg.getId() + "";
        postUrlArray[1] = msg.get_links();
        if (msg.get_links() == null) {
            writePostUrlArray[1] = null;
        } else if (msg.get_links().getCreate() == null) {
            writePostUrlArray[1] = null;
        } else {
            writePostUrlArray[1] = msg.get_links().getCreate().getHref();
        }
    }

    /**
     * Called repeatedly inside the loop, re-reading the same item list each time. msg, its
     * sub-forum container and that list must all be non-null.
     */
    private List<ForumItemModel> getForumItemModel(ForumMsgModel msg) {
        return msg.getSubForums().get_items();
    }

    /**
     * All four arrays share one length, so the same index refers to the same forum in each.
     */
    private void initArrays(int length) {
        titleArray = new String[length];
        titleIdArray = new String[length];
        postUrlArray = new Link[length];
        writePostUrlArray = new String[length];
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() == 0) {
            return;
        }

        if (list.get(position) == null) {
            return;
        }

        holder.tv_content.setText(getNowItemInfo(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time selects the module whose id is loaded.
                getForumMsg(getNowItemInfo(position).getId() + "");

            }
        });
    }

    private SelectPostModuleModel getNowItemInfo(int pos) {
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public interface ClickCallBack {
        public void clickCallBack(Bundle data, String[] titleArray, String[] writePostUrlArray);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;
        private View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }

        public View getView() {
            return rootView;
        }
    }
}
