/*
 * Renders a numeric turn-by-turn instruction as a German sentence. decode joins the verb from
 * spellInstructionCode, an optional direction word from spellDirectionCode and a preposition
 * phrase from makeDirectionPhrase, then collapses repeated spaces. Address text passes through
 * toDe, a fixed chain of GeoNamesLanguageUtils and LanguageUtils steps, before the de_ helpers
 * wrap it in German words. The logger is static and shared by every instance.
 */
package com.cyrotia.mtg.codec;

import util.StringUtils;

import helper.ViewInflater;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

@SuppressWarnings({ "boxing", "javadoc" })
public class DeDecoderHelper implements IDecoderHelperForLanguage {

	private static final String TAG = "DeDecoderHelper";

	protected static IDaLogger logger = LoggerObtainer.getLogger();
	protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();

	@Override
	public String spellDirectionCode(final int subcode) {
		switch (subcode) {
		case 1:
			return "Osten";
		case 2:
			return "Norden";
		case 3:
			return "Nordosten";
		case 4:
			return "Süden";
		case 5:
			return "Südosten";
		case 6:
			return "Nordwesten";
		case 8:
			return "Westen";
		case 12:
			return "Südwesten";
		case 48:
			return "links";
		case 32:
			return "rechts";
		default:
			// Unknown codes are only logged; the method falls through to return an empty string.
			logger.e(TAG, "spellDirectionCode: unexpected sub code: " + subcode);
		}
		return "";
	}

	@Override
	public String spellInstructionCode(final int mainCode) throws IllegalArgumentException {
		String preposition;
		// A value in [0, 4000) split at 2000 gives case 1 equal odds for either verb, so the
		// output for code 1 is not deterministic.
		int random = (int) (Math.random() * 4000);
		switch (mainCode) {
		case 1:
			preposition = random < 2000 ? "Gehen" : "Folgen";
			return preposition + " Sie nach";
		case 2:
			return "Biegen Sie";
		case 3:
			return "Biegen Sie";
		case 4:
			return "Biegen Sie leicht";
		case 5:
			return "Gehen Sie Weiter";
		default:
			String message = StringUtils.concatInt("spellInstructionCode: unexpected main code: ", mainCode);
			logger.e(TAG, message);
			// decode catches this exception and turns it into an empty result.
			throw new IllegalArgumentException(message);
		}
	}

	@Override
	public String decode(final HtmlInstructions instruction) {
        String instructionPhrase = "";
        final int mainInstructionCode = instruction.getInstructionCode();

        try {
            final int directionCode = instruction.getDirectionCode();
            instructionPhrase = this.spellInstructionCode(mainInstructionCode) + " ";

            // A zero direction code adds no word, which leaves a double space that the later
            // replaceAll collapses.
            if (directionCode != 0) {
                instructionPhrase += this.spellDirectionCode(directionCode);
            }

            final int prepositionConstructionCode = instruction.getPrepositionConstructionCode();
            final String address1 = instruction.getAddress1();
            final String address2 = instruction.getAddress2();

            final String direction = this.makeDirectionPhrase(prepositionConstructionCode, address1, address2,
                    mainInstructionCode, true);

            instructionPhrase += direction;
            // For example, main code 2, direction 32 and preposition code 1 give "Biegen Sie
            // rechts durch X", where X is the converted address1, provided X does not match
            // de_isWater.
            instructionPhrase = instructionPhrase.replaceAll("  +", " ");

        } catch (final IllegalArgumentException e) {
        	logger.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            // An unknown main code makes the whole instruction an empty string.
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
		logger.d(TAG, "deMakeDirectionPhraseFor: value=" + prepositionConstructionCode + " address1=[" + address1
				+ "] address2=[" + address2 + "] instructionCode=" + mainInstructionCode);
		switch (prepositionConstructionCode) {
		case 0:
			// Code 0 adds only the particle "ab", and only for main codes 2, 3 and 4.
			if (mainInstructionCode == 4//
					|| mainInstructionCode == 2 //
					|| mainInstructionCode == 3) {
				prepositionPhrase = "ab";
			}
			break;
		case 1:
			prepositionPhrase = de_on(address1);
			break;
		case 2:
			// For main code 1 the phrase uses address2; otherwise it uses address1 with a trailing
			// "ab".
			if (mainInstructionCode == 1) {
				prepositionPhrase = de_richtung(address2);
			} else {
				prepositionPhrase = de_richtung_ab(address1);
			}
			break;
		case 3:
			prepositionPhrase = de_on(address1) + " " + de_richtung(address2);
			break;
		case 4:
			// Main code 5 uses de_on; every other main code falls through to the case 5 wording.
			if (mainInstructionCode == 5) {
				prepositionPhrase = de_on(address1);
				break;
			}
			// falls through
		case 5:
			prepositionPhrase = de_auf_ab(address1);
			break;
		case 6:
			prepositionPhrase = de_tostayon(address1);
			break;
		default:
			break;
		}

		if (!prepositionPhrase.isEmpty()) {
			// The leading space is added only when there is a phrase, so an empty result stays
			// empty.
			prepositionPhrase = (printLeadingSpace ? " " : "") + prepositionPhrase;
		}

		return prepositionPhrase;
	}

	private static String toDe(String address) {
		ViewInflater.log("toDe(", address, ")", logger, TAG);

		// Each step works on the previous step's output, with transliteration coming near the end
		// of the chain.
		address = GeoNamesLanguageUtils.serviceWordsToLowerCase(address);
		address = GeoNamesLanguageUtils.streetDictionaryEnRuFix(address);
		address = GeoNamesLanguageUtils.ruObjectNameToNominativeGrammarCase(address);
		address = GeoNamesLanguageUtils.serviceWordsToDe(address);
		address = LanguageUtils.transliterate_De(address);
		address = GeoNamesLanguageUtils.de_serviceWordsToEnd(address);
		return address;
	}

	private static String de_on(String address) {
		address = toDe(address);
		// Addresses matching de_isWater get "X entlang"; all others get "durch X".
		if (de_isWater(address)) {
			return address + " entlang";
		} else {
			return "durch " + address;
		}
	}

	private static boolean de_isWater(String address) {
		// Lowercased first so that the suffix " kai" and the fixed substrings match regardless of
		// case.
		address = address.toLowerCase();

		return address.endsWith(" kai")
			|| address.contains("набережная")
			|| address.contains("канал")
			|| address.contains("канавка")
			|| address.contains("kanal")
			|| address.contains("fluss");
	}

	private static String de_tostayon(String address) {
		return "###[to stay on]######################################## " + address;
	}

	private static String de_auf_ab(String address) {
		address = toDe(address);
		return "auf " + address + " ab";
	}

	private static String de_richtung(String address) {
		address = toDe(address);
		return "Richtung " + address;
	}

	private static String de_richtung_ab(String address) {
		address = toDe(address);
		return "Richtung " + address + " ab";

	}

}
