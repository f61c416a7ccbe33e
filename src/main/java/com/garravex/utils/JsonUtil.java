/*
 * Converts between Java objects and JSON text through one shared Gson instance built in the static
 * initializer with a fixed date pattern. Beans, lists of a given class, lists of maps and maps can
 * be read, and the first generic argument of a class's superclass can be found for use as a Gson
 * type.
 */
package com.garravex.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** 
 * json转换
 * <p/>
 * 主要利用google的Gson
 */
public class JsonUtil {
	private static Gson gson = null;
	static {
		if (gson == null) {
			// Date fields are written and parsed as text like 2000-01-31 13:05:09.
			gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		}
	}

	/**
	 * 对象转换为json字符串
	 *@param bean 需转换成json字符串的对象
	 *@return 获取转换后的json字符串
	 */
	public static String bean2String(Object bean) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(bean);
		}
		return gsonString;
	}
	/**
	 * 把json字符串转换为java对象
	 * 关于json的转换，如果类型不一致。请使用gson的 {@link TypeToken} 进行加载
	 *@param json 转换后的json字符串
	 *@param classOfT 需转换后对象
	 */
	public static <T> T json2Bean(String json, Class<T> classOfT) {
		T t = null;
		if (gson != null) {
			t = gson.fromJson(json, classOfT);
		}
		return t;
	}
	/**
	 * 把一个json字符串转换泛型集合
	 *@param json json字符串
	 *@param classOfT 泛型对象类型
	 */
	public static <T> List<T> json2List(String json, Class<T> classOfT) {
		List<T> list = null;
		try {
			if (gson != null) {
				// The list type is assembled at runtime from classOfT, so Gson builds classOfT
				// elements instead of generic maps.
				Type type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, classOfT);
				list = gson.fromJson(json, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 把json字符串转换为泛型元素为Map的List
	 */
	public static <T> List<Map<String, T>> json2ListMap(String json) {
		List<Map<String, T>> list = null;
		try {
			if (gson != null) {
				// T is erased at runtime, so Gson reads map values with its default types for
				// Object, for example numbers as Double.
				Type type = new TypeToken<List<Map<String, T>>>() {

				}.getType();
				list = gson.fromJson(json, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 把json字符串转换为Map对象
	 */
	public static <T> Map<String, T> json2Map(String json) {
		Map<String, T> map = null;
		if (gson != null) {
			Type type = new TypeToken<Map<String, T>>() {

			}.getType();
			// Unlike json2List, malformed JSON here is not caught, so the Gson exception reaches
			// the caller.
			map = gson.fromJson(json, type);
		}
		return map;
	}


	/**
	 * 获取Class 的 superclass 的泛型类型
	 * @param clazz
	 * @return
	 */
	public static Type getSuperclassTypeParameter(Class<?> clazz) {
		// For class Foo extends Base<User>, returns the User type; a superclass with no type
		// argument logs a message and returns null.
		try {
			Type superclass = clazz.getGenericSuperclass();
			if (superclass instanceof Class) {
				LogUtil.e("------------解析异常 Missing type parameter.");
				return null;
			}
			ParameterizedType parameterized = (ParameterizedType) superclass;
			return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
		}catch (Exception e){
			LogUtil.e("-------泛型解析异常");
			return null;
		}
	}
}
