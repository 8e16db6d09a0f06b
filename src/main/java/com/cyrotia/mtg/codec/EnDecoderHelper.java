/*
 * Renders a numeric turn-by-turn instruction as an English sentence. decode joins the verb from
 * spellInstructionCode, an optional direction word from spellDirectionCode and a preposition
 * phrase from makeDirectionPhrase, then collapses repeated spaces. Each en_ helper prefixes one
 * English word to an address converted by ruStreetIntoEnStreetText, which runs a fixed chain of
 * GeoNamesLanguageUtils steps and ends with transliteration. An unknown main code makes decode
 * return an empty string.
 */
package com.cyrotia.mtg.codec;

import util.StringUtils;

import helper.ViewInflater;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

@SuppressWarnings({ "boxing", "javadoc" })
public class EnDecoderHelper implements IDecoderHelperForLanguage {

	private static final String TAG = "EnDecoderHelper";

	protected static IDaLogger logger = LoggerObtainer.getLogger();
	protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();

	@Override
	public String spellDirectionCode(final int subcode) {
		switch (subcode) {
		case 1:
			return "east";
		case 2:
			return "north";
		case 3:
			return "northeast";
		case 4:
			return "south";
		case 5:
			return "southeast";
		case 6:
			return "northwest";
		case 8:
			return "west";
		case 12:
			return "southwest";
		case 48:
			return "left";
		case 32:
			return "right";
		default:
			// Unknown codes are only logged and produce an empty string.
			logger.e(TAG, "spellDirectionCode: unexpected sub code: " + subcode);
		}
		return "";
	}

	@Override
	public String spellInstructionCode(final int mainCode) throws IllegalArgumentException {
		String preposition;
		// Each main code maps to one fixed word, so the output is deterministic.
		switch (mainCode) {
		case 1:
			preposition = "Head";
			break;
		case 2:
			preposition = "Turn";
			break;
		case 3:
			preposition = "Sharp";
			break;
		case 4:
			preposition = "Slight";
			break;
		case 5:
			preposition = "Continue";
			break;
		default:
			String message = StringUtils.concatInt("spellInstructionCode: unexpected main code: ", mainCode);
			logger.e(TAG, message);
			// decode catches this exception and returns an empty string.
			throw new IllegalArgumentException(message);
		}

		return preposition;
	}

	@Override
	public String decode(final HtmlInstructions instruction) {
        String instructionPhrase = "";
        final int mainInstructionCode = instruction.getInstructionCode();

        try {
            final int directionCode = instruction.getDirectionCode();
            instructionPhrase = this.spellInstructionCode(mainInstructionCode) + " ";

            // A zero direction code adds no word; the double space this leaves is collapsed at the
            // replaceAll below.
            if (directionCode != 0) {
                instructionPhrase += this.spellDirectionCode(directionCode);
            }

            final int prepositionConstructionCode = instruction.getPrepositionConstructionCode();
            final String address1 = instruction.getAddress1();
            final String address2 = instruction.getAddress2();

            final String direction = this.makeDirectionPhrase(prepositionConstructionCode, address1, address2,
                    mainInstructionCode, true);

            instructionPhrase += direction;
            // For example, main code 3, direction 48 and preposition code 4 give "Sharp left onto
            // X", where X is the converted address1.
            instructionPhrase = instructionPhrase.replaceAll("  +", " ");

        } catch (final IllegalArgumentException e) {
            logger.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            return "";
        }
        return instructionPhrase;
	}

	@Override
	@SuppressWarnings("javadoc")
	public String makeDirectionPhrase(final int prepositionConstructionCode, String address1, String address2,
			final int mainInstructionCode, boolean printLeadingSpace) {

		String prepositionPhrase = "";

		logger.d(TAG, "\n --------");
		logger.d(TAG, "makeDirectionPhraseFor: prepositionConstructionCode=" + prepositionConstructionCode
				+ " address1=[" + address1 + "] address2=[" + address2 + "] instructionCode=" + mainInstructionCode);

		// There is no case 0, so preposition code 0 and any unknown code give no phrase.
		switch (prepositionConstructionCode) {
		case 1:
			prepositionPhrase = en_on(address1);
			break;
		case 2:
			// Main code 1 points toward address2; every other main code points toward address1.
			if (mainInstructionCode == 1) {
				prepositionPhrase = en_toward(address2);
			} else {
				prepositionPhrase = en_toward(address1);
			}
			break;
		case 3:
			prepositionPhrase = en_on(address1) + " " + en_toward(address2);
			break;
		case 4:
			prepositionPhrase = en_onto(address1);
			break;
		case 5:
			prepositionPhrase = en_at(address1);
			break;
		case 6:
			prepositionPhrase = en_tostayon(address1);
			break;
		default:
			break;
		}

		// The leading space is added only when there is a phrase, so an empty result stays empty.
		if (!prepositionPhrase.isEmpty()) {
			prepositionPhrase = (printLeadingSpace ? " " : "") + prepositionPhrase;
		}

		return prepositionPhrase;
	}

	private static String ruStreetIntoEnStreetText(String address) {
		ViewInflater.log("ruStreetIntoEnStreetText(", address, ")", logger, TAG);
		// Each step takes the previous step's output, so reordering the calls changes the text.
		address = GeoNamesLanguageUtils.serviceWordsToLowerCase(address);
		address = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address);
		address = GeoNamesLanguageUtils.ru2EnAndEnOrderForTwoComponentNames(address);
		address = GeoNamesLanguageUtils.swapStreetNameEn(address);
		address = GeoNamesLanguageUtils.serviceWordsToEn(address);
		address = GeoNamesLanguageUtils.streetObjectsRuEnTranslate(address);
		address = LanguageUtils.transliterate(address);
		return address;
	}

	private static String en_on(String address) {
		String s = "on ";
		s += ruStreetIntoEnStreetText(address);
		return s;
	}

	private static String en_onto(final String address) {
		String s = "onto ";
		s += ruStreetIntoEnStreetText(address);
		return s;
	}

	private static String en_tostayon(final String address) {
		String s = "to stay on ";
		s += ruStreetIntoEnStreetText(address);
		return s;
	}

	private static String en_at(final String address) {
		String s = "at ";
		s += ruStreetIntoEnStreetText(address);
		return s;
	}

	private static String en_toward(String address) {
		String s = "toward ";
		s += ruStreetIntoEnStreetText(address);
		return s;
	}

}
