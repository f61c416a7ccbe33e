/*
 * Binds forum post details to a RecyclerView whose position 0 is a caller-supplied header, with
 * each later position drawing one PostItemModel. onBindViewHolder fills the floor label, author,
 * avatar, time, parsed body and up to the embedded replies. It hands the body to the nested
 * PostsDataProcessUtil, which splits the text on "[/xx]" placeholder tags off the main thread and
 * then builds text, image, GIF, video and attachment views on the main thread. A parallel list of
 * "isOpen" flags tracks which row's "more" menu is open, and showMoreMsg renders that menu. The
 * subclass implements showMoreMsg and the reply-opening callback.
 */
package com.garravex.components.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.PostContentItem;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostTwoCommentModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.VideoModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.listener.OpenReplyDetailListener;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.Converters;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LayerUtil;
import com.garravex.utils.TextViewLink;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 帖子详情列表Adapter
 *
 */
public abstract class PostsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OpenReplyDetailListener{
    /**
     * Marker put after the landlord's name in reply text; getSpannableStringBuilder later covers
     * exactly these characters with the landlord icon ImageSpan.
     */
    private static final String FLAG_LANDLORD = "_$_";

    /**
     * Pixel size applied to the time suffix of each reply line, read once from a dimension
     * resource.
     */
    private final int replyTimeSize;//评论时间大小
    /**
     * Read only when computing floor labels, together with currentPage and totalCount, so set
     * these before the list is bound.
     */
    private boolean asc;//正序逆序
    private String landlordName;// 楼主

    private XSBaseActivity context;
    private int currentPage;// 当前页
    private int totalCount;
    private List<PostItemModel> itemModelList;

    /**
     * 绑定数据--帖子Item--标准HTML格式化
     */
    private PostsDataProcessUtil postsDataProcessUtil;

    private PostsDetailFragment.PostsHeaderViewHolder postsHeaderViewHolder;
    public LayoutInflater mInflater;

    private static final String REPLY_TEXT = "回复";
    /**
     * 楼主图标
     */
    private Drawable landlordIcon;
    private final PostsDetailServiceImpl postsDetailService;

