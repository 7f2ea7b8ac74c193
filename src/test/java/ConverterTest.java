/*
 * Checks HTML entity decoding in HTMLSpclCharsConverter.convert and the code-to-label lookup in
 * TranslatorUI.getTranslationKey.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.meltatia.translator.HTMLSpclCharsConverter;
import com.meltatia.translator.TranslatorUI;

/** Jobs 13 and 14: the public helpers. */
public class ConverterTest {

	@Test
	void convertDecodesEntities() {
		assertEquals("<b>Caf\u00e9 \u201cTom\u201d</b>", HTMLSpclCharsConverter.convert("&lt;b&gt;Caf&eacute; &ldquo;Tom&rdquo;&lt;/b&gt;"));
		// Whitespace before the semicolon is tolerated: "&amp ;" gives "&".
		assertEquals("Tom & Jerry < x", HTMLSpclCharsConverter.convert("Tom &amp ; Jerry &lt \t; x"));
		// Nested escapes unwind fully: "&amp;amp;" ends as one "&".
		assertEquals("&", HTMLSpclCharsConverter.convert("&amp;amp;"));
		// Unknown names, uppercase names, longer names and a final name with no semicolon all stay
		// as written.
		assertEquals("&foo; &AMP; &ampersand &amp", HTMLSpclCharsConverter.convert("&foo; &AMP; &ampersand &amp"));
	}

	@Test
	void translationKeyLooksUpLabel() {
		assertEquals("English to French", TranslatorUI.getTranslationKey("en_fr"));
		assertNull(TranslatorUI.getTranslationKey("xx_yy"));
	}
}
