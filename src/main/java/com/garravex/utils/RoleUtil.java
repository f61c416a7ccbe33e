/*
 * Maps user role codes to badge images and sets the user name, role badge and medal on a profile
 * row. Two parallel arrays carry the lookup: arrayRolesFlag holds role codes in priority order,
 * and arrayRolesImage holds the drawable at the same index. The list-based methods pick the
 * earliest code in that order that the user has, while the string-based setter matches a single
 * code case-insensitively. setUserRoleLevel chains the string setter with setSVIP and setMedal,
 * and setMedal loads medal art from the image host by level.
 */
package com.garravex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;

import java.util.List;

/**
 * 用户角色 处理
 */

public class RoleUtil {

	/**
	 * 管理员
	 */
	public static final String ROLES_ADMINISTRATOR = "A";
	public static final String ROLES_ADMINISTRATOR_A = "管理员";
	/**
	 * 班主任
	 */
	public static final String ROLES_CLASS = "C";
	public static final String ROLES_CLASS_C = "班主任";
	/**
	 * 院长
	 */
	public static final String ROLES_DEAN = "D";
	public static final String ROLES_DEAN_D = "院长";
	/**
	 * 小组角色
	 */
	public static final String ROLES_GROUP = "G";
	/**
	 * 版主
	 */
	public static final String ROLES_MASTER = "M";
	public static final String ROLES_MASTER_M = "版主";
	/**
	 * 班长
	 */
	public static final String ROLES_MONITER = "MONITER";
	public static final String ROLES_MONITER_M = "班长";

	/**
	 * 超级管理员
	 */
	public static final String ROLES_SUPPER_ADMIN = "W";
	/**
	 * 试学学员
	 */
	public static final String ROLES_STUDENT_TRY = "Try";
	public static final String ROLES_STUDENT_TRY_T = "试学学员";
	/**
	 * 正式学员
	 */
	public static final String ROLES_STUDENT = "S";
	/**
	 * VIP会员
	 */
	public static final String ROLES_VIP = "V";
	public static final String ROLES_VIP_V = "VIP学员";
	/**
	 * SVIP会员
	 */
	public static final String ROLES_VIP_S = "SVIP";
	/***
	 * 老师
	 */
	public static final String ROLES_TEACHER = "T";
	public static final String ROLES_TEACHER_T = "老师";
	/**
	 * 订阅用户
	 */
	public static final String ROLES_USER = "U";

	/**
	 * Priority order for role lookup. It must keep the same length and order as arrayRolesImage,
	 * whose entry at each index is that code's badge.
	 */
	private static String[] arrayRolesFlag = { ROLES_CLASS, ROLES_DEAN,
			ROLES_STUDENT, ROLES_STUDENT_TRY, ROLES_TEACHER, ROLES_ADMINISTRATOR,
			ROLES_MASTER, ROLES_SUPPER_ADMIN, ROLES_VIP, "R" };

	// 与 arrayRolesFlag 顺序一一对应，R-班长
	private static int[] arrayRolesImage = { R.drawable.role_class,// 班主任
			R.drawable.role_dean,// 院长
			R.drawable.role_vip_student,// S

			R.drawable.ic_test_member,// 试学

			R.drawable.role_teacher,// t
			R.drawable.ic_admin,// 管理员
			R.drawable.role_master,// 版主
			R.drawable.role_super_admin,// 超级管理员
			R.drawable.ic_svip,// SVIP学员
			R.drawable.ic_squad// 班长
	};

	/**
	 * 获取角色剪头
	 */
	public static void setRolesImage(Context context, List<String> arrayRoles,
			ImageView ivJiao, int drawableId) {
		// An empty list shows the trial-student badge; a list with no known code leaves the image
		// unchanged.
		if (arrayRoles.isEmpty()) {
			// 没有角色的显示成试学学员
			ivJiao.setImageResource(R.drawable.role_try_student);
		} else {
			int arrayRoleslength = arrayRoles.size();
			int arrayRolesFlaglength = arrayRolesFlag.length;
			boolean isSame = true;

			// The outer loop walks codes by priority, so ["T","C"] shows role_class because C
			// comes first. isSame turns false on the first hit and stops the scan.
			for (int i = 0; i < arrayRolesFlaglength; i++) {
				if (isSame) {

					for (int j = 0; j < arrayRoleslength; j++) {
						if (arrayRolesFlag[i].equals(arrayRoles.get(j))) {
							ivJiao.setImageResource(arrayRolesImage[i]);
							isSame = false;
							break;
						}
					}
				} else {
					break;
				}
			}
		}

	}

