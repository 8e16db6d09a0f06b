/*
 * Builds Russian navigation phrases from an HtmlInstructions object's numeric codes and address
 * strings. decode chains three steps: spellInstructionCode picks a verb, spellDirectionCode adds
 * an optional direction word, and makeDirectionPhrase adds a preposition with one or two street
 * names. Each street name is put through GeoNamesLanguageUtils and LanguageUtils steps into the
 * grammatical case that its preposition requires. The verb is chosen at random, so the same input
 * can produce different wording on different calls.
 */
package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

/**
 * Helper decoder for human-readable phrases generation in Russian.
 */
public class RuDecoderHelper implements IDecoderHelperForLanguage {

	private static final String TAG = "RuDecoderHelper";

	protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();
	protected static IDaLogger logger = LoggerObtainer.getLogger();

	/**
	 * A special case to process phrases like "к ул. Московская":<br>
	 * convert street name to the Dative grammar case.
	 * 
	 * @param phrase
	 * @return
	 */
	public static String ru_k(String phrase) {
		logger.w(TAG, "ru_k(" + phrase + ")...");
		// The steps run in a fixed order: service words are lower-cased and dictionary-fixed
		// before the Dative conversion, then the result is de-transliterated and the street-name
		// words are swapped, and "к" is prepended with one space.
		String res = GeoNamesLanguageUtils.serviceWordsToLowerCase(phrase);
		res = GeoNamesLanguageUtils.streetDictionaryEnRuFix(res);
		logger.d(TAG, "streetDictionaryEnRuFix=" + res);
		res = GeoNamesLanguageUtils.ruToDativeGrammarCase(res);
		logger.d(TAG, "ruToDativeGrammarCase=" + res);
		res = LanguageUtils.deTransliterateIntoRu(res);
		res = GeoNamesLanguageUtils.swapStreetName(res);
		String preposition = "к";
		return preposition + " " + res;
	}

	/**
	 * "Continue going forward" -<br>
	 * и продолжайте движение по ...
	 * 
	 * @param address1
	 * @return
	 */
	private static String ru_tostayon(String address1) {
		logger.w(TAG, "ru_tostayon(" + address1 + ")...");
		String result = "и продолжайте движение по";
		// This is the same chain as ru_k without the street-name swap; the fixed text already ends
		// in "по", so only the converted address follows it, after one space.
		String res = GeoNamesLanguageUtils.serviceWordsToLowerCase(address1);
		res = GeoNamesLanguageUtils.streetDictionaryEnRuFix(res);
		logger.d(TAG, "streetDictionaryEnRuFix=" + res);
		res = GeoNamesLanguageUtils.ruToDativeGrammarCase(res);
		logger.d(TAG, "ruToDativeGrammarCase=" + res);
		res = LanguageUtils.deTransliterateIntoRu(res);
		return result + " " + res;
	}

