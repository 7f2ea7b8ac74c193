/*
 * Runs whole translations through the window: each test writes bundles into a fresh temporary
 * folder, start fills the form and presses Translate, finish waits for the translating thread, and
 * load reads the output back. Most tests go through the proxy on port 8000, where the
 * TranslationServer from startStandIn echoes each text prefixed with its target code. The others
 * open their own loopback ServerSocket to hold, fail or refuse a request.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.meltatia.translator.Translator;
import com.meltatia.translator.TranslatorUI;

/** Jobs 6, 7, 8, 10, 11 and 12: translations against the stand-in page on port 8000. */
public class TranslationTest {

	@TempDir
	Path dir;

	TranslatorUI frame;

	@BeforeAll
	static void startStandIn() throws Exception {
		// main returns after starting the HttpServer, which keeps answering on port 8000 for every
		// later test.
		TranslationServer.main(new String[] { "8000" });
	}

	/**
	 * Both annotations sit on one method: before each test an earlier translator.properties can't
	 * restore old choices, and after it no window is left open.
	 */
	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		Ui.closeAll();
	}

	/** Starts the window with the default proxy, which the hosts file points at the stand-in. */
	private void start(String location, boolean folder, boolean allLanguages, String proxyPort) throws Exception {
		frame = Ui.start();
		// Text fields in window order: 0 is the bundle location, 1 the proxy host, 2 the proxy
		// port.
		List<JTextField> fields = Ui.all(frame, JTextField.class);
		Ui.edt(() -> {
			fields.get(0).setText(location);
			fields.get(2).setText(proxyPort);
			Ui.all(frame, JComboBox.class).get(0).setSelectedItem("English to French");
			Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory").setSelected(folder);
			Ui.button(frame, JCheckBox.class, "Translate in all available target languages").setSelected(allLanguages);
		});
		// Clicked rather than set, so the radio's action runs and enables the proxy fields; the
		// host keeps its default and the port was set above.
		Ui.click(Ui.button(frame, JRadioButton.class, "Use Proxy"));
		Ui.click(Ui.button(frame, JButton.class, "Translate"));
	}

	/** Waits for the translation thread to end, then the progress dialog must be gone and Translate enabled. */
	private void finish() throws Exception {
		// Threads that already ended aren't listed, so a quick run isn't waited on; each live
		// TranslatorThread gets up to 20 seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof TranslatorUI.TranslatorThread) {
				thread.join(20000);
			}
		}
		assertTrue(frame.isEnabled() && Ui.button(frame, JButton.class, "Translate").isEnabled());
		// No window the frame owns, such as the progress or error dialog, may still be showing.
		assertFalse(Arrays.stream(frame.getOwnedWindows()).anyMatch(Window::isShowing));
	}

	private Map<Object, Object> load(String name) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(dir.resolve(name).toFile())) {
			properties.load(in);
		}
		return new TreeMap<Object, Object>(properties);
	}

	private File bundle(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	@Test
	void translatesOneBundleToFrench() throws Exception {
		File messages = bundle("messages.properties",
				"plain=Hello world\nhtml=<html>Hi <b>there</b> <i>you</i></html>\namp=Tom & Jerry\naccent=Caf\\u00e9\n"
						+ "tail=<html><b>Hi</b> there\nless=<html>1 < 2\n");
		bundle("i18n.properties", "German=de\n");
		start(messages.getPath(), false, false, "8000");
		finish();

		// Each text run between tags is translated on its own, with tags kept and whitespace-only
		// runs skipped: tail's run " there" comes back as "[fr]  there" with two spaces, and in
		// less the bare "<" opens a new run "< 2". The "&" goes out raw, returns as &amp; and is
		// decoded again.
		assertEquals(Map.of("plain", "[fr] Hello world", "html", "<html>[fr] Hi <b>[fr] there</b> <i>[fr] you</i></html>",
				"amp", "[fr] Tom & Jerry", "accent", "[fr] Caf\u00e9", "tail", "<html><b>[fr] Hi</b>[fr]  there",
				"less", "<html>[fr] 1 [fr] < 2"), load("messages_fr.properties"));
		assertEquals(Map.of("German", "de", "French", "fr"), load("i18n.properties"));
	}

	@Test
	void translatesIntoAllEnglishTargets() throws Exception {
		File messages = bundle("messages.properties", "greeting=Hello\n");
		bundle("i18n.properties", "Klingon=tlh\n");
		start(messages.getPath(), false, true, "8000");
		finish();

		List<String> codes = List.of("zh", "zt", "nl", "fr", "de", "el", "it", "ja", "ko", "pt", "ru", "es");
		for (String code : codes) {
			assertEquals(Map.of("greeting", "[" + code + "] Hello"), load("messages_" + code + ".properties"));
		}
		Map<Object, Object> i18n = load("i18n.properties");
		// Exactly twelve entries, so the earlier Klingon=tlh entry is gone.
		assertEquals(12, i18n.size());
		assertTrue(i18n.values().containsAll(codes));
		assertEquals("zt", i18n.get("Chinese-trad"));
		// 14 files: the two written above plus twelve translated bundles.
		assertEquals(14, dir.toFile().list().length);
	}

	@Test
	void translatesEveryBundleInFolder() throws Exception {
		bundle("a.properties", "one=One\n");
		bundle("b.properties", "two=Two\n");
		bundle("notes.txt", "three=Three\n");
		start(dir.toString(), true, false, "8000");
		finish();

		assertEquals(Map.of("one", "[fr] One"), load("a_fr.properties"));
		assertEquals(Map.of("two", "[fr] Two"), load("b_fr.properties"));
		assertEquals(Map.of("French", "fr"), load("i18n.properties"));
		assertEquals("three=Three\n", Files.readString(dir.resolve("notes.txt")));
		// 6 files: a, b, notes.txt, i18n.properties, a_fr and b_fr.
		assertEquals(6, dir.toFile().list().length);
	}

	@Test
	void cancelStopsBeforeWriting() throws Exception {
		File messages = bundle("messages.properties", "a=Hello\nb=Hello\n");
		// The first request is held until Cancel has been pressed, so the run cannot finish first.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			start(messages.getPath(), false, false, "" + held.getLocalPort());
			Dialog progress = Ui.dialog("Translation In Progress...");
			try (Socket request = held.accept()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
				// Reads the request headers up to the blank line, so the program has sent its
				// request and waits for the reply.
				while (!reader.readLine().isEmpty()) {
				}
				assertFalse(frame.isEnabled());
				String labels = Ui.all(progress, JLabel.class).stream().map(JLabel::getText).toList().toString();
				assertTrue(labels.contains("English to French") && labels.contains("Text: <i>Hello</i>"), labels);
				Ui.click(Ui.button(progress, JButton.class, "Cancel"));
				// A valid result still arrives after Cancel, so only the cancel keeps the bundle
				// from being written.
				request.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n"
						+ "<div id=\"result\"><div style=\"padding:0.6em;\">x</div></div>").getBytes());
			}
			finish();
		}
		assertFalse(new File(dir.toFile(), "messages_fr.properties").exists());
	}

	@Test
	void pageWithoutResultLeavesEntriesOut() throws Exception {
		File messages = bundle("messages.properties", "plain=Hello\nhtml=<html>Hi <b>there</b>\n");
		try (ServerSocket page = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			page.setSoTimeout(20000);
			start(messages.getPath(), false, false, "" + page.getLocalPort());
			// One request for each value: the html one ends at its first run without a result.
			for (int i = 0; i < 2; i++) {
				try (Socket request = page.accept()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
					while (!reader.readLine().isEmpty()) {
					}
					// A 503 page with no result div: neither value gets an entry, yet the output
					// file is still written, empty.
					request.getOutputStream().write("HTTP/1.0 503 Busy\r\n\r\n<html>Try later</html>".getBytes());
				}
			}
			finish();
		}
		assertEquals(Map.of(), load("messages_fr.properties"));
	}

	@Test
	void unreachableProxyShowsException() throws Exception {
		File messages = bundle("messages.properties", "a=Hello\n");
		int closedPort;
		// Binding and then closing a socket yields a loopback port with nothing listening, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = free.getLocalPort();
		}
		start(messages.getPath(), false, false, "" + closedPort);
		// The failure reaches the user as an "Error!" dialog whose message contains "Exception:";
		// Ui.error closes it so the thread can end.
		assertTrue(Ui.error().contains("Exception:"));
		finish();
	}

	@Test
	void translatorReturnsPageText() throws Exception {
		// Called directly, the result comes back as the page holds it, with & < > still as
		// entities, while the bundles above show them decoded.
		assertEquals("[fr] Caf\u00e9 &amp; &lt;b&gt;you&lt;/b&gt;", Translator.translate("Caf\u00e9 & <b>you</b>"));
	}
}
