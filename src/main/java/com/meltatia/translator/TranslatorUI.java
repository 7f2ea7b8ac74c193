/*
 * Machine-translates Java properties bundles through an HTTP translation page and writes one
 * translated bundle per target language beside each source file. The constructor builds
 * fixed-layout Swing controls, then fills the language list from the static map and restores the
 * last settings from translator.properties in the working directory; dispose writes them back.
 * Pressing Translate starts a TranslatorThread, which gathers the bundle files and the
 * language-pair codes, then passes each value through translate, translateUnit, download and
 * createURL, one GET request per text run. The thread reads the window's controls directly and
 * stops early when kill clears its flag.
 */
package com.meltatia.translator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Both the window and the owner of the shared translation map; the inner thread reaches its
 * controls and helper methods through TranslatorUI.this.
 */
public class TranslatorUI extends JFrame {

	/**
	 * Maps display names to pair codes of the form source_target. As a TreeMap, the combo box and
	 * every loop over keySet run in alphabetical order of display name; getTranslationKey inverts
	 * it by linear search.
	 */
	private static Map<String, String> translations = new TreeMap<String, String>();

	/**
	 * Holds only the most recent worker; each press of Translate replaces it with a new thread.
	 */
	private TranslatorThread translatorThread;

	/**
	 * Set once in the static initializer, so it exists before initComponents applies it to every
	 * control.
	 */
	public static Font font;

	/**
	 * One chooser is reused across browse clicks, so it reopens in the last directory visited; its
	 * selection mode is reset on each click.
	 */
	private final JFileChooser fileChooser = new JFileChooser();

	/**
	 * Keys of translator.properties, read by initUI and written by dispose; both must use the same
	 * strings or saved settings are not restored.
	 */
	private static final String TRANSLATE_ALL_RESOURCES = "translate.all_resources";
	private static final String BUNDLE_LOCATION = "resource_bundles.location";
	private static final String TRANSLATION = "translate.target";
	private static final String TRANSLATION_ALL_TARGET = "translate.all.target";
	private static final String USE_PROXY = "proxy.use";
	private static final String PROXY_IP = "proxy.ip";
	private static final String PROXY_PORT = "proxy.port";

	private javax.swing.JButton browseButton;

	private javax.swing.JPanel buttonsPanel;

	private javax.swing.JRadioButton directConnectionRadioButton;

	private javax.swing.JButton exitButton;

	private javax.swing.JLabel ipAddressLabel;

	private javax.swing.JTextField ipAddressTextField;

	private javax.swing.JLabel locationLabel;

	private javax.swing.JTextField locationTextField;

	private javax.swing.JLabel portLabel;

	private javax.swing.JTextField portTextField;

	private javax.swing.ButtonGroup proxyButtonGroup;

	private javax.swing.JRadioButton proxyConnectionRadioButton;

	private javax.swing.JPanel proxyPanel;

	private javax.swing.JCheckBox translateAllInFolderCheckBox;

	private javax.swing.JButton translateButton;

	private javax.swing.JCheckBox translateInAllLanguagesCheckBox;

	private javax.swing.JPanel translatePanel;

	private javax.swing.JComboBox translationComboBox;

	private javax.swing.JLabel translationLabel;

	/**
	 * Order matters: initComponents must create the controls before initUI fills and restores
	 * them, and the fixed size set afterwards replaces the one pack chose.
	 */
	public TranslatorUI() {

		initComponents();
		initUI();

		setSize(515, 360);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int x = d.width;
		int y = d.height;
		// Centres the window, e.g. on a 1920 by 1080 screen: x = 960 - 515/2 = 960 - 257 = 703 and
		// y = 540 - 180 = 360.
		x = (x / 2) - (this.getWidth() / 2);
		y = (y / 2) - (this.getHeight() / 2);

		setLocation(x, y);

		// The window is shown from the constructor, so creating it is enough to display it.
		setVisible(true);
	}

