/*
 * Turns a navigation instruction's numeric codes into a short Russian phrase. decode reads the
 * instruction and direction codes from HtmlInstructions, gets a verb phrase from
 * spellInstructionCode, adds spellDirectionCode's word when the direction code is nonzero, then
 * adds makeDirectionPhrase's result and tidies the spacing. spellInstructionCode picks among
 * synonyms at random, so the same input can give different text. An unknown instruction code
 * throws, and decode turns that into an empty string.
 */
package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

public class SimpleRuDecoderHelper implements IDecoderHelperForLanguage {

    private static final String TAG = "SimpleRuDecoderHelper";
    protected static IDaHtmlCleaner cleaner = LoggerObtainer.getCleaner();
    /**
     * Both are fetched once when the class loads and are shared by all instances.
     */
    protected static IDaLogger logger = LoggerObtainer.getLogger();

    IDecoderHelperForLanguage compoundRuDecoderHelper = new RuDecoderHelper();

    @Override
    public String spellInstructionCode(int instructionCode) {
        String result;
        // Uniform in 0..3999 and drawn once per call; each case splits it at multiples of 1000, so
        // a branch gets one quarter of the draws, or half where two quarters share it.
        final int rnd = (int) (Math.random() * 4000.0);
        switch (instructionCode) {
            case 1:
                if (rnd < 1000) {
                    result = "Следуйте";
                } else if (rnd < 2000) {
                    result = "Двигайтесь";
                } else if (rnd < 3000) {
                    result = "Идите";
                } else {
                    result = "Направляйтесь";
                }
                break;
            case 2:
                result = "Сверните";
                // Below 2000 (half the draws) replaces the default word; otherwise the default
                // stays.
                if (rnd < 2000) {
                    result = "Поверните";
                }
                break;
            case 3:
                result = "Сверните";
                if (rnd < 2000) {
                    result = "Поверните";
                }
                break;
            case 4:
                // The verb below is appended after the trailing space; for example, rnd 1500 gives
                // this prefix plus the second verb.
                result = "Плавно ";
                if (rnd < 1000) {
                    result += "поверните";
                } else if (rnd < 2000) {
                    result += "сверните";
                } else if (rnd < 3000) {
                    result += "поворачивайте";
                } else {
                    result += "сворачивайте";
                }
                break;
            case 5:
                // Uneven weights: 0..1999 gives the first phrase, 2000..2999 and 3000..3999 a
                // quarter each, and all three then get the same suffix.
                if (rnd < 2000) {
                    result = "Продолжайте движение";
                } else if (rnd < 3000) {
                    result = "Двигайтесь";
                } else {
                    result = "Идите";
                }
                result += " дальше";
                break;
            // Codes outside 1 to 5 are logged and thrown; decode depends on this to return an
            // empty string.
            default:
                String msg = "spellInstructionCode: unexpected main code: " + instructionCode;
                logger.e(TAG, msg);
                throw new IllegalArgumentException(msg);
        }

        return result;
    }

    @Override
    public String decode(HtmlInstructions instructions) {
        String result = "";
        int instructionCode = instructions.getInstructionCode();

        try {
            int directionCode = instructions.getDirectionCode();
            // If nothing follows the verb, the trailing space is removed by the trim below.
            result = spellInstructionCode(instructionCode) + " ";
            if (directionCode != 0) {
                result += spellDirectionCode(directionCode);
            }
            String directionRange = makeDirectionPhrase(instructions.getPrepositionConstructionCode(), instructions.getAddress1(), instructions.getAddress2(), instructionCode, true);
            result += directionRange;
            // Example: code 2, direction 32, rnd 500 gives "Поверните " + "направо" + "" =
            // "Поверните направо"; with direction 0, "Поверните " trims to "Поверните".
            result = result.replaceAll("  +", " ").trim();
        } catch (IllegalArgumentException ex) {
            logger.e(TAG, ex.getMessage(), ex);
            ex.printStackTrace();
            return "";
        }
        return result;
    }

    @Override
    public String makeDirectionPhrase(int prepositionCode, String address1, String address2, int instructionCode, boolean isTurnNote) {
        String methodName = "makeDirectionPhraseFor";
        // Logs its inputs at debug level and returns an empty string for every input; isTurnNote
        // is not read.
        logger.d(TAG, "\n --------");
        logger.d(TAG, methodName + ": value=" + prepositionCode
                + " address1=[" + address1 + "]"
                + " address2=[" + address2 + "]"
                + " instructionCode=" + instructionCode);
        return "";
    }

    @Override
    public String spellDirectionCode(int directionCode) {
        String result = "";
        // Codes 1 to 6, 8 and 12 share one word; 7, 9 to 11 and unlisted values go to default.
        switch (directionCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 12:
                result = "прямо";
                break;
            case 32:
                result = "направо";
                break;
            case 48:
                result = "налево";
                break;
            // Unlike spellInstructionCode, this does not throw: decode still returns the verb, and
            // the direction word is empty.
            default:
                logger.e(TAG, "spellDirectionCode: unexpected direction code: " + directionCode);
                break;
        }
        return result;
    }
}
