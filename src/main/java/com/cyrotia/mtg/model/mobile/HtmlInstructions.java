/*
 * Holds a route instruction in two forms: the raw HTML body, and the parsed parts as three int
 * codes, two addresses and a comment. makeText passes the whole object to InstructionsCodec to
 * build the text in a requested language. The parsed flag is a separate field that the caller
 * sets, and nothing here ties it to whether the codes are filled.
 */
package com.cyrotia.mtg.model.mobile;

import com.cyrotia.mtg.codec.InstructionsCodec;
import com.cyrotia.mtg.codec.LanguageCode;

/**
 * A route instruction parsed from its HTML text: what to do (instruction code), which way
 * (direction code), how the addresses join (preposition construction code) and the addresses.
 */
public class HtmlInstructions {

    private String body;
    /**
     * Changes only through setParsed; filling in the codes or addresses does not set it, so the
     * code that fills them must also set this flag.
     */
    private boolean parsed;
    /**
     * The three codes default to 0, and this class gives no meaning to their values; they reach
     * InstructionsCodec through makeText.
     */
    private int instructionCode;
    private int directionCode;
    private int prepositionConstructionCode;
    private String address1;
    private String address2;
    private String comment;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isParsed() {
        return parsed;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public int getInstructionCode() {
        return instructionCode;
    }

    public void setInstructionCode(int instructionCode) {
        this.instructionCode = instructionCode;
    }

    public int getDirectionCode() {
        return directionCode;
    }

    public void setDirectionCode(int directionCode) {
        this.directionCode = directionCode;
    }

    public int getPrepositionConstructionCode() {
        return prepositionConstructionCode;
    }

    public void setPrepositionConstructionCode(int prepositionConstructionCode) {
        this.prepositionConstructionCode = prepositionConstructionCode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The instruction spelled as text in the given language.
     */
    public String makeText(LanguageCode code) {
        // Hands this whole object and the language to InstructionsCodec.decode. The result is not
        // stored, so each call decodes again from the fields as they are at that moment.
        return InstructionsCodec.decode(code, this);
    }

    @Override
    public String toString() {
        // Prints the three codes, both addresses and the comment, but not the body or the parsed
        // flag, so two objects with different HTML can print the same.
        return "HtmlInstructions[" + instructionCode + ", " + directionCode + ", "
                + prepositionConstructionCode + ", " + address1 + ", " + address2 + ", " + comment + "]";
    }
}