    public PostsDetailAdapter(XSBaseActivity ac, List<PostItemModel> itemModelList,
                              PostsDetailServiceImpl postsDetailService,
                              PostsDetailFragment.PostsHeaderViewHolder postsHeaderViewHolder) {
        this.context = ac;
        this.mInflater = LayoutInflater.from(ac);
        this.itemModelList = itemModelList;
        this.postsDetailService = postsDetailService;
        this.postsHeaderViewHolder = postsHeaderViewHolder;
        landlordIcon = ac.getResources().getDrawable(R.drawable.landlord);
        landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(), landlordIcon.getIntrinsicHeight());
        replyTimeSize = ac.getResources().getDimensionPixelOffset(R.dimen.px24);
        postsDataProcessUtil=new PostsDataProcessUtil(ac);
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public void setLandlord(String landlord) {
        this.landlordName = landlord;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * One map per data row (header excluded), holding "isOpen" for that row's more menu; indexed
     * by data position, not adapter position.
     */
    private List<HashMap<Object, Object>> openMoreMsgList;

    /**
     * Pads the flag list with closed entries until it has one per data row (item count minus the
     * header). For example, with 5 posts and 3 existing flags, it adds 2. It never shrinks or
     * resets existing flags, so call it after items are appended and before any more button is
     * tapped; otherwise the list is null and the click handler's lookup throws, which is caught
     * and printed.
     */
    public void initMoreMsgOpenFlag() {
        if (openMoreMsgList == null) {
            openMoreMsgList = new ArrayList<HashMap<Object, Object>>();
        }

        int newSize = getItemCount() - 1;
        int openMoreMsgListSize = openMoreMsgList.size();
        if (newSize > openMoreMsgListSize) {
            int gap = newSize - openMoreMsgListSize;
            for (int i = 0; i < gap; i++) {
                HashMap<Object, Object> init = new HashMap<Object, Object>();
                init.put("isOpen", false);
                openMoreMsgList.add(init);
            }
        }
    }
    /**
     * Data position of the last row whose more button was tapped; stays -1 until the first tap.
     */
    private int showMoreMsgPosition = -1;

    /**
     * Marks the last tapped row's menu as closed. Before any tap the index is -1, so the get
     * throws; the catch swallows it and prints the trace.
     */
    @Override
    public void onHideMore() {
        try {
            openMoreMsgList.get(showMoreMsgPosition).put("isOpen",false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更多按钮
     */
    private void setMore(ViewHolder holder, final PostItemModel model, final int position, final String layerName) {
        // Records the position and the button's screen coordinates so the subclass can place the
        // menu next to the button.
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showMoreMsgPosition = position;
                    int[] ivMoreLoaction = new int[2];
                    v.getLocationOnScreen(ivMoreLoaction);

                    // Three cases pass a msgType to showMoreMsg: 1 when this row's menu was open
                    // and is now closed, 2 when another row's menu was open and is switched to
                    // this one, 0 when no menu was open.
                    if ((boolean) openMoreMsgList.get(position).get("isOpen")) {
                        //如果点开了这个按钮，就关闭
                        openMoreMsgList.get(position).put("isOpen", false);
                        showMoreMsg(position, model, 1, layerName, ivMoreLoaction[0], ivMoreLoaction[1]);
                    } else {
                        //遍历看是否有其他按钮打开了
                        for (int openPosition = 0, len = openMoreMsgList.size(); openPosition < len; openPosition++) {
                            if ((boolean) openMoreMsgList.get(openPosition).get("isOpen")) {
                                openMoreMsgList.get(openPosition).put("isOpen", false);
                                openMoreMsgList.get(position).put("isOpen", true);
                                showMoreMsg(position, model, 2, layerName, ivMoreLoaction[0], ivMoreLoaction[1]);
                                return;
                            }
                        }

                        openMoreMsgList.get(position).put("isOpen", true);
                        showMoreMsg(position, model, 0, layerName, ivMoreLoaction[0], ivMoreLoaction[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Implemented by the subclass to draw or hide the menu; left and top are the button's
     * on-screen coordinates, and msgType is 0, 1 or 2 as chosen in setMore.
     */
    public abstract void showMoreMsg(int position, PostItemModel postItemModel, int msgType, String layerName, int left, int top);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type -1 belongs only to position 0, so the same header holder instance passed to
        // the constructor is returned every time; rows are inflated fresh.
        if(-1==viewType){
            viewHolder = postsHeaderViewHolder;
        }else{
            View view = mInflater.inflate(R.layout.posts_detail_item, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header, which was filled by whoever built it, so nothing is bound
        // here.
        if (position==0) {
            return;
        }
        // Converts the adapter position to an index into itemModelList, because the header shifts
        // every row by one.
        final int finalPosition = position-1;
        final PostsDetailAdapter.ViewHolder viewHolder = (ViewHolder) holder;
        final PostItemModel model = itemModelList.get(finalPosition);
        if (model != null) {
            // The label depends on sort order, page, this index, the row count without the header
            // and the total, so the setters must have run before binding.
            final String layerName = LayerUtil.set(asc, currentPage, finalPosition, getItemCount() - 1, totalCount);
            viewHolder.layerNameView.setText(layerName);

            setMore(viewHolder, model, finalPosition, layerName);

            String name = model.getAuthor();
            // Concatenating with "" makes a null author show as the text "null" rather than
            // failing in setText.
            viewHolder.nameView.setText("" + name);

            String url = model.getUser().getAvatar();
            ImageLoaderUtil.displayImageAvatar(context,url,viewHolder.ivAvtar);

            // Time text and color come from the same interval check used for replies, so recent
            // posts get the distinct color.
            PostsDataProcessUtil.TimeResult timeResult = postsDataProcessUtil.getTimeResult(model.getCreated_dt());
            viewHolder.timeView.setText(timeResult.text);
            viewHolder.timeView.setTextColor(timeResult.color);

            // Converts HTML paragraph and line-break markup before the placeholder parser sees the
            // text.
            String content = FilterHtml.replaceP_br(model.getContent());

            // Runs asynchronously; the content frame stays empty until parsing finishes on a
            // background thread.
            postsDataProcessUtil.processContentData(viewHolder.contentFrame,content,model.getPlaceholder());

            PostTwoCommentModel manyComment = model.getManyComment();

            // 楼层评论
            postsDataProcessUtil.cleanGroupView(viewHolder.replyContent);
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.readAllReply.setVisibility(View.GONE);
            if (manyComment!=null) {
                final List<PostItemModel> items = manyComment.get_items();
                if(items!=null){
                    // Adds one inflated TextView per embedded reply, each sharing the same cached
                    // layout params.
                    for (int index=0,len=items.size(); index<len; index++) {
                        TextView replyView = postsDataProcessUtil.replyTextView();
                        replyView.setText(postsDataProcessUtil.getSpannableStringBuilder(items.get(index), landlordName, landlordIcon, replyTimeSize));
                        replyView.setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.replyContent.addView(replyView, postsDataProcessUtil.layoutParams());

                        final int replyIndex = index;
                        // Returning false leaves the event to LinkMovementMethod, so links inside
                        // the reply still work; on finger-up, the reply is tagged with source
                        // -10000 and passed to onOpenReply, which the concrete subclass must
                        // implement since this class only declares the interface.
                        replyView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    PostItemModel postItemModel = items.get(replyIndex);
                                    postItemModel.setSource(-10000);
                                    onOpenReply(finalPosition,model,postItemModel, layerName);
                                }
                                return false;
                            }
                        });
                    }

                    if (items.size()>0) {
                        viewHolder.lineView.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.lineView.setVisibility(View.GONE);
                    }

                    // The "read all" control appears only when the server total exceeds 2; it
                    // passes the post itself as both the floor and the target of onOpenReply.
                    if ((manyComment.get_meta()!=null)
                            &&(manyComment.get_meta().getTotalCount()>2)) {
                        viewHolder.readAllReply.setVisibility(View.VISIBLE);
                        viewHolder.readAllReply.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onOpenReply(finalPosition,model,model,layerName);
                            }
                        });
                    }else{
                        viewHolder.readAllReply.setVisibility(View.GONE);
                    }
                }
            }

            // Opens the author's homepage, passing the numeric user id as a string under "uid".
            viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                int userId=model.getUser().getId();
                Bundle bundle = new Bundle();
                bundle.putString("uid", ""+userId);
                context.gotoActivity(HomepageActivity.class, bundle);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header at position 0.
        return itemModelList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return -1;
        }
        return 1;
    }


    /**
     * Holds the views of posts_detail_item; ivRole is looked up but not set anywhere in this
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView ivAvtar;
        public ImageView ivRole;
        public TextView timeView;
        public TextView layerNameView;
        public LinearLayout contentFrame;
        public View lineView;
        public View readAllReply;
        public LinearLayout replyContent;
        public ImageView ivMore;
        public ViewHolder(View view) {
            super(view);
            ivAvtar = view.findViewById(R.id.ivAvtar);
            ivRole = view.findViewById(R.id.ivRole);
            layerNameView = view.findViewById(R.id.layerNameView);
            nameView = view.findViewById(R.id.nameView);
            timeView = view.findViewById(R.id.timeView);
            contentFrame = view.findViewById(R.id.contentFrame);
            lineView = view.findViewById(R.id.lineView);
            replyContent = view.findViewById(R.id.replyContent);
            ivMore = view.findViewById(R.id.ivMore);
            readAllReply = view.findViewById(R.id.readAllReply);

        }
    }

    /**
     * Turns post text and placeholder data into child views. It caches one inflater, one margin
     * value and one LayoutParams object, and it uses the context for assets and for starting the
     * image viewer.
     */
    public static final class PostsDataProcessUtil {
        private LayoutInflater mInflater;

        private final int margin;
        private LinearLayout.LayoutParams params;
        private Context context;

        public PostsDataProcessUtil(Context context) {
            this.context=context;
            this.mInflater = LayoutInflater.from(context);
            margin = context.getResources().getDimensionPixelOffset(R.dimen.px10);
        }

        private TextView textView(){
            return (TextView) mInflater.inflate(R.layout.post_detail_text,null,false);
        }

        public TextView replyTextView() {
            return (TextView) mInflater.inflate(R.layout.reply_textview,null,false);
        }

        private ImageView imageView(){
            return (ImageView) mInflater.inflate(R.layout.post_detail_image,null,false);
        }
        private GifImageView gifImageView(Context context){
            GifImageView gifImageView=new GifImageView(context);
            gifImageView.setClickable(true);
            return gifImageView;
        }
        /**
         * Created once and returned on every call, so every child added through it shares the same
         * wrap-content, left-gravity params with the bottom margin.
         */
        private LinearLayout.LayoutParams layoutParams(){
            if (null == params) {
                params = new LinearLayout.LayoutParams(-2, -2);
                params.gravity = Gravity.LEFT;
                params.bottomMargin = margin;
            }
            return params;
        }

        /**
         * 获取帖子时间
         *
         * @param time 发帖时间
         * @return TimeResult
         */
        public TimeResult getTimeResult(long time) {
            // getTimeInterval is expected to return at least two entries: a flag in index 0 and
            // display text in index 1.
            String[] timeInterval = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(time),
                    TimeUtil.getDateTimeFromSystem());
            TimeResult result = new TimeResult();
            // When the flag is "0", the first color is used; any other value gets the second. The
            // text gets a trailing space, which getSpannableStringBuilder relies on when it
            // searches for the suffix.
            if (timeInterval[0].equals("0")) {
                result.color = 0xFF3F51B5;
            } else {
                result.color = 0xFFA8A8A8;
            }
            result.text = "" + timeInterval[1] + " ";
            return result;
        }

        /**
         * 评论内容
         *
         * @param item 评论
         * @param landlord 楼主
         * @param bounds 楼主图标
         * @param replyTimeSize 楼层评论时间字体大小
         * @return SpannableStringBuilder
         */
        public SpannableStringBuilder getSpannableStringBuilder(PostItemModel item, String landlord, Drawable bounds, int replyTimeSize) {
            // Builds one reply line. The text is "name: content time" for a top-level comment
            // (comment id 0), or "name 回复 replyName: content time" otherwise. For example, with
            // landlord "Ann", name "Ann" and id 0, the text starts "Ann  _$_ ：", and the marker is
            // later covered by the icon.
            UserModel postUser = item.getCommentUser();
            // 评论时间
            int time = item.getCreated_dt();
            int id = item.getComment_id();
            String name = item.getAuthor();
            // 回复人
            String replyName = "" + id;
            if (postUser != null) {
                replyName = postUser.getUsername();
            }

            String content = "";
            if (id == 0) {
                content = setLandlord(landlord,name)+ "："
                        + item.getContent();
            } else {
                content = setLandlord(landlord,name) + " "
                        + REPLY_TEXT + " "
                        + setLandlord(landlord,replyName)+ "："
                        + item.getContent();
            }
            TimeResult timeResult = getTimeResult(time);
            content = content + " " + timeResult.text;// 添加时间
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            // Colors only the first name.length() characters, which are always the author's name
            // because the text begins with setLandlord(name).
            sb.setSpan(new ForegroundColorSpan(0xFF4285F4), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置时间颜色
            int start = content.lastIndexOf(timeResult.text);
            sb.setSpan(new ForegroundColorSpan(timeResult.color), start, start + timeResult.text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(replyTimeSize), start, start + timeResult.text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (landlord!=null) {
                // 设置楼主
                if (landlord.equals(name)) {
                    // The first marker belongs to the author, because the author's name comes
                    // first in the text.
                    int indexOf = content.indexOf(FLAG_LANDLORD);
                    sb.setSpan(new ImageSpan(bounds,ImageSpan.ALIGN_BOTTOM), indexOf, indexOf+FLAG_LANDLORD.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (landlord.equals(replyName)) {
                    // The last marker belongs to the reply target; when both are the landlord, the
                    // two lookups cover different markers.
                    int indexOf = content.lastIndexOf(FLAG_LANDLORD);
                    sb.setSpan(new ImageSpan(bounds, ImageSpan.ALIGN_BOTTOM), indexOf, indexOf+FLAG_LANDLORD.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return sb;
        }

        private String setLandlord(String landlord,String replyName){
            // Appends two spaces, the marker and a space only when both names are non-null and
            // equal; otherwise the name is returned unchanged, including null.
            return landlord==null||replyName==null||(!replyName.equals(landlord))?replyName:replyName+"  "+FLAG_LANDLORD+" ";
        }
        /**
         * 加载帖子内容
         */
        private void processContentData(List<PostContentItem> list, String data, List<VideoModel> videoModels,
                                       String[] items, List<EmotionModel> emotionModels, List<AttachModel> attachModels,
                                       int image_i, int video_i, int emotion_i, int attach_i) {
            // Recursive parser: each call emits the items before and at the first bracket, then
            // recurses on the text after the closing ']'. The four counters are indexes into the
            // placeholder lists and move forward only when a matching tag consumes an entry.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // 查找关键字
            int indexStart = data.indexOf("[");
            if (indexStart >= 0) {
                int indexEnd = data.indexOf(']', indexStart);
                // The ']' search starts at the first '['. Without a later ']', parsing ends
                // and keeps the whole remainder as one text item.
                if (indexEnd < 0 || indexEnd <= indexStart) {
                    list.add(new PostContentItem(0, data));
                    return;
                }

                // A tag must be '[', '/', exactly two characters and ']'. Any other bracketed
                // span, together with all text before it, is emitted as one item and parsing
                // continues after it.
                String contentItem = data.substring(indexStart, indexEnd + 1);
                if (!contentItem.matches("\\[/.{2}]")) {
                    String content = data.substring(0, indexEnd + 1);
                    list.add(new PostContentItem(0, content));
                    String substring = data.substring(indexEnd + 1, data.length());
                    processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                            image_i, video_i, emotion_i, attach_i);
                } else {
                    // 如果在tag前有文字，则该文字显示在TXT中
                    if (indexStart != 0) {
                        String txt = data.substring(0, indexStart);
                        if (!TextUtils.isEmpty(txt)) {
                            list.add(new PostContentItem(PostContentItem.TYPE_TEXT, txt));
                        }
                    }

                    switch (contentItem) {
                        case "[/图片]":
                            // When there are more tags than URLs, the tag itself is kept as
                            // literal text and the image counter stays the same.
                            if ((items != null) && (image_i < items.length)) {
                                final String url = items[image_i];
                                // GIF images outside the excluded icon path that contain
                                // "emotion/" become type 6 and are never added to the viewer list.
                                // All other images become type 4 and go to the post's viewer list.
                                if ((url.endsWith(".gif") || url.endsWith(".GIF")) && !url.contains("attachment/fileTypeImages/icon_txt.gif")) {
                                    if (url.contains("emotion/")) {
                                        list.add(new PostContentItem(PostContentItem.TYPE_GIF,url));
                                    } else {
                                        list.add(new PostContentItem(PostContentItem.TYPE_IMAGE,url));
                                    }
                                } else {
                                    list.add(new PostContentItem(PostContentItem.TYPE_IMAGE,url));
                                }
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i + 1, video_i, emotion_i, attach_i);
                            } else {
                                String content = data.substring(indexStart, indexEnd + 1);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT, content));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i, attach_i);
                            }
                            break;
                        case "[/视频]":
                            // Each video tag consumes the next VideoModel in order; without one
                            // left, the tag is shown as text.
                            if ((videoModels != null) && (video_i < videoModels.size())) {
                                final VideoModel videoModel = videoModels.get(video_i);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT_VIDEO,videoModel));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i + 1, emotion_i, attach_i);
                            } else {
                                String content = data.substring(indexStart, indexEnd + 1);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT, content));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i, attach_i);
                            }
                            break;
                        case "[/表情]":
                            // Emotion tags consume EmotionModels in order, with the same
                            // literal-text fallback.
                            if ((emotionModels != null) && (emotion_i < emotionModels.size())) {
                                final EmotionModel emotionModel = emotionModels.get(emotion_i);
                                list.add(new PostContentItem(PostContentItem.TYPE_EMOTION,emotionModel));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i + 1, attach_i);
                            } else {
                                String content = data.substring(indexStart, indexEnd + 1);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT, content));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i, attach_i);
                            }
                            break;
                        case "[/附件]":
                            // Attachment tags consume AttachModels in order, with the same
                            // literal-text fallback.
                            if ((attachModels != null) && (attach_i < attachModels.size())) {
                                final AttachModel attachModel = attachModels.get(attach_i);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT_ATTACHMENT,attachModel));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i, attach_i + 1);
                            } else {
                                String content = data.substring(indexStart, indexEnd + 1);
                                list.add(new PostContentItem(PostContentItem.TYPE_TEXT, content));
                                String substring = data.substring(indexEnd + 1, data.length());
                                processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                        image_i, video_i, emotion_i, attach_i);
                            }
                            break;
                        default:
                            // Well-formed tags with an unknown name are shown as plain text and
                            // use up no placeholder entry.
                            String content = data.substring(indexStart, indexEnd + 1);
                            list.add(new PostContentItem(PostContentItem.TYPE_TEXT, content));
                            String substring = data.substring(indexEnd + 1, data.length());
                            processContentData(list, substring, videoModels, items, emotionModels, attachModels,
                                    image_i, video_i, emotion_i, attach_i);
                            break;
                    }
                }
            } else {
                // Text with no bracket at all is emitted as a single text item, which ends the
                // recursion.
                list.add(new PostContentItem(PostContentItem.TYPE_TEXT, data));
            }
        }
        @SuppressLint("StaticFieldLeak")
        public void processContentData(final LinearLayout linearLayout, final String content, PlaceholderModel model) {

            // Clears old children at once, so a recycled row does not keep showing the previous
            // post while parsing runs.
            cleanGroupView(linearLayout);
            // The tag records which content this view is now waiting for; onPostExecute compares
            // it by reference, so only the most recent request for this view is drawn.
            linearLayout.setTag(content);

            new AsyncTask<PlaceholderModel, Void, List<PostContentItem>>() {

                @Override
                protected List<PostContentItem> doInBackground(PlaceholderModel... placeholderModels) {
                    List<PostContentItem> contentModels=new ArrayList<>();
                    PlaceholderModel placeholderModel=placeholderModels[0];
                    // Without placeholder data, every tag falls back to literal text because all
                    // the lists are null.
                    if (placeholderModel!=null) {
                        processContentData(contentModels, content, placeholderModel.getVideo(),
                                placeholderModel.getImage(), placeholderModel.getEmotion(), placeholderModel.getAttach(), 0, 0, 0,0);
                    }else{
                        processContentData(contentModels, content, null, null, null, null, 0, 0, 0,0);
                    }
                    return contentModels;
                }

                @Override
                protected void onPostExecute(List<PostContentItem> list) {
                    // A rebind during parsing replaces the tag with another string object, and the
                    // stale result is dropped.
                    if (linearLayout.getTag() != content) {
                        return;
                    }
                    // Cleared again because the view may have gained children between the request
                    // and the result.
                    cleanGroupView(linearLayout);
                    processContentData(linearLayout,list);
                }
            }.execute(model);
        }

        /**
         * 添加textview，以及表情到LinearLayout中
         *
         * @param linearLayout 正文
         * @param list 内容
         */
        private void processContentData(LinearLayout linearLayout, List<PostContentItem> list) {
            //图片浏览器
            final List<String> urls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final PostContentItem postContentItem=list.get(i);
                int type = list.get(i).type;
                switch (type) {
                    case PostContentItem.TYPE_TEXT:
                        final TextView textView = textView();
                        TextViewLink textViewLink = new TextViewLink(textView);
                        textViewLink.setLinkText(list.get(i).content);
                        linearLayout.addView(textView, layoutParams());
                        break;
                    case PostContentItem.TYPE_TEXT_VIDEO:
                        final TextView textView2 = textView();
                        TextViewLink textViewLink2 = new TextViewLink(textView2);
                        textViewLink2.setVideoLinkIcon(list.get(i).videoModel.getSource());
                        linearLayout.addView(textView2, layoutParams());
                        break;
                    case PostContentItem.TYPE_TEXT_ATTACHMENT:
                        final TextView textView3 = textView();
                        TextViewLink textViewLink3 = new TextViewLink(textView3);
                        textViewLink3.setAttachLinkIcon(list.get(i).attachModel.getHref());
                        linearLayout.addView(textView3, layoutParams());
                        break;
                    case PostContentItem.TYPE_EMOTION:
                        // Only emotions whose version is 5 are drawn; they are decoded from an
                        // asset path taken from getAlt. Other versions add no view.
                        if (list.get(i).emotionModel.getVersion() == 5) {
                            try {
                                GifImageView gifImageView = gifImageView(context);
                                String emotionAssetPath = list.get(i).emotionModel.getAlt();
                                byte[] emotionBytes = Converters.assetToByteArray(context.getAssets(), emotionAssetPath);
                                // A missing or empty asset still adds an empty GifImageView, which
                                // keeps the layout position.
                                if (null != emotionBytes && emotionBytes.length != 0) {
                                    GifDrawable gifDrawable = new GifDrawable(emotionBytes);
                                    gifImageView.setImageDrawable(gifDrawable);
                                }
                                linearLayout.addView(gifImageView, layoutParams());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case PostContentItem.TYPE_IMAGE:
                        postContentItem.index = urls.size();
                        urls.add(postContentItem.content);
                        ImageView imageView = imageView();
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImageViewerActivity.class);
                                // The extra "url" holds this post's image URLs as an array.
                                intent.putExtra("url", CommonUtil.listToArray(urls));
                                // The viewer opens on this image's index within this post.
                                intent.putExtra("position",postContentItem.index);
                                context.startActivity(intent);
                            }
                        });
                        ImageLoaderUtil.loadImage(context, list.get(i).content,imageView);
                        linearLayout.addView(imageView,layoutParams());
                        break;
                    case PostContentItem.TYPE_GIF:
                        GifImageView gifImageView = gifImageView(context);
                        try {
                            String gifUrl = list.get(i).content;
                            // Keeps the URL from its last '/' (inclusive) and reads that file name
                            // from the app's assets rather than from the network.
                            int start = gifUrl.lastIndexOf("/", gifUrl.length());
                            gifUrl = gifUrl.substring(start);
                            byte[] gifBytes = Converters.assetToByteArray(context.getAssets(), gifUrl);
                            if (null != gifBytes && gifBytes.length != 0) {
                                GifDrawable gifDrawable = new GifDrawable(gifBytes);
                                gifImageView.setImageDrawable(gifDrawable);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        linearLayout.addView(gifImageView, layoutParams());
                        break;
                }
            }
        }

        /**
         * 清除正文
         * @param viewGroup viewGroup
         */
        private void cleanGroupView(ViewGroup viewGroup) {
            if (null == viewGroup) {
                return;
            }
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof GifImageView) {
                    Drawable drawable = ((GifImageView) childAt).getDrawable();
                    if (drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).recycle();
                    }
                }
            }
            viewGroup.removeAllViews();
        }

        /**
         * Display text and ARGB color for a timestamp, as produced by getTimeResult.
         */
        public static class TimeResult {
            public int color;
            public String text;
        }
    }
}