	static {
		// Every code is two two-letter language codes joined by an underscore; run splits on that
		// underscore to get the source prefix and the output file suffix, so new entries must keep
		// that shape.
		translations.put("Chinese-simp to English", "zh_en");
		translations.put("Chinese-simp to Chinese-trad", "zh_zt");
		translations.put("Chinese-trad to English", "zt_en");
		translations.put("Chinese-trad to Chinese-simp", "zt_zh");
		translations.put("English to Chinese-simp", "en_zh");
		translations.put("English to Chinese-trad", "en_zt");
		translations.put("English to Dutch", "en_nl");
		translations.put("English to French", "en_fr");
		translations.put("English to German", "en_de");
		translations.put("English to Greek", "en_el");
		translations.put("English to Italian", "en_it");
		translations.put("English to Japanese", "en_ja");
		translations.put("English to Korean", "en_ko");
		translations.put("English to Portuguese", "en_pt");
		translations.put("English to Russian", "en_ru");
		translations.put("English to Spanish", "en_es");
		translations.put("Dutch to English", "nl_en");
		translations.put("Dutch to French", "nl_fr");
		translations.put("French to Dutch", "fr_nl");
		translations.put("French to English", "fr_en");
		translations.put("French to German", "fr_de");
		translations.put("French to Greek", "fr_el");
		translations.put("French to Italian", "fr_it");
		translations.put("French to Portuguese", "fr_pt");
		translations.put("French to Spanish", "fr_es");
		translations.put("German to English", "de_en");
		translations.put("German to French", "de_fr");
		translations.put("Greek to English", "el_en");
		translations.put("Greek to French", "el_fr");
		translations.put("Italian to English", "it_en");
		translations.put("Italian to French", "it_fr");
		translations.put("Japanese to English", "ja_en");
		translations.put("Korean to English", "ko_en");
		translations.put("Portuguese to English", "pt_en");
		translations.put("Portuguese to French", "pt_fr");
		translations.put("Russian to English", "ru_en");
		translations.put("Spanish to English", "es_en");
		translations.put("Spanish to French", "es_fr");
		font = new Font("Ariel", Font.PLAIN, 12);
	}

