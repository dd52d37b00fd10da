package tk.renneto.www.util;

public class Util_Colours {
	// 去掉 &0-&9, &a-&f, &k-&o, &r 颜色与格式代码
	public static String removeTooltipColour(String msg){
		return msg.replaceAll("&[0-9a-fk-or]", "");
	}
	// 去掉 § 写的颜色与格式代码
	public static String removeRawTooltipColour(String msg){
		return msg.replaceAll("§[0-9a-fk-or]", "");
	}
}
