/*
 * Creates Fragment instances from a name string. getCommonFragment first compares the name against
 * the constant keys and constructs the matching fragment directly. When no key matches, it treats
 * the name as a fully qualified class name and instantiates it by reflection, but only after
 * isDerivedClass confirms that the class descends from Fragment. A name that fits neither path
 * yields null.
 */
package com.garravex.xsteachbbs.utils;

import android.support.v4.app.Fragment;

import com.garravex.xsteachbbs.ui.fragment.AuthorBoundFragment;
import com.garravex.xsteachbbs.ui.fragment.AuthorRegisterFragment;
import com.garravex.xsteachbbs.ui.fragment.EditPostForActivityFragment;
import com.garravex.xsteachbbs.ui.fragment.GuideFragment;
import com.garravex.xsteachbbs.ui.fragment.LoginFragment;
import com.garravex.xsteachbbs.ui.fragment.LoginQQAuthoFragment;
import com.garravex.xsteachbbs.ui.fragment.PersonalHomepageFragment;
import com.garravex.xsteachbbs.ui.fragment.PictureChooseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostCommentFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.ui.fragment.RegisterFragment;
import com.garravex.xsteachbbs.ui.fragment.SupportFragment;
import com.garravex.xsteachbbs.ui.fragment.WelcomeFragment;
import com.garravex.xsteachbbs.ui.fragment.WritePostForActivityFragment;

/**
 * 通用fragment工厂
 */
public class FragmentFactoryUtil {

	public static final String FRAGMENT_NAME = "FragmentName";
	public static final String FRAGMENT_BUNDLE = "FragmentBundle";

	public static final String FRAGMENT_REGISTER = "registerFragment";
	public static final String FRAGMENT_LOGIN = "loginFragment";
	public static final String FRAGMENT_LOGIN_QQ_AUTHOR_FRAGMENT = "loginQQAuthorFragment";
	public static final String FRAGMENT_GUIDE = "guideFragment";
	public static final String FRAGMENT_WELCOME = "welcomeFragment";
	public static final String FRAGMENT_AUTHOR_BOUND = "authorBoundFragment";
	public static final String FRAGMENT_AUTHOR_REGISTER = "authorRegisterFragment";
	public static final String FRAGMENT_PICTURE_CHOOSE = "PictureChooseFragment";
	/**
	 * This key equals the class's simple name, for example "WritePostForActivityFragment", so
	 * renaming the class changes the string callers must pass.
	 */
	public static final String FRAGMENT_WRITE_POST = WritePostForActivityFragment.class
			.getSimpleName();
	public static final String FRAGMENT_EDIT_POST = EditPostForActivityFragment.class
			.getSimpleName();
	public static final String FRAGMENT_PERSONAL_HOMEPAGE = PersonalHomepageFragment.class
			.getSimpleName();
	public static final String FRAGMENT_SUPPORT = SupportFragment.class
			.getSimpleName();
	public static final String FRAGMENT_POST_DETAIL = PostDetailFragment.class
			.getSimpleName();
	public static final String FRAGMENT_POST_COMMENT = PostCommentFragment.class.getSimpleName();

	/**
	 * 通过fragment的类的名称实例化Fragment(反射方式)
	 * 
	 * @param fragmentName
	 *            fragment类的全名称. EG: com.garravex.appedu.ui.SomeFragment
	 * @return 对应类名的Fragment 如果参数错误则返回null;
	 */
	@SuppressWarnings("unchecked")
	private static Fragment getCommonFragmentFromRefection(String fragmentName) {
		// Stays null unless the class is found, descends from Fragment and can be instantiated.
		Fragment fragment = null;

		try {
			// Needs a fully qualified name. A simple name such as "PostDetailFragment" throws
			// ClassNotFoundException, which is caught below and returns null.
			Class<?> type = Class.forName(fragmentName);
			/* 检测类型是否为Fragment的派生类 */
			boolean isFragment = isDerivedClass(type, Fragment.class);

			if (isFragment) {
				Class<? extends Fragment> frClass = (Class<? extends Fragment>) type;
				// newInstance needs an accessible no-argument constructor. Otherwise it throws,
				// and the catch turns the failure into null.
				fragment = frClass.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fragment = null;
		}
		return fragment;
	}

	private static boolean isDerivedClass(Class<?> dType, Class<?> baseType) {
		// Defaults to true, which is kept when dType is baseType itself or baseType is its direct
		// superclass.
		boolean result = true;
		if (dType == null || dType == Object.class) {
			result = false;
		} else if (dType != baseType
				&& dType.getSuperclass() != baseType) {
			// Walks one step up the superclass chain. For a class A extending B extending
			// Fragment, A's superclass B is not Fragment, so it recurses on B, whose superclass is
			// Fragment, and returns true. An interface has a null superclass and so ends as false.
			result = isDerivedClass(dType.getSuperclass(), baseType);
		}
		return result;
	}

	public static Fragment getCommonFragment(String fragmentName) {
		Fragment fragment = null;
		// fragmentName must not be null, since equals is called on it. The first key that matches
		// wins.
		if (fragmentName.equals(FRAGMENT_LOGIN)) {
			fragment = new LoginFragment();
		} else if (fragmentName.equals(FRAGMENT_REGISTER)) {
			fragment = new RegisterFragment();
		} else if (fragmentName.equals(FRAGMENT_LOGIN_QQ_AUTHOR_FRAGMENT)) {
			fragment = new LoginQQAuthoFragment();
		} else if (fragmentName.equals(FRAGMENT_GUIDE)) {
			fragment = new GuideFragment();
		} else if (fragmentName.equals(FRAGMENT_WELCOME)) {
			fragment = new WelcomeFragment();
		} else if (fragmentName.equals(FRAGMENT_AUTHOR_BOUND)) {
			fragment = new AuthorBoundFragment();
		} else if (fragmentName.equals(FRAGMENT_AUTHOR_REGISTER)) {
			fragment = new AuthorRegisterFragment();
		} else if (fragmentName.equals(FRAGMENT_PICTURE_CHOOSE)) {
			fragment = new PictureChooseFragment();
		} else if (fragmentName.equals(FRAGMENT_WRITE_POST)) {
			fragment = new WritePostForActivityFragment();
		} else if (fragmentName.equals(FRAGMENT_EDIT_POST)) {
			fragment = new EditPostForActivityFragment();
		} else if (fragmentName.equals(FRAGMENT_PERSONAL_HOMEPAGE)) {
			fragment = new PersonalHomepageFragment();
		} else if (fragmentName.equals(FRAGMENT_SUPPORT)) {
			fragment = new SupportFragment();
		} else if (fragmentName.equals(FRAGMENT_POST_DETAIL)) {
			fragment = new PostDetailFragment();
		} else if(fragmentName.equals(FRAGMENT_POST_COMMENT)){
			fragment = new PostCommentFragment();
		}

		// Reached for any name not in the list above. The name is then tried as a class name.
		if (fragment == null) {
			fragment = getCommonFragmentFromRefection(fragmentName);
		}
		return fragment;
	}
}
