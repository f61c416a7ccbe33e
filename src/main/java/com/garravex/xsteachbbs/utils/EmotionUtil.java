/*
 * Converts forum emotion codes between three forms: the gif file name "B_NN.gif", a bracketed
 * title "[/title]", and a tagged "[/表情|title|VERSION|file]" string. All three go through the
 * EMOTIONS table, where entry NN-1 holds picture NN. The lookup methods work only on that static
 * table. setEmotionView is the one method that uses the context: it wires an emotion picker pager
 * and a delete button to an EditText.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.viewpagerindicator.CirclePageIndicator;
import com.garravex.appedu.R;
import com.garravex.xsteachbbs.adapter.EmotionAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil {

	/**
	 * Set only by the one-argument constructor. The lookup methods never read it; only
	 * setEmotionView passes it to the adapter.
	 */
	private Context mContext;

	/**
	 * Each entry's position is its file number minus one, so B_01.gif is index 0 and B_81.gif is
	 * index 80; the number-based lookups depend on this order. Titles are not unique: "加油" is used
	 * for both B_22 and B_57, and a title lookup returns the first of them.
	 */
	public static Emotion[] EMOTIONS = { new Emotion(R.drawable.j_b_01, "YY",
			"B_01.gif"), new Emotion(R.drawable.j_b_02, "抬脚", "B_02.gif"),
			new Emotion(R.drawable.j_b_03, "点头", "B_03.gif"), new Emotion(
					R.drawable.j_b_04, "亲亲", "B_04.gif"), new Emotion(
					R.drawable.j_b_05, "吃饭去", "B_05.gif"), new Emotion(
					R.drawable.j_b_06, "冰", "B_06.gif"), new Emotion(
					R.drawable.j_b_07, "求包养", "B_07.gif"), new Emotion(
					R.drawable.j_b_08, "哈哈", "B_08.gif"), new Emotion(
					R.drawable.j_b_09, "来了", "B_09.gif"), new Emotion(
					R.drawable.j_b_10, "顶", "B_10.gif"), new Emotion(
					R.drawable.j_b_11, "潜", "B_11.gif"), new Emotion(
					R.drawable.j_b_12, "游泳去", "B_12.gif"), new Emotion(
					R.drawable.j_b_13, "安静", "B_13.gif"), new Emotion(
					R.drawable.j_b_14, "早", "B_14.gif"), new Emotion(
					R.drawable.j_b_15, "hi", "B_15.gif"), new Emotion(
					R.drawable.j_b_16, "叫你不听话", "B_16.gif"), new Emotion(
					R.drawable.j_b_17, "+1", "B_17.gif"), new Emotion(
					R.drawable.j_b_18, "踩", "B_18.gif"), new Emotion(
					R.drawable.j_b_19, "打屁屁", "B_19.gif"), new Emotion(
					R.drawable.j_b_20, "放屁", "B_20.gif"), new Emotion(
					R.drawable.j_b_21, "扔肥皂", "B_21.gif"), new Emotion(
					R.drawable.j_b_22, "加油", "B_22.gif"), new Emotion(
					R.drawable.j_b_23, "捡肥皂", "B_23.gif"), new Emotion(
					R.drawable.j_b_24, "交作业啦", "B_24.gif"), new Emotion(
					R.drawable.j_b_25, "菊花", "B_25.gif"), new Emotion(
					R.drawable.j_b_26, "举手", "B_26.gif"), new Emotion(
					R.drawable.j_b_27, "摸摸头", "B_27.gif"), new Emotion(
					R.drawable.j_b_28, "膜拜", "B_28.gif"), new Emotion(
					R.drawable.j_b_29, "上课啦", "B_29.gif"), new Emotion(
					R.drawable.j_b_30, "喂", "B_30.gif"), new Emotion(
					R.drawable.j_b_31, "星星", "B_31.gif"), new Emotion(
					R.drawable.j_b_32, "走起", "B_32.gif"), new Emotion(
					R.drawable.j_b_33, "吃零食", "B_33.gif"), new Emotion(
					R.drawable.j_b_34, "摔", "B_34.gif"), new Emotion(
					R.drawable.j_b_35, "怒骂", "B_35.gif"), new Emotion(
					R.drawable.j_b_36, "翻桌子", "B_36.gif"), new Emotion(
					R.drawable.j_b_37, "孤寂", "B_37.gif"), new Emotion(
					R.drawable.j_b_38, "害怕", "B_38.gif"), new Emotion(
					R.drawable.j_b_39, "雷到了", "B_39.gif"), new Emotion(
					R.drawable.j_b_40, "楼上的", "B_40.gif"), new Emotion(
					R.drawable.j_b_41, "乖", "B_41.gif"), new Emotion(
					R.drawable.j_b_42, "期待", "B_42.gif"), new Emotion(
					R.drawable.j_b_43, "摸摸大", "B_43.gif"), new Emotion(
					R.drawable.j_b_44, "石化", "B_44.gif"), new Emotion(
					R.drawable.j_b_45, "吐舌头", "B_45.gif"), new Emotion(
					R.drawable.j_b_46, "问号", "B_46.gif"), new Emotion(
					R.drawable.j_b_47, "流泪", "B_47.gif"), new Emotion(
					R.drawable.j_b_48, "拍手", "B_48.gif"), new Emotion(
					R.drawable.j_b_49, "又帅了", "B_49.gif"), new Emotion(
					R.drawable.j_b_50, "擦眼睛", "B_50.gif"), new Emotion(
					R.drawable.j_b_51, "搓澡", "B_51.gif"), new Emotion(
					R.drawable.j_b_52, "大笑", "B_52.gif"), new Emotion(
					R.drawable.j_b_53, "弹脸", "B_53.gif"), new Emotion(
					R.drawable.j_b_54, "得瑟", "B_54.gif"), new Emotion(
					R.drawable.j_b_55, "吃粽子", "B_55.gif"), new Emotion(
					R.drawable.j_b_56, "奋斗", "B_56.gif"), new Emotion(
					R.drawable.j_b_57, "加油", "B_57.gif"), new Emotion(
					R.drawable.j_b_58, "无精打采", "B_58.gif"), new Emotion(
					R.drawable.j_b_59, "开心", "B_59.gif"), new Emotion(
					R.drawable.j_b_60, "发呆", "B_60.gif"), new Emotion(
					R.drawable.j_b_61, "娇羞", "B_61.gif"), new Emotion(
					R.drawable.j_b_62, "娇羞2", "B_62.gif"), new Emotion(
					R.drawable.j_b_63, "快乐", "B_63.gif"), new Emotion(
					R.drawable.j_b_64, "旅游", "B_64.gif"), new Emotion(
					R.drawable.j_b_65, "你走", "B_65.gif"), new Emotion(
					R.drawable.j_b_66, "噗。。", "B_66.gif"), new Emotion(
					R.drawable.j_b_67, "拍桌子", "B_67.gif"), new Emotion(
					R.drawable.j_b_68, "剔牙", "B_68.gif"), new Emotion(
					R.drawable.j_b_69, "跳绳", "B_69.gif"), new Emotion(
					R.drawable.j_b_70, "哇", "B_70.gif"), new Emotion(
					R.drawable.j_b_71, "无聊", "B_71.gif"), new Emotion(
					R.drawable.j_b_72, "无奈", "B_72.gif"), new Emotion(
					R.drawable.j_b_73, "无语", "B_73.gif"), new Emotion(
					R.drawable.j_b_74, "喜欢", "B_74.gif"), new Emotion(
					R.drawable.j_b_75, "疑问", "B_75.gif"), new Emotion(
					R.drawable.j_b_76, "蹲墙角", "B_76.gif"), new Emotion(
					R.drawable.j_b_77, "赞", "B_77.gif"), new Emotion(
					R.drawable.j_b_78, "吃月饼", "B_78.gif"), new Emotion(
					R.drawable.j_b_79, "转圈", "B_79.gif"), new Emotion(
					R.drawable.j_b_80, "撞头", "B_80.gif"), new Emotion(
					R.drawable.j_b_81, "吹裙子", "B_81.gif")

	};
	/**
	 * Written as the third field of the tag that replacePostEmotion builds.
	 */
	public final static int  VERSION = 5;

	public EmotionUtil(){
		
	}
	
	public EmotionUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Scans every B_NN.gif match and keeps the title of the last one whose number falls in 1..81,
	 * wrapped as "[/title]". For example, "x B_07.gif" gives "[/求包养]", while "B_00.gif" or
	 * "B_99.gif" alone give "". Empty or null input gives "".
	 */
	public String findTitleByFileName(String message) {
		String temp = "";
		// 如果文本为空返回空字符串
		if(!TextUtils.isEmpty(message)){
			Pattern p = Pattern.compile("B_([\\d]{2}).gif",Pattern.CASE_INSENSITIVE);			
			Matcher m = p.matcher(message);
			while (m.find()) {
				// 找到目标字符串
				String i = m.group(1);

				// Drops one leading zero, so "07" is parsed as 7.
				if (i.startsWith("0")) {
					i = i.substring(1);
				}

				// Turns the one-based file number into a table index. Numbers outside 1..81 are
				// skipped instead of being used as an index.
				int num = Integer.parseInt(i) - 1;
				if (num < 0 || num >= EMOTIONS.length) {
					continue;
				}
				Emotion e = EMOTIONS[num];
				temp = e.title;
			}
			// 最后加上/
			if(TextUtils.isEmpty(temp)){
				temp = "";
			}else{
				temp = "[/"+temp+"]";
			}
			
		}

		return temp == null ? "":temp;
	}

	/**
	 * Returns -1 for empty input, 0 when no match is in range, and otherwise the drawable id of
	 * the last in-range match. Callers can therefore tell "no text" apart from "no emotion".
	 */
	public int findJpgIdByFileName(String message) {
		// 如果文本为空返回-1
		int res = -1;
		if(TextUtils.isEmpty(message)){
			return res;
		}else {
			res = 0;
			Pattern p = Pattern.compile("B_([\\d]{2}).gif", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(message);
			while (m.find()) {
				// 找到目标字符串
				String i = m.group(1);

				if (i.startsWith("0")) {
					i = i.substring(1);
				}

				int num = Integer.parseInt(i) - 1;
				if (num < 0 || num >= EMOTIONS.length) {
					continue;
				}
				Emotion e = EMOTIONS[num];

				res = e.id;

			}
		}

		return res;
	}
	
	/**
	 * A linear, case-insensitive scan in table order, so the first entry with a matching title
	 * wins. Returns null for an empty title or when nothing matches.
	 */
	public Emotion findEmotionFileNameByTitle(String title){
		// FIXME 这里应该用hashmap查询 
		if(!TextUtils.isEmpty(title)){
			for(Emotion e:EMOTIONS){
				if(e.title.equalsIgnoreCase(title)){
					return e;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Takes the inner text of the last "[/...]" holding 1 to 10 characters other than ']', which
	 * is the form findTitleByFileName produces. If a table title matches, the result is
	 * "[/表情|title|5|file]"; for example, "ok[/哈哈]" gives "[/表情|哈哈|5|B_08.gif]".
	 */
	public String replacePostEmotion(String message){		
		String temp = "";
		
			Pattern p = Pattern.compile("\\[\\/([^\\]]{1,10})\\]",Pattern.CASE_INSENSITIVE);			
			Matcher m = p.matcher(message);
			while (m.find()) {
				// 找到目标字符串
				String i = m.group(1);

				temp = i;
			}
			// If the pattern matched but the title is not in the table, the bare inner text is
			// returned without brackets. If nothing matched at all, the result is "".
			Emotion e = findEmotionFileNameByTitle(temp);
			
			if(!TextUtils.isEmpty(temp) && e!=null){
				temp = "[/表情|"+e.title+"|"+VERSION+"|"+e.name+"]";
			}
			
		

		return temp ;
	}
	/**
	 * id is the drawable resource shown in the picker, title is the label used in "[/title]" text,
	 * and name is the gif file name.
	 */
	public static class Emotion {
		public int id;
		public String title;
		public String name;

		public Emotion(int id, String title, String name) {
			this.id = id;
			this.title = title;
			this.name = name;
		}

		public String toString(){
			return "title:"+title;
		}
	}
	/**
	 * mCreateView must contain views with the ids emotionViewpager, indicator and deleteButton.
	 */
	public void setEmotionView(View mCreateView,final EditText commentEdit){
		ViewPager emotionViewPager = (ViewPager) mCreateView.findViewById(R.id.emotionViewpager);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) mCreateView.findViewById(R.id.indicator);
		ImageButton deleteButton = (ImageButton) mCreateView.findViewById(R.id.deleteButton);
		
		//设置viewpager预加载的容错度
		emotionViewPager.setOffscreenPageLimit(10);
		// The anonymous adapter inserts each chosen emotion's spannable text at the edit's
		// selection start, so it lands at the cursor rather than at the end.
		EmotionAdapter adatper = new EmotionAdapter(mContext) {

			@Override
			public void onEmotionSelected(SpannableString emotionText,
					Emotion e) {

				commentEdit.getEditableText().insert(commentEdit.getSelectionStart(), emotionText);

			}
		};
		emotionViewPager.setAdapter(adatper);
		// Binding comes after setAdapter because the indicator reads its pages from the pager's
		// adapter.
		circlePageIndicator.setViewPager(emotionViewPager);
	
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion always works backwards from the end of the text, not from the cursor.
				Editable editable = commentEdit.getText();
                ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
                int start = editable.length() - 1;
                int end = editable.length();
                // start is -1 when the text is empty, so an empty edit is left as it is.
                if (start >= 0 && end > 0) {
                    if (spans.length > 0) {
                        // Starts with the last span in the list, then switches to any span whose
                        // end equals the text end; if several do, the last one found is used.
                        ImageSpan last = spans[spans.length -1];
                        for (ImageSpan span : spans) {
                            if (editable.getSpanEnd(span) == end) {
                                last = span;
                            }
                        }
                        // For example, in a 5-character text with an image span over 1..5, spanEnd
                        // 5 equals end 5, so characters 1..5 are removed. In "a[img]b", which is 6
                        // long, the span ends at 5, so only "b" is removed.
                        int spanStart = editable.getSpanStart(last);
                        int spanEnd = editable.getSpanEnd(last);
                        // If a span getSpans lists ends exactly at the text end, the whole span
                        // goes in one press. Otherwise only the final character is removed.
                        if(end == spanEnd) {
                            editable.delete(spanStart, spanEnd);
                        }else{
                            editable.delete(start, end);
                        }
                    } else {
                        // With no image spans, each press removes one character.
                        editable.delete(start, end);
                    }
                }

			}
		});
	}

}
