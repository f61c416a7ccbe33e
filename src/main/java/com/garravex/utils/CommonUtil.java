/*
 * Static helpers for input checks, list conversion, a cookie lookup, an API level test and
 * emoji-aware deletion in an EditText. Each validator compiles its regular expression on every
 * call. isContainsChinese, isEmail and isMobile catch any exception, log it through L and return
 * false. isNumber, isName, isPassword and isInteger throw on a null argument.
 */
package com.garravex.utils;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.widget.EditText;

import com.garravex.app.core.net.PersistentCookieStores;
import com.garravex.app.entity.ApiConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();
    /**
     * isExistGarravexCookie looks for this name, comparing without regard to case.
     */
    public static final String COOKIE_NAME = ApiConstants.COOKIE_NAME;
    /**
     * 正则：数字
     **/
    public static final String REGEX_NUMBERS = "^[0-9]*$";
    /**
     * 正则：名字,数字、字母、中文
     */
    public static final String REGEX_NAME = "^[\\w\\-\\x{4e00}-\\x{9fa5}]+$";
    /**
     * 正则：中文字符
     */
    public static final String REGEX_PASSWORD = "[\\u4e00-\\u9fa5]+";

    /**
     * 功能：判断是否数字
     *
     * @param value 字符串
     * @return true/false
     */
    public static boolean isNumber(String value) {
        Pattern pattern = Pattern.compile(REGEX_NUMBERS);
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 功能：验证昵称
     *
     * @param value
     * @return true/false
     */
    public static boolean isName(String value) {
        Pattern p = Pattern.compile(REGEX_NAME);
        // find is used, but the pattern is anchored at both ends, so the whole string must match;
        // the empty string gives false because of the +.
        return p.matcher(value).find();
    }

    /**
     * 功能：检查密码是否含有中文字符
     *
     * @param value
     * @return true/false
     */
    public static boolean isPassword(String value) {
        Pattern p = Pattern.compile(REGEX_PASSWORD);
        // True when the value does contain such a character, e.g. "abc中" gives true and "abc123"
        // gives false.
        return p.matcher(value).find();
    }


    public static boolean isContainsChinese(String value) {
        boolean result = false;
        try {
            // Written with Java string escapes instead of regex escapes; it covers the same range
            // as REGEX_PASSWORD, and find reports any single such character.
            String chineseRegEx = "[\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(chineseRegEx);
            Matcher m = p.matcher(value);
            // 字符串中是否含有中文
            result = m.find();
        } catch (Exception e) {
            L.e(TAG, "验证是否为中文错误:" + e);
        }
        return result;
    }

    /**
     * 校验邮箱地址
     *
     * @param email
     * @return boolean
     */
    public static boolean isEmail(String email) {
        boolean tag = false;
        try {
            String pattern = "^[a-z0-9A-Z_+\\-]+(\\.[a-z0-9A-Z_+\\-]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            tag = Pattern.compile(pattern).matcher(email).matches();
        } catch (Exception e) {
            L.e(TAG, "验证邮箱地址错误:" + e);
        }
        return tag;
    }

    /**
     * 验证手机号码
     *
     * @param mobileNo 手机号码
     * @return true/false
     */
    public static boolean isMobile(String mobileNo) {
        boolean tag = false;
        try {
            // matches needs the whole string: a 1 followed by exactly ten digits, eleven in all,
            // e.g. 13800000000.
            Pattern pattern = Pattern.compile("^1\\d{10}");
            tag = pattern.matcher(mobileNo).matches();
        } catch (Exception e) {
            L.e(TAG, "验证手机号码错误:" + e);
        }

        return tag;
    }

    /**
     * 列表转数组
     */
    public static String[] listToArray(List<String> list) {
        // Returns null, not an empty array, for a null or empty list.
        String[] stringArray = null;
        if (list != null) {
            try {
                if (!list.isEmpty()) {
                    stringArray = new String[list.size()];
                    for (int i = 0; i < stringArray.length; i++) {
                        stringArray[i] = list.get(i);
                    }
                }
            } catch (Exception e) {
                L.e(TAG, "listToArray is error");
            }
        }
        return stringArray;
    }

    /**
     * 判断这个cookie是否存在于cookie的集合中
     */
    public static boolean isExistGarravexCookie(Context context) {
        PersistentCookieStores cookieStore = null;
        try {
            cookieStore = new PersistentCookieStores(context);
        } catch (Exception e) {
            // If the store cannot be built, the stack trace is printed and the method returns
            // false.
            e.printStackTrace();
        }
        if (cookieStore != null) {
            List<Cookie> list = cookieStore.getCookies();
            if (!list.isEmpty()) {
                // Returns true at the first cookie whose name equals COOKIE_NAME ignoring case,
                // and false if none does.
                for (int i = 0; i < list.size(); i++) {
                    String key = list.get(i).name();
                    if (key.equalsIgnoreCase(COOKIE_NAME)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * SDK23以上
     */
    public static boolean isSDK23() {
        // True on API level 23 and above.
        return (Build.VERSION.SDK_INT >= 23);
    }


    /**
     * 只针对表情符号的删除
     *
     * @param editText EditText的text
     */
    public static void deleteMessageChar(EditText editText) {
        // Acts like a backspace at the end of the text, not at the cursor, e.g. "hi[smile]"
        // becomes "hi" and "hi" becomes "h".
        Editable editable = editText.getText();
        int len = editable.length();
        // Empty text is left unchanged.
        if (len <= 0) {
            return;
        }
        //如果最后一位是]就说明最后一步是表情则查找最后一个[ 将[]里面的内容全部清空、没有[就删除最后一个字符]
        if (editable.charAt(len - 1) == ']') {
            String str = editable.toString();
            //查找最后一个'['的下标
            int index = str.lastIndexOf('[');
            //如果不为-1就说明存在[]
            if (index != -1) {
                // The tail from the last '[' always starts with '[' and ends with ']', so the
                // check below fails only when that tail holds a line break, which . does not
                // match.
                String string = str.substring(index, str.length());
                //判断是否为表情
                if (string.matches("\\[.*]")) {
                    //清空表情
                    editable.delete(index, str.length());
                } else {
                    //不是表情直接删除一个字符
                    editable.delete(len - 1, len);
                }
            } else {
                //不存在[直接删除一个字符]
                editable.delete(len - 1, len);
            }

        } else {
            //删除一个字符
            editable.delete(len - 1, len);
        }

    }

    /**
     * 验证是否为整数（可带正负号）
     *
     * @param value
     * @return
     */
    public static boolean isInteger(String value) {
        // An optional sign followed by any number of digits; the star lets "", "+" and "-" match
        // too.
        return value.matches("^[-\\+]?[\\d]*$");
    }
}
