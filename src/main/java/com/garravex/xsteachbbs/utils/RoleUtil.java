/*
 * Maps role codes to role icons and picks one code from a user's role list. Roles are checked in
 * the priority order of arrayRolesFlag, the first code found in the user's list wins, and an empty
 * list means trial student. setUserRoleLevel sets the name padding and the role and level icons
 * together. setSVIP reads the logged-in user's saved role from PreferencesUtil and sets a flag on
 * SubjectCategoryAdatper.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LevelUtil;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.subject.adapter.SubjectCategoryAdatper;

import java.util.List;

public class RoleUtil {

	public static final String ROLES_DEAN = "D";
	public static final String ROLES_TEACHER = "T";
	public static final String ROLES_GROUP = "G";
	public static final String ROLES_CLASS = "C";
	public static final String ROLES_ADMINISTRATOR = "A";
	public static final String ROLES_MASTER = "M";
	public static final String ROLES_VIP = "V";
	/**
	 * 学员
	 */
	public static final String ROLES_STUDENT = "S";
	public static final String ROLES_STUDENT_TRY = "Try";
	public static final String ROLES_USER = "U";
	public static final String ROLES_SUPPER_ADMIN = "W";
	/**
	 * 班长
	 */
	public static final String ROLES_MONITER = "MONITER";

	public static final int ROLES_IMAGES_DEAN = R.drawable.role_dean;
	public static final int ROLES_IMAGES_GROUP = R.drawable.role_group;
	public static final int ROLES_IMAGES_TEACHER = R.drawable.role_teacher;
	public static final int ROLES_IMAGES_CLASS = R.drawable.role_class;
	public static final int ROLES_IMAGES_ADMINISTRATOR = R.drawable.role_administrator;
	public static final int ROLES_IMAGES_MASTER = R.drawable.role_master;
	public static final int ROLES_IMAGES_VIP = R.drawable.role_vip;
	public static final int ROLES_IMAGES_STUDENT = R.drawable.role_vip_student;
	public static final int ROLES_IMAGES_USER = R.drawable.role_user;
	public static final int ROLES_IMAGES_SUPPER_ADMIN = R.drawable.role_super_admin;
	public static final int ROLES_IMAGES_MONITER = R.drawable.role_moniter;

	/**
	 * This is the priority order: earlier codes win when a user has several. Both image arrays
	 * must keep the same length and order, because all three are indexed by the same position.
	 */
	private static String[] arrayRolesFlag = { ROLES_DEAN, ROLES_TEACHER,
			ROLES_GROUP, ROLES_CLASS, ROLES_ADMINISTRATOR, ROLES_MASTER,
			ROLES_VIP, ROLES_STUDENT, ROLES_USER, ROLES_SUPPER_ADMIN,
			ROLES_MONITER };

	private static int[] arrayRolesImage = { ROLES_IMAGES_DEAN,
			ROLES_IMAGES_TEACHER, ROLES_IMAGES_GROUP, ROLES_IMAGES_CLASS,
			ROLES_IMAGES_ADMINISTRATOR, ROLES_IMAGES_MASTER, ROLES_IMAGES_VIP,
			ROLES_IMAGES_STUDENT, ROLES_IMAGES_USER, ROLES_IMAGES_SUPPER_ADMIN,
			ROLES_IMAGES_MONITER };

	/**
	 * Identical to arrayRolesImage except the VIP slot, which holds the big VIP icon.
	 */
	private static int[] arrayRolesImageBig = { ROLES_IMAGES_DEAN,
			ROLES_IMAGES_TEACHER, ROLES_IMAGES_GROUP, ROLES_IMAGES_CLASS,
			ROLES_IMAGES_ADMINISTRATOR, ROLES_IMAGES_MASTER,
			R.drawable.role_vip_big, ROLES_IMAGES_STUDENT, ROLES_IMAGES_USER,
			ROLES_IMAGES_SUPPER_ADMIN, ROLES_IMAGES_MONITER };

	/**
	 * 多个权限对应一个图标
	 * 
	 * @param context
	 * @param listRoles
	 * @param ivRoles
	 * @param position
	 */
	public static void setRolesImage(Context context, List<String> listRoles,
			ImageView ivRoles, int position) {

		// Cleared after the first match so that lower-priority roles do not overwrite the icon;
		// the outer loop still runs to the end but skips its body.
		boolean isRunning = true;

		// listRoles must not be null here, since isEmpty is called on it directly; an empty list
		// shows the trial-student icon.
		if (listRoles.isEmpty()) {
			ivRoles.setImageResource(R.drawable.role_try_student);
			return;
		}

		final int length = listRoles.size();

		// For example, ["S", "T"] sets the teacher icon, because T sits at priority index 1 and S
		// at index 7. If no code matches, the image is left as it was.
		for (int lengthRoles = 0, j = arrayRolesFlag.length; lengthRoles < j; lengthRoles++) {
			if (isRunning) {
				for (int i = 0; i < length; i++) {
					if (arrayRolesFlag[lengthRoles].equals(listRoles.get(i))) {
						int roles = arrayRolesImage[lengthRoles];
						ivRoles.setImageResource(roles);
						isRunning = false;
						break;
					}
				}
			}
		}
	}

	/**
	 * 取权限字符串
	 * 
	 * @param context
	 * @param listRoles
	 */
	public static String getRolesImage(Context context, List<String> listRoles) {

		boolean isRunning = true;

		// Unlike the ImageView overload, null is accepted here; an empty list, a null list, and a
		// list with no known code all return "Try".
		if (listRoles == null || listRoles.isEmpty()) {
			return ROLES_STUDENT_TRY;
		}

		final int length = listRoles.size();

		for (int lengthRoles = 0, j = arrayRolesFlag.length; lengthRoles < j; lengthRoles++) {
			if (isRunning) {
				for (int i = 0; i < length; i++) {
					if (arrayRolesFlag[lengthRoles].equals(listRoles.get(i))) {
						return arrayRolesFlag[lengthRoles];
					}
				}
			}
		}
		return ROLES_STUDENT_TRY;
	}

	/**
	 * 设置权限图标
	 * 
	 * @param roles
	 * @param ivRole
	 */
	public static void setRolesImage(String roles, ImageView ivRole) {
		setRolesImage(roles, ivRole, false);
	}

	/**
	 * 设置权限图标
	 * 
	 * @param roles
	 * @param ivRole
	 * @param isBig
	 */
	public static void setRolesImage(String roles, ImageView ivRole,
			boolean isBig) {
		for (int lengthRoles = 0, j = arrayRolesFlag.length; lengthRoles < j; lengthRoles++) {
			// This check sits inside the loop, so it runs on the first pass: null, empty or "Try"
			// shows the trial icon and stops. Matching ignores case, so "v" selects the VIP icon;
			// an unknown code leaves the image unchanged.
			if (TextUtils.isEmpty(roles) || roles.equals(ROLES_STUDENT_TRY)) {
				ivRole.setImageResource(R.drawable.role_try_student);
				break;
			}
			if (arrayRolesFlag[lengthRoles].equalsIgnoreCase(roles)) {
				if (isBig) {
					ivRole.setImageResource(arrayRolesImageBig[lengthRoles]);
				} else {
					ivRole.setImageResource(arrayRolesImage[lengthRoles]);
				}
				break;
			}
		}
	}

	/**
	 * 设置用户名称、等级图标、权限图标
	 * 
	 * @param context
	 * @param tvUser
	 * @param userName
	 * @param ivRole
	 * @param roles
	 * @param ivLevel
	 * @param levelID
	 */
	public static void setUserRoleLevel(Context context, TextView tvUser,
			String userName, ImageView ivRole, String roles, ImageView ivLevel,
			int levelID) {
		int userNamePadding = 0;
		// Null or empty roles become "Try" here, so the equalsIgnoreCase call below never sees
		// null.
		if (TextUtils.isEmpty(roles) || roles.equals(ROLES_STUDENT_TRY)) {
			roles = ROLES_STUDENT_TRY;
		}
		// Only VIP gets the big icon and the wider right padding; every other role, including
		// "Try", gets the small icon and the smaller width.
		if (roles.equalsIgnoreCase(ROLES_VIP)) {
			userNamePadding = context
					.getResources()
					.getDimensionPixelOffset(R.dimen.level_and_role_big_width);
			setRolesImage(roles, ivRole, true);
		} else {
			userNamePadding = context.getResources().getDimensionPixelOffset(
					R.dimen.level_and_role_small_width);
			setRolesImage(roles, ivRole);
		}
		tvUser.setPadding(0, 0, userNamePadding, 0);
		tvUser.setText(userName);
		LevelUtil.setLevelIcon(ivLevel, levelID);
		// Also refreshes the SVIP flag from the stored login role, independent of the roles
		// argument.
		setSVIP(context);
	}

	/**
	 * 判断是否为svip
	 * 
	 * @param context
	 */
	public static void setSVIP(Context context) {
		String roles = PreferencesUtil.getInstance(context).getValue(
				PreferencesUtil.LOGIN_USER_ROLES, ROLES_STUDENT_TRY);
		// Only "V" or "D", matched case-sensitively, turns the flag on; a missing key defaults to
		// "Try" and turns it off.
		if (roles.equals(ROLES_VIP)
				|| roles.equals(ROLES_DEAN)) {
			SubjectCategoryAdatper.setSVIP_PERMISSION(true);
		} else {
			SubjectCategoryAdatper.setSVIP_PERMISSION(false);
		}
	}
}