	/**
	 * Builds every control with absolute bounds inside null-layout panels, except the button row,
	 * which uses a right-aligned FlowLayout. The proxy fields start disabled to match the
	 * preselected direct-connection button; initUI may change both afterwards.
	 */
	private void initComponents() {
		proxyButtonGroup = new javax.swing.ButtonGroup();
		translatePanel = new javax.swing.JPanel();
		translateAllInFolderCheckBox = new javax.swing.JCheckBox();
		locationLabel = new javax.swing.JLabel();
		locationTextField = new javax.swing.JTextField();
		browseButton = new javax.swing.JButton();
		translationLabel = new javax.swing.JLabel();
		translationComboBox = new JComboBox<String>();
		translateInAllLanguagesCheckBox = new javax.swing.JCheckBox();
		proxyPanel = new javax.swing.JPanel();
		directConnectionRadioButton = new javax.swing.JRadioButton();
		proxyConnectionRadioButton = new javax.swing.JRadioButton();
		ipAddressLabel = new javax.swing.JLabel();
		ipAddressTextField = new javax.swing.JTextField();
		portLabel = new javax.swing.JLabel();
		portTextField = new javax.swing.JTextField();
		buttonsPanel = new javax.swing.JPanel();
		translateButton = new javax.swing.JButton();
		exitButton = new javax.swing.JButton();

		// Closing the window runs the overridden dispose, which saves the settings; the Exit
		// button takes the same path.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Orchard Resource Bundle Translator v1.01");
		setFont(font);
		setResizable(false);
		// With a null layout each child gets its place and size only from its setBounds call, so
		// every control added below needs one.
		getContentPane().setLayout(null);

		translatePanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Translate"));
		translatePanel.setFont(font);
		translatePanel.setLayout(null);

		translateAllInFolderCheckBox.setFont(font);
		translateAllInFolderCheckBox.setText("Translate all resource bundles in the directory");
		translatePanel.add(translateAllInFolderCheckBox);
		translateAllInFolderCheckBox.setBounds(10, 25, 450, 23);

		locationLabel.setFont(font);
		locationLabel.setText("Location:");
		translatePanel.add(locationLabel);
		locationLabel.setBounds(20, 60, 60, 14);

		locationTextField.setFont(font);
		translatePanel.add(locationTextField);
		locationTextField.setBounds(84, 57, 350, 19);

		browseButton.setFont(font);
		browseButton.setText("...");
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
		});
		translatePanel.add(browseButton);
		browseButton.setBounds(440, 55, 30, 23);

		translationLabel.setFont(font);
		translationLabel.setText("Translation:");
		translatePanel.add(translationLabel);
		translationLabel.setBounds(20, 94, 80, 14);

		translationComboBox.setFont(font);
		translatePanel.add(translationComboBox);
		translationComboBox.setBounds(100, 90, 370, 22);

		translateInAllLanguagesCheckBox.setFont(font);
		// Preselected; while it is on, run also skips loading the existing i18n.properties.
		translateInAllLanguagesCheckBox.setSelected(true);
		translateInAllLanguagesCheckBox.setText("Translate in all available target languages");
		translatePanel.add(translateInAllLanguagesCheckBox);
		translateInAllLanguagesCheckBox.setBounds(10, 125, 460, 23);

		getContentPane().add(translatePanel);
		translatePanel.setBounds(10, 10, 485, 160);

		proxyPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Proxy"));
		proxyPanel.setFont(font);
		proxyPanel.setLayout(null);

		// Both radio buttons share one group, so selecting either clears the other, and each calls
		// updateProxyConfigUI.
		proxyButtonGroup.add(directConnectionRadioButton);
		directConnectionRadioButton.setFont(font);
		directConnectionRadioButton.setSelected(true);
		directConnectionRadioButton.setText("Directly connect to the internet");
		directConnectionRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				directConnectionRadioButtonActionPerformed(evt);
			}
		});
		proxyPanel.add(directConnectionRadioButton);
		directConnectionRadioButton.setBounds(20, 20, 450, 23);

		proxyButtonGroup.add(proxyConnectionRadioButton);
		proxyConnectionRadioButton.setFont(font);
		proxyConnectionRadioButton.setText("Use Proxy");
		proxyConnectionRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				proxyConnectionRadioButtonActionPerformed(evt);
			}
		});
		proxyPanel.add(proxyConnectionRadioButton);
		proxyConnectionRadioButton.setBounds(20, 50, 450, 23);

		ipAddressLabel.setFont(font);
		ipAddressLabel.setText("IP Address:");
		proxyPanel.add(ipAddressLabel);
		ipAddressLabel.setBounds(40, 85, 80, 14);

		ipAddressTextField.setFont(font);
		ipAddressTextField.setText("proxy.intranet.example");
		// Disabled until the proxy button is selected; download reads these fields only in that
		// case.
		ipAddressTextField.setEnabled(false);
		proxyPanel.add(ipAddressTextField);
		ipAddressTextField.setBounds(120, 83, 230, 19);

		portLabel.setFont(font);
		portLabel.setText("Port:");
		proxyPanel.add(portLabel);
		portLabel.setBounds(370, 85, 40, 14);

		portTextField.setFont(font);
		portTextField.setText("8000");
		portTextField.setEnabled(false);
		proxyPanel.add(portTextField);
		portTextField.setBounds(414, 83, 55, 19);

		getContentPane().add(proxyPanel);
		proxyPanel.setBounds(10, 170, 485, 120);

		// Right-aligned with a 15 pixel gap between the buttons and 5 pixels above and below.
		buttonsPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT, 15, 5));

		translateButton.setFont(font);
		translateButton.setText("Translate");
		translateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				translateButtonActionPerformed(evt);
			}
		});
		buttonsPanel.add(translateButton);

		exitButton.setFont(font);
		exitButton.setText("Exit");
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitButtonActionPerformed(evt);
			}
		});
		buttonsPanel.add(exitButton);

		getContentPane().add(buttonsPanel);
		buttonsPanel.setBounds(10, 290, 480, 35);

		pack();
	}

	/**
	 * Goes through the overridden dispose, so the settings file is written before the window
	 * closes.
	 */
	private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void proxyConnectionRadioButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		updateProxyConfigUI();
	}

	private void directConnectionRadioButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		updateProxyConfigUI();
	}

	/**
	 * The work runs off the event thread, so the window keeps responding; a new thread is made
	 * each time because a Thread can be started only once.
	 */
	private void translateButtonActionPerformed(java.awt.event.ActionEvent evt) {
		translatorThread = new TranslatorThread();
		translatorThread.start();
	}

	/**
	 * The mode follows the check box at the moment of the click: a folder when translating all
	 * bundles, a single file otherwise. Cancelling leaves the location text unchanged.
	 */
	private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (translateAllInFolderCheckBox.isSelected()) {
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		} else {
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}

		int choice = fileChooser.showOpenDialog(this);

		if (choice == JFileChooser.APPROVE_OPTION) {
			locationTextField.setText(fileChooser.getSelectedFile()
					.getAbsolutePath());
		}
	}

	/**
	 * Keeps the address and port fields editable only while the proxy button is selected.
	 */
	private void updateProxyConfigUI() {
		ipAddressTextField.setEnabled(proxyConnectionRadioButton.isSelected());
		portTextField.setEnabled(proxyConnectionRadioButton.isSelected());
	}

	private String translate(String text, String targetTranslation)
			throws IOException {
		// Values that start with "<html>" (any case) are split so that tags are copied unchanged
		// and only the text between tags, and after the last one, is sent to translateUnit. For
		// example, "<html>Hi <b>there</b></html>" keeps all four tags and translates "Hi " and
		// "there". Runs that are only whitespace are copied without a request, and empty runs are
		// dropped. When a run gets no result, null is returned for the whole value.
		if (text.toLowerCase().startsWith("<html>")) {
			// solve HTML
			StringBuilder translatedHTML = new StringBuilder();
			// The value begins with "<html>", so this is always 0 and the loop starts on that tag.
			int startTagIndex = text.indexOf("<", 0);
			int len = text.length();

			// Each pass copies one tag up to its '>', then handles the text up to the next '<' or the
			// end.
			while (startTagIndex != -1 && startTagIndex < len) {
				int endTagIndex = text.indexOf(">", startTagIndex);

				if (endTagIndex != -1) {
					translatedHTML
							.append(text.substring(startTagIndex, endTagIndex + 1));
					// The search starts at the '>' just copied, which cannot match '<'.
					startTagIndex = text.indexOf("<", endTagIndex);
					if (startTagIndex == -1) {
						// The text after the last tag runs to the end of the value.
						startTagIndex = len;
					}
				} else {
					// A '<' with no '>' after it is text, like the rest of the value.
					endTagIndex = startTagIndex - 1;
					// With endTagIndex one before the '<', the substring below starts at that '<';
					// for "<html>a<b" the runs "a" and then "<b" are sent to translateUnit.
					startTagIndex = len;
				}

				if (startTagIndex != -1) {
					String stringToTranslate = text.substring(endTagIndex + 1,
							startTagIndex);
					if (stringToTranslate.length() > 0) {
						if (stringToTranslate.trim().length() > 0) {
							// Each run is its own request, so a value with three text runs costs
							// three round trips, and wording split by tags is translated piece by
							// piece.
							String translatedUnit = translateUnit(stringToTranslate, targetTranslation);
							if (translatedUnit == null) {
								return null;
							}
							translatedHTML.append(translatedUnit);
						} else {
							translatedHTML.append(stringToTranslate);
						}
					}
				}
			}

			return translatedHTML.toString();
		} else {
			return translateUnit(text, targetTranslation);
		}
	}

	/**
	 * Sends the text and the pair code as the trtext and lp query parameters, cuts the result out
	 * of the returned page and passes it through HTMLSpclCharsConverter.convert.
	 */
	private String translateUnit(String text, String targetTranslation)
			throws IOException {
		String result = null;

		// The request always goes to this fixed page over plain HTTP; the proxy, when chosen, is
		// applied in download.
		String submitURL = "http://babelfish.yahoo.com/translate_txt";

		// Used as the query-parameter map; createURL walks its keys, whose order Properties does
		// not define.
		Properties properties = new Properties();
		properties.put("trtext", text);
		properties.put("lp", targetTranslation);

		// The bytes are decoded as UTF-8, the encoding the request is sent in.
		String response = new String(download(submitURL, properties), "UTF-8");
		// The result is found by its marker. The start skips the whole two-div opening, so the
		// text begins after the inner div and ends at the next "</div>". When the marker is
		// absent, null is returned and the entry is left out of the translation.
		int index = response.indexOf("<div id=\"result\">");

		if (index != -1) {
			// For example, with the marker at index 100, start is 100 plus 45, the length of the
			// two-div opening, so 145.
			int start = index
					+ "<div id=\"result\"><div style=\"padding:0.6em;\">"
							.length();
			int end = response.indexOf("</div>", start);
			result = HTMLSpclCharsConverter.convert(response.substring(start, end));
		}
		return result;
	}

	/**
	 * Appends each property as key=value, '?' before the first pair and '&' before the rest, both
	 * sides URL-encoded as UTF-8. For trtext "a b" and lp "en_fr" this gives ?trtext=a+b&lp=en_fr,
	 * or the two pairs swapped. With no properties the URL comes back unchanged.
	 */
	private static String createURL(String urlToDownload, Properties properties)
			throws UnsupportedEncodingException {
		StringBuilder stringBuilder = new StringBuilder(urlToDownload);
		Set keys = properties.keySet();
		String pre = "?";
		for (Object key : keys) {
			stringBuilder.append(pre);
			pre = "&";
			stringBuilder.append(URLEncoder.encode(key.toString(), "UTF-8"));
			stringBuilder.append("=");
			stringBuilder.append(URLEncoder.encode(properties.get(key)
					.toString(), "UTF-8"));
		}
		return stringBuilder.toString();
	}

	/**
	 * Sends one GET through a fresh HttpClient and returns the whole body whatever the status: a
	 * non-200 reply is only logged to standard error, and the caller parses that body too.
	 */
	private byte[] download(String urlToDownload, Properties properties)
			throws IOException {
		String downloadURL = createURL(urlToDownload, properties);
		HttpClient client = new HttpClient();

		if (proxyConnectionRadioButton.isSelected()) {
			// The port field must hold an integer while the proxy is used, or parseInt throws
			// NumberFormatException, which run's catch reports in a dialog.
			client.getHostConfiguration().setProxy(ipAddressTextField.getText(),
					Integer.parseInt(portTextField.getText()));
		}

		GetMethod method = new GetMethod(downloadURL);
		// Execute the method.
		byte[] responseBody = null;
		try {
			// A transport failure throws IOException; the finally still releases the connection
			// before it reaches run, which ends the job.
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + method.getStatusLine());
			}
			responseBody = method.getResponseBody();
		} finally {
			// Release the connection.
			method.releaseConnection();
		}

		return responseBody;
	}

	/**
	 * Scans the whole map and returns the first display name, alphabetically, whose code equals
	 * text, or null when none does. Codes taken from the map itself always find a name, since
	 * every code in it is distinct.
	 */
	public static String getTranslationKey(String text) {
		Set<String> keys = translations.keySet();

		for (String key : keys) {
			if (translations.get(key).equals(text)) {
				return key;
			}
		}

		return null;
	}

	/**
	 * Fills the combo box in the map's alphabetical order, then restores settings from
	 * translator.properties in the current directory if that file exists. A missing key reads as
	 * null: parseBoolean(null) is false and setText(null) empties a field.
	 */
	private void initUI() {
		Set<String> availableTranslations = translations.keySet();
		for (String availableTranslation : availableTranslations) {
			translationComboBox.addItem(availableTranslation);
		}

		File confFile = new File("translator.properties");
		if (confFile.exists() && confFile.isFile()) {
			try {
				Properties toolProperties = new Properties();
				FileInputStream inputStream = new FileInputStream(confFile);
				toolProperties.load(inputStream);
				inputStream.close();

				translateAllInFolderCheckBox.setSelected(Boolean
						.parseBoolean(toolProperties.getProperty(TRANSLATE_ALL_RESOURCES)));
				locationTextField.setText(toolProperties.getProperty(BUNDLE_LOCATION));
				// A name not in the list leaves the current selection unchanged.
				translationComboBox.setSelectedItem(toolProperties.getProperty(TRANSLATION));
				translateInAllLanguagesCheckBox
						.setSelected(Boolean.parseBoolean(toolProperties.getProperty(TRANSLATION_ALL_TARGET)));
				proxyConnectionRadioButton.setSelected(Boolean.parseBoolean(toolProperties.getProperty(USE_PROXY)));
				ipAddressTextField.setText(toolProperties.getProperty(PROXY_IP));
				portTextField.setText(toolProperties.getProperty(PROXY_PORT));

				// Needed because setSelected on a radio button fires no action event, so the
				// fields would otherwise keep the enabled state set in initComponents.
				updateProxyConfigUI();
			} catch (IOException e) {
				// A read failure is printed and the controls keep whatever was already set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one translation job: checks the location, picks the pair codes, then for each bundle
	 * and each code writes a translated copy, and finally stores i18n.properties.
	 */
	public class TranslatorThread extends Thread {
		/**
		 * Cleared by kill; run checks it once per entry, before that entry's request.
		 */
		private boolean alive = true;

		public void run() {
			File[] resourceBundles = null;
			File parentFolder = null;

			// The path comes from the text field at start, not from the chooser, so a typed path
			// works too.
			File location = new File(locationTextField.getText());

			if (translateAllInFolderCheckBox.isSelected()) {
				if (location.exists() && location.isDirectory()) {
					// Takes plain files ending in .properties in any case; subfolders are not
					// searched.
					resourceBundles = location.listFiles(new FileFilter() {
						public boolean accept(File file) {
							if (file.isFile()
									&& file.getName().toLowerCase()
											.endsWith(".properties")) {
								return true;
							}
							return false;
						}
					});

				} else {
					// Returning here ends the job before the wait dialog exists or the button is
					// disabled.
					JOptionPane.showMessageDialog(TranslatorUI.this,
							"<html>Folder <i>" + location.getAbsolutePath()
									+ "</i> does not exist or is not a folder!</html>",
							"Error!", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else {
				if (location.exists() && location.isFile()
						&& location.getName().toLowerCase().endsWith(".properties")) {
					resourceBundles = new File[] { location };
				} else {
					JOptionPane.showMessageDialog(TranslatorUI.this,
							"<html>File <i>" + location.getAbsolutePath()
									+ "</i> does not exist or is not a valid " + "properties file!</html>",
							"Error!", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			Set<String> targetTranslations = new HashSet<String>();
			// Maps the chosen display name back to its code, e.g. "English to French" gives
			// "en_fr".
			String chosenTranslation = translations.get(translationComboBox.getSelectedItem());

			if (translateInAllLanguagesCheckBox.isSelected()) {
				// Collects every code with the same source: for en_fr the prefix is "en", giving
				// all twelve English pairs, en_fr included. The HashSet leaves the order of
				// targets undefined.
				String chosenTranslationSource = chosenTranslation.substring(0, chosenTranslation.indexOf("_"));
				Set<String> availableTargetTranslations = translations.keySet();
				for (String availableTargetTranslation : availableTargetTranslations) {
					String translationKey = translations.get(availableTargetTranslation);
					if (translationKey.startsWith(chosenTranslationSource)) {
						targetTranslations.add(translationKey);
					}
				}
			} else {
				targetTranslations.add(chosenTranslation);
			}

			WaitWhileTranslatingDialog waitWhileTranslatingDialog = null;
			try {
				// Created first inside the try; the finally disposes it and re-enables the button
				// whichever way the loop ends.
				waitWhileTranslatingDialog = new WaitWhileTranslatingDialog(TranslatorUI.this, this);
				translateButton.setEnabled(false);
				Properties i18nProperties = null;
				for (File resourceBundle : resourceBundles) {
					parentFolder = resourceBundle.getParentFile();

					// Created for the first bundle only, so language entries gather across all
					// bundles. For a single target, that folder's existing i18n.properties is
					// loaded first so its entries are kept; a missing or unreadable file is
					// ignored.
					if (i18nProperties == null) {
						i18nProperties = new Properties();

						if (!translateInAllLanguagesCheckBox.isSelected()) {
							try {
								FileInputStream inputStream = new FileInputStream(new File(parentFolder,
										"i18n.properties"));
								i18nProperties.load(inputStream);
								inputStream.close();
							} catch (IOException e) {
							}
						}
					}

					Properties sourceProperties = new Properties();

					FileInputStream inputStream = new FileInputStream(resourceBundle);
					sourceProperties.load(inputStream);
					inputStream.close();

					for (String targetTranslation : targetTranslations) {
						String outputFileName = resourceBundle.getName();
						// For messages.properties and en_fr, the extension is cut to give
						// messages, the suffix from the underscore adds _fr, so the output is
						// messages_fr.properties beside the source.
						outputFileName = outputFileName.substring(0, outputFileName.lastIndexOf("."));
						outputFileName = outputFileName
								+ targetTranslation.substring(targetTranslation.indexOf("_")) + ".properties";
						File outputFile = new File(resourceBundle.getParent(), outputFileName);

						String translationName = getTranslationKey(targetTranslation);

						if (i18nProperties != null) {
							// Records the last word of the display name against the target part of
							// the code: "English to French" adds French=fr, and "Chinese-simp to
							// Chinese-trad" adds Chinese-trad=zt.
							i18nProperties
									.setProperty(
											translationName.substring(translationName.lastIndexOf(" ") + 1),
											targetTranslation.substring(targetTranslation.indexOf("_") + 1));
						}

						Properties translatedProperties = new Properties();
						// A fresh set per target, so an entry that fails to translate is missing
						// from that target's file only.
						Set keys = sourceProperties.keySet();

						waitWhileTranslatingDialog.showTranslationTarget(translationName);
						for (Object key : keys) {
							String source = sourceProperties.getProperty(key.toString());

							// getProperty gives null when the stored value is not a String; the
							// key is then translated in its place, with a warning shown.
							if (source == null) {
								source = key.toString();
								waitWhileTranslatingDialog
										.showTranslationAbsolute("<html>WARNING: No Text for <i>'" + key
												+ "'</i> found.</html>");
							} else {
								waitWhileTranslatingDialog.showTranslation(source);
							}

							// Checked after the text is shown but before the request; returning
							// skips storing this target's file and i18n.properties, while files
							// already stored stay on disk.
							if (!alive) {
								return;
							}

							// Blocks for one request per text run; an IOException here aborts the
							// whole job through the catch below.
							String translated = translate(source, targetTranslation);
							// An entry the page gave no result for is left out; the bundle then falls
							// back to the source text.
							if (translated != null) {
								translatedProperties.setProperty(key.toString(), translated);
							}
						}

						FileOutputStream outputStream = new FileOutputStream(outputFile);
						translatedProperties.store(outputStream, chosenTranslation);
						outputStream.close();
					}
				}

				// Written once after all bundles, into the folder of the last bundle processed; a
				// folder without bundles gets none.
				if (i18nProperties != null) {
					FileOutputStream outputStream = new FileOutputStream(new File(parentFolder, "i18n.properties"));
					i18nProperties.store(outputStream, "Available translations");
					outputStream.close();
				}
			} catch (Exception e) {
				// Any failure, such as an unreadable bundle or a bad proxy port, ends the whole
				// job and is shown in a dialog; files stored before it stay.
				JOptionPane.showMessageDialog(TranslatorUI.this,
						"<html>Exception: <i>" + e.getLocalizedMessage() + "</i></html>", "Error!",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} finally {
				waitWhileTranslatingDialog.dispose();
				translateButton.setEnabled(true);
			}
		}

		/**
		 * Only sets the flag; run returns at its next check.
		 */
		void kill() {
			alive = false;
		}
	}

	/**
	 * Saves every control's state to translator.properties in the current directory, where initUI
	 * reads it on the next start. A write failure is printed and the window still closes.
	 */
	@Override
	public void dispose() {
		Properties toolProperties = new Properties();
		toolProperties.setProperty(TRANSLATE_ALL_RESOURCES, translateAllInFolderCheckBox.isSelected() + "");
		toolProperties.setProperty(BUNDLE_LOCATION, locationTextField.getText());
		toolProperties.setProperty(TRANSLATION, translationComboBox.getSelectedItem().toString());
		toolProperties.setProperty(TRANSLATION_ALL_TARGET, translateInAllLanguagesCheckBox.isSelected() + "");
		toolProperties.setProperty(USE_PROXY, proxyConnectionRadioButton.isSelected() + "");
		toolProperties.setProperty(PROXY_IP, ipAddressTextField.getText());
		toolProperties.setProperty(PROXY_PORT, portTextField.getText());

		try {
			File confFile = new File("translator.properties");
			FileOutputStream outputStream = new FileOutputStream(confFile);
			toolProperties.store(outputStream, "Translator Configurations");
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.dispose();
	}
}
