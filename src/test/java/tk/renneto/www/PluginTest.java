/*
 * Each test starts a fresh server with the built plug-in and types console lines. Plain lines are
 * console commands, and Name> lines act as that player, as the echoed <Name> chat lines show.
 */
package tk.renneto.www;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

// each job of the plug-in, on the stand-in server as a server owner runs them
public class PluginTest {
	/**
	 * Broadcast replies start with this default chat prefix, and private ones also carry [to
	 * Name].
	 */
	static final String BOT = "§b[ChatterBot]§r ";

	@Test
	public void enableWritesTheDefaultFiles() throws Exception {
		try (ServerRun run = new ServerRun()) {
			for (String file : new String[] { "config.yml", "KeyWord.yml", "SpecificReply.yml" })
				assertTrue(file, Files.exists(run.data.resolve(file)));
		}
	}

	@Test
	public void prefixChatAnswersFromTheLoadedDictionary() throws Exception {
		try (ServerRun run = new ServerRun()) {
			// The prefix is cut from the chat everyone sees, and the answer follows it.
			run.send("Steve> !你好");
			run.expect("<Steve> 你好");
			assertEquals(BOT + "你好呀!", run.expect("你好呀!"));
			run.send("Steve> 你好");
			run.expect("<Steve> 你好");
			// Without the prefix, nothing answers within 800 ms.
			assertFalse(run.rest(800).contains("你好呀"));
			run.send("Steve> !你好");
			run.send("Alex> !今天天气怎么样");
			run.expect("你好呀!");
			run.expect("今天天气不错哦!");
		}
	}

