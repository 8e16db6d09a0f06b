/*
 * Builds short German phrases from an HtmlInstructions object. decode spells the instruction code
 * and appends a direction word, then adds the phrase from makeDirectionPhrase. That phrase is
 * always empty, so street names never appear in the output. Only instruction code 1 has a random
 * wording.
 */
package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

/**
 * Helper decoder for human-readable phrases generation in German.
 * German version is very simplified (w/o very complex grammar diving).
 */
public class SimpleDeDecoderHelper implements IDecoderHelperForLanguage {

	private static final String TAG = "SimpleDeDecoderHelper";

	protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();
	protected static IDaLogger logger = LoggerObtainer.getLogger();

	IDecoderHelperForLanguage compoundDeDecoderHelper = new DeDecoderHelper();

	/**
	 * Spell instruction in German - for instruction's main code.
	 * Simplified case.
	 * 
	 * @param instructionCode
	 * @return
	 */
	@Override
	public String spellInstructionCode(int instructionCode) {

		// randomFactor runs from 0 to 3999 and is used only by code 1: below 2000 gives "Gehen Sie
		// nach", otherwise "Folgen Sie nach".
		int randomFactor = (int) (Math.random() * 4000);

		String prefix;
		switch (instructionCode) {
		case 1:
			if (randomFactor < 2000)
				prefix = "Gehen";
			else
				prefix = "Folgen";
			return prefix + " Sie nach";
		case 2:
			return "Biegen Sie";
		case 3:
			return "Biegen Sie";
		case 4:
			return "Biegen Sie leicht";
		case 5:
			return "Gehen Sie Weiter";
		default:
			String errMsg = "spellInstructionCode: unexpected main code: " + instructionCode;
			logger.e(TAG, errMsg);
			throw new IllegalArgumentException(errMsg);
		}
	}

	@Override
	public String decode(HtmlInstructions htmlInstructions) {

		int instructionCode = htmlInstructions.getInstructionCode();

		try {

			int directionCode = htmlInstructions.getDirectionCode();

			StringBuilder sb = new StringBuilder();

			// "Head" with a side of the world is spelled as "continue"
			if (instructionCode == 1
					&& HtmlInstructionsCodecHelper.isSideOfTheWorld(directionCode)) {
				// Code 1 with a compass direction is spelled with code 5's text, and the condition
				// below then leaves the direction word out.
				sb.append(spellInstructionCode(5));
			} else {
				sb.append(spellInstructionCode(instructionCode));
			}

			sb.append(" "); // one space between code-translated instruction
							// and directionCode phrase

			if (directionCode != 0 && !(instructionCode == 1
					&& HtmlInstructionsCodecHelper.isSideOfTheWorld(directionCode))) {
				// For example, instruction 2 with direction 32 gives "Biegen Sie" + " " +
				// "rechts", which is "Biegen Sie rechts".
				String directionPhrase = spellDirectionCode(directionCode);
				sb.append(directionPhrase);
			}

			int prepCode = htmlInstructions.getPrepositionConstructionCode();
			String address1 = htmlInstructions.getAddress1();
			String address2 = htmlInstructions.getAddress2();

			String directionPhrase = makeDirectionPhrase(prepCode, address1,
					address2, instructionCode, true);

			sb.append(directionPhrase);

			// Double spaces collapse to one and the ends are trimmed, which removes the trailing
			// space left when no direction word follows.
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
	public String makeDirectionPhrase(int value, String address1, String address2,
			int instructionCode, boolean assignSpaceInFront) {

		String result;

		logger.d(TAG, "\n --------");
		logger.d(TAG, "deMakeDirectionPhraseFor: value=" + value + " address1=["
				+ address1 + "]" + " address2=[" + address2 + "]"
				+ " instructionCode=" + instructionCode);

		// The arguments are only logged; the result is empty for every preposition code.
		result = "";

		return result;
	}

	@Override
	public String spellDirectionCode(int subCode) {

		String result;
		// All eight compass codes map to "Weiter", and 32 and 48 give right and left. Any other
		// code is logged and returns an empty string.
		switch (subCode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
			result = "Weiter";
			break;

		case 32:
			result = "rechts";
			break;

		case 48:
			result = "links";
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
