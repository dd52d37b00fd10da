/*
 * Static helpers that produce chat replies from config tables, from two HTTP services whose
 * responses are parsed, or from a fallback string. In every table-based case, a value containing
 * semicolons is treated as alternatives, and one is picked at random. Also provides the
 * private-chat marker test and command-argument joining.
 */
package tk.renneto.www.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessage {
	/**
	 * The %lang% and %text% placeholders are filled in by GetMsgSimSimi.
	 */
	final static String SimSimiUrl = "http://www.simsimi.com/getRealtimeReq?uuid=YOUR_SIMSIMI_UUID&lc=%lang%&ft=1&reqText=%text%&status=W";
	public static String GetMsgTL(String msg, String url){
		msg = Util_Colours.removeRawTooltipColour(Util_Colours.removeTooltipColour(msg));
		try {
			msg = URLEncoder.encode(msg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		msg = HtmlContent.getHtmlContent(url + msg, "utf-8");
		if (msg == null || msg.indexOf(":") == -1) return null;
		// The code is the text between the first colon and the next comma; e.g.
		// {"code":100000,"text":"hi"} gives "100000", and splitting on quotes puts "hi" at index
		// 5.
		String Code = msg.split(":")[1].split(",")[0];
		if (Code.equals("100000")){
			return msg.split("\"")[5];
		}else if(Code.equals("200000")){
			// Adds a second line taken from the quote-delimited piece at index 9, the value
			// following the text.
			return msg.split("\"")[5] + "\n" + msg.split("\"")[9];
		}else{
			if(Code.equals("302000")){
				// Strips the fixed news header, quotes, brackets and braces, then splits on
				// commas, keeping the value of each detailurl and article entry on its own line.
				String[] temp = msg.replace("{\"code\":302000,\"text\":\"亲，已帮您找到相关新闻\",\"list\":[", "").replaceAll("\"", "").replaceAll("]", "").replaceAll("[{}]", "").split(",");
				msg = "";
				for (String tmp : temp) {
					if (tmp.contains("detailurl:")){
						msg += tmp.replaceAll("detailurl:", "") + "\n";
					}
					if (tmp.contains("article:")) {
						msg += tmp.replaceAll("article:", "") + "\n";
					}
				}
				return msg;
			}else{
				return null;
			}
		}
	}
	public static String GetMsgKW(String msg, Map<String, Object> KeyWord){
		// Returns on the first key found inside the message, so with overlapping keys the map's
		// iteration order decides which one wins.
		for(String key : KeyWord.keySet()){
			if (msg.contains(key)){
				String Msg = (String) KeyWord.get(key);
				if (!Msg.contains(";")){
					return Msg;
				}else{
					String[] rMsg = Msg.split(";");
					// The index falls in 0 to length-1; e.g. "a;b;c" with Math.random() = 0.7
					// gives (int) 2.1 = 2, so "c" is returned.
					return rMsg[(int) (Math.random() * rMsg.length)];
				}
			}
		}
		return null;
	}
	public static String GetMsgSR(String msg, Map<String, Object> SpecificReply){
		// Unlike GetMsgKW, this requires the whole cleaned message to equal a key.
		if (SpecificReply.containsKey(msg)){
			String Msg = (String) SpecificReply.get(msg);
			if (Msg.indexOf(";") == -1){
				return Msg;
			}else{
				String[] rMsg = Msg.split(";");
				return rMsg[(int) (Math.random() * rMsg.length)];
			}
		}
		return null;
	}
	public static String GetMsgNFRM(String msg){
		if (msg.indexOf(";") == -1){
			return msg;
		}else{
			String[] rMsg = msg.split(";");
			return rMsg[(int) (Math.random() * rMsg.length)];
		}
	}
	public static String GetFullMsg(String[] args, int index){
		String Msg = "";
		for (int i=index; i<args.length;i++){
			Msg += args[i] + " ";
		}
		// Requires index < args.length; otherwise Msg stays empty and substring(0, -1) throws.
		return Msg.substring(0,Msg.length() - 1).replaceAll("&", "§");
	}
	public static boolean ContainsPrivateChat(String msg, String PrivateChat){
		// With a null marker list or a null reply, the reply is always treated as public.
		if (PrivateChat == null || msg == null) return false;
		if (PrivateChat.indexOf(";") == -1){
			if (msg.indexOf(PrivateChat) != -1) {
				return true;
			}else{
				return false;
			}
		}else{
			String[] keys = PrivateChat.split(";");
			for (String key : keys) {
				if (msg.indexOf(key) != -1) return true;
			}
			return false;
		}
	}
    public static String GetMsgSimSimi(String msg) {
    	msg = Util_Colours.removeRawTooltipColour(Util_Colours.removeTooltipColour(msg));
    	String lang = "en";
    	// Picks "zh" when the first character takes more than one byte in the platform default
    	// charset, and "en" otherwise.
    	if (msg.length() > 0 && msg.substring(0, 1).getBytes().length > 1) lang = "zh";
    	try {
			msg = URLEncoder.encode(msg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	msg = SimSimiUrl.replace("%text%", msg).replace("%lang%", lang);
    	msg = HtmlContent.getHtmlContent(msg, "utf-8");
		if (msg == null)return null;
    	try {
			JSONObject dataJson = new JSONObject(msg);
			// The status must be the number 200; a string "200" does not match equals and yields
			// null.
			if (!dataJson.get("status").equals(200)) return null;
			return (String) dataJson.get("respSentence");
		} catch (JSONException e) {
			return null;
		}
    }
}
