/*
 * Cleans HTML post content with regular expressions. filterHtml strips script and style blocks.
 * filterHtmlTag_a_p_br removes tags that contain none of a few listed characters. replaceP_br runs
 * both of these first. It then applies a fixed sequence of replacements that collapse line breaks,
 * drop formatting tags and empty paragraphs, and pull [/图片] markers out of their surrounding
 * paragraphs. Each step works on the string the previous step returned, so the order of the
 * replacements matters.
 */
package com.garravex.xsteachbbs.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterHtml {
	/**
	 * 去掉javascript代码和css样式
	 * 
	 * @param htmlStr
	 * @return
	 */
	public static String filterHtml(String htmlStr) {
		// 定义script的正则表达式
		String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
		// 定义style的正则表达式
		String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
		// Stays "" when anything in the try block throws, for example when htmlStr is null and
		// matcher() fails. The caller then gets an empty string, not a partly filtered one.
		String textStr = "";
		Pattern p_script;
		Matcher m_script;

		Pattern p_style;
		Matcher m_style;
		try {
			// 过滤script标签
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			// The lazy [\s\S]*? ends each block at the first closing tag. Text between two
			// separate script blocks is therefore kept.
			htmlStr = m_script.replaceAll(""); // 过滤script标签

			// 过滤style标签
			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); // 过滤style标签
			
			textStr = htmlStr;
		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		return textStr;// 返回文本字符串
	}

	
	
	/**
	 * 过滤html标签(标签内含有a,p,b字符的除外)
	 * @param str
	 * @return
	 */
	public static String filterHtmlTag_a_p_br(String str) {
		// The bracket is a character class, so a tag is removed only when none of the characters
		// >, |, ^, a, p or b occur inside it. For example, <div> and <strong> are removed, while
		// <br/>, </p> and <span> are kept.
		Pattern pattern = Pattern.compile("<([^>|^a|^p|^b]*)>"); // 正则表达式
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while (result) {
			// Each match is replaced with nothing. appendTail then copies the text after the last
			// match.
			matcher.appendReplacement(sb, "");
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	// 整理post内容中的html标签、<br/>和 [/图片] 标记
	public static String replaceP_br(String str) {
		str = FilterHtml.filterHtml(str);
		str = FilterHtml.filterHtmlTag_a_p_br(str);
		String regex = "";
		Matcher m;
		Pattern p;
		regex = "(<br[^/]*/>[\\s]*){2,}";
		p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		m = p.matcher(str);
		// Collapses two or more consecutive self-closing br tags into one <br/>. The loop counts
		// matches in the string as it was before the loop, and each pass rewrites the leftmost run
		// that still remains.
		while (m.find()) {
			str = str.replaceFirst(regex, "<br/>");
		}
		// 去掉strong标签
		Pattern pattern = Pattern.compile("</{0,1}strong[^>]*?>",
				Pattern.CASE_INSENSITIVE); // 正则表达式
		str = pattern.matcher(str).replaceAll("");

		pattern = Pattern.compile("</{0,1}span[^>]*?>",
				Pattern.CASE_INSENSITIVE); // 正则表达式
		// Removes opening and closing span tags but keeps the text between them.
		str = pattern.matcher(str).replaceAll("");

		// 去掉h1,h2,h3标签
		pattern = Pattern
				.compile("</{0,1}h[123][^>]*?>", Pattern.CASE_INSENSITIVE); // 正则表达式
		str = pattern.matcher(str).replaceAll("");

		// 去掉<p><br/><p>标签
		pattern = Pattern.compile("<p>(<br/>)*(&nbsp;)*</p>",
				Pattern.CASE_INSENSITIVE); // 正则表达式
		// Only an attribute-less <p> whose content is <br/> tags followed by &nbsp; entities
		// matches, for example <p><br/>&nbsp;</p>.
		str = pattern.matcher(str).replaceAll("");

		pattern = Pattern
				.compile("(&nbsp;[\\s]*){5,}", Pattern.CASE_INSENSITIVE); // 正则表达式
		// Runs of five or more &nbsp; shrink to exactly four. Shorter runs are left alone.
		str = pattern.matcher(str).replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;");

		pattern = Pattern.compile("(&nbsp;[\\s]*){1,}\\[/图片\\]",
				Pattern.CASE_INSENSITIVE);
		// br tags become the [#br/#] placeholder because it contains no '<'. The [^<]* groups
		// below can then span line breaks inside a paragraph; the placeholder is turned back into
		// <br/> afterwards.
		str = pattern.matcher(str).replaceAll("[/图片]").replaceAll("<br[^/]*/>",
				"[#br/#]");

		regex = "<p[^>]*?>([^<]*)</p>[\\s]*<p[^>]*?>([^<]*\\[/图片\\][^<]*)</p>";
		m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str);
		// Joins a paragraph with the next one that holds [/图片], separated by &nbsp;, and drops
		// both <p> wrappers.
		while (m.find()) {
			// quoteReplacement keeps a $ or \ in the paragraph text from being read as a group
			// reference by replaceFirst.
			str = str.replaceFirst(regex, Matcher.quoteReplacement(m.group(1) + "&nbsp;" + m.group(2)));
		}

		regex = "<p[^>]*?>([^<]*\\[/图片\\][^<]*)</p>";
		m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str);
		// Unwraps any remaining single paragraph that contains [/图片], keeping only its inner text.
		while (m.find()) {
			str = str.replaceFirst(regex, Matcher.quoteReplacement("" + m.group(1)));
		}

		System.out.println(str);

		str = str.replaceAll("\\[#br/#\\]", "<br/>");

		// 去除post内容中的 [/图片] 前面多余的"&nbsp;" 例如： "&nbsp; &nbsp;&nbsp;[/图片]" ==>
		// "[/图片]"
		pattern = Pattern.compile("(&nbsp;[\\s]*){1,}\\[/图片\\]",
				Pattern.CASE_INSENSITIVE);
		// Repeats the earlier strip because the join above adds &nbsp; in front of a paragraph
		// that starts with the marker. For example, <p>x</p><p>[/图片]</p> became x&nbsp;[/图片], and
		// this turns it into x[/图片].
		str = pattern.matcher(str).replaceAll("[/图片]");
		// A tag-free paragraph that ends in <br/> and is followed by [/图片] is unwrapped and loses
		// the <br/>. For example, <p>cap<br/></p>[/图片] becomes cap[/图片].
		regex = "<p[^>]*>([^<]*?)<br/>[\\s]*</p>[\\s]*\\[/图片\\]";
		pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		m = pattern.matcher(str);

		while (m.find()) {
			str = str.replaceFirst(regex, Matcher.quoteReplacement(m.group(1) + "[/图片]"));
		}
		// The same unwrapping without a trailing <br/>: <p>cap</p> [/图片] becomes cap[/图片].
		regex = "<p[^>]*>([^<]*?)</p>[\\s]*\\[/图片\\]";
		pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		m = pattern.matcher(str);

		while (m.find()) {
			str = str.replaceFirst(regex, Matcher.quoteReplacement(m.group(1) + "[/图片]"));
		}

		pattern = Pattern.compile("\\[/图片\\][\\s]*<br/>[\\s]*\\[/图片\\]",
				Pattern.CASE_INSENSITIVE);
		// 去<br/>
		str = pattern.matcher(str).replaceAll("[/图片][/图片]");

		pattern = Pattern.compile("<br/>[\\s]*\\[/图片\\]",
				Pattern.CASE_INSENSITIVE);
		// 去<br/>
		str = pattern.matcher(str).replaceAll("[/图片]");

		pattern = Pattern.compile("\\[/图片\\][\\s]*<br/>",
				Pattern.CASE_INSENSITIVE);
		// 去<br/>
		str = pattern.matcher(str).replaceAll("[/图片]");
		// By this point no <br/> sits directly before or after a [/图片] marker, apart from
		// intervening whitespace.
		return str;	

	}

}
