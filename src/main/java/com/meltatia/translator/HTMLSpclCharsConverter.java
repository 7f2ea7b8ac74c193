package com.meltatia.translator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class converts the special HTML symbols like &ldquo; to the corresponding
 * unicode string
 */
public class HTMLSpclCharsConverter {

	/**
	 * Pairs the exact text found in the input, which may include blanks before the ';', with the
	 * single character that replaces it.
	 */
	static class SymbolInfo {
		
		/** Symbol text used in the html */
		public String symbolText;
		
		/** Corresponding unicode string for the symbol */
		public String symbol;
		
		/**
		 * Private, so only the lookup in this class creates instances.
		 */
		private SymbolInfo(String symbolText, String symbol) {
			this.symbolText = symbolText;
			this.symbol = symbol;
		}
	}
	
	/**
	 * Keys are full entity spellings with '&' and ';', matched case-sensitively, so "&AMP;" is
	 * left as it is. Every value is one character and every key is at least four, and convert
	 * relies on this to stop.
	 */
	private static Map<String, String> symbols = new HashMap<String, String>();
	
	/**
	 * Assigned once, after the table is filled at the end of the static block.
	 */
	private static Set<String> symbolKeys;
	
	static {
		/*
		 * <h1>Entities for Special HTML Characters</h1>
		 *
		 * <h2>Publishing Characters</h2>
		 *
		 * Reserved HTML characters
		 *
		 * <blockquote>
		 *
		 *  <entity name="quot" number="&#34;">quotation mark
		 *       = APL quote, U+0022 ISOnum</entity>
		 *  <entity name="amp" number="&#38;">ampersand, U+0026 ISOnum</entity>
		 *  <entity name="lt" number="&#60;">less-than sign, U+003C ISOnum</entity>
		 *  <entity name="gt" number="&#62;">greater-than sign, U+003E ISOnum</entity>
		 *
		 * </blockquote>
		 *
		 * ISO 8859-1 characters
		 *
		 * <entity name="nbsp" number="&#160;">no-break space = non-breaking space, U+00A0 ISOnum</entity>
		 * <entity name="iexcl" number="&#161;">inverted exclamation mark, U+00A1 ISOnum</entity>
		 * <entity name="cent" number="&#162;">cent sign, U+00A2 ISOnum</entity>
		 * <entity name="pound" number="&#163;">pound sign, U+00A3 ISOnum</entity>
		 * <entity name="curren" number="&#164;">currency sign, U+00A4 ISOnum</entity>
		 * <entity name="yen" number="&#165;">yen sign = yuan sign, U+00A5 ISOnum</entity>
		 * <entity name="brvbar" number="&#166;">broken bar = broken vertical bar,
		 *       U+00A6 ISOnum</entity>
		 * <entity name="sect" number="&#167;">section sign, U+00A7 ISOnum</entity>
		 * <entity name="uml" number="&#168;">diaeresis = spacing diaeresis,
		 *       U+00A8 ISOdia</entity>
		 * <entity name="copy" number="&#169;">copyright sign, U+00A9 ISOnum</entity>
		 * <entity name="ordf" number="&#170;">feminine ordinal indicator, U+00AA ISOnum</entity>
		 * <entity name="laquo" number="&#171;">left-pointing double angle quotation mark
		 *       = left pointing guillemet, U+00AB ISOnum</entity>
		 * <entity name="not" number="&#172;">not sign, U+00AC ISOnum</entity>
		 * <entity name="shy" number="&#173;">soft hyphen = discretionary hyphen,
		 *       U+00AD ISOnum</entity>
		 * <entity name="reg" number="&#174;">registered sign = registered trade mark sign,
		 *       U+00AE ISOnum</entity>
		 * <entity name="macr" number="&#175;">macron = spacing macron = overline
		 *       = APL overbar, U+00AF ISOdia</entity>
		 * <entity name="deg" number="&#176;">degree sign, U+00B0 ISOnum</entity>
		 * <entity name="plusmn" number="&#177;">plus-minus sign = plus-or-minus sign,
		 *       U+00B1 ISOnum</entity>
		 * <entity name="sup2" number="&#178;">superscript two = superscript digit two
		 *       = squared, U+00B2 ISOnum</entity>
		 * <entity name="sup3" number="&#179;">superscript three = superscript digit three
		 *       = cubed, U+00B3 ISOnum</entity>
		 * <entity name="acute" number="&#180;">acute accent = spacing acute,
		 *       U+00B4 ISOdia</entity>
		 * <entity name="micro" number="&#181;">micro sign, U+00B5 ISOnum</entity>
		 * <entity name="para" number="&#182;">pilcrow sign = paragraph sign,
		 *       U+00B6 ISOnum</entity>
		 * <entity name="middot" number="&#183;">middle dot = Georgian comma
		 *       = Greek middle dot, U+00B7 ISOnum</entity>
		 * <entity name="cedil" number="&#184;">cedilla = spacing cedilla, U+00B8 ISOdia</entity>
		 * <entity name="sup1" number="&#185;">superscript one = superscript digit one,
		 *       U+00B9 ISOnum</entity>
		 * <entity name="ordm" number="&#186;">masculine ordinal indicator, U+00BA
		 *       ISOnum</entity>
		 * <entity name="raquo" number="&#187;">right-pointing double angle quotation mark
		 *       = right pointing guillemet, U+00BB ISOnum</entity>
		 * <entity name="frac14" number="&#188;">vulgar fraction one quarter
		 *       = fraction one quarter, U+00BC ISOnum</entity>
		 * <entity name="frac12" number="&#189;">vulgar fraction one half
		 *       = fraction one half, U+00BD ISOnum</entity>
		 * <entity name="frac34" number="&#190;">vulgar fraction three quarters
		 *       = fraction three quarters, U+00BE ISOnum</entity>
		 * <entity name="iquest" number="&#191;">inverted question mark
		 *       = turned question mark, U+00BF ISOnum</entity>
		 * <entity name="Agrave" number="&#192;">latin capital letter A with grave
		 *       = latin capital letter A grave, U+00C0 ISOlat1</entity>
		 * <entity name="Aacute" number="&#193;">latin capital letter A with acute,
		 *       U+00C1 ISOlat1</entity>
		 * <entity name="Acirc" number="&#194;">latin capital letter A with circumflex,
		 *       U+00C2 ISOlat1</entity>
		 * <entity name="Atilde" number="&#195;">latin capital letter A with tilde,
		 *       U+00C3 ISOlat1</entity>
		 * <entity name="Auml" number="&#196;">latin capital letter A with diaeresis,
		 *       U+00C4 ISOlat1</entity>
		 * <entity name="Aring" number="&#197;">latin capital letter A with ring above
		 *       = latin capital letter A ring, U+00C5 ISOlat1</entity>
		 * <entity name="AElig" number="&#198;">latin capital letter AE
		 *       = latin capital ligature AE, U+00C6 ISOlat1</entity>
		 * <entity name="Ccedil" number="&#199;">latin capital letter C with cedilla,
		 *       U+00C7 ISOlat1</entity>
		 * <entity name="Egrave" number="&#200;">latin capital letter E with grave,
		 *       U+00C8 ISOlat1</entity>
		 * <entity name="Eacute" number="&#201;">latin capital letter E with acute,
		 *       U+00C9 ISOlat1</entity>
		 * <entity name="Ecirc" number="&#202;">latin capital letter E with circumflex,
		 *       U+00CA ISOlat1</entity>
		 * <entity name="Euml" number="&#203;">latin capital letter E with diaeresis,
		 *       U+00CB ISOlat1</entity>
		 * <entity name="Igrave" number="&#204;">latin capital letter I with grave,
		 *       U+00CC ISOlat1</entity>
		 * <entity name="Iacute" number="&#205;">latin capital letter I with acute,
		 *       U+00CD ISOlat1</entity>
		 * <entity name="Icirc" number="&#206;">latin capital letter I with circumflex,
		 *       U+00CE ISOlat1</entity>
		 * <entity name="Iuml" number="&#207;">latin capital letter I with diaeresis,
		 *       U+00CF ISOlat1</entity>
		 * <entity name="ETH" number="&#208;">latin capital letter ETH, U+00D0 ISOlat1</entity>
		 * <entity name="Ntilde" number="&#209;">latin capital letter N with tilde,
		 *       U+00D1 ISOlat1</entity>
		 * <entity name="Ograve" number="&#210;">latin capital letter O with grave,
		 *       U+00D2 ISOlat1</entity>
		 * <entity name="Oacute" number="&#211;">latin capital letter O with acute,
		 *       U+00D3 ISOlat1</entity>
		 * <entity name="Ocirc" number="&#212;">latin capital letter O with circumflex,
		 *       U+00D4 ISOlat1</entity>
		 * <entity name="Otilde" number="&#213;">latin capital letter O with tilde,
		 *       U+00D5 ISOlat1</entity>
		 * <entity name="Ouml" number="&#214;">latin capital letter O with diaeresis,
		 *       U+00D6 ISOlat1</entity>
		 * <entity name="times" number="&#215;">multiplication sign, U+00D7 ISOnum</entity>
		 * <entity name="Oslash" number="&#216;">latin capital letter O with stroke
		 *       = latin capital letter O slash, U+00D8 ISOlat1</entity>
		 * <entity name="Ugrave" number="&#217;">latin capital letter U with grave,
		 *       U+00D9 ISOlat1</entity>
		 * <entity name="Uacute" number="&#218;">latin capital letter U with acute,
		 *       U+00DA ISOlat1</entity>
		 * <entity name="Ucirc" number="&#219;">latin capital letter U with circumflex,
		 *       U+00DB ISOlat1</entity>
		 * <entity name="Uuml" number="&#220;">latin capital letter U with diaeresis,
		 *       U+00DC ISOlat1</entity>
		 * <entity name="Yacute" number="&#221;">latin capital letter Y with acute,
		 *       U+00DD ISOlat1</entity>
		 * <entity name="THORN" number="&#222;">latin capital letter THORN,
		 *       U+00DE ISOlat1</entity>
		 * <entity name="szlig" number="&#223;">latin small letter sharp s = ess-zed,
		 *       U+00DF ISOlat1</entity>
		 * <entity name="agrave" number="&#224;">latin small letter a with grave
		 *       = latin small letter a grave, U+00E0 ISOlat1</entity>
		 * <entity name="aacute" number="&#225;">latin small letter a with acute,
		 *       U+00E1 ISOlat1</entity>
		 * <entity name="acirc" number="&#226;">latin small letter a with circumflex,
		 *       U+00E2 ISOlat1</entity>
		 * <entity name="atilde" number="&#227;">latin small letter a with tilde,
		 *       U+00E3 ISOlat1</entity>
		 * <entity name="auml" number="&#228;">latin small letter a with diaeresis,
		 *       U+00E4 ISOlat1</entity>
		 * <entity name="aring" number="&#229;">latin small letter a with ring above
		 *       = latin small letter a ring, U+00E5 ISOlat1</entity>
		 * <entity name="aelig" number="&#230;">latin small letter ae
		 *       = latin small ligature ae, U+00E6 ISOlat1</entity>
		 * <entity name="ccedil" number="&#231;">latin small letter c with cedilla,
		 *       U+00E7 ISOlat1</entity>
		 * <entity name="egrave" number="&#232;">latin small letter e with grave,
		 *       U+00E8 ISOlat1</entity>
		 * <entity name="eacute" number="&#233;">latin small letter e with acute,
		 *       U+00E9 ISOlat1</entity>
		 * <entity name="ecirc" number="&#234;">latin small letter e with circumflex,
		 *       U+00EA ISOlat1</entity>
		 * <entity name="euml" number="&#235;">latin small letter e with diaeresis,
		 *       U+00EB ISOlat1</entity>
		 * <entity name="igrave" number="&#236;">latin small letter i with grave,
		 *       U+00EC ISOlat1</entity>
		 * <entity name="iacute" number="&#237;">latin small letter i with acute,
		 *       U+00ED ISOlat1</entity>
		 * <entity name="icirc" number="&#238;">latin small letter i with circumflex,
		 *       U+00EE ISOlat1</entity>
		 * <entity name="iuml" number="&#239;">latin small letter i with diaeresis,
		 *       U+00EF ISOlat1</entity>
		 * <entity name="eth" number="&#240;">latin small letter eth, U+00F0 ISOlat1</entity>
		 * <entity name="ntilde" number="&#241;">latin small letter n with tilde,
		 *       U+00F1 ISOlat1</entity>
		 * <entity name="ograve" number="&#242;">latin small letter o with grave,
		 *       U+00F2 ISOlat1</entity>
		 * <entity name="oacute" number="&#243;">latin small letter o with acute,
		 *       U+00F3 ISOlat1</entity>
		 * <entity name="ocirc" number="&#244;">latin small letter o with circumflex,
		 *       U+00F4 ISOlat1</entity>
		 * <entity name="otilde" number="&#245;">latin small letter o with tilde,
		 *       U+00F5 ISOlat1</entity>
		 * <entity name="ouml" number="&#246;">latin small letter o with diaeresis,
		 *       U+00F6 ISOlat1</entity>
		 * <entity name="divide" number="&#247;">division sign, U+00F7 ISOnum</entity>
		 * <entity name="oslash" number="&#248;">latin small letter o with stroke,
		 *       = latin small letter o slash, U+00F8 ISOlat1</entity>
		 * <entity name="ugrave" number="&#249;">latin small letter u with grave,
		 *       U+00F9 ISOlat1</entity>
		 * <entity name="uacute" number="&#250;">latin small letter u with acute,
		 *       U+00FA ISOlat1</entity>
		 * <entity name="ucirc" number="&#251;">latin small letter u with circumflex,
		 *       U+00FB ISOlat1</entity>
		 * <entity name="uuml" number="&#252;">latin small letter u with diaeresis,
		 *       U+00FC ISOlat1</entity>
		 * <entity name="yacute" number="&#253;">latin small letter y with acute,
		 *       U+00FD ISOlat1</entity>
		 * <entity name="thorn" number="&#254;">latin small letter thorn,
		 *       U+00FE ISOlat1</entity>
		 * <entity name="yuml" number="&#255;">latin small letter y with diaeresis,
		 *      U+00FF ISOlat1</entity>
		 *
		 *
		 * <h2>Symbols, Mathematical Symbols, and Greek Letters</h2>
		 *
		 * Latin Extended-B
		 *
		 * <entity name="fnof" number="&#402;">latin small f with hook = function
		 *       = florin, U+0192 ISOtech</entity>
		 *
		 * Greek
		 *
		 * <entity name="Alpha" number="&#913;">greek capital letter alpha,
		 *       U+0391</entity>
		 * <entity name="Beta" number="&#914;">greek capital letter beta,
		 *       U+0392</entity>
		 * <entity name="Gamma" number="&#915;">greek capital letter gamma,
		 *       U+0393 ISOgrk3</entity>
		 * <entity name="Delta" number="&#916;">greek capital letter delta,
		 *       U+0394 ISOgrk3</entity>
		 * <entity name="Epsilon" number="&#917;">greek capital letter epsilon,
		 *       U+0395</entity>
		 * <entity name="Zeta" number="&#918;">greek capital letter zeta,
		 *       U+0396</entity>
		 * <entity name="Eta" number="&#919;">greek capital letter eta,
		 *       U+0397</entity>
		 * <entity name="Theta" number="&#920;">greek capital letter theta,
		 *       U+0398 ISOgrk3</entity>
		 * <entity name="Iota" number="&#921;">greek capital letter iota,
		 *       U+0399</entity>
		 * <entity name="Kappa" number="&#922;">greek capital letter kappa,
		 *       U+039A</entity>
		 * <entity name="Lambda" number="&#923;">greek capital letter lambda,
		 *       U+039B ISOgrk3</entity>
		 * <entity name="Mu" number="&#924;">greek capital letter mu,
		 *       U+039C</entity>
		 * <entity name="Nu" number="&#925;">greek capital letter nu,
		 *       U+039D</entity>
		 * <entity name="Xi" number="&#926;">greek capital letter xi,
		 *       U+039E ISOgrk3</entity>
		 * <entity name="Omicron" number="&#927;">greek capital letter omicron,
		 *       U+039F</entity>
		 * <entity name="Pi" number="&#928;">greek capital letter pi,
		 *       U+03A0 ISOgrk3</entity>
		 * <entity name="Rho" number="&#929;">greek capital letter rho,
		 *       U+03A1</entity>
		 * <entity name="Sigma" number="&#931;">greek capital letter sigma,
		 *       U+03A3 ISOgrk3</entity>
		 * <entity name="Tau" number="&#932;">greek capital letter tau,
		 *       U+03A4</entity>
		 * <entity name="Upsilon" number="&#933;">greek capital letter upsilon,
		 *       U+03A5 ISOgrk3</entity>
		 * <entity name="Phi" number="&#934;">greek capital letter phi,
		 *       U+03A6 ISOgrk3</entity>
		 * <entity name="Chi" number="&#935;">greek capital letter chi,
		 *       U+03A7</entity>
		 * <entity name="Psi" number="&#936;">greek capital letter psi,
		 *       U+03A8 ISOgrk3</entity>
		 * <entity name="Omega" number="&#937;">greek capital letter omega,
		 *       U+03A9 ISOgrk3</entity>
		 *
		 * <entity name="alpha" number="&#945;">greek small letter alpha,
		 *       U+03B1 ISOgrk3</entity>
		 * <entity name="beta" number="&#946;">greek small letter beta,
		 *       U+03B2 ISOgrk3</entity>
		 * <entity name="gamma" number="&#947;">greek small letter gamma,
		 *       U+03B3 ISOgrk3</entity>
		 * <entity name="delta" number="&#948;">greek small letter delta,
		 *       U+03B4 ISOgrk3</entity>
		 * <entity name="epsilon" number="&#949;">greek small letter epsilon,
		 *       U+03B5 ISOgrk3</entity>
		 * <entity name="zeta" number="&#950;">greek small letter zeta,
		 *       U+03B6 ISOgrk3</entity>
		 * <entity name="eta" number="&#951;">greek small letter eta,
		 *       U+03B7 ISOgrk3</entity>
		 * <entity name="theta" number="&#952;">greek small letter theta,
		 *       U+03B8 ISOgrk3</entity>
		 * <entity name="iota" number="&#953;">greek small letter iota,
		 *       U+03B9 ISOgrk3</entity>
		 * <entity name="kappa" number="&#954;">greek small letter kappa,
		 *       U+03BA ISOgrk3</entity>
		 * <entity name="lambda" number="&#955;">greek small letter lambda,
		 *       U+03BB ISOgrk3</entity>
		 * <entity name="mu" number="&#956;">greek small letter mu,
		 *       U+03BC ISOgrk3</entity>
		 * <entity name="nu" number="&#957;">greek small letter nu,
		 *       U+03BD ISOgrk3</entity>
		 * <entity name="xi" number="&#958;">greek small letter xi,
		 *       U+03BE ISOgrk3</entity>
		 * <entity name="omicron" number="&#959;">greek small letter omicron,
		 *       U+03BF NEW</entity>
		 * <entity name="pi" number="&#960;">greek small letter pi,
		 *       U+03C0 ISOgrk3</entity>
		 * <entity name="rho" number="&#961;">greek small letter rho,
		 *       U+03C1 ISOgrk3</entity>
		 * <entity name="sigmaf" number="&#962;">greek small letter final sigma,
		 *       U+03C2 ISOgrk3</entity>
		 * <entity name="sigma" number="&#963;">greek small letter sigma,
		 *       U+03C3 ISOgrk3</entity>
		 * <entity name="tau" number="&#964;">greek small letter tau,
		 *       U+03C4 ISOgrk3</entity>
		 * <entity name="upsilon" number="&#965;">greek small letter upsilon,
		 *       U+03C5 ISOgrk3</entity>
		 * <entity name="phi" number="&#966;">greek small letter phi,
		 *       U+03C6 ISOgrk3</entity>
		 * <entity name="chi" number="&#967;">greek small letter chi,
		 *       U+03C7 ISOgrk3</entity>
		 * <entity name="psi" number="&#968;">greek small letter psi,
		 *       U+03C8 ISOgrk3</entity>
		 * <entity name="omega" number="&#969;">greek small letter omega,
		 *       U+03C9 ISOgrk3</entity>
		 * <entity name="thetasym" number="&#977;">greek small letter theta symbol,
		 *       U+03D1 NEW</entity>
		 * <entity name="upsih" number="&#978;">greek upsilon with hook symbol,
		 *       U+03D2 NEW</entity>
		 * <entity name="piv" number="&#982;">greek pi symbol,
		 *       U+03D6 ISOgrk3</entity>
		 *
		 * General Punctuation
		 *
		 * <entity name="bull" number="&#8226;">bullet = black small circle,
		 *       U+2022 ISOpub</entity>
		 * <entity name="hellip" number="&#8230;">horizontal ellipsis = three dot leader,
		 *       U+2026 ISOpub</entity>
		 * <entity name="prime" number="&#8242;">prime = minutes = feet, U+2032 ISOtech</entity>
		 * <entity name="Prime" number="&#8243;">double prime = seconds = inches,
		 *       U+2033 ISOtech</entity>
		 * <entity name="oline" number="&#8254;">overline = spacing overscore,
		 *       U+203E NEW</entity>
		 * <entity name="frasl" number="&#8260;">fraction slash, U+2044 NEW</entity>
		 *
		 * Letterlike Symbols
		 *
		 * <entity name="weierp" number="&#8472;">script capital P = power set
		 *       = Weierstrass p, U+2118 ISOamso</entity>
		 * <entity name="image" number="&#8465;">blackletter capital I = imaginary part,
		 *       U+2111 ISOamso</entity>
		 * <entity name="real" number="&#8476;">blackletter capital R = real part symbol,
		 *       U+211C ISOamso</entity>
		 * <entity name="trade" number="&#8482;">trade mark sign, U+2122 ISOnum</entity>
		 * <entity name="alefsym" number="&#8501;">alef symbol = first transfinite cardinal,
		 *       U+2135 NEW</entity>
		 *
		 * Arrows
		 *
		 * <entity name="larr" number="&#8592;">leftwards arrow, U+2190 ISOnum</entity>
		 * <entity name="uarr" number="&#8593;">upwards arrow, U+2191 ISOnum</entity>
		 * <entity name="rarr" number="&#8594;">rightwards arrow, U+2192 ISOnum</entity>
		 * <entity name="darr" number="&#8595;">downwards arrow, U+2193 ISOnum</entity>
		 * <entity name="harr" number="&#8596;">left right arrow, U+2194 ISOamsa</entity>
		 * <entity name="crarr" number="&#8629;">downwards arrow with corner leftwards
		 *       = carriage return, U+21B5 NEW</entity>
		 * <entity name="lArr" number="&#8656;">leftwards double arrow, U+21D0 ISOtech</entity>
		 *
		 * Note: ISO 10646 does not say that lArr is the same as the 'is implied by' arrow
		 * but also does not have any other character for that function. So ? lArr can be
		 * used for 'is implied by' as ISOtech suggests.
		 *
		 * <entity name="uArr" number="&#8657;">upwards double arrow, U+21D1 ISOamsa</entity>
		 * <entity name="rArr" number="&#8658;">rightwards double arrow, U+21D2 ISOtech</entity>
		 *
		 * Also used for implicat in some texts
		 *
		 * <entity name="dArr" number="&#8659;">downwards double arrow, U+21D3 ISOamsa</entity>
		 * <entity name="hArr" number="&#8660;">left right double arrow, U+21D4 ISOamsa</entity>
		 *
		 * Mathematical Operators
		 *
		 * <entity name="forall" number="&#8704;">for all, U+2200 ISOtech</entity>
		 * <entity name="part" number="&#8706;">partial differential = Leibnitz' sign,
		 *       U+2202 ISOtech</entity>
		 * <entity name="exist" number="&#8707;">there exists, U+2203 ISOtech</entity>
		 * <entity name="empty" number="&#8709;">empty set = null set = diameter,
		 *       U+2205 ISOamso</entity>
		 * <entity name="nabla" number="&#8711;">nabla = backward difference,
		 *       U+2207 ISOtech</entity>
		 * <entity name="isin" number="&#8712;">element of, U+2208 ISOtech</entity>
		 * <entity name="notin" number="&#8713;">not an element of, U+2209 ISOtech</entity>
		 * <entity name="ni" number="&#8715;">contains as member, U+220B ISOtech</entity>
		 *
		 * This should be n-ary prod sign, U+220F ISOamsb. Replacement currently under
		 * consideration
		 *
		 * <entity name="prod" number="&#8719;">n-ary product = product sign,
		 *       U+220F ISOamsb</entity>
		 *
		 * This should be n-ary sum, U+2211 ISOamsb
		 *
		 * <entity name="sum" number="&#8721;">n-ary sumation, U+2211 ISOamsb</entity>
		 *
		 * <entity name="minus" number="&#8722;">minus sign, U+2212 ISOtech</entity>
		 * <entity name="lowast" number="&#8727;">asterisk operator, U+2217 ISOtech</entity>
		 * <entity name="radic" number="&#8730;">square root = radical sign,
		 *       U+221A ISOtech</entity>
		 * <entity name="prop" number="&#8733;">proportional to, U+221D ISOtech</entity>
		 * <entity name="infin" number="&#8734;">infinity, U+221E ISOtech</entity>
		 * <entity name="ang" number="&#8736;">angle, U+2220 ISOamso</entity>
		 * <entity name="and" number="&#8743;">logical and = wedge, U+2227 ISOtech</entity>
		 * <entity name="or" number="&#8744;">logical or = vee, U+2228 ISOtech</entity>
		 * <entity name="cap" number="&#8745;">intersection = cap, U+2229 ISOtech</entity>
		 * <entity name="cup" number="&#8746;">union = cup, U+222A ISOtech</entity>
		 * <entity name="int" number="&#8747;">integral, U+222B ISOtech</entity>
		 * <entity name="there4" number="&#8756;">therefore, U+2234 ISOtech</entity>
		 * <entity name="sim" number="&#8764;">tilde operator = varies with = similar to,
		 *       U+223C ISOtech</entity>
		 *
		 * Note: this should be obeyed in all surrounding font families, U+007E ISONum
		 *
		 * <entity name="cong" number="&#8773;">approximately equal to, U+2245 ISOtech</entity>
		 * <entity name="asymp" number="&#8776;">almost equal to = asymptotic to,
		 *       U+2248 ISOamsr</entity>
		 * <entity name="ne" number="&#8800;">not equal to, U+2260 ISOtech</entity>
		 * <entity name="equiv" number="&#8801;">identical to, U+2261 ISOtech</entity>
		 * <entity name="le" number="&#8804;">less-than or equal to, U+2264 ISOtech</entity>
		 * <entity name="ge" number="&#8805;">greater-than or equal to,
		 *       U+2265 ISOtech</entity>
		 * <entity name="sub" number="&#8834;">subset of, U+2282 ISOtech</entity>
		 * <entity name="sup" number="&#8835;">superset of, U+2283 ISOtech</entity>
		 *
		 * Note: this should be obeyed in all surrounding font families, U+2283 ISOtech
		 *
		 * <entity name="nsub" number="&#8836;">not a subset of, U+2284 ISOamsn</entity>
		 * <entity name="sube" number="&#8838;">subset of or equal to, U+2286 ISOtech</entity>
		 * <entity name="supe" number="&#8839;">superset of or equal to,
		 *       U+2287 ISOtech</entity>
		 * <entity name="oplus" number="&#8853;">circled plus = direct sum,
		 *       U+2295 ISOamsb</entity>
		 * <entity name="otimes" number="&#8855;">circled times = vector product,
		 *       U+2297 ISOamsb</entity>
		 * <entity name="perp" number="&#8869;">up tack = orthogonal to = perpendicular,
		 *       U+22A5 ISOtech</entity>
		 * <entity name="sdot" number="&#8901;">dot operator, U+22C5 ISOamsb</entity>
		 *
		 * Miscellaneous Technical
		 *
		 * <entity name="lceil" number="&#8968;">left ceiling = apl upstile,
		 *       U+2308 ISOamsc</entity>
		 * <entity name="rceil" number="&#8969;">right ceiling, U+2309 ISOamsc</entity>
		 * <entity name="lfloor" number="&#8970;">left floor = apl downstile,
		 *       U+230A ISOamsc</entity>
		 * <entity name="rfloor" number="&#8971;">right floor, U+230B ISOamsc</entity>
		 * <entity name="lang" number="&#9001;">left-pointing angle bracket = bra,
		 *       U+2329 ISOtech</entity>
		 *
		 * Lang and rang are now for angle brackets
		 *
		 * <entity name="rang" number="&#9002;">right-pointing angle bracket = ket,
		 *       U+232A ISOtech</entity>
		 *
		 * Geometric Shapes
		 *
		 * <entity name="loz" number="&#9674;">lozenge, U+25CA ISOpub</entity>
		 *
		 * Miscellaneous Symbols
		 *
		 * <entity name="spades" number="&#9824;">black spade suit, U+2660 ISOpub</entity>
		 *
		 * black here seems to mean filled as opposed to hollow
		 *
		 * <entity name="clubs" number="&#9827;">black club suit = shamrock,
		 *       U+2663 ISOpub</entity>
		 * <entity name="hearts" number="&#9829;">black heart suit = valentine,
		 *       U+2665 ISOpub</entity>
		 * <entity name="diams" number="&#9830;">black diamond suit, U+2666 ISOpub</entity>
		 */

		symbols.put("&ndash;",    "\u2013");        // 2013 en-dash
		// Only entities put into this map are decoded; the reference list in the comment above is
		// never read by code. A new entry needs a value shorter than its key so that each
		// replacement shrinks the text.
		symbols.put("&mdash;",    "\u2014");        // 2014 em-dash
		symbols.put("&iexcl;",    "\u00A1");        // 00A1 inverted !
		symbols.put("&iquest;",    "\u00BF");        // 00BF inverted ?
		symbols.put("&quot;",    "\"");        // 0022 quotation mark (") 
		symbols.put("&ldquo;",    "\u201C");        // 201C left quotation mark (")
		symbols.put("&rdquo;",    "\u201D");        // 201D right quotation mark (")
		symbols.put("&lsquo;",    "\u2018");        // left single quote (')
		symbols.put("&rsquo;",    "\u2019");        // right single quote (')
		symbols.put("&laquo;",    "\u00AB");        // 00AB left angle quote (<<)
		symbols.put("&raquo;",    "\u00BB");        // 00BB right angle quote (>>)
		// With an ordinary space as the value, a no-break space in the input can no longer be told
		// apart from other spaces after conversion.
		symbols.put("&nbsp;",    " ");        // 0020 Space
		// Decoding "&amp;" can expose a new entity: "&amp;lt;" becomes "&lt;" on one pass and "<"
		// on the next, so doubly escaped text is fully unescaped.
		symbols.put("&amp;",    "\u0026");    // 0026 Ampersand

		symbols.put("&cent;",    "\u00A2");        // 00A2 cent sign
		symbols.put("&copy;",    "\u00A9");        // 00A9 Copyright
		symbols.put("&divide;", "\u00F7");    // 00F7 Math divide
		// Once "&gt;" and "&lt;" are decoded, the result can hold markup characters again; it is
		// plain text, not HTML.
		symbols.put("&gt;",        ">");    // 003E Greater-than
		symbols.put("&lt;",        "<");    // 003C Less-than
		symbols.put("&micro;", "\u00B5");    // 00B5 Math micron (abbrev with u?)
		symbols.put("&middot;", "\u00B7");    // 00B7 Math center dot (cursive .)
		symbols.put("&para;",    "\u00B6");    // 00B6 Paragraph symbol
		symbols.put("&plusmn;", "\u00B1");    // 00B1 Math plus minus
		symbols.put("&euro;",    "\u20AC");
		symbols.put("&pound;", "\u00A3");
		symbols.put("&reg;",    "\u00AE");    // 00AE Reg Trade Mark
		symbols.put("&sect;",    "\u00A7");    // 00A7 Section sign
		symbols.put("&yen;",    "\u00A5");    // 00A5 Yen/Yuan sign
		// acute and cedilla used for some extended letters. TO learn how to translate
		symbols.put("&aacute;", "\u00E1");    // 61
		// Each accented letter needs its own lower- and upper-case key, since "&aacute;" never
		// matches "&Aacute;".
		symbols.put("&Aacute;", "\u00C1");    // 41
		symbols.put("&agrave;", "\u00E0");    // 61
		symbols.put("&Agrave;", "\u00C0");    // 41
		symbols.put("&acirc;",    "\u00E2");    // 61
		symbols.put("&Acirc;",    "\u00C2");    // 41
		symbols.put("&aring;",    "\u00E5");    // 61
		symbols.put("&Aring;",    "\u00C5");    // 41
		symbols.put("&atilde;", "\u00E3");    // 61
		symbols.put("&Atilde;", "\u00C3");    // 41
		symbols.put("&auml;",    "\u00E4");    // 61
		symbols.put("&Auml;",    "\u00C4");    // 41
		symbols.put("&aelig;",    "\u00E6");    // E6    small ae
		symbols.put("&AElig;",    "\u00C6");    // C6    capital AE

		symbols.put("&ccedil;",    "\u00E7");    // E7    small c, cedilla
		symbols.put("&Ccedil;",    "\u00C7");    // C7    capital C, cedilla
		symbols.put("&eacute;", "\u00E9");    // 65
		symbols.put("&Eacute;", "\u00C9");    // 45
		symbols.put("&egrave;",    "\u00E8");    // 65
		symbols.put("&Egrave;", "\u00C8");    // 45
		symbols.put("&ecirc;",    "\u00EA");    // 65
		symbols.put("&Ecirc;",    "\u00CA");    // 45
		symbols.put("&euml;",    "\u00EB");    // 65
		symbols.put("&Euml;",    "\u00CB");    // 45
		symbols.put("&iacute;", "\u00ED");    // 69
		symbols.put("&Iacute;", "\u00CD");    // 49
		symbols.put("&igrave;", "\u00EC");    // 69
		symbols.put("&Igrave;", "\u00CC");    // 49
		symbols.put("&icirc;",    "\u00EE");    // 69
		symbols.put("&Icirc;",    "\u00CE");    // 49
		symbols.put("&iuml;",    "\u00EF");    // EF
		symbols.put("&Iuml;",    "\u00CF");    // CF     
		symbols.put("&ntilde;",    "\u00F1");    // n (tilde)
		symbols.put("&Ntilde;",    "\u00D1");    // N (tilde)
		symbols.put("&oacute;", "\u00F3");
		symbols.put("&Oacute;", "\u00D3");
		symbols.put("&ograve;", "\u00F2");    // F2
		symbols.put("&Ograve;", "\u00D2");    // D2
		symbols.put("&ocirc;",    "\u00F4");    // O (^)
		symbols.put("&Ocirc;",    "\u00D4");    // O (^)
		symbols.put("&oslash;", "\u00F8");    // f8
		symbols.put("&Oslash;", "\u00D8");    // d8
		symbols.put("&otilde;", "\u00F5");    // f5
		symbols.put("&Otilde;", "\u00D5");    // d5
		symbols.put("&ouml;",    "\u00F6");    // F6
		symbols.put("&Ouml;",    "\u00D6");    // D6
		symbols.put("&szlig;",    "\u00DF");    // 73 + 73  Math beta
		symbols.put("&uacute;", "\u00FA");    // 75
		symbols.put("&Uacute;", "\u00DA");    // 55
		symbols.put("&ugrave;", "\u00F9");    // F9
		symbols.put("&Ugrave;", "\u00D9");    // D9
		symbols.put("&ucirc;",    "\u00FB");
		symbols.put("&Ucirc;",    "\u00DB");
		symbols.put("&uuml;",    "\u00FC");    // FC
		symbols.put("&Uuml;",    "\u00DC");    // DC
		symbols.put("&yuml;",    "\u00FF");    // FF
		
		// keySet returns a view backed by the map, so both loops in getSymbolInfo search exactly
		// the entries put above.
		symbolKeys = symbols.keySet();
	}
	
