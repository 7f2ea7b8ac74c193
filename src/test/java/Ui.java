import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.meltatia.translator.TranslatorUI;

/** Starts the program as a user does and finds its controls by type and text. */
public class Ui {

	static final File SETTINGS = new File("translator.properties");

	static TranslatorUI start() throws Exception {
		Main.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof TranslatorUI && frame.isShowing()) {
				return (TranslatorUI) frame;
			}
		}
		throw new AssertionError("no window");
	}

	/** Every component of the type below the container, in the order the window holds them. */
	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	static <T extends AbstractButton> T button(Container container, Class<T> type, String text) {
		for (T button : all(container, type)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no " + text);
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static void click(AbstractButton button) throws Exception {
		edt(button::doClick);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for a showing dialog with the title and returns it. */
	static Dialog dialog(String title) throws Exception {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
					found[0] = (Dialog) window;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Closes the "Error!" dialog and returns its message. */
	static String error() throws Exception {
		Dialog dialog = dialog("Error!");
		// The translating thread shows it; closed before that thread waits in it, it would wait forever.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(entry -> entry.getKey()
				.getState() == Thread.State.WAITING && Arrays.toString(entry.getValue()).contains("WaitDispatchSupport.enter")));
		String message = all(dialog, JOptionPane.class).get(0).getMessage().toString();
		edt(dialog::dispose);
		return message;
	}

	static void closeAll() throws Exception {
		edt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		SETTINGS.delete();
	}
}
