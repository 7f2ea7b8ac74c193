/*
 * Starts the program by constructing a TranslatorUI, with nothing else.
 */
import com.meltatia.translator.TranslatorUI;

import java.io.IOException;

public class Main {
	
	public static void main(String[] args) throws IOException {
		new TranslatorUI();
	}
}
