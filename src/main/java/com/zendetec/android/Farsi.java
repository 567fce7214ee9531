package com.zendetec.android;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Persian font, and the shaping of Persian text for a font that does no shaping of its
 * own: each letter becomes its isolated, initial, medial or final presentation form.
 */
public class Farsi {

	/**
	 * Each letter followed by its forms in the order isolated, final, initial, medial. A letter
	 * with fewer than four forms never joins the letter after it.
	 */
	private static final String[] FORMS = { "\u0621\uFE80", "\u0622\uFE81\uFE82",
			"\u0623\uFE83\uFE84", "\u0624\uFE85\uFE86", "\u0625\uFE87\uFE88",
			"\u0626\uFE89\uFE8A\uFE8B\uFE8C", "\u0627\uFE8D\uFE8E",
			"\u0628\uFE8F\uFE90\uFE91\uFE92", "\u0629\uFE93\uFE94",
			"\u062A\uFE95\uFE96\uFE97\uFE98", "\u062B\uFE99\uFE9A\uFE9B\uFE9C",
			"\u062C\uFE9D\uFE9E\uFE9F\uFEA0", "\u062D\uFEA1\uFEA2\uFEA3\uFEA4",
			"\u062E\uFEA5\uFEA6\uFEA7\uFEA8", "\u062F\uFEA9\uFEAA", "\u0630\uFEAB\uFEAC",
			"\u0631\uFEAD\uFEAE", "\u0632\uFEAF\uFEB0", "\u0633\uFEB1\uFEB2\uFEB3\uFEB4",
			"\u0634\uFEB5\uFEB6\uFEB7\uFEB8", "\u0635\uFEB9\uFEBA\uFEBB\uFEBC",
			"\u0636\uFEBD\uFEBE\uFEBF\uFEC0", "\u0637\uFEC1\uFEC2\uFEC3\uFEC4",
			"\u0638\uFEC5\uFEC6\uFEC7\uFEC8", "\u0639\uFEC9\uFECA\uFECB\uFECC",
			"\u063A\uFECD\uFECE\uFECF\uFED0", "\u0641\uFED1\uFED2\uFED3\uFED4",
			"\u0642\uFED5\uFED6\uFED7\uFED8", "\u0643\uFED9\uFEDA\uFEDB\uFEDC",
			"\u0644\uFEDD\uFEDE\uFEDF\uFEE0", "\u0645\uFEE1\uFEE2\uFEE3\uFEE4",
			"\u0646\uFEE5\uFEE6\uFEE7\uFEE8", "\u0647\uFEE9\uFEEA\uFEEB\uFEEC",
			"\u0648\uFEED\uFEEE", "\u0649\uFEEF\uFEF0", "\u064A\uFEF1\uFEF2\uFEF3\uFEF4",
			"\u067E\uFB56\uFB57\uFB58\uFB59", "\u0686\uFB7A\uFB7B\uFB7C\uFB7D",
			"\u0698\uFB8A\uFB8B", "\u06A9\uFB8E\uFB8F\uFB90\uFB91",
			"\u06AF\uFB92\uFB93\uFB94\uFB95", "\u06CC\uFBFC\uFBFD\uFBFE\uFBFF" };

	private static final Map<Character, String> LETTERS = new HashMap<Character, String>();

	static {
		for (String forms : FORMS) {
			LETTERS.put(forms.charAt(0), forms.substring(1));
		}
	}

	public static Typeface GetFarsiFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Farsi.ttf");
	}

	/** Other characters and the order of the text stay as they are. */
	public static String Convert(String text) {
		StringBuilder shaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			String forms = LETTERS.get(text.charAt(i));
			if (forms == null) {
				shaped.append(text.charAt(i));
				continue;
			}
			String before = i > 0 ? LETTERS.get(text.charAt(i - 1)) : null;
			String after = i + 1 < text.length() ? LETTERS.get(text.charAt(i + 1)) : null;
			boolean joinsBefore = forms.length() > 1 && before != null && before.length() == 4;
			boolean joinsAfter = forms.length() == 4 && after != null && after.length() > 1;
			int form = joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0);
			shaped.append(forms.charAt(form));
		}
		return shaped.toString();
	}
}
