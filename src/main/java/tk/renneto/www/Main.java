/*
 * Runs a Bukkit chat-bot plugin that answers player and console messages and lets admins change
 * its settings in-game. read() copies default files, reloads config.yml, re-registers the
 * listeners and caches every setting in fields. ReadDictionary() then loads the KeyWord and
 * SpecificReply YAML dictionaries, so it must run after read() has set the two Use flags.
 * onCommand handles /cb, /cbp and /cbadmin; setting subcommands save config.yml and call read()
 * again. JoinMessenger broadcasts a greeting whenever the plugin itself is registered as the join
 * listener.
 */
package tk.renneto.www;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import tk.renneto.www.util.GetMessage;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Null means the Turing service is disabled; otherwise it holds the request URL prefix that
	 * read() builds from the configured Key.
	 */
	private String TLUrl = null;

	/**
	 * Null when the config value is the string "false"; otherwise it is passed to
	 * GetMessage.ContainsPrivateChat to decide whether a reply is sent privately.
	 */
	private String PrivateChat = null;

	private String NotFindReturnMessage;

	private boolean UsePrefix;

	private boolean UseJoinMsg;

	private boolean UseSpecificReply;

	private boolean UseKeyWord;

	private boolean UseSimSimi;

	/**
	 * Prepended to every message the plugin sends or logs, and also read inside scheduled tasks
	 * when they run, not when they are queued.
	 */
	private String ChatPrefix;

	private String JoinMsg;

	// 关键字词库, 从KeyWord.yml读取
	Map<String, Object> KeyWord = new HashMap<String, Object>();

	// 特定句子回复词库, 从SpecificReply.yml读取
	Map<String, Object> SpecificReply = new HashMap<String, Object>();

	/**
	 * Kept as a field so that the next read() can unregister the old ChatEvent before it registers
	 * a new one.
	 */
	private Listener chatListener;

	/**
	 * Set to this plugin only when join messages are enabled, so read() can unregister it again.
	 */
	private Listener joinListener;

	/**
	 * Queues a dictionary load only for the dictionaries whose Use flag is set, so those flags
	 * must already be current; onEnable and the reload paths call read() first.
	 */
	@SuppressWarnings("deprecation")
	private void ReadDictionary() {

		// 读取配置文件
		if (UseKeyWord) {
			// Scheduled with a delay of 0 ticks, so the load happens on a later server tick rather
			// than during this call, and the success line is logged only after the file has been
			// read.
			Bukkit.getServer().getScheduler()
					.runTaskLater(this, new Runnable() {
						public void run() {
							// getValues(true) flattens nested YAML sections into dotted-path keys,
							// and the resulting map replaces the field instead of being merged
							// into it.
							KeyWord = YamlConfiguration
									.loadConfiguration(
											new File(
													getDataFolder()
															+ File.separator
															+ "KeyWord.yml"))
									.getValues(true);
							getLogger().info(
									ChatPrefix + "Load KeyWord.yml Succeed!");
						}
					}, 0L);
		}
		if (UseSpecificReply) {
			Bukkit.getServer().getScheduler()
					.runTaskLater(this, new Runnable() {
						public void run() {
							SpecificReply = YamlConfiguration
									.loadConfiguration(
											new File(
													getDataFolder()
															+ File.separator
															+ "SpecificReply.yml"))
									.getValues(true);
							getLogger().info(
									ChatPrefix
											+ "Load SpecificReply.yml Succeed!");
						}
					}, 0L);
		}
	}

	/**
	 * Rebuilds the plugin's state from disk: it makes sure the data folder and all three files
	 * exist, reloads the config, drops the old listeners, and re-reads every setting.
	 */
	@SuppressWarnings("deprecation")
	private void read() {

		// 设置各种变量
		if (!getDataFolder().exists())
			this.getDataFolder().mkdir();
		// Missing dictionaries are copied from the plugin jar; files that already exist are never
		// overwritten, because each copy is guarded by an existence check.
		if (!new File(getDataFolder() + File.separator + "KeyWord.yml")
				.exists())
			saveResource("KeyWord.yml", true);
		if (!new File(getDataFolder() + File.separator + "SpecificReply.yml")
				.exists())
			saveResource("SpecificReply.yml", true);
		if (!new File(getDataFolder() + File.separator + "config.yml").exists()) {
			saveDefaultConfig();
		}
		// Re-reads config.yml from disk, which discards any in-memory edits that were not saved;
		// exceptions are swallowed, so a failed reload leaves the previous values in place.
		try {
			reloadConfig();
		} catch (Exception excep) {
		}

		// 注销监听器
		HandlerList.unregisterAll(chatListener);
		// Together with the line above, this removes both listeners before the flags are read, so
		// turning a feature off through a reload stops its handler and turning it on does not add
		// a second one.
		HandlerList.unregisterAll(joinListener);

		// For a Key of "abc" the URL becomes the Turing API address with key=abc followed by an
		// empty info parameter, and GetMsgTL receives it together with the message.
		if (!getConfig().getString("Key").equals("false"))
			TLUrl = "http://www.tuling123.com/openapi/api?key="
					+ getConfig().getString("Key") + "&info=";
		else
			TLUrl = null;

		ChatPrefix = getConfig().getString("ChatPrefix");

		UseKeyWord = getConfig().getBoolean("UseKeyWord");

		UseJoinMsg = getConfig().getBoolean("UseJoinMesseng");

		UseSpecificReply = getConfig().getBoolean("UseSpecificReply");

		UsePrefix = getConfig().getBoolean("UsePrefix");

		UseSimSimi = getConfig().getBoolean("UseSimSimi");

		if (!getConfig().getString("PrivateChat").equals("false"))
			PrivateChat = getConfig().getString("PrivateChat");
		else
			PrivateChat = null;

		NotFindReturnMessage = getConfig().getString("NotFindReturnMessage");

		// The plugin registers itself as the join listener, and JoinMsg is only read when the
		// feature is on.
		if (UseJoinMsg) {
			JoinMsg = getConfig().getString("JoinMesseng");
			joinListener = this;
			getServer().getPluginManager().registerEvents(joinListener, this);
		}

		// ChatEvent is given the values read just above, so later setting changes reach it only
		// when another read() replaces it.
		if (UsePrefix) {
			chatListener = new ChatEvent(this, TLUrl, UseSpecificReply, UseKeyWord,
					ChatPrefix, getConfig().getString("Prefix"), KeyWord,
					SpecificReply, NotFindReturnMessage, PrivateChat,UseSimSimi);
			getServer().getPluginManager().registerEvents(chatListener, this);
		}

	}

	@Override
	public void onDisable() {
		PlayerInteractEvent.getHandlerList().unregister(chatListener);
		PlayerInteractEvent.getHandlerList().unregister(joinListener);
	}

	@Override
	public void onEnable() {
		read();
		ReadDictionary();
		getLogger().info(ChatPrefix + "Load Succeed!");
	}

	/**
	 * The § sequences are Minecraft colour and format codes; each line documents one /cbadmin
	 * subcommand.
	 */
	private String Help() {
		return "§c§l/cbadmin reload §b§l重载插件配置\n"
				+ "§c§l/cbadmin Reload §b§l重载插件配置\n"
				+ "§c§l/cbadmin ReloadKW §b§l重载KeyWord\n"
				+ "§c§l/cbadmin ReloadSP §b§l重载SpecificReply\n"
				+ "§c§l/cbadmin SetTLKey [Key] §b§l设置图灵接口秘钥,当Key为§c§lfalse§b§l时禁用图灵接口\n"
				+ "§c§l/cbadmin UsePrefix [true/false] §b§l是否启用特定符号触发聊天\n"
				+ "§c§l/cbadmin UseJoinMesseng [true/false]  §b§l是否启用玩家进入消息\n"
				+ "§c§l/cbadmin UseSpecificReply [true/false]  §b§l是否启用特定句子回复\n"
				+ "§c§l/cbadmin UseKeyWord [true/false]  §b§l是否启用关键字回复\n"
				+ "§c§l/cbadmin SetChatPrefix [ChatPrefix]  §b§l设置机器人聊天时句子前缀\n"
				+ "§c§l/cbadmin SetJoinMesseng [Msg] §b§l设置玩家进服务器时发送的句子\n"
				+ "§c§l/cbadmin SetPrefix [Prefix] §b§l设置触发机器人回应的关键字\n";
	}

	/**
	 * Accepts true, t, false or f in any case; any other word only sends a usage hint. A valid
	 * value is saved, then read() and ReadDictionary() run, so a dictionary that was just enabled
	 * is also loaded.
	 */
	public void SaveBoolCmd(String args, String configName, CommandSender sender) {
		if (args.equalsIgnoreCase("true") || args.equalsIgnoreCase("t"))
			getConfig().set(configName, true);
		else if (args.equalsIgnoreCase("false") || args.equalsIgnoreCase("f"))
			getConfig().set(configName, false);
		else {
			sender.sendMessage(ChatPrefix
					+ "§b指令格式为: /cbadmin " + configName + " [true/false]");
			return;
		}
		try {
			getConfig().save(getDataFolder() + File.separator + "config.yml");
		} catch (IOException e) {
			sender.sendMessage(ChatPrefix + "§d保存config.yml失败: " + e.getMessage());
			return;
		}
		read();
		ReadDictionary();
		sender.sendMessage(ChatPrefix + "Succeed");
	}

	/**
	 * For every sender the reply is chosen in a fixed order: specific reply, then keyword, then
	 * the Turing service, then SimSimi, and finally the configured not-found message. A returned
	 * false makes Bukkit show the command's usage text.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(final CommandSender sender, Command cmd,
			String label, String[] args) {

		// /cb with no arguments returns false before the sender type is checked.
		if (label.equalsIgnoreCase("cb")) {
			if (args.length < 1)
				return false;

			if (sender instanceof Player) {
				Player player = (Player) sender;

				// "help" is only recognised as the first word, so "/cb help me" still shows the
				// help text instead of chatting.
				if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage(ChatPrefix
							+ "想让我和你聊天就输入 §c§l/cb <聊天内容> §b§l吧!"
							+ "\n当然你也可以直接输入 §c§l"
							+ getConfig().getString("Prefix")
							+ "<聊天内容> §b§l来与我聊天哦!" + "\n如果你与我的聊天内容不想被别人看到,"
							+ "\n那么就输入 §c§l/cbp <聊天内容> §b§l与我聊天吧!");
					return true;
				}

				// The message is built from all arguments, starting at index 0.
				String Msg = GetMessage.GetFullMsg(args, 0);

				// The player says the message in public chat first, so other players see the
				// question before the bot's reply.
				player.chat(Msg);

				String ReturnMsg;
				// The lookup runs even when the feature is off; its result is used only when
				// UseSpecificReply is true.
				ReturnMsg = GetMessage.GetMsgSR(Msg, SpecificReply);
				if (UseSpecificReply && (ReturnMsg != null)) {
					// A reply that ContainsPrivateChat matches goes only to this player; any other
					// reply is broadcast to the whole server.
					if (GetMessage.ContainsPrivateChat(ReturnMsg, PrivateChat))
						player.sendMessage(ChatPrefix + ReturnMsg);
					else
						Bukkit.broadcastMessage(ChatPrefix + ReturnMsg);
					return true;
				}

				ReturnMsg = GetMessage.GetMsgKW(Msg, KeyWord);
				if (UseKeyWord && (ReturnMsg != null)) {
					if (GetMessage.ContainsPrivateChat(ReturnMsg, PrivateChat))
						player.sendMessage(ChatPrefix + ReturnMsg);
					else
						Bukkit.broadcastMessage(ChatPrefix + ReturnMsg);
					return true;
				}

				// Once a Key is configured this branch returns without checking the reply, so
				// SimSimi and the not-found message are only reached when Key is "false".
				if (TLUrl != null) {
					ReturnMsg = GetMessage.GetMsgTL(Msg, TLUrl);
					if (GetMessage.ContainsPrivateChat(ReturnMsg, PrivateChat))
						player.sendMessage(ChatPrefix + ReturnMsg);
					else
						Bukkit.broadcastMessage(ChatPrefix + ReturnMsg);
					return true;
				}
				
				ReturnMsg = GetMessage.GetMsgSimSimi(Msg);
				if(UseSimSimi && (ReturnMsg != null)){
					if (GetMessage.ContainsPrivateChat(ReturnMsg, PrivateChat))
						player.sendMessage(ChatPrefix + ReturnMsg);
					else
						Bukkit.broadcastMessage(ChatPrefix + ReturnMsg);
					return true;
				}
				
				// This is the final fallback, so every player /cb ends with some reply.
				ReturnMsg = GetMessage.GetMsgNFRM(NotFindReturnMessage);
				if (GetMessage.ContainsPrivateChat(ReturnMsg, PrivateChat))
					player.sendMessage(ChatPrefix + ReturnMsg);
				else
					Bukkit.broadcastMessage(ChatPrefix + ReturnMsg);
				return true;

			} else {
				// Console and other non-player senders get the same lookup chain, but every reply
				// goes only to the sender and nothing is broadcast.
				String Msg = GetMessage.GetFullMsg(args, 0);

				// The pipes mark the exact start and end of the joined message, which makes
				// leading or trailing spaces visible.
				sender.sendMessage(ChatPrefix + "Debug-> |" + Msg + "|");

				String ReturnMsg;
				ReturnMsg = GetMessage.GetMsgSR(Msg, SpecificReply);
				if (UseSpecificReply && (ReturnMsg != null)) {
					sender.sendMessage(ChatPrefix + ReturnMsg);
					return true;
				}

				ReturnMsg = GetMessage.GetMsgKW(Msg, KeyWord);
				if (UseKeyWord && (ReturnMsg != null)) {
					sender.sendMessage(ChatPrefix + ReturnMsg);
					return true;
				}

				if (TLUrl != null) {
					ReturnMsg = GetMessage.GetMsgTL(Msg, TLUrl);
					sender.sendMessage(ChatPrefix + ReturnMsg);
					return true;
				}
				
				ReturnMsg = GetMessage.GetMsgSimSimi(Msg);
				if (UseSimSimi && (ReturnMsg != null)) {
					sender.sendMessage(ChatPrefix + ReturnMsg);
					return true;
				}

				sender.sendMessage(ChatPrefix
						+ GetMessage.GetMsgNFRM(NotFindReturnMessage));
				return true;
			}
		} else if (label.equalsIgnoreCase("cbp")) {
			// /cbp needs a player, because its purpose is a reply that only the asker sees.
			if (!(sender instanceof Player)) {
				return false;
			}
			Player player = (Player) sender;

			String Msg = GetMessage.GetFullMsg(args, 0);

			String ReturnMsg;

			// Same order as /cb, but the message is not spoken in chat and every reply goes to
			// this player alone.
			ReturnMsg = GetMessage.GetMsgSR(Msg, SpecificReply);
			if (UseSpecificReply && (ReturnMsg != null)) {
				player.sendMessage(ChatPrefix + ReturnMsg);
				return true;
			}

			ReturnMsg = GetMessage.GetMsgKW(Msg, KeyWord);
			if (UseKeyWord && (ReturnMsg != null)) {
				player.sendMessage(ChatPrefix + ReturnMsg);
				return true;
			}

			if (TLUrl != null) {
				ReturnMsg = GetMessage.GetMsgTL(Msg, TLUrl);
				player.sendMessage(ChatPrefix + ReturnMsg);
				return true;
			}
			
			ReturnMsg = GetMessage.GetMsgSimSimi(Msg);
			if(UseSimSimi && (ReturnMsg != null)){
				player.sendMessage(ChatPrefix + ReturnMsg);
				return true;
			}

			player.sendMessage(ChatPrefix
					+ GetMessage.GetMsgNFRM(NotFindReturnMessage));
			return true;

		} else if (label.equalsIgnoreCase("cbadmin")) {
			// Every player subcommand checks OP status or a ChatterBot permission; a player with
			// no arguments falls through to the final return false.
			if (sender instanceof Player) {
				Player player = (Player) sender;

				if (args.length == 1) {
					// Reload runs the full read() and ReadDictionary() cycle, and the dictionary
					// results appear in the server log.
					if (args[0].equalsIgnoreCase("Reload")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Reload"))) {
						player.sendMessage(ChatPrefix + "§d重载插件中...");
						read();
						ReadDictionary();
						player.sendMessage(ChatPrefix
								+ "§d重载插件成功,词库重载请查看后台.");
						return true;
					} else if (args[0].equalsIgnoreCase("ReloadKW")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin")
									|| player
											.hasPermission("ChatterBot.Reload") || player
									.hasPermission("ChatterBot.Reload.KeyWord"))) {
						player.sendMessage(ChatPrefix + "§重载KeyWord词库中...");
						// When UseKeyWord is off only the start message is sent and nothing is
						// loaded; when it is on, the confirmation arrives on a later tick.
						if (UseKeyWord) {
							Bukkit.getServer()
									.getScheduler()
									.runTaskLater(this, new Runnable() {
										public void run() {
											KeyWord = YamlConfiguration
													.loadConfiguration(
															new File(
																	getDataFolder()
																			+ File.separator
																			+ "KeyWord.yml"))
													.getValues(true);
											player.sendMessage(ChatPrefix
													+ "Load KeyWord.yml Succeed!");
										}
									}, 0L);
						}
						return true;
					} else if (args[0].equalsIgnoreCase("ReloadSP")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin")
									|| player
											.hasPermission("ChatterBot.Reload") || player
									.hasPermission("ChatterBot.Reload.SpecificReply"))) {
						player.sendMessage(ChatPrefix + "§重载KeyWord词库中...");
						// The reload is skipped unless UseSpecificReply is on, in the same way as
						// ReloadKW.
						if (UseSpecificReply) {
							Bukkit.getServer()
									.getScheduler()
									.runTaskLater(this, new Runnable() {
										public void run() {
											SpecificReply = YamlConfiguration
													.loadConfiguration(
															new File(
																	getDataFolder()
																			+ File.separator
																			+ "SpecificReply.yml"))
													.getValues(true);
											player.sendMessage(ChatPrefix
													+ "Load SpecificReply.yml Succeed!");
										}
									}, 0L);
						}
						return true;
					} else if (args[0].equalsIgnoreCase("Help")
							&& (player.isOp() || player
									.hasPermission("ChatterBot.Admin"))) {
						// Help is available only to OPs or holders of ChatterBot.Admin, unlike the
						// reload subcommands.
						player.sendMessage(ChatPrefix + Help());
						return true;
					} else {
						// Reached both by missing permission and by an unknown one-word
						// subcommand; the same message is sent in both cases.
						player.sendMessage(ChatPrefix + "§d你没有权利做这件事.");
						return false;
					}
				} else if (args.length >= 2) {
					if (args[0].equalsIgnoreCase("SetTLKey")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {
						// Any capitalisation of "false" is stored as lowercase "false", the exact
						// string that read() treats as disabling the Turing service.
						if (args[1].equalsIgnoreCase("false"))
							getConfig().set("Key", "false");
						else
							getConfig().set("Key", args[1]);
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
							player.sendMessage(ChatPrefix + "§d保存config.yml失败: " + e.getMessage());
							return true;
						}
						// Only read() runs here, so the dictionaries are not reloaded; that is
						// only needed by the toggle subcommands.
						read();
						player.sendMessage(ChatPrefix + "Succeed");
						return true;
					} else if (args[0].equalsIgnoreCase("UsePrefix")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {

						// SaveBoolCmd reports usage errors and save failures to the player itself,
						// so this branch always returns true.
						SaveBoolCmd(args[1], "UsePrefix", player);
						return true;

					} else if (args[0].equalsIgnoreCase("UseJoinMesseng")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {

						SaveBoolCmd(args[1], "UseJoinMesseng", player);
						return true;

					} else if (args[0].equalsIgnoreCase("UseSpecificReply")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {

						SaveBoolCmd(args[1], "UseSpecificReply", player);
						return true;

					} else if (args[0].equalsIgnoreCase("UseKeyWord")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {

						SaveBoolCmd(args[1], "UseKeyWord", player);
						return true;

					} else if (args[0].equalsIgnoreCase("UseSimSimi")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {

						SaveBoolCmd(args[1], "UseSimSimi", player);
						return true;

					} else if (args[0].equalsIgnoreCase("SetChatPrefix")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {
						// All words from index 1 are joined and each & becomes §, so "&aMy Bot" is
						// stored as "§aMy Bot" with a colour code.
						getConfig().set(
								"ChatPrefix",
								GetMessage.GetFullMsg(args, 1).replaceAll("&",
										"§"));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
							player.sendMessage(ChatPrefix + "§d保存config.yml失败: " + e.getMessage());
							return true;
						}
						read();
						player.sendMessage(ChatPrefix + "Succeed");
						return true;
					} else if (args[0].equalsIgnoreCase("SetJoinMesseng")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {
						// The stored message is read by read() only while UseJoinMesseng is true.
						getConfig().set(
								"JoinMesseng",
								GetMessage.GetFullMsg(args, 1).replaceAll("&",
										"§"));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
							player.sendMessage(ChatPrefix + "§d保存config.yml失败: " + e.getMessage());
							return true;
						}
						read();
						player.sendMessage(ChatPrefix + "Succeed");
						return true;
					} else if (args[0].equalsIgnoreCase("SetPrefix")
							&& (player.isOp()
									|| player.hasPermission("ChatterBot.Admin") || player
									.hasPermission("ChatterBot.Setting"))) {
						// Only the first character is kept, stored as a Character, so "/cbadmin
						// SetPrefix #chat" stores '#'.
						getConfig().set("Prefix", args[1].charAt(0));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
							player.sendMessage(ChatPrefix + "§d保存config.yml失败: " + e.getMessage());
							return true;
						}
						read();
						player.sendMessage(ChatPrefix + "Succeed");
						return true;
					} else {
						player.sendMessage(ChatPrefix + "§d你没有权利做这件事.");
						return false;
					}
				}
			} else {
				// The console path has no permission checks, and its setting subcommands send no
				// success or failure messages.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("Reload")) {
						read();
						ReadDictionary();
						return true;
					} else if (args[0].equalsIgnoreCase("ReloadKW")) {
						// The confirmation is sent to the captured sender from inside the task,
						// once the file has been read.
						if (UseKeyWord) {
							Bukkit.getServer()
									.getScheduler()
									.runTaskLater(this, new Runnable() {
										public void run() {
											KeyWord = YamlConfiguration
													.loadConfiguration(
															new File(
																	getDataFolder()
																			+ File.separator
																			+ "KeyWord.yml"))
													.getValues(true);
											sender.sendMessage(ChatPrefix
													+ "Load KeyWord.yml Succeed!");
										}
									}, 0L);
						}
						return true;
					} else if (args[0].equalsIgnoreCase("ReloadSP")) {
						if (UseSpecificReply) {
							Bukkit.getServer()
									.getScheduler()
									.runTaskLater(this, new Runnable() {
										public void run() {
											SpecificReply = YamlConfiguration
													.loadConfiguration(
															new File(
																	getDataFolder()
																			+ File.separator
																			+ "SpecificReply.yml"))
													.getValues(true);
											sender.sendMessage(ChatPrefix
													+ "Load SpecificReply.yml Succeed!");
										}
									}, 0L);
						}
						return true;
					}
				} else if (args.length >= 2) {
					if (args[0].equalsIgnoreCase("SetTLKey")) {
						if (args[1].equalsIgnoreCase("false"))
							getConfig().set("Key", "false");
						else
							getConfig().set("Key", args[1]);
						// A failed save is ignored silently; the following read() then reloads
						// config.yml from disk, so the unsaved change does not take effect.
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
						}
						read();
						return true;
					} else if (args[0].equalsIgnoreCase("UsePrefix")) {

						SaveBoolCmd(args[1], "UsePrefix", sender);
						return true;

					} else if (args[0].equalsIgnoreCase("UseJoinMesseng")) {

						SaveBoolCmd(args[1], "UseJoinMesseng", sender);
						return true;

					} else if (args[0].equalsIgnoreCase("UseSpecificReply")) {

						SaveBoolCmd(args[1], "UseSpecificReply", sender);
						return true;

					} else if (args[0].equalsIgnoreCase("UseKeyWord")) {

						SaveBoolCmd(args[1], "UseKeyWord", sender);
						return true;

					}  else if (args[0].equalsIgnoreCase("UseSimSimi")) {

						SaveBoolCmd(args[1], "UseSimSimi", sender);
						return true;

					}else if (args[0].equalsIgnoreCase("SetChatPrefix")) {
						getConfig().set("ChatPrefix",
								GetMessage.GetFullMsg(args, 1).replaceAll("&", "§"));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
						}
						read();
						return true;
					} else if (args[0].equalsIgnoreCase("SetJoinMesseng")) {
						getConfig().set("JoinMesseng",
								GetMessage.GetFullMsg(args, 1).replaceAll("&", "§"));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
						}
						read();
						return true;
					} else if (args[0].equalsIgnoreCase("SetPrefix")) {
						getConfig().set("Prefix", args[1].charAt(0));
						try {
							getConfig().save(
									getDataFolder() + File.separator
											+ "config.yml");
						} catch (IOException e) {
						}
						read();
						return true;
					}
				}
				// Reached when no earlier branch returned, so "Help" works with one word and also
				// when it is followed by extra words.
				if (args.length > 0 && args[0].equalsIgnoreCase("Help")) {
					sender.sendMessage(ChatPrefix + Help());
					return true;
				}
			}
		}
		// Reached for an unknown label, an unmatched console subcommand or a player /cbadmin with
		// no arguments.
		return false;
	}

	/**
	 * Handles player joins and is registered only while UseJoinMesseng is true, because read()
	 * registers this plugin as a listener only then.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void JoinMessenger(PlayerJoinEvent e) {
		// Delayed by 20 ticks, one second at the normal 20 ticks per second, before the greeting
		// is broadcast.
		Bukkit.getServer()
				.getScheduler()
				.runTaskLater(this, new Runnable() {
					public void run() {
						// For a JoinMsg of "Hi %player% Lv%lv%", a player named Steve at
						// experience level 5 produces "Hi Steve Lv5".
						Bukkit.broadcastMessage(ChatPrefix
								+ JoinMsg.replaceAll("%player%", e.getPlayer()
										.getName()).replaceAll("%lv%",
										""+e.getPlayer().getLevel()));
					}
				}, 20L);
	}

}