	/**
	 * Replaces entities one kind at a time until getSymbolInfo finds none left. Each pass swaps a
	 * key of four or more characters for one character, so the text strictly shortens and the loop
	 * must end. For example, "&amp;amp;" takes two passes and yields "&". A null text throws
	 * NullPointerException from indexOf. An empty or entity-free text is returned unchanged.
	 */
	public static String convert(String text) {
		SymbolInfo symbolInfo = null;
		do {
			symbolInfo = getSymbolInfo(text);
			if (symbolInfo != null) {
				// replace swaps every occurrence of this exact spelling at once. The same entity
				// written with other blanks, such as "&lt ;" beside "&lt  ;", is caught on a later
				// pass.
				text = text.replace(symbolInfo.symbolText, symbolInfo.symbol);
			}
		} while (symbolInfo != null);
		return text;
	}
	
	/**
	 * Finds one entity to replace, or returns null when none is left. The exact form is tried for
	 * every key before any spaced form, so a spaced match is only reported once the text holds no
	 * exact entity at all.
	 */
	private static SymbolInfo getSymbolInfo(String text) {
		// Search for the symbols with proper formatting
		for (String symbolKey : symbolKeys) {
			// Takes the first key in HashMap iteration order, not the leftmost entity in the text,
			// so the order of replacements is unspecified.
			if (text.indexOf(symbolKey) != -1) {
				return new SymbolInfo(symbolKey, symbols.get(symbolKey));
			}
		}
		
		// Search for the symbols with some bad formatting, with whitespace before the trailing ';'
		for (String symbolKey : symbolKeys) {
			// Drops the trailing ';', so "&amp;" becomes the prefix "&amp".
			String symbolKeyMod = symbolKey.substring(0, symbolKey.length() - 1);
			// Each occurrence of the prefix is examined in turn.
			int index = text.indexOf(symbolKeyMod);
			while (index != -1) {
				// index now points at the first character after the prefix, where blanks or the
				// ';' must start.
				index += symbolKeyMod.length();
				boolean change = false;
				// Only spaces and tabs may sit before the ';'; a line break or any other character
				// ends the scan. With "&amp", a space, a tab and ';', the matched text grows from
				// four to five, then six characters, and the ';' makes seven.
				while (index < text.length() && (text.charAt(index) == ' ' || text.charAt(index) == '\t')) {
					symbolKeyMod += text.charAt(index);
					index++;
				}
				// Without a closing ';' the prefix counts as plain text. "&amp" inside
				// "&ampersand" or at the very end of the input is left alone, and the next
				// occurrence, then the next key, is tried.
				if (index < text.length() && text.charAt(index) == ';') {
					symbolKeyMod += text.charAt(index);
					change = true;
				}
				if (change) {
					// The value comes from the original key, while symbolText holds the spaced
					// spelling, so convert replaces exactly what was found.
					return new SymbolInfo(symbolKeyMod, symbols.get(symbolKey));
				}
				symbolKeyMod = symbolKey.substring(0, symbolKey.length() - 1);
				index = text.indexOf(symbolKeyMod, index);
			}
		}
		
		// No exact or spaced entity remains, which ends the loop in convert.
		return null;
	}
}
