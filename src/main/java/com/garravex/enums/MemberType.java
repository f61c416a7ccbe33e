/*
 * The order of the constants fixes each ordinal, so reordering them changes ordinal() values.
 */
package com.garravex.enums;

/**
 * 用户组
 */
public enum MemberType {
	//学员、管理员、班主任、院长、班长
	试学学员,
	管理员,
	班主任,
	院长,
	班长,
	VIP学员,
	老师,
	推广员,
	版主,
	SVIP
}
