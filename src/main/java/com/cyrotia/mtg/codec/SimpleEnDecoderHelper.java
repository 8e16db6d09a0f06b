/*
 * Builds short English phrases from an HtmlInstructions object. decode spells the instruction code
 * as one word and appends a direction word, then adds "go forward" from makeDirectionPhrase when
 * the instruction code is 5. Addresses and preposition codes are logged but never put into the
 * text. The wording is fixed, with no random choice.
 */
package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

/**
 * Helper decoder for human-readable phrases generation in English.
 * English version is very simplified (w/o very complex grammar diving).
 */
public class SimpleEnDecoderHelper implements IDecoderHelperForLanguage {

	private static final String TAG = "SimpleEnDecoderHelper";

	protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();
	protected static IDaLogger logger = LoggerObtainer.getLogger();

	IDecoderHelperForLanguage compoundEnDecoderHelper = new EnDecoderHelper();

	/**
	 * Spell instruction in English - for instruction's main code.
	 * Simplified case.
	 * 
	 * @param instructionCode
	 * @return
	 */
	@Override
	public String spellInstructionCode(int instructionCode) {

		String prefix;
		switch (instructionCode) {
		case 1:
			prefix = "Head";
			break;
		case 2:
			prefix = "Turn";
			break;
		case 3:
			prefix = "Sharp";
			break;
		case 4:
			prefix = "Slight";
			break;
		case 5:
			prefix = "Continue";
			break;
		default:
			String errMsg = "spellInstructionCode: unexpected main code: " + instructionCode;
			logger.e(TAG, errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		// Unknown codes throw; decode catches the exception and returns an empty string.
		return prefix;
	}

	@Override
	public String decode(HtmlInstructions htmlInstructions) {
		
		logger.d(TAG, "decode - instr=" + htmlInstructions);
		
		int instructionCode = htmlInstructions.getInstructionCode();

		try {

			int directionCode = htmlInstructions.getDirectionCode();

			StringBuilder sb = new StringBuilder();

			// "Head" with a side of the world is spelled as "continue"
			if (instructionCode == 1
					&& HtmlInstructionsCodecHelper.isSideOfTheWorld(directionCode)) {
				// Code 1 with a compass direction is spelled "Continue"; unlike the German helper,
				// the direction word is still appended below.
				sb.append(spellInstructionCode(5));
			} else {
				sb.append(spellInstructionCode(instructionCode));
			}

			sb.append(" "); // one space between code-translated instruction and directionCode phrase

			if (directionCode != 0) {
				String directionPhrase = spellDirectionCode(directionCode);
				sb.append(directionPhrase);
			}
						
			int prepCode = htmlInstructions.getPrepositionConstructionCode();
			String address1 = htmlInstructions.getAddress1();
			String address2 = htmlInstructions.getAddress2();

			// The original instruction code is passed, so a code 1 spelled as "Continue" does not
			// get "go forward".
			String directionPhrase = makeDirectionPhrase(prepCode, address1,
					address2, instructionCode, true);

			sb.append(directionPhrase);

			// For example, instruction 5 with direction 0 builds "Continue" + " " + " go forward",
			// which collapses to "Continue go forward"; instruction 2 with direction 48 gives
			// "Turn left".
			String decodedInstruction = sb
					.toString().replaceAll("  +", " ").trim(); // one simple spaces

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
		logger.d(TAG, "makeDirectionPhraseFor: prepositionConstructionCode=" + prepositionCode
				+ " address1=[" + address1 + "]" + " address2=[" + address2
				+ "]" + " instructionCode=" + instructionCode);
		result = "";

		// Only instruction code 5 gets a phrase. When highlightAddress is true the phrase is
		// prefixed with one space; when it is false the phrase has no leading space.
		if (instructionCode == 5) {
			result = "go forward";
		}

		String directionPhrase;
		if (!result.isEmpty()) {
			String highlightingSpace = (highlightAddress ? " " : "");
			directionPhrase = highlightingSpace.concat(result);
		} else {
			directionPhrase = "";
		}

		return directionPhrase;
	}

	@Override
	public String spellDirectionCode(int subCode) {

		String result;
		switch (subCode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
			// All eight compass codes read as "go ahead", and only 32 and 48 name a turn side.
			// Unknown codes are logged and return an empty string.
			result = "go ahead";
			break;

		case 32:
			result = "right";
			break;

		case 48:
			result = "left";
			break;

		default:
			logger.e(TAG,
					"spellDirectionCode: unexpected sub code: "
							+ subCode);
			result = "";
			break;
		}

		return result;

	}

}