	/**
	 * Spell instruction in Russian - for instruction's main code.
	 * 
	 * @param instructionCode
	 * @return
	 */
	@Override
	public String spellInstructionCode(int instructionCode) {

		// Math.random() is in [0,1), so randomFactor runs from 0 to 3999, and each 1000-wide band
		// picks one wording. For code 1, a value of 2500 matches no branch and keeps "Идите",
		// which gives "Идите на".
		int randomFactor = (int) (Math.random() * 4000);

		String prefix;
		switch (instructionCode) {
		case 1:
			prefix = "Идите"; // "Идите на"
			if (randomFactor < 1000)
				prefix = "Следуйте";
			else if (randomFactor < 2000)
				prefix = "Двигайтесь";
			else if (randomFactor >= 3000)
				prefix = "Направляйтесь";
			return prefix.concat(" на");
		case 2:
			// Codes 2 and 3 are spelled the same way: below 2000 gives "Поверните", otherwise
			// "Сверните".
			prefix = "Сверните";
			if (randomFactor < 2000)
				prefix = "Поверните";
			return prefix;
		case 3:
			prefix = "Сверните";
			if (randomFactor < 2000)
				prefix = "Поверните";
			return prefix;
		case 4:
			String prefix4 = "Плавно ";
			if (randomFactor < 1000)
				prefix4 = prefix4.concat("поверните");
			else if (randomFactor < 2000)
				prefix4 = prefix4.concat("сверните");
			else if (randomFactor < 3000)
				prefix4 = prefix4.concat("поворачивайте");
			else
				prefix4 = prefix4.concat("сворачивайте");
			return prefix4;
		case 5:
			prefix = "Идите";
			if (randomFactor < 2000)
				prefix = "Продолжайте движение";
			else if (randomFactor < 3000)
				prefix = "Двигайтесь";
			return prefix;
		default:
			// An unknown code throws; decode catches the exception and returns an empty string.
			String errMsg = "spellInstructionCode: unexpected main code: " + instructionCode;
			logger.e(TAG, errMsg);
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * "On <street> ...": convert street name to the Accusative grammar case.
	 */
	private static String ru_na(String address1) {
		String anotherPreposition = "на";
		String phrase = address1;
		// Unlike ru_k and ru_po, de-transliteration runs first here, before the Accusative
		// conversion and the accusative street-name swap.
		phrase = LanguageUtils.deTransliterateIntoRu(phrase);
		phrase = GeoNamesLanguageUtils.serviceWordsToLowerCase(phrase);
		phrase = GeoNamesLanguageUtils.streetDictionaryEnRuFix(phrase);
		phrase = GeoNamesLanguageUtils.ruToAccusativeGrammarCase(phrase);
		phrase = GeoNamesLanguageUtils.swapStreetName_Accusative(phrase);
		return anotherPreposition + " " + phrase;
	}

	/**
	 * A special case to process phrases like "by Streetname":<br>
	 * convert street name to the Dative grammar case.
	 * 
	 * @param phrase
	 * @return
	 */
	private static String ru_po(String phrase) {
		phrase = GeoNamesLanguageUtils.serviceWordsToLowerCase(phrase);
		phrase = GeoNamesLanguageUtils.streetDictionaryEnRuFix(phrase);
		phrase = GeoNamesLanguageUtils.ruToDativeGrammarCase(phrase);
		phrase = LanguageUtils.deTransliterateIntoRu(phrase);
		phrase = GeoNamesLanguageUtils.swapStreetName(phrase);
		String result = "по";
		return result + " " + phrase;
	}

	@Override
	public String decode(HtmlInstructions htmlInstructions) {

		int instructionCode = htmlInstructions.getInstructionCode();

		try {
			// Any IllegalArgumentException thrown inside this block makes decode return an empty
			// string.
			int directionCode = htmlInstructions.getDirectionCode();

			StringBuilder sb = new StringBuilder();
			sb.append(spellInstructionCode(instructionCode));

			sb.append(" "); // one space between code-translated instruction and directionCode phrase

			// optional двигайтесь вправо

			if (directionCode != 0) {
				// The direction word is appended with no leading space, and zero means no
				// direction word. An unknown code yields an empty word.
				String directionPhrase = spellDirectionCode(directionCode);
				sb.append(directionPhrase);
			}

			// mandatory на ул Biskopsgatan
			int prepCode = htmlInstructions.getPrepositionConstructionCode();
			String address1 = htmlInstructions.getAddress1();
			String address2 = htmlInstructions.getAddress2();

			// Passing true makes any non-empty phrase start with a space, which separates it from
			// the direction word.
			String directionPhrase = makeDirectionPhrase(prepCode, address1,
					address2, instructionCode, true);

			sb.append(directionPhrase);

			// Runs of two or more spaces collapse to one. For example, with the verb "Идите на"
			// and direction 0 the text is "Идите на" + " " + " по ...", which becomes "Идите на по
			// ...".
			String decodedInstruction = sb.toString().replaceAll("  +", " "); // one
																				// simple
																				// spaces

			return decodedInstruction.toString();

		} catch (IllegalArgumentException e) {
			logger.e(TAG, e.getMessage(), e);
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String makeDirectionPhrase(int prepositionCode, String address1,
			String address2, int instructionCode, boolean highlightAddress) {
		String result;
		logger.d(TAG, "\n --------");
		logger.d(TAG, "makeDirectionPhraseFor: value=" + prepositionCode
				+ " address1=[" + address1 + "]" + " address2=[" + address2
				+ "]" + " instructionCode=" + instructionCode);
		// The preposition code selects the phrase: 1 is "по" with Dative, 2 is "к", and 3 uses
		// both for two addresses. Code 4 gives "по" only for instruction 5 and otherwise falls
		// through to 5, which is "на" with Accusative. Code 6 is the continue-forward phrase, and
		// any other code gives no phrase.
		switch (prepositionCode) {

		case 1:
			// "Along" - по
			result = ru_po(address1);
			break;

		case 2:
			// "To" - к
			if (instructionCode == 1) {
				result = ru_k(address2);
			} else {
				result = ru_k(address1);
			}
			break;

		case 3:
			// Two addresses from one instruction
			result = ru_po(address1) + " "
					+ ru_k(address2);
			break;

		case 4:
			if (instructionCode == 5) {
				result = ru_po(address1);
				break;
			}
			// flow down!
		case 5:
			// "On" - на
			result = ru_na(address1);
			break;

		case 6:
			// "Continue going forward"
			// e.g. "и продолжайте движение по"
			result = ru_tostayon(address1);
			break;

		default:
			result = "";
			break;
		}

		String direction;
		if (!result.isEmpty()) {
			String highlightingSpace = (highlightAddress ? " " : "");
			direction = highlightingSpace.concat(result);
		} else {
			direction = "";
		}

		return direction;
	}

	@Override
	public String spellDirectionCode(int subCode) {

		// Unknown codes are logged and return an empty string instead of throwing, so decode still
		// builds the rest of the phrase.
		String result = "";
		switch (subCode) {
		case 1:
			result = "восток";
			break;

		case 2:
			result = "север";
			break;

		case 3:
			result = "северовосток";
			break;

		case 4:
			result = "юг";
			break;

		case 5:
			result = "юговосток";
			break;

		case 6:
			result = "северозапад";
			break;

		case 8:
			result = "запад";
			break;

		case 12:
			result = "югозапад";
			break;

		case 32:
			result = "направо";
			break;

		case 48:
			result = "налево";
			break;

		default:
			logger.e(TAG,
					"spellDirectionCode: unexpected direction code: "
							+ subCode);
			break;
		}

		return result;

	}

}