	public static String getRolesImage(Context context, List<String> arrayRoles) {

		// Returns a code rather than a drawable: the first code in priority order that is present
		// in the list. For example, ["V","S"] gives "S" because S precedes V; null, empty or
		// unmatched lists give "Try".
		String role = ROLES_STUDENT_TRY;
		if (arrayRoles != null && !arrayRoles.isEmpty()) {
			int arrayRoleslength = arrayRoles.size();
			int arrayRolesFlaglength = arrayRolesFlag.length;

			for (int i = 0; i < arrayRolesFlaglength; i++) {

				for (int j = 0; j < arrayRoleslength; j++) {
					if (arrayRolesFlag[i].equals(arrayRoles.get(j))) {
						return role = arrayRolesFlag[i];
					}
				}

			}
		}

		return role;

	}

	public static void setRolesImage(String roleslist, ImageView iv) {
		setRolesImage(roleslist, iv, false);
	}

	public static void setRolesImage(String roleslist, ImageView iv, boolean isSVip) {

		int arrayRolesFlaglength = arrayRolesFlag.length;
		// Empty input or "Try" shows ic_test_member. Other codes are compared ignoring case, so
		// "t" selects role_teacher, and an unknown code leaves the image as it was.
		if (TextUtils.isEmpty(roleslist) || roleslist.equals("Try")) {
			iv.setImageResource(R.drawable.ic_test_member);
		} else {
			for (int i = 0; i < arrayRolesFlaglength; i++) {
				if (arrayRolesFlag[i].equalsIgnoreCase(roleslist)) {
					iv.setImageResource(arrayRolesImage[i]);
					break;
				}

			}
		}

	}

	public static void setUserRoleLevel(Context context, TextView user_name,
			String userName, ImageView role_image, ImageView level_image,
			String attr_img, ImageView setIV, int fans, int guge) {
		// Null or empty input is normalised to "Try" so the equality checks below never see a null
		// or empty string.
		if (TextUtils.isEmpty(attr_img) || attr_img.equals("Try")) {
			attr_img = "Try";
		}
		// Only a "V" code, in either case, is passed with the SVIP flag set.
		if (attr_img.equalsIgnoreCase("V")) {
			RoleUtil.setRolesImage(attr_img, role_image, true);
		} else {
			RoleUtil.setRolesImage(attr_img, role_image);
		}
		user_name.setPadding(0, 0, 0, 0);
		user_name.setText(userName);
		setSVIP(context);
		setMedal(context, level_image, guge);

	}

	public static void setMedal(Context context, ImageView iv, int guge) {
		// Level 0 hides the medal; levels 1 and 2 show it and load their own image path from the
		// image host. Any other value leaves visibility and image untouched.
		switch (guge) {
		case 0:
			iv.setVisibility(View.GONE);
			break;
		case 1:
			iv.setVisibility(View.VISIBLE);
			ImageLoaderUtil
					.displayImageoutstanding(
							context,
							ApiConstants.HOST_GARRAVEX_IMG
									+ "static/images/integral/excellent.png",
							iv);
			break;
		case 2:
			iv.setVisibility(View.VISIBLE);
			ImageLoaderUtil
					.displayImageelite(
							context,
							ApiConstants.HOST_GARRAVEX_IMG
									+ "static/images/integral/excellence.png",
							iv);
			break;

		default:
			break;
		}


	}

	public static void setSVIP(Context context) {
		// Reads the stored login roles string, defaulting to "Try" when none was saved.
		String role_ = PreferencesUtil.getInstance(context).getValue(PreferencesUtil.LOGIN_USER_ROLES, ROLES_STUDENT_TRY);
		if (!role_.equals(ROLES_VIP)) {
			role_.equals(ROLES_DEAN);
		}
	}
}
