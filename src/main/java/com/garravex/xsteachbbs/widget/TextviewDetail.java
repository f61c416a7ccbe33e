/*
 * Splits a post's content string into an ordered list of PostContentItem entries: plain text runs
 * between five-character placeholders such as [/图片] become text items, and each placeholder is
 * replaced by the next unused entry from the matching list in a PlaceholderModel. Images, videos,
 * emotions and attachments each keep their own counter, so the n-th placeholder of a kind takes
 * the n-th entry of that kind. The TextView subclass only passes setText through to its
 * superclass, and the parsing in dealData never touches the view.
 */
package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.widget.TextView;

import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.VideoModel;
import com.garravex.xsteachbbs.model.PostContentItem;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TextviewDetail extends TextView{
    private static final String TAG = "TextviewDetail";
    public TextviewDetail(Context context) {
        super(context);
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
    
    public void setText(){
        
    }
    
    
    /**
     * Returns an empty list for null content, and for a null placeholderModel the text is still
     * split at placeholders but no media items are added. Example with images [x.jpg] and content
     * ab[/图片]cd (nine chars): the '[' at index 2 yields text ab, then image x.jpg, beforeIndex and
     * index both move to 7, and the tail cd is added after the loop, giving text, image, text.
     */
    public List<PostContentItem> dealData(PlaceholderModel placeholderModel,String content){
        List<PostContentItem> itemList = new ArrayList<PostContentItem>();
        if (null != content){
            List<VideoModel> videos = null;
            String[] images = null;
            List<AttachModel> attachs = null;
            List<EmotionModel> emotion = null;
            // 获取图片 附件占位符数组
            if (null != placeholderModel){
                videos = placeholderModel.getVideo();
                images = placeholderModel.getImage();
                emotion =  placeholderModel.getEmotion();
                attachs = placeholderModel.getAttach();
            }
            boolean isFinish = false;
            char[] chars = content.toCharArray();
            int index = 0;
            int beforeIndex = 0;
            int imageIndex = 0;
            int videoIndex = 0;
            int emotionIndex = 0;
            int attachIndex = 0;
            while(!isFinish && index != chars.length){
                if (chars[index] == '['){
                    char[] item = new char[5];
                    // 判断是否是占位符"[/图片]"等
                    String s = "";
                    // Five chars are read only when they fit, otherwise s stays empty and this '['
                    // is treated as plain text.
                    if (index + 5 <= chars.length){
                        System.arraycopy(chars, index, item, 0, 5);
                        s = new String(item);
                    }
                    if (s.equals("[/图片]") || s.equals("[/视频]") || s.equals("[/表情]") || s.equals("[/附件]")){
                        item = new char[index - beforeIndex];
                        System.arraycopy(chars, beforeIndex, item, 0, index - beforeIndex);
                        // All four placeholders are five chars long, so the image placeholder's
                        // length serves as the skip width for every kind.
                        beforeIndex = index + "[/图片]".length();
                        String rsString = new String(item);
                        if (!rsString.equals("")){
                            itemList.add(new PostContentItem(0, rsString));
                        }
                        
                        if ("[/图片]".equals(s)){
                            if(null != images){
                                if (imageIndex < images.length){
                                    String iStr =  images[imageIndex];
                                    // 判断是否是gif图片
                                    if ((iStr.endsWith(".gif") || iStr.endsWith(".GIF")) && (!iStr.contains("attachment/fileTypeImages/icon_txt.gif"))){
                                        if (iStr.contains("emotion/")){
                                            itemList.add(new PostContentItem(6, iStr));
                                        }else{
                                            itemList.add(new PostContentItem(4, iStr));
                                        }
                                    }else{
                                        itemList.add(new PostContentItem(4, iStr));
                                    }
                                    // The counter advances only when an entry exists, so surplus
                                    // placeholders of a kind emit nothing but still split the
                                    // text.
                                    imageIndex ++;
                                }
                            }
                        }else if ("[/视频]".equals(s)){
                            if (null != videos){
                                if (videoIndex < videos.size()){
                                    VideoModel videoModel =  videos.get(videoIndex);
                                    itemList.add(new PostContentItem(2, videoModel));
                                    videoIndex ++;
                                }
                            }
                        }else if ("[/表情]".equals(s)){
                            if (null != emotion){
                                if (emotionIndex < emotion.size()){
                                    EmotionModel emotionModel = emotion.get(emotionIndex);
                                    itemList.add(new PostContentItem(5, emotionModel));
                                    emotionIndex ++;
                                }
                            }
                        }else if ("[/附件]".equals(s)){
                            if (null != attachs){
                                if (attachIndex < attachs.size()){
                                    AttachModel attachModel = attachs.get(attachIndex);
                                    itemList.add(new PostContentItem(3, attachModel));
                                    attachIndex ++;
                                }
                            }
                        }
                        index += "[/图片]".length();
                    }else{
                        index++;
                    }
                }else{
                    index++;
                }
                // The loop stops one char short of the end, because the final char cannot start a
                // five-char placeholder, and the trailing text is collected below.
                if (chars.length - 1 == index)
                    break;
            }
            
            // Text after the last placeholder, or the whole content when none was found, becomes
            // the final text item.
            if (beforeIndex < chars.length){
                char[] item = new char[chars.length - beforeIndex];
                System.arraycopy(chars, beforeIndex, item, 0, chars.length - beforeIndex);
                String resString = new String(item);
                if (!resString.equals("")){
                    // 剩余文本过长时截断
                    int maxSize = 6000;
                    // Only this trailing segment is capped: beyond 6000 chars it keeps the first
                    // 6000 and appends an ellipsis, so 6500 chars yield 6000 chars plus three
                    // dots.
                    if (item.length>maxSize){
                        char[] maxItem = new char[maxSize];
                        System.arraycopy(item, 0, maxItem, 0, maxSize);
                        String maxString = new String(maxItem);
                        itemList.add(new PostContentItem(0, maxString+"..."));
                    }else
                        itemList.add(new PostContentItem(0, new String(item)));
                }
            }
            LogUtil.i(TAG,"beforeIndex:"+beforeIndex);
            LogUtil.i(TAG,"dealData:"+itemList.toString());
            return itemList;
            
        }else{
            return itemList;
        }
    }
    
}