	@Test
	public void replyChain() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("cb 你好");
			run.expect("Debug-> |你好|");
			run.expect("你好呀!");
			run.send("cb 今天天气怎么样");
			run.expect("今天天气不错哦!");
			run.send("cb 早上好");
			// The answer varies, so any of the three is accepted.
			run.expect("早上好!", "早安!", "早啊!");
			run.send("cb 随便聊聊");
			// Unmatched text gets one of two fallback answers.
			run.expect("我不知道你在说什么...", "换个话题吧!");
			// Both & and § colour codes are stripped before matching.
			run.send("Steve> !&a你§b好");
			run.expect("你好呀!");
			run.send("Steve> /cb 告诉我一个秘密");
			// 秘密 is a PrivateChat word in the default config, so this answer goes to Steve alone.
			assertTrue(run.expect("这是我们之间的秘密").startsWith("[to Steve] "));
		}
	}

	@Test
	public void cbAsPlayer() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("Steve> /cb 你好");
			run.expect("<Steve> 你好");
			assertEquals(BOT + "你好呀!", run.expect("你好呀!"));
			run.send("Steve> /cb help");
			assertTrue(run.expect("想让我和你聊天").startsWith("[to Steve] "));
			run.expect("!<聊天内容>");
			run.send("Steve> /cb");
			run.expect("[to Steve] /cb <聊天内容>");
		}
	}

	@Test
	public void cbpAnswersThePlayerAlone() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("Steve> /cbp 随便聊聊");
			assertTrue(run.expect("我不知道你在说什么...", "换个话题吧!").startsWith("[to Steve] "));
			run.send("cbp 你好");
			// From the console, cbp only prints its usage.
			run.expect("/cbp <聊天内容>");
		}
	}

	@Test
	public void reloadReadsEditedFiles() throws Exception {
		try (ServerRun run = new ServerRun()) {
			// Renaming the key 天气 to 下雨 shows the reload took effect: 下雨了吗 now gets the weather
			// answer.
			run.edit("KeyWord.yml", "天气:", "下雨:");
			run.send("cbadmin ReloadKW");
			run.expect("Load KeyWord.yml Succeed!");
			run.send("Steve> !下雨了吗");
			run.expect("今天天气不错哦!");
			run.edit("SpecificReply.yml", "你好呀!", "欢迎欢迎!");
			run.send("cbadmin ReloadSP");
			run.expect("Load SpecificReply.yml Succeed!");
			run.send("cb 你好");
			run.expect("欢迎欢迎!");
			run.edit("config.yml", "Prefix: '!'", "Prefix: '#'");
			run.edit("config.yml", "PrivateChat: '悄悄话;秘密'", "PrivateChat: 'false'");
			// Reload also reloads SpecificReply.yml. With PrivateChat set to 'false', the secret
			// is broadcast under the new # prefix.
			run.send("cbadmin Reload");
			run.expect("Load SpecificReply.yml Succeed!");
			run.send("Steve> #告诉我一个秘密");
			assertEquals(BOT + "这是我们之间的秘密哦, 别告诉别人.", run.expect("这是我们之间的秘密"));
		}
	}

	@Test
	public void adminRefusedUntilOp() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("Bob> /cbadmin Reload");
			run.expect("[to Bob] " + BOT + "§d你没有权利做这件事.");
			// Making Bob an op from the console grants the permission his first attempt lacked.
			run.send("op Bob");
			run.send("Bob> /cbadmin Reload");
			run.expect("[to Bob] " + BOT + "§d重载插件成功");
		}
	}

	@Test
	public void settingsSavedAndInForce() throws Exception {
		try (ServerRun run = new ServerRun()) {
			// The new prefix works at once, ! stops working, and the value is saved to config.yml.
			run.send("cbadmin SetPrefix ?");
			run.send("Steve> ?你好");
			run.expect("你好呀!");
			run.send("Steve> !你好");
			String rest = run.rest(800);
			assertFalse(rest, rest.contains("你好呀"));
			assertTrue(new String(Files.readAllBytes(run.data.resolve("config.yml")), UTF_8).contains("Prefix: '?'"));
			run.send("cbadmin SetChatPrefix &c[Bot]");
			run.send("cbadmin SetTLKey abc");
			run.send("cb 随便聊聊");
			// &c became §c. With a Tuling key set, unmatched text is answered through Tuling
			// instead of the fallback lines.
			assertEquals("§c[Bot]你说的是随便聊聊吗?", run.expect("随便聊聊吗?"));
			run.send("cbadmin UsePrefix false");
			run.expect("Succeed");
			run.send("Steve> ?你好");
			assertFalse(run.rest(800).contains("你说的是"));
		}
	}

	@Test
	public void useKeyWordSwitch() throws Exception {
		try (ServerRun run = new ServerRun()) {
			// Any argument but true or false prints the usage and leaves keywords on.
			run.send("cbadmin UseKeyWord maybe");
			run.expect("指令格式为: /cbadmin UseKeyWord [true/false]");
			run.send("cb 今天天气怎么样");
			run.expect("今天天气不错哦!");
			run.send("cbadmin UseKeyWord false");
			run.edit("KeyWord.yml", "天气:", "下雨:");
			// Turning keywords back on rereads KeyWord.yml, so the edit made while they were off
			// counts.
			run.send("cbadmin UseKeyWord true");
			run.send("cb 下雨了吗");
			run.expect("今天天气不错哦!");
		}
	}

	@Test
	public void adminHelp() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("cbadmin Help");
			run.expect(BOT + "§c§l/cbadmin reload");
			run.send("op Steve");
			run.send("Steve> /cbadmin Help");
			run.expect("[to Steve] " + BOT + "§c§l/cbadmin reload");
		}
	}

	@Test
	public void joinMessage() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("Alex> hi");
			// The greeting names the player and level 0.
			run.expect("§e欢迎 Alex 来到服务器, 你的等级是 0!");
			run.send("cbadmin UseJoinMesseng false");
			run.send("Bob> hi");
			// With join messages off, no greeting appears for Bob within 1.5 s.
			assertFalse(run.rest(1500).contains("欢迎"));
		}
	}

	@Test
	public void stopRunsScheduledTasksFirst() throws Exception {
		try (ServerRun run = new ServerRun()) {
			run.send("Steve> !你好");
			// The exit code is 0, and the chat reply still prints before the shutdown line, since
			// expect reads lines in order.
			assertEquals(0, run.stop());
			run.expect("你好呀!");
			run.expect("Server stopped.");
		}
	}
}
