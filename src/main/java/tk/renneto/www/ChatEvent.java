/*
 * Answers chat messages that begin with the configured one-character prefix. It strips the prefix
 * and colour codes, then tries reply sources in a fixed order: an exact-match reply table, a
 * keyword table, the HTTP service at TLUrl when one is set, SimSimi, and finally a fallback
 * message. Whichever source answers first is delivered 10 ticks later. The reply goes only to the
 * sender if it contains a private-chat marker; otherwise it is broadcast to everyone.
 */
package tk.renneto.www;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import tk.renneto.www.util.GetMessage;
import tk.renneto.www.util.Util_Colours;

public class ChatEvent implements Listener{
	/**
	 * When non-null, the TLUrl service replaces SimSimi and the fallback entirely, so neither of
	 * those is ever reached.
	 */
	private String TLUrl = null;	
	/**
	 * Semicolon-separated markers; a reply containing any of them goes only to the sender instead
	 * of being broadcast.
	 */
	private String PrivateChat;
	private String NotFindReturnMessage;
	private boolean UseSpecificReply;
	private boolean UseKeyWord;
	private String ChatPrefix;
	private String Prefix;
	private boolean UseSimSimi;
	private Map<String, Object> KeyWord = new HashMap<String, Object>();
	private Map<String, Object> SpecificReply = new HashMap<String, Object>();
	Main plugin;
	public ChatEvent(Main plugin, String TLUrl, boolean UseSpecificReply, boolean UseKeyWord, String ChatPrefix, String Prefix, Map<String, Object> KeyWord, Map<String, Object> SpecificReply, String NotFindReturnMessage, String PrivateChat, boolean UseSimSimi){
		this.TLUrl = TLUrl;
		this.UseKeyWord = UseKeyWord;
		this.UseSpecificReply = UseSpecificReply;
		this.ChatPrefix = ChatPrefix;
		this.Prefix = Prefix;
		this.KeyWord = KeyWord;
		this.SpecificReply = SpecificReply;
		this.plugin = plugin;
		this.NotFindReturnMessage = NotFindReturnMessage;
		this.PrivateChat = PrivateChat;
		this.UseSimSimi = UseSimSimi;
	}
	@EventHandler
	public void ChatEventMain(final AsyncPlayerChatEvent e){
		String msg = e.getMessage();
		// Only the first character is compared, so a Prefix longer than one character never
		// matches and the message passes through untouched.
		if (msg.substring(0,1).equals(Prefix)){
			msg = msg.substring(1);
			// The event is not cancelled, so the player's message still appears in chat, now
			// without the prefix.
			e.setMessage(msg);
			// Colour codes are removed only from the copy used for lookups; the visible chat line
			// keeps them.
			msg = Util_Colours.removeRawTooltipColour(Util_Colours.removeTooltipColour(msg));
			String ReturnMsg = GetMessage.GetMsgSR(msg, plugin.SpecificReply);
			// The lookup runs even when UseSpecificReply is false; its result is then ignored and
			// control falls through to the keyword branch.
			if (UseSpecificReply && ReturnMsg != null){
				final String Reply = ReturnMsg;
				// The 10-tick delay (half a second at 20 ticks per second) makes the reply appear
				// after the player's line, and the scheduler runs the task on the main server
				// thread rather than the async chat thread.
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
					public void run() {
						if (GetMessage.ContainsPrivateChat(Reply, PrivateChat)){
							e.getPlayer().sendMessage(ChatPrefix + Reply);
						}else{
							Bukkit.broadcastMessage(ChatPrefix + Reply);
						}
					}
				} , 10);
			}else{
				ReturnMsg = GetMessage.GetMsgKW(msg, plugin.KeyWord);
				if (UseKeyWord && ReturnMsg != null){
					final String Reply = ReturnMsg;
					Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
						public void run() {
							if (GetMessage.ContainsPrivateChat(Reply, PrivateChat)){
								e.getPlayer().sendMessage(ChatPrefix + Reply);
							}else{
								Bukkit.broadcastMessage(ChatPrefix + Reply);
							}
						}
					} , 10);
				}else{
					// The HTTP request here runs synchronously on the async chat thread, so a slow
					// service delays only this player's chat handling and not the server tick.
					if (TLUrl != null){
						final String Reply = GetMessage.GetMsgTL(msg, TLUrl);
						Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
							public void run() {
								if (GetMessage.ContainsPrivateChat(Reply, PrivateChat)){
									e.getPlayer().sendMessage(ChatPrefix + Reply);
								}else{
									Bukkit.broadcastMessage(ChatPrefix + Reply);
								}
							}
						} , 10);
					}else{
						// SimSimi is queried before UseSimSimi is checked, so the network call
						// happens even when the flag is off.
						ReturnMsg = GetMessage.GetMsgSimSimi(msg);
						if (UseSimSimi && ReturnMsg != null){
							final String Reply = ReturnMsg;
							Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
								public void run() {
									if (GetMessage.ContainsPrivateChat(Reply, PrivateChat)){
										e.getPlayer().sendMessage(ChatPrefix + Reply);
									}else{
										Bukkit.broadcastMessage(ChatPrefix + Reply);
									}
								}
							} , 10);
						}else{
							// The fallback still picks one random option when NotFindReturnMessage
							// holds several separated by semicolons.
							final String Reply = GetMessage.GetMsgNFRM(NotFindReturnMessage);
							Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
								public void run() {
									if (GetMessage.ContainsPrivateChat(Reply, PrivateChat)){
										e.getPlayer().sendMessage(ChatPrefix + Reply);
									}else{
										Bukkit.broadcastMessage(ChatPrefix + Reply);
									}
								}
							} , 10);
						}
					}
				}
			}
		}
	}
}
