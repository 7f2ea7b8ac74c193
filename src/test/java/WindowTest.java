/*
 * Checks the main window without translating anything: its title, size and centring, the sorted
 * list of 38 language pairs, default and restored control states, the settings written on Exit,
 * the proxy fields following the radios, the file chooser mode following the folder box, and
 * refusal of a bad location. Each test starts the program through Ui.start and finds controls by
 * type and text. clean disposes every window and deletes translator.properties before and after
 * each test, so one test's settings never reach the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.meltatia.translator.TranslatorUI;

/** Jobs 1 to 5 and 9: the window as a user meets it. */
public class WindowTest {

	@TempDir
	Path dir;

	@BeforeEach
	@AfterEach
	void clean() throws Exception {
		Ui.closeAll();
	}

	@Test
	void startShowsDefaults() throws Exception {
		TranslatorUI frame = Ui.start();
		assertEquals("Orchard Resource Bundle Translator v1.01", frame.getTitle());
		assertEquals(new Dimension(515, 360), frame.getSize());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The X toolkit may keep reporting (0, 0) without a window manager, so the screen is read.
		Robot robot = new Robot();
		// The top-left corner of a centred window is half the screen less half the size: 515 / 2 =
		// 257 and 360 / 2 = 180, so a 1920 by 1080 screen gives (703, 360).
		int x = screen.width / 2 - 257, y = screen.height / 2 - 180;
		// Waits until both corner pixels are painted, then expects black just outside each corner,
		// so the window fills exactly that rectangle.
		Ui.waitFor(() -> !Color.BLACK.equals(robot.getPixelColor(x, y))
				&& !Color.BLACK.equals(robot.getPixelColor(x + 514, y + 359)));
		assertEquals(Color.BLACK, robot.getPixelColor(x - 1, y - 1));
		assertEquals(Color.BLACK, robot.getPixelColor(x + 515, y + 360));

		JComboBox<?> combo = Ui.all(frame, JComboBox.class).get(0);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			labels.add(combo.getItemAt(i).toString());
		}
		List<String> sorted = new ArrayList<String>(labels);
		// sort(null) uses the labels' natural String order, so the combo box must already list
		// them alphabetically.
		sorted.sort(null);
		assertEquals(38, labels.size());
		assertEquals(sorted, labels);
		assertTrue(labels.contains("English to French"));

		assertFalse(Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory").isSelected());
		// Defaults: all-targets on, folder off and a direct connection, with the proxy host and
		// port fields disabled.
		assertTrue(Ui.button(frame, JCheckBox.class, "Translate in all available target languages").isSelected());
		assertTrue(Ui.button(frame, JRadioButton.class, "Directly connect to the internet").isSelected());
		assertFalse(Ui.button(frame, JRadioButton.class, "Use Proxy").isSelected());
		List<JTextField> fields = Ui.all(frame, JTextField.class);
		assertFalse(fields.get(1).isEnabled());
		assertFalse(fields.get(2).isEnabled());
		// button throws AssertionError when nothing matches, so these two calls check that
		// Translate and Exit exist.
		Ui.button(frame, JButton.class, "Translate");
		Ui.button(frame, JButton.class, "Exit");
	}

