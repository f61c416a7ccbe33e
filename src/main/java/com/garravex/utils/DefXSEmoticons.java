/*
 * Builds two static lookup tables from bracketed text tokens to drawable resource ids, filled once
 * by the static initializer when the class is first used. mFaceMap covers j_b_82 to j_b_113 in 32
 * entries, and mFaceLiveMap covers j_b_01 to j_b_113. Both are public, mutable maps shared by
 * every caller, so entries added or removed anywhere affect all users. Because they are
 * LinkedHashMaps, iteration follows put order rather than resource number.
 */
package com.garravex.utils;

import com.garravex.appedu.R;

import java.util.LinkedHashMap;

public class DefXSEmoticons {

	/**
	 * Iteration yields the 32 tokens in the put order below: [别走], [红唇], [狂汗], [亮瞎], [吹风扇] and so
	 * on. The resource numbers therefore run 89, 91, 93, 95, 90 rather than ascending.
	 */
	public static final LinkedHashMap<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/**
	 * Receives 113 puts but ends with 112 keys, because [加油] is put twice. Several drawables
	 * shared with mFaceMap sit under different tokens here, so a token taken from one map may
	 * return null from the other.
	 */
	public static final LinkedHashMap<String, Integer> mFaceLiveMap = new LinkedHashMap<String, Integer>();
	
