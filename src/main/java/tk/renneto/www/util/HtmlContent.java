/*
 * Reads a whole web page into one string.
 */
package tk.renneto.www.util;

import java.net.URL;
import java.util.Scanner;

public class HtmlContent {
	// 读取网页内容, 读取失败时返回null
	public static String getHtmlContent(String url, String charset){
		try (Scanner in = new Scanner(new URL(url).openStream(), charset)) {
			// \A matches only at the start of input, so next() returns everything in one token; an
			// empty page makes next() throw, which gives null.
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			return null;
		}
	}
}
