package com.cyrotia.mtg.codec;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

/**
 * Spells parsed route instructions as text in one language.
 */
public interface IDecoderHelperForLanguage {

    String decode(HtmlInstructions instructions);

    String spellInstructionCode(int instructionCode);

    String spellDirectionCode(int directionCode);

    String makeDirectionPhrase(int prepositionCode, String address1, String address2,
            int instructionCode, boolean flag);
}
