/*
 * Runs GetMsgTL, GetMsgSimSimi and Surprise.main in this JVM. Their HTTP goes through the
 * ChatServices proxy, whose replies echo each question.
 */
package tk.renneto.www;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

import tk.renneto.www.surprise.Surprise;
import tk.renneto.www.util.GetMessage;

// Tuling, SimSimi and Surprise, against the chat services stand-in
public class GetMessageTest {
	static final String TULING = "http://www.tuling123.com/openapi/api?key=k&info=";

	/**
	 * Reading ServerRun.PROXY starts that proxy on a free port, and these properties must be set
	 * before any helper connects.
	 */
	@BeforeClass
	public static void proxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ServerRun.PROXY);
	}

	@Test
	public void tulingCodes() throws Exception {
		// The &a code is stripped before sending, because the reply echoes the info value.
		assertEquals("你说的是你好吗?", GetMessage.GetMsgTL("&a你好", TULING));
		assertEquals("亲，已帮你找到给我链接\nhttp://search.example/?q=" + URLEncoder.encode("给我链接", "UTF-8"), GetMessage.GetMsgTL("给我链接", TULING));
		String q = URLEncoder.encode("新闻", "UTF-8");
		assertEquals("新闻(一)\nhttp://news.example/1?q=" + q + "\n新闻(二)\nhttp://news.example/2?q=" + q + "\n", GetMessage.GetMsgTL("新闻", TULING));
		// Code 40001 from an empty key and HTTP 404 from an unserved path both give null.
		assertNull(GetMessage.GetMsgTL("你好", "http://www.tuling123.com/openapi/api?key=&info="));
		assertNull(GetMessage.GetMsgTL("你好", "http://www.tuling123.com/missing?info="));
	}

	@Test
	public void simSimi() {
		// The Chinese answer shows that lc=zh was sent for Chinese text but not for hello.
		assertEquals("我也想说你好", GetMessage.GetMsgSimSimi("§a你好"));
		assertEquals("I also say hello", GetMessage.GetMsgSimSimi("hello"));
		// Nothing with a letter or digit is left, so the proxy answers with status 404.
		assertNull(GetMessage.GetMsgSimSimi("..."));
		assertNull(GetMessage.GetMsgSimSimi("§a"));
	}

	static String surprise(String input) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(UTF_8)));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Surprise.main(new String[0]);
		} finally {
			// Standard output is restored even if main throws, and the captured bytes are read as
			// UTF-8.
			System.setOut(console);
		}
		return new String(out.toByteArray(), UTF_8);
	}

	@Test
	public void surpriseAlternatesNames() throws Exception {
		// Each line answers the one before it: 你好 gives 我也想说你好, which gives 我也想说我也想说你好.
		assertTrue(surprise("2\n你好\n甲\n乙\n").endsWith("\n甲: 你好\n乙: 我也想说你好\n甲: 我也想说我也想说你好"));
		// A 404 reply ends the run after the first line, though 3 was asked for.
		assertTrue(surprise("3\n...\n甲\n乙\n").endsWith("\n甲: ...\n词库未找到这个词的回复233333..."));
	}
}
