/*
 * Turns English route steps written as HTML fragments, such as "Turn <b>right</b> onto <b>Bridge
 * Hill Rd</b>", into HtmlInstructions, and turns those back into text through a per-language
 * helper. encodeEn picks a branch from the leading verb and sets its instruction code (Head 1,
 * Turn 2, Sharp 3, Slight 4, Continue 5). Each branch matches its own regex and fills the
 * direction, address, preposition and side-of-road fields from the groups. makeDirectionCode maps
 * the bold direction word through parallel string and code arrays, and stripText pulls the bold
 * street name out of a preposition group.
 */
package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstructionsCodec extends HtmlInstructionsCodecHelper {

	/**
	 * Tag passed with every log line written by this class.
	 */
	static final String TAG = "InstructionsCodec";
	/**
	 * This alternation becomes group 2 of the Head pattern. Because the group must be followed by
	 * "</b>", the regex backtracks past a shorter match such as "north" and reaches "northwest",
	 * so the order of the alternatives does not lose the longer words.
	 */
	private final static String worldSidesOredPatternString = "west|east|south|north|northeast|northwest|southeast|southwest";	//to create one pattern string

	/**
	 * One helper per supported output language, built once when the class loads and reused by
	 * every decode call.
	 */
	private static IDecoderHelperForLanguage ruDecoderHelper = new RuDecoderHelper();
	private static IDecoderHelperForLanguage enDecoderHelper = new EnDecoderHelper();
	private static IDecoderHelperForLanguage deDecoderHelper = new DeDecoderHelper();

	/**
	 * Head directions: makeDirectionCode finds the index of an exact, case-sensitive match here
	 * and returns hcodes at the same index. Both arrays must keep the same length and order:
	 * "north" gives 2 and "southwest" gives 12.
	 */
	private static final String[] hstrings = new String[] {
		"west", "east", "south", "north", "northeast", "southeast", "northwest", "southwest"
	};

	// direction codes in the order of hstrings
	private static final int[] hcodes = new int[] {
		8,
		1,

		4,
		2,

		3,
		5,

		6,
		12
	};

	/**
	 * Same parallel scheme for Turn, Sharp and Slight: "left" yields 48 and "right" yields 32.
	 */
	private static final String[] tstrings = new String[] {
		"left", "right"
	};

	// direction codes in the order of tstrings
	private static final int[] tcodes = new int[] {
		48,
		32
	};

	/**
	 * Parses an English HTML route instruction into an HtmlInstructions object.
	 */
	public static HtmlInstructions encodeEn(String instructionsString) {
		// The raw string is stored first, so a result that returns early, or one for an unknown
		// verb, still carries the original text while parsed stays unset.
		HtmlInstructions htmlInstructions = new HtmlInstructions();
		htmlInstructions.setBody(instructionsString);
		// try to parse
		String solefulPatternString;
		Matcher matcher = null;

		// Verbs are matched case-sensitively at the very start. The order of the branches does not
		// matter because no two verbs share a prefix.
		if (instructionsString.startsWith("Head")) {
			int mainCode = 1;
			htmlInstructions.setInstructionCode(mainCode);
			// Groups: 1 the verb, 2 the compass word, 3 an optional "on <b>...</b>", 4 an optional
			// " toward <b>...</b>", and 5 an optional trailing "<div..." up to the end. For "Head
			// <b>north</b> on <b>Main St</b> toward <b>1st Ave</b>", group 3 is "on <b>Main
			// St</b>", group 4 is " toward <b>1st Ave</b>" and group 5 is null.
			solefulPatternString = "(Head) <b>("+worldSidesOredPatternString+")</b> ?" +
							  "(on <b>[^<]+</b>)?" +
							  "( toward <b>[^<]+</b>)?" +
							  "(<div.+)?$";
			logger.d(TAG, "patternString:" + solefulPatternString);
			Pattern pattern = Pattern.compile(solefulPatternString);
			matcher = pattern.matcher(instructionsString);
			// The result of find() is not checked. group() throws IllegalStateException when
			// nothing matched, and the next try then returns the instructions unparsed.
			matcher.find();

			String group1 = null;
			try {
				group1 = matcher.group(1).trim();
				logger.d(TAG, "group1=[" + group1 + "]");
				if (!group1.equals("Head")) {
					logger.e(TAG, "main code mismatch! [" + instructionsString + "] vs [" + group1 + "]");
				}

				String group2 = matcher.group(2);
				// With main code 1 the word is looked up in hstrings, so "north" sets direction
				// code 2 here, and an unknown word gives 0.
				htmlInstructions.setDirectionCode(makeDirectionCode(group2, mainCode));
			} catch (IllegalStateException e) {
				logger.e(TAG, "mainCode [Head] has not been found in the string [" + instructionsString + "]", e);
				return htmlInstructions;
			}

			// --- G3 on (address1) ---
			String address1 = null;
			// Records whether an "on" address was stored, which decides the preposition
			// construction code chosen after the toward group.
			boolean isG3 = false;
			String group3 = matcher.group(3);
			if (group3 != null) {
				address1 = group3.trim();
				if (address1 != null && !address1.isEmpty()) {
					// Keeps only the first slash-separated piece of the cleaned text from the
					// first "<b>" on, so a name such as "Main St/Route 5" is cut before the slash.
					address1 = stripText("on", address1, true);
					address1 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address1);
					htmlInstructions.setAddress1(address1);
					isG3 = true;
				}
			} else {
				logger.d(TAG, "no G3 (on)");
			}

			// --- G4 toward (address2) ---
			String address2 = null;
			// Preposition construction code: 3 when both the on and toward addresses were stored,
			// 2 for toward alone and 1 for on alone. When there is neither, no code is set.
			String group4 = matcher.group(4);
			if (group4 != null) {
				address2 = group4.trim();
				if (address2 != null && !address2.isEmpty()) {
					address2 = stripText("toward", address2, true);
					address2 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address2);
					htmlInstructions.setAddress2(address2);
					if (isG3) {
						htmlInstructions.setPrepositionConstructionCode(3);
					} else {
						htmlInstructions.setPrepositionConstructionCode(2);
					}
				} else if (isG3) {
					htmlInstructions.setPrepositionConstructionCode(1);
				}
			} else {
				logger.d(TAG, "no G4 (toward)");
				if (isG3) {
					htmlInstructions.setPrepositionConstructionCode(1);
				}
			}

			// --- G5 comment and offset (left or right)
			// e.g.: Destination will be on the left
			{
				String group5 = null;
				String comment = null;
				group5 = matcher.group(5);

				logger.d(TAG, "G5: " + group5);
				if (group5 != null && !group5.trim().isEmpty()) {
					comment = group5.trim();

					// The side-of-road check runs on the cleaned, trimmed comment. Only text that
					// starts with "Destination will be on the " and ends in "right" or "left" sets
					// the comment; anything else is logged using the raw group.
					String purgedComment = cleaner.clean(comment).trim();
					if (purgedComment.startsWith("Destination will be on the ")) {
						if (purgedComment.endsWith("right")) {
							htmlInstructions.setComment("right");
						} else if (purgedComment.endsWith("left")) {
							htmlInstructions.setComment("left");
						} else {
							logger.e(TAG, "Unexpected comment instruction: " + comment);
						}
					} else {
						logger.e(TAG, "Unexpected comment instruction: " + comment);
					}
				}
			}

			// Parsed is set once the verb and direction groups were read, whether or not any
			// address or comment was found.
			htmlInstructions.setParsed(true);

		} else if (instructionsString.startsWith("Turn")) {
			/*
			 * Turn <b>left</b> at <b>Greenwood Ave N/N 85th St</b>
			 * Turn <b>right</b> onto <b>Bridge Hill Rd</b><div style="font-size:0.9em">Destination will be on the left</div>
			 * Turn <b>right</b> onto <b>Bridge Hill Rd</b>
			 */

			String group1 = null;
			int mainCode = 2;
			htmlInstructions.setInstructionCode(mainCode);
			// Groups: 1 the verb, 2 left or right, 3 the preposition with its bold address, 4 the
			// preposition alone (nested in 3), and 5 the rest of the string. For "Turn
			// <b>right</b> onto <b>Bridge Hill Rd</b><div ...>", group 3 is "onto <b>Bridge Hill
			// Rd</b>", group 4 is "onto" and group 5 is the div.
			solefulPatternString = "(Turn) <b>(left|right)</b> ?((at|toward|onto|to stay on) <b>[^<]+</b>)?(.+)?$";
			logger.d(TAG, "patternString:" + solefulPatternString);
			Pattern pattern = Pattern.compile(solefulPatternString);
			matcher = pattern.matcher(instructionsString);
			matcher.find();

			try {
				group1 = matcher.group(1).trim();
				logger.d(TAG, "group1=[" + group1 + "]");
				if (!group1.equals("Turn")) {
					logger.e(TAG, "main code mismatch! [" + instructionsString + "] vs [" + group1 + "]");
				}

				// G2 (direction) left|right
				String group2 = null;
				group2 = matcher.group(2);
				logger.d(TAG, "group2=[" + group2 + "]");
				htmlInstructions.setDirectionCode(makeDirectionCode(group2, mainCode));
			} catch (IllegalStateException e) {
				logger.e(TAG, "mainCode [Turn] has not been found in the string [" + instructionsString + "]", e);
				return htmlInstructions;
			}

			// G3 (address1)
			{
				String group3 = null;
				String address1 = null;
				group3 = matcher.group(3);

				if (group3 != null) {
					address1 = group3.trim();

					logger.d(TAG, "group3=[" + address1 + "]");
					if (address1 != null && !address1.isEmpty()) {
						int pref = 0;
						// Turn preposition codes: onto 4, toward 2, to stay on 6, at 5. The regex
						// lets group 3 begin only with one of these four, so pref always takes one
						// of them here.
						if (address1.startsWith("onto")) {
							pref = 4;
						} else if (address1.startsWith("toward")) {
							pref = 2;
						} else if (address1.startsWith("to stay on")) {
							pref = 6;
						} else if (address1.startsWith("at")) {
							pref = 5;
						}

						// stripText cuts away everything before the first "<b>", so the
						// preposition is removed whichever one it was.
						address1 = stripText("at|toward|onto|to stay on", address1, true);
						address1 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address1);
						htmlInstructions.setPrepositionConstructionCode(pref);
						// Only the Turn branch sends the address through these two further steps
						// after the dictionary fix. Slight, Sharp and Continue store it right
						// after the fix.
						address1 = LanguageUtils.deTransliterateIntoRu(address1);
						address1 = GeoNamesLanguageUtils.serviceWordsToLowerCase(address1);
						htmlInstructions.setAddress1(address1);
					}
				} else {
					logger.d(TAG, "no G3 (onto|toward|at|to stay on)");
				}
			}

			// Group 4 holds just the preposition, which was already read from the prefix of group
			// 3, so it is only logged.
			String group4 = null;
			group4 = matcher.group(4);
			logger.d(TAG, "G4: " + group4);

			String group5 = null;
			String comment = null;
			group5 = matcher.group(5);
			logger.d(TAG, "G5: " + group5);
			if (group5 != null && !group5.trim().isEmpty()) {
				comment = group5.trim();

				String purgedComment = cleaner.clean(comment).trim();
				logger.d(TAG, "comment: " + purgedComment);
				if (purgedComment.startsWith("Destination will be on the ")) {
					if (purgedComment.endsWith("right")) {
						htmlInstructions.setComment("right");
					} else if (purgedComment.endsWith("left")) {
						htmlInstructions.setComment("left");
					} else {
						logger.e(TAG, "Unexpected comment instruction: " + comment);
					}
				} else {
					logger.e(TAG, "Unexpected comment instruction: " + comment);
				}
			}

			htmlInstructions.setParsed(true);

		} else if (instructionsString.startsWith("Slight")) {
			/*
			 * Slight <b>left</b> toward <b>Route 72</b>
			 */
			String group1 = null;
			int mainCode = 4;
			htmlInstructions.setInstructionCode(mainCode);
			// Same group layout as Turn, but only toward and onto are accepted. "Slight
			// <b>left</b> toward <b>Route 72</b>" gives direction 48, address group "toward
			// <b>Route 72</b>" and preposition code 2.
			solefulPatternString = "(Slight) <b>(left|right)</b> ?((toward|onto) <b>[^<]+</b>)?(.+)?$";
			logger.d(TAG, "patternString:" + solefulPatternString);
			Pattern pattern = Pattern.compile(solefulPatternString);
			matcher = pattern.matcher(instructionsString);
			matcher.find();

			try {
				group1 = matcher.group(1).trim();
				logger.d(TAG, "group1=[" + group1 + "]");
				if (!group1.equals("Slight")) {
					logger.e(TAG, "main code mismatch! [" + instructionsString + "] vs [" + group1 + "]");
				}

				// G2 (direction) left|right
				String group2 = null;
				group2 = matcher.group(2);
				logger.d(TAG, "group2=[" + group2 + "]");
				htmlInstructions.setDirectionCode(makeDirectionCode(group2, mainCode));
			} catch (IllegalStateException e) {
				logger.e(TAG, "mainCode [Slight] has not been found in the string [" + instructionsString + "]", e);
				return htmlInstructions;
			}

			// G3 (address1)
			{
				String group3 = null;
				String address1 = null;
				group3 = matcher.group(3);

				if (group3 != null) {
					address1 = group3.trim();

					logger.d(TAG, "group3=[" + address1 + "]");
					if (address1 != null && !address1.isEmpty()) {
						int pref = 0;
						if (address1.startsWith("onto")) {
							pref = 4;
						} else if (address1.startsWith("toward")) {
							pref = 2;
						}

						address1 = stripText("toward|onto", address1, true);
						address1 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address1);
						htmlInstructions.setPrepositionConstructionCode(pref);
						htmlInstructions.setAddress1(address1);
					}
				} else {
					logger.d(TAG, "no G3 (onto|toward)");
				}
			}

			String group4 = null;
			group4 = matcher.group(4);
			logger.d(TAG, "G4: " + group4);

			String group5 = null;
			String comment = null;
			group5 = matcher.group(5);
			logger.d(TAG, "G5: " + group5);
			if (group5 != null && !group5.trim().isEmpty()) {
				comment = group5.trim();

				String purgedComment = cleaner.clean(comment).trim();
				logger.d(TAG, "comment: " + purgedComment);
				if (purgedComment.startsWith("Destination will be on the ")) {
					if (purgedComment.endsWith("right")) {
						htmlInstructions.setComment("right");
					} else if (purgedComment.endsWith("left")) {
						htmlInstructions.setComment("left");
					} else {
						logger.e(TAG, "Unexpected comment instruction: " + comment);
					}
				} else {
					logger.e(TAG, "Unexpected comment instruction: " + comment);
				}
			}

			htmlInstructions.setParsed(true);

		} else if (instructionsString.startsWith("Sharp")) {
			/* Sharp left toward Hanover Pike/MD-94/PA-94
			 * see also Slight, Turn
			 */
			String group1 = null;
			int mainCode = 3;
			htmlInstructions.setInstructionCode(mainCode);
			// Same shape as the Slight pattern; only the verb differs. "Sharp <b>right</b> onto
			// <b>X</b>" gives instruction code 3, direction 32 and preposition code 4.
			solefulPatternString = "(Sharp) <b>(left|right)</b> ?((toward|onto) <b>[^<]+</b>)?(.+)?$";
			logger.d(TAG, "patternString:" + solefulPatternString);
			Pattern pattern = Pattern.compile(solefulPatternString);
			matcher = pattern.matcher(instructionsString);
			matcher.find();

			try {
				group1 = matcher.group(1).trim();
				logger.d(TAG, "group1=[" + group1 + "]");
				if (!group1.equals("Sharp")) {
					logger.e(TAG, "main code mismatch! [" + instructionsString + "] vs [" + group1 + "]");
				}

				// G2 (direction) left|right
				String group2 = null;
				group2 = matcher.group(2);
				logger.d(TAG, "group2=[" + group2 + "]");
				htmlInstructions.setDirectionCode(makeDirectionCode(group2, mainCode));
			} catch (IllegalStateException e) {
				logger.e(TAG, "mainCode [Sharp] has not been found in the string [" + instructionsString + "]", e);
				return htmlInstructions;
			}

			// G3 (address1)
			{
				String group3 = null;
				String address1 = null;
				group3 = matcher.group(3);

				if (group3 != null) {
					address1 = group3.trim();

					logger.d(TAG, "group3=[" + address1 + "]");
					if (address1 != null && !address1.isEmpty()) {
						int pref = 0;
						if (address1.startsWith("onto")) {
							pref = 4;
						} else if (address1.startsWith("toward")) {
							pref = 2;
						}

						address1 = stripText("toward|onto", address1, true);
						address1 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address1);
						htmlInstructions.setPrepositionConstructionCode(pref);
						htmlInstructions.setAddress1(address1);
					}
				} else {
					logger.d(TAG, "no G3 (onto|toward)");
				}
			}

			String group4 = null;
			group4 = matcher.group(4);
			logger.d(TAG, "G4: " + group4);

			String group5 = null;
			String comment = null;
			group5 = matcher.group(5);
			logger.d(TAG, "G5: " + group5);
			if (group5 != null && !group5.trim().isEmpty()) {
				comment = group5.trim();

				String purgedComment = cleaner.clean(comment).trim();
				logger.d(TAG, "comment: " + purgedComment);
				if (purgedComment.startsWith("Destination will be on the ")) {
					if (purgedComment.endsWith("right")) {
						htmlInstructions.setComment("right");
					} else if (purgedComment.endsWith("left")) {
						htmlInstructions.setComment("left");
					} else {
						logger.e(TAG, "Unexpected comment instruction: " + comment);
					}
				} else {
					logger.e(TAG, "Unexpected comment instruction: " + comment);
				}
			}

			htmlInstructions.setParsed(true);
		} else if (instructionsString.startsWith("Continue")) {
			/* Continue onto <b>Arrowhead Rd/NJ-7/Route 7</b>
			 * see also Slight, Turn
			 */
			String group1 = null;
			int mainCode = 5;
			htmlInstructions.setInstructionCode(mainCode);
			// Groups: 1 the verb, 2 "onto <b>...</b>", 3 "onto" alone, and 4 the rest; the verb
			// must be followed by a space. For "Continue onto <b>Arrowhead Rd/NJ-7/Route 7</b>",
			// the stored address comes from the piece before "NJ-7".
			solefulPatternString = "(Continue) ((onto) <b>[^<]+</b>)?(.+)?$";
			logger.d(TAG, "patternString:" + solefulPatternString);
			Pattern pattern = Pattern.compile(solefulPatternString);
			matcher = pattern.matcher(instructionsString);
			matcher.find();

			try {
				group1 = matcher.group(1).trim();
				logger.d(TAG, "group1=[" + group1 + "]");
				if (!group1.equals("Continue")) {
					logger.e(TAG, "main code mismatch! [" + instructionsString + "] vs [" + group1 + "]");
				}

				// undefined direction code (0), as there is no direction
				htmlInstructions.setDirectionCode(0);
			} catch (IllegalStateException e) {
				logger.e(TAG, "mainCode [Slight] has not been found in the string [" + instructionsString + "]", e);
			}

			// G2 (onto {address1})
			{
				String group2 = null;
				String address1 = null;
				group2 = matcher.group(2);

				if (group2 != null) {
					address1 = group2.trim();

					logger.d(TAG, "group2=[" + address1 + "]");
					if (address1 != null && !address1.isEmpty()) {
						int pref = 0;
						// The pattern lets group 2 begin only with "onto", so whenever an address
						// is stored here its preposition code is 4.
						if (address1.startsWith("onto")) {
							pref = 4;
						}

						address1 = stripText("onto", address1, true);
						address1 = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address1);
						htmlInstructions.setPrepositionConstructionCode(pref);
						htmlInstructions.setAddress1(address1);
					}
				} else {
					logger.d(TAG, "no G2 (onto)");
				}
			}

			// Group 3 repeats the preposition and is only logged.
			String group3 = null;
			group3 = matcher.group(3);
			logger.d(TAG, "G3: " + group3);

			String group4 = null;
			String comment = null;
			group4 = matcher.group(4);
			logger.d(TAG, "G4: " + group4);
			if (group4 != null && !group4.trim().isEmpty()) {
				comment = group4.trim();

				String purgedComment = cleaner.clean(comment).trim();
				logger.d(TAG, "comment: " + purgedComment);
				if (purgedComment.startsWith("Destination will be on the ")) {
					if (purgedComment.endsWith("right")) {
						htmlInstructions.setComment("right");
					} else if (purgedComment.endsWith("left")) {
						htmlInstructions.setComment("left");
					} else {
						logger.e(TAG, "Unexpected comment instruction: " + comment);
					}
				} else {
					logger.e(TAG, "Unexpected comment instruction: " + comment);
				}
			}

			htmlInstructions.setParsed(true);
		} else {
			// For any other leading word only the body is set; the instruction code, direction and
			// parsed are not touched.
			logger.e(TAG, "unexpected instruction [" + instructionsString + "]");
		}

		logger.d(TAG, "htmlInstructions=" + htmlInstructions);
		return htmlInstructions;
	}

	/**
	 * Decodes the instructions into text in the given language.
	 * @param code language of the result
	 * @param instructions parsed instructions
	 * @return the instruction text
	 */
	public static String decode(LanguageCode code, HtmlInstructions instructions) {
		// RU and DE get their own helpers, and every other LanguageCode falls back to English. A
		// null code throws NullPointerException at the switch.
		IDecoderHelperForLanguage helper = null;
		switch (code) {
		case RU:
			helper = ruDecoderHelper;
			break;
		case DE:
			helper = deDecoderHelper;
			break;
		default:
			helper = enDecoderHelper;
			break;
		}

		return helper.decode(instructions);
	}

	/**
	 * Cleans and trims the word, then scans hstrings for Head (1) or tstrings for Turn (2), Sharp
	 * (3) and Slight (4), and returns the code at the matching index. Any other main code,
	 * including Continue's 5, or a word that is not found, is logged and returns 0: "left" with 3
	 * gives 48, but "left" with 1 gives 0.
	 */
	private static int makeDirectionCode(String sourceString, int mainCode) {
		if (sourceString == null) {
			logger.e(TAG, "makeDirectionCode: null parameter");
		}
		String src = cleaner.clean(sourceString).trim();
		int directionCode = 0;
		if (mainCode == 1) {
			for (int i = 0; i < hstrings.length; i++) {
				if (hstrings[i].equals(src)) {
					return hcodes[i];
				}
			}
		} else if (mainCode == 2
				|| mainCode == 4
				|| mainCode == 3 ) {
			for (int i = 0; i < tstrings.length; i++) {
				if (tstrings[i].equals(src)) {
					return tcodes[i];
				}
			}
		}
		logger.e(TAG, "directionCode for [" + src + "] was not found!");
		return directionCode;
	}

	/**
	 * Drops everything before the first "<b>", cleans and trims the rest, and splits it on "/". It
	 * returns the first piece when scorned is true or there is only one piece, otherwise the
	 * second. Every caller here passes true, so the first piece comes back. The input must contain
	 * "<b>", since indexOf would give -1 and substring(-1) throws StringIndexOutOfBoundsException;
	 * the regex groups passed in always contain it.
	 */
	private static String stripText(String shell, String strippedPiece, boolean scorned) {
		int lower = strippedPiece.indexOf("<b>");
		String chunk = strippedPiece.substring(lower);
		chunk = cleaner.clean(chunk).trim();

		String[] pieces = chunk.split("/");

		// Forcing the first piece when nothing was split keeps pieces[1] from being read on a
		// one-element array.
		if (pieces.length == 1) {
			scorned = true;
		}

		String target;
		if (scorned) {
			target = pieces[0] ;
		} else {
			target = pieces[1];
		}

		return target;
	}
}
