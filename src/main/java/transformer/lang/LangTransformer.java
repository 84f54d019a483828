/*
 * Keeps the chosen interface language in static state, English by default, and maps it to the
 * matching language file name from L. Only German and Spanish have setters, so the value can
 * change only to one of those.
 */
package transformer.lang;

public class LangTransformer {

	private static enum Language {
		DEUTSCH, ENGLISCH, SPANISH
	}

	private static Language language = Language.ENGLISCH;

	public static void setLanguageDe() {
		language = Language.DEUTSCH;
	}

	public static void setLanguageEs() {
		language = Language.SPANISH;
	}

	public static String getLanguageFile() {
		if(language == Language.DEUTSCH) {
			return L.FILENAME_DE;
		}
		else if(language == Language.ENGLISCH) {
			return L.FILENAME_EN;
		}
		else if(language == Language.SPANISH) {
			return L.FILENAME_ES;
		}
		return null;
	}

}