	@Test
	void restoresSettings() throws Exception {
		// Written to the working directory before start, since the settings are read when the
		// window opens.
		try (FileWriter writer = new FileWriter(Ui.SETTINGS)) {
			writer.write("translate.all_resources=true\nresource_bundles.location=/tmp/bundles\n"
					+ "translate.target=German to French\ntranslate.all.target=false\n"
					+ "proxy.use=true\nproxy.ip=localhost\nproxy.port=3128\n");
		}
		TranslatorUI frame = Ui.start();
		assertTrue(Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory").isSelected());
		assertFalse(Ui.button(frame, JCheckBox.class, "Translate in all available target languages").isSelected());
		assertEquals("German to French", Ui.all(frame, JComboBox.class).get(0).getSelectedItem());
		assertTrue(Ui.button(frame, JRadioButton.class, "Use Proxy").isSelected());
		List<JTextField> fields = Ui.all(frame, JTextField.class);
		assertEquals("/tmp/bundles", fields.get(0).getText());
		assertEquals("localhost", fields.get(1).getText());
		assertEquals("3128", fields.get(2).getText());
		// With proxy.use=true, the restored window enables both proxy fields at once.
		assertTrue(fields.get(1).isEnabled());
		assertTrue(fields.get(2).isEnabled());
	}

	@Test
	void exitSavesSettings() throws Exception {
		TranslatorUI frame = Ui.start();
		List<JTextField> fields = Ui.all(frame, JTextField.class);
		Ui.edt(() -> {
			fields.get(0).setText("/data/messages.properties");
			Ui.all(frame, JComboBox.class).get(0).setSelectedItem("Spanish to French");
		});
		// Each click toggles a default: the folder box turns on, all-targets turns off and the
		// proxy turns on.
		Ui.click(Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory"));
		Ui.click(Ui.button(frame, JCheckBox.class, "Translate in all available target languages"));
		Ui.click(Ui.button(frame, JRadioButton.class, "Use Proxy"));
		// The host field is left alone, so proxy.ip is saved with the window's default host.
		Ui.edt(() -> fields.get(2).setText("8080"));
		Ui.click(Ui.button(frame, JButton.class, "Exit"));

		assertFalse(frame.isDisplayable());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(Ui.SETTINGS)) {
			saved.load(in);
		}
		assertEquals("true", saved.getProperty("translate.all_resources"));
		assertEquals("/data/messages.properties", saved.getProperty("resource_bundles.location"));
		assertEquals("Spanish to French", saved.getProperty("translate.target"));
		assertEquals("false", saved.getProperty("translate.all.target"));
		assertEquals("true", saved.getProperty("proxy.use"));
		assertEquals("proxy.intranet.example", saved.getProperty("proxy.ip"));
		assertEquals("8080", saved.getProperty("proxy.port"));
	}

	@Test
	void proxyRadiosToggleFields() throws Exception {
		TranslatorUI frame = Ui.start();
		List<JTextField> fields = Ui.all(frame, JTextField.class);
		Ui.click(Ui.button(frame, JRadioButton.class, "Use Proxy"));
		assertTrue(fields.get(1).isEnabled() && fields.get(2).isEnabled());
		Ui.click(Ui.button(frame, JRadioButton.class, "Directly connect to the internet"));
		assertFalse(fields.get(1).isEnabled() || fields.get(2).isEnabled());
	}

	@Test
	void browseFollowsFolderBox() throws Exception {
		TranslatorUI frame = Ui.start();
		JTextField location = Ui.all(frame, JTextField.class).get(0);
		File bundle = Files.writeString(dir.resolve("messages.properties"), "a=b").toFile();

		Ui.click(Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory"));
		// With the folder box on, the chooser selects directories only, and approving fills the
		// location with the absolute path.
		assertEquals(JFileChooser.DIRECTORIES_ONLY, choose(frame, dir.toFile()));
		// Polled rather than read once, so a location filled on a later event is still seen.
		Ui.waitFor(() -> dir.toFile().getAbsolutePath().equals(location.getText()));

		// The second click clears the box, and the chooser goes back to files only.
		Ui.click(Ui.button(frame, JCheckBox.class, "Translate all resource bundles in the directory"));
		assertEquals(JFileChooser.FILES_ONLY, choose(frame, bundle));
		Ui.waitFor(() -> bundle.getAbsolutePath().equals(location.getText()));
	}

	/** Presses "...", approves the file in the chooser that opens and returns the chooser's mode. */
	private int choose(TranslatorUI frame, File file) throws Exception {
		// invokeLater, not Ui.click: the chooser is modal, so doClick stays inside it until it
		// closes, and invokeAndWait would block the test.
		SwingUtilities.invokeLater(Ui.button(frame, JButton.class, "...")::doClick);
		JFileChooser[] shown = new JFileChooser[1];
		Ui.waitFor(() -> {
			for (Window window : frame.getOwnedWindows()) {
				List<JFileChooser> choosers = Ui.all(window, JFileChooser.class);
				if (window.isShowing() && !choosers.isEmpty()) {
					shown[0] = choosers.get(0);
					return true;
				}
			}
			return false;
		});
		Ui.edt(() -> {
			shown[0].setSelectedFile(file);
			shown[0].approveSelection();
		});
		return shown[0].getFileSelectionMode();
	}

	@Test
	void badLocationIsRefused() throws Exception {
		TranslatorUI frame = Ui.start();
		JTextField location = Ui.all(frame, JTextField.class).get(0);
		File missing = dir.resolve("missing.properties").toFile();
		File other = Files.writeString(dir.resolve("notes.txt"), "a=b").toFile();
		// A missing file and an existing file that isn't .properties must both be refused.
		for (File file : new File[] { missing, other }) {
			Ui.edt(() -> location.setText(file.getPath()));
			Ui.click(Ui.button(frame, JButton.class, "Translate"));
			// The error names the absolute path; Ui.error closes it before the next try.
			assertTrue(Ui.error().contains(file.getAbsolutePath()));
		}
		// Nothing was written: the folder still holds only notes.txt.
		assertArrayEquals(new String[] { "notes.txt" }, dir.toFile().list());
	}
}