	static {
		// 以下资源在 mFaceLiveMap 中复用
		Integer jb89 = R.drawable.j_b_89;
		// The ids j_b_89 to j_b_95 are kept in locals, so the later mFaceLiveMap puts reuse the
		// same boxed Integer instances. The other shared ids are read from R again.
		mFaceMap.put("[别走]", jb89);
		Integer jb91 = R.drawable.j_b_91;
		mFaceMap.put("[红唇]", jb91);
		Integer jb93 = R.drawable.j_b_93;
		mFaceMap.put("[狂汗]", jb93);
		Integer jb95 = R.drawable.j_b_95;
		mFaceMap.put("[亮瞎]", jb95);
		
		Integer jb90 = R.drawable.j_b_90;
		mFaceMap.put("[吹风扇]", jb90);
		Integer jb92 = R.drawable.j_b_92;
		mFaceMap.put("[看书]", jb92);
		Integer jb94 = R.drawable.j_b_94;
		mFaceMap.put("[困]", jb94);
		// From here on, some tokens for the same id differ between the maps: [捏] here is [捏捏脸] in
		// mFaceLiveMap, both for j_b_96.
		mFaceMap.put("[捏]", R.drawable.j_b_96);
		mFaceMap.put("[牛郎]", R.drawable.j_b_97);
		mFaceMap.put("[拍]", R.drawable.j_b_99);
		mFaceMap.put("[强亲]", R.drawable.j_b_101);
		mFaceMap.put("[生病]", R.drawable.j_b_103);
		
		// [怒] and [跑跑] match [愤] and [我来了] in mFaceLiveMap (j_b_98 and j_b_100). Likewise [送花] and
		// [我不听不听] match [玫瑰] and [我不听] (j_b_105 and j_b_107).
		mFaceMap.put("[怒]", R.drawable.j_b_98);
		mFaceMap.put("[跑跑]", R.drawable.j_b_100);
		mFaceMap.put("[色]", R.drawable.j_b_102);
		mFaceMap.put("[受伤]", R.drawable.j_b_104);
		mFaceMap.put("[送花]", R.drawable.j_b_105);
		mFaceMap.put("[我不听不听]", R.drawable.j_b_107);
		mFaceMap.put("[约]", R.drawable.j_b_110);
		mFaceMap.put("[撞]", R.drawable.j_b_112);
		
		// In mFaceLiveMap, [拖], [奔跑] and [挨骂] appear as [拖走], [跑] and [被骂]. The other tokens in
		// this block are the same in both maps.
		mFaceMap.put("[拖]", R.drawable.j_b_106);
		mFaceMap.put("[学习]", R.drawable.j_b_109);
		mFaceMap.put("[织女]", R.drawable.j_b_111);
		mFaceMap.put("[追]", R.drawable.j_b_113);
		mFaceMap.put("[奔跑]", R.drawable.j_b_87);
		mFaceMap.put("[爱心]", R.drawable.j_b_83);
		mFaceMap.put("[抱]", R.drawable.j_b_85);
		mFaceMap.put("[别逼我]", R.drawable.j_b_88);
		mFaceMap.put("[挨骂]", R.drawable.j_b_82);
		mFaceMap.put("[拜托]", R.drawable.j_b_84);
		mFaceMap.put("[抱抱]", R.drawable.j_b_86);
		mFaceMap.put("[小便]", R.drawable.j_b_108);
		
		// Filled in ascending resource order from j_b_01, so iteration follows the numbering. The
		// exception is [加油], which keeps the slot of its first put.
		mFaceLiveMap.put("[YY]", R.drawable.j_b_01);
		mFaceLiveMap.put("[抬脚]", R.drawable.j_b_02);
		mFaceLiveMap.put("[点头]", R.drawable.j_b_03);
		// "[亲亲]" keeps j_b_04. j_b_101 is put near the end under "[强亲]", the token mFaceMap
		// uses for it.
		mFaceLiveMap.put("[亲亲]", R.drawable.j_b_04);
		mFaceLiveMap.put("[吃饭去]", R.drawable.j_b_05);
		mFaceLiveMap.put("[冰]", R.drawable.j_b_06);
		mFaceLiveMap.put("[求包养]", R.drawable.j_b_07);
		mFaceLiveMap.put("[哈哈]", R.drawable.j_b_08);
		mFaceLiveMap.put("[来了]", R.drawable.j_b_09);
		mFaceLiveMap.put("[顶]", R.drawable.j_b_10);
		mFaceLiveMap.put("[潜]", R.drawable.j_b_11);
		mFaceLiveMap.put("[游泳去]", R.drawable.j_b_12);
		mFaceLiveMap.put("[安静]", R.drawable.j_b_13);
		mFaceLiveMap.put("[早]", R.drawable.j_b_14);
		mFaceLiveMap.put("[hi]", R.drawable.j_b_15);
		mFaceLiveMap.put("[叫你不听话]", R.drawable.j_b_16);
		mFaceLiveMap.put("[+1]", R.drawable.j_b_17);
		mFaceLiveMap.put("[踩]", R.drawable.j_b_18);
		mFaceLiveMap.put("[打屁屁]", R.drawable.j_b_19);
		mFaceLiveMap.put("[放屁]", R.drawable.j_b_20);
		mFaceLiveMap.put("[扔肥皂]", R.drawable.j_b_21);
		// First put of [加油]. The second put with j_b_57 replaces this value but keeps this
		// position, so j_b_22 is left with no token in the map.
		mFaceLiveMap.put("[加油]", R.drawable.j_b_22);
		mFaceLiveMap.put("[捡肥皂]", R.drawable.j_b_23);
		mFaceLiveMap.put("[交作业啦]", R.drawable.j_b_24);
		mFaceLiveMap.put("[菊花]", R.drawable.j_b_25);
		mFaceLiveMap.put("[举手]", R.drawable.j_b_26);
		mFaceLiveMap.put("[摸摸头]", R.drawable.j_b_27);
		mFaceLiveMap.put("[膜拜]", R.drawable.j_b_28);
		mFaceLiveMap.put("[上课啦]", R.drawable.j_b_29);
		mFaceLiveMap.put("[喂]", R.drawable.j_b_30);
		mFaceLiveMap.put("[星星]", R.drawable.j_b_31);
		mFaceLiveMap.put("[走起]", R.drawable.j_b_32);
		mFaceLiveMap.put("[吃零食]", R.drawable.j_b_33);
		mFaceLiveMap.put("[摔]", R.drawable.j_b_34);
		mFaceLiveMap.put("[怒骂]", R.drawable.j_b_35);
		mFaceLiveMap.put("[翻桌子]", R.drawable.j_b_36);
		mFaceLiveMap.put("[孤寂]", R.drawable.j_b_37);
		mFaceLiveMap.put("[害怕]", R.drawable.j_b_38);
		mFaceLiveMap.put("[雷到了]", R.drawable.j_b_39);
		mFaceLiveMap.put("[楼上的]", R.drawable.j_b_40);
		mFaceLiveMap.put("[乖]", R.drawable.j_b_41);
		mFaceLiveMap.put("[期待]", R.drawable.j_b_42);
		mFaceLiveMap.put("[摸摸大]", R.drawable.j_b_43);
		mFaceLiveMap.put("[石化]", R.drawable.j_b_44);
		mFaceLiveMap.put("[吐舌头]", R.drawable.j_b_45);
		mFaceLiveMap.put("[问号]", R.drawable.j_b_46);
		mFaceLiveMap.put("[流泪]", R.drawable.j_b_47);
		mFaceLiveMap.put("[拍手]", R.drawable.j_b_48);
		mFaceLiveMap.put("[又帅了]", R.drawable.j_b_49);
		mFaceLiveMap.put("[擦眼睛]", R.drawable.j_b_50);
		mFaceLiveMap.put("[搓澡]", R.drawable.j_b_51);
		mFaceLiveMap.put("[大笑]", R.drawable.j_b_52);
		mFaceLiveMap.put("[弹脸]", R.drawable.j_b_53);
		mFaceLiveMap.put("[得瑟]", R.drawable.j_b_54);
		mFaceLiveMap.put("[吃粽子]", R.drawable.j_b_55);
		mFaceLiveMap.put("[奋斗]", R.drawable.j_b_56);
		// The key is already present, so LinkedHashMap swaps in j_b_57 and leaves the entry where
		// it was first inserted, right after [扔肥皂].
		mFaceLiveMap.put("[加油]", R.drawable.j_b_57);
		mFaceLiveMap.put("[无精打采]", R.drawable.j_b_58);
		mFaceLiveMap.put("[开心]", R.drawable.j_b_59);
		mFaceLiveMap.put("[发呆]", R.drawable.j_b_60);
		mFaceLiveMap.put("[娇羞]", R.drawable.j_b_61);
		mFaceLiveMap.put("[娇羞2]", R.drawable.j_b_62);
		mFaceLiveMap.put("[快乐]", R.drawable.j_b_63);
		mFaceLiveMap.put("[旅游]", R.drawable.j_b_64);
		mFaceLiveMap.put("[你走]", R.drawable.j_b_65);
		mFaceLiveMap.put("[拍桌子]", R.drawable.j_b_66);
		mFaceLiveMap.put("[噗。。]", R.drawable.j_b_67);
		mFaceLiveMap.put("[剔牙]", R.drawable.j_b_68);
		mFaceLiveMap.put("[跳绳]", R.drawable.j_b_69);
		mFaceLiveMap.put("[哇]", R.drawable.j_b_70);
		mFaceLiveMap.put("[无聊]", R.drawable.j_b_71);
		mFaceLiveMap.put("[无奈]", R.drawable.j_b_72);
		mFaceLiveMap.put("[无语]", R.drawable.j_b_73);
		mFaceLiveMap.put("[喜欢]", R.drawable.j_b_74);
		mFaceLiveMap.put("[疑问]", R.drawable.j_b_75);
		mFaceLiveMap.put("[蹲墙角]", R.drawable.j_b_76);
		mFaceLiveMap.put("[赞]", R.drawable.j_b_77);
		mFaceLiveMap.put("[吃月饼]", R.drawable.j_b_78);
		mFaceLiveMap.put("[转圈]", R.drawable.j_b_79);
		mFaceLiveMap.put("[撞头]", R.drawable.j_b_80);
		mFaceLiveMap.put("[吹裙子]", R.drawable.j_b_81);
		// From j_b_82 on, every id here is also in mFaceMap, though some tokens differ: j_b_82 is
		// [被骂] here and [挨骂] there.
		mFaceLiveMap.put("[被骂]", R.drawable.j_b_82);
		mFaceLiveMap.put("[爱心]", R.drawable.j_b_83);
		mFaceLiveMap.put("[拜托]", R.drawable.j_b_84);
		mFaceLiveMap.put("[抱]", R.drawable.j_b_85);
		mFaceLiveMap.put("[抱抱]", R.drawable.j_b_86);
		mFaceLiveMap.put("[跑]", R.drawable.j_b_87);
		mFaceLiveMap.put("[别逼我]", R.drawable.j_b_88);
		// For j_b_89 to j_b_95, the tokens match mFaceMap except j_b_91, which is [亲] here and
		// [红唇] there.
		mFaceLiveMap.put("[别走]", jb89);
		mFaceLiveMap.put("[吹风扇]", jb90);
		mFaceLiveMap.put("[亲]", jb91);
		mFaceLiveMap.put("[看书]", jb92);
		mFaceLiveMap.put("[狂汗]", jb93);
		mFaceLiveMap.put("[困]", jb94);
		mFaceLiveMap.put("[亮瞎]", jb95);
		mFaceLiveMap.put("[捏捏脸]", R.drawable.j_b_96);
		mFaceLiveMap.put("[牛郎]", R.drawable.j_b_97);
		mFaceLiveMap.put("[愤]", R.drawable.j_b_98);
		mFaceLiveMap.put("[拍]", R.drawable.j_b_99);
		mFaceLiveMap.put("[我来了]", R.drawable.j_b_100);
		mFaceLiveMap.put("[强亲]", R.drawable.j_b_101);
		mFaceLiveMap.put("[色]", R.drawable.j_b_102);
		mFaceLiveMap.put("[生病]", R.drawable.j_b_103);
		mFaceLiveMap.put("[受伤]", R.drawable.j_b_104);
		mFaceLiveMap.put("[玫瑰]", R.drawable.j_b_105);
		mFaceLiveMap.put("[拖走]", R.drawable.j_b_106);
		mFaceLiveMap.put("[我不听]", R.drawable.j_b_107);
		mFaceLiveMap.put("[小便]", R.drawable.j_b_108);
		mFaceLiveMap.put("[学习]", R.drawable.j_b_109);
		mFaceLiveMap.put("[约]", R.drawable.j_b_110);
		mFaceLiveMap.put("[织女]", R.drawable.j_b_111);
		mFaceLiveMap.put("[撞]", R.drawable.j_b_112);
		mFaceLiveMap.put("[追]", R.drawable.j_b_113);
		
		}

}
