package com.cyrotia.mtg.codec;

/**
 * Parser for text part in HtmlInstructions <code>htmlInstructionsText</code> field.<br>
 * Instructions are not standardized and some of them are tricky to parse.
 * There can be more than 1 <i>predlog</i> in the row...
 * Separation is only done by highlighting them in "bold", using <code>b</code> tag.
 */


public class ParsedInstructionText {

	private static final String TAG = "ParsedInstructionText";

	private static IDaLogger logger = LoggerObtainer.getLogger();
	
	private String instruction; // non-html only
	private String direction;
	private String predlog1;
	private String address1;
	private String predlog2;
	private String address2;
	
	private String hrenj; // non-html only
	
	private static final int B_LENGTH = 3; // length of "<b>"
	private static final String DIV_STYLE_FONT_SIZE_0_9EM = "<div style=\"font-size:0.9em\">";
	private static final int NB_LENGTH = B_LENGTH + 1; // length of "</b>"

	private static final String CONTINUE_GOING_FORWARD = "Continue going forward";

	/**
	 * Parse failures are logged and swallowed, so the object can be left half filled: fields set
	 * before the failing check keep their values and the rest stay null. A null argument still
	 * throws NullPointerException from indexOf, which is not caught here.
	 */
	public ParsedInstructionText(String htmlInstructionText) {
		try {
			parse(htmlInstructionText);
		} catch (HtmlInstructionParsingException e) {
			e.printStackTrace();
			logger.e(TAG, "Unexpected instruction parsing problem!", e);
		}
	}

	/**
	 * Leaves every field null; instruction has to be set before makeText, makeTextNoAddresses or
	 * isWithWorldSides is called, since each calls equals or startsWith on it.
	 */
	public ParsedInstructionText() {
	}

	private void parse(String htmlInstructionText)
			throws HtmlInstructionParsingException {
		int posBold = htmlInstructionText.indexOf("<b>");
		if (posBold < 0) {
			throw new HtmlInstructionParsingException(htmlInstructionText,
					"Wrong instruction string format (1): <b> expected!");
		}
		String firstPart = htmlInstructionText.substring(0, posBold).trim();
		// Text before the first <b> must be at least 4 characters after trimming, so an
		// instruction such as "Go" is rejected.
		if (firstPart.length() < 4) {
			throw new HtmlInstructionParsingException(htmlInstructionText,
					"Wrong instruction length: at least 4 expected!");
		}
		setInstruction(firstPart); // anything before <b> - suppose this is an Instruction

		int posEndBold = htmlInstructionText.indexOf("</b>");
		if (posEndBold < 0) {
			throw new HtmlInstructionParsingException(htmlInstructionText,
					"Wrong instruction string format (1): </b> expected!");
		}
		// Searching from the first </b> means two bold sections are required; a string with only
		// one throws here, after instruction is already set.
		int posBold2 = htmlInstructionText.indexOf("<b>", posEndBold);
		if (posBold2 < 0) {
			throw new HtmlInstructionParsingException(htmlInstructionText,
					"Wrong instruction string format (2): <b> expected!");
		}
		
		// Exact match only: with "Continue onto" the first bold section is the street, so
		// direction stays null and the later sections are not read.
		if (getInstruction().equals("Continue onto")) {
			// E.g. "Continue onto <b>Main St</b>": posBold is 14, so the address starts at 14 + 3
			// = 17.
			setAddress1(htmlInstructionText.substring(posBold + B_LENGTH,
					posEndBold).trim()); // "Continue onto " - no Direction!
		} else {
			setDirection(htmlInstructionText.substring(posBold + B_LENGTH,
					posEndBold).trim()); // vsego lish' Direction
			if (posBold2 > 0) {
				// predlog1 is whatever sits between the first </b> (NB_LENGTH, 4 characters) and
				// the second <b>.
				setPredlog1(htmlInstructionText.substring(posEndBold + NB_LENGTH,
						posBold2).trim());
				int posEndBold2 = htmlInstructionText.indexOf("</b>", posBold2 + B_LENGTH);
				if (posEndBold2 > 0) {
					setAddress1(htmlInstructionText.substring(posBold2 + B_LENGTH,
							posEndBold2)); // ne trim'may
					
					// Text between the second </b> and a third <b> becomes predlog2; with no third
					// <b>, predlog2 and address2 stay null.
					int posBold3 = htmlInstructionText.indexOf("<b>", posEndBold2);
					if (posBold3 > 0) {
						setPredlog2(htmlInstructionText.substring(posEndBold2 + NB_LENGTH,
								posBold3).trim());
						int posEndBold3 = htmlInstructionText.indexOf("</b>", posBold3);
						// indexOf returns offset within this string of the first occurrence of the specified substring, with the search starting at the specified offset. The returned offset is greater than or equal to fromIndex.
						if (posEndBold3 > 0) {
							setAddress2(htmlInstructionText.substring(posBold3 + B_LENGTH,
									posEndBold3));
						} else {
							logger.e(TAG, "wrong structure of the text: no closing </b> for the address2");
						}
					}
				}
			}
		}
		
		/*
		 * hrenj is in a special div, e.g.:
		 * '<div style="font-size:0.9em">311&ndash;330 m</div>'
		 */
		int posDivStart = htmlInstructionText.indexOf(DIV_STYLE_FONT_SIZE_0_9EM);
		// Read after either branch above; both tags must be present or hrenj stays null.
		int posDivEnd = htmlInstructionText.indexOf("</div>");
		if (posDivStart >= 0 && posDivEnd > 0) {
			int substringStartsAt = posDivStart + DIV_STYLE_FONT_SIZE_0_9EM.length();
			setHrenj( htmlInstructionText.substring(substringStartsAt, posDivEnd).trim() );
		}
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getDirection() {
		return direction;
	}

	public String getHrenj() {
		return hrenj;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getPredlog1() {
		return predlog1;
	}

	public String getPredlog2() {
		return predlog2;
	}

	/**
	 * Test this instruction to be the only one instruction/direction "Head [direction]",<br>
	 * like that:
	 * <code>Head <b>east on</b> <b>Rue du Volontaire / Rue de l'Hôpital</b> <div style="font-size:0.9em">21&ndash;37 m</div>
	 */
	public boolean isWithWorldSides() {
		if (getDirection() == null) {
			return false;
		}
		// The regex must match the whole direction and is case-sensitive: "east on" and
		// "northeast" match, "East on" does not.
		return getInstruction().equals("Head") &&
				getDirection().matches("(east|south|north|west).*");
	}

	/**
	 * Rebuilds the HTML from the parsed fields, skipping null ones; each predlog gets a space on
	 * both sides.
	 */
	public String makeText() {
		StringBuilder sb = new StringBuilder();
		sb.append(getInstruction());
		sb.append(" ");
		if (getInstruction().equals("Continue onto")) {
			sb.append("<b>");
			sb.append(getAddress1());
			sb.append("</b>");
			if (getHrenj() != null) {
				sb.append(DIV_STYLE_FONT_SIZE_0_9EM);
				sb.append(getHrenj());
				sb.append("</div>");
			}
		} else {
			if (getDirection() != null) {
				sb.append("<b>");
				sb.append(getDirection());
				sb.append("</b>");
			}
			if (getPredlog1() != null) {
				sb.append(" ");
				sb.append(getPredlog1());
				sb.append(" ");
			}
			if (getAddress1() != null) {
				sb.append("<b>");
				sb.append(getAddress1());
				sb.append("</b>");
			}
			if (getPredlog2() != null) {
				sb.append(" ");
				sb.append(getPredlog2());
				sb.append(" ");
			}
			if (getAddress2() != null) {
				sb.append("<b>");
				sb.append(getAddress2());
				sb.append("</b>");
			}
			if (getHrenj() != null) {
				sb.append(DIV_STYLE_FONT_SIZE_0_9EM);
				sb.append(getHrenj());
				sb.append("</div>");
			}
		}
		// trim drops the space after the instruction when nothing follows it, e.g. "Head " becomes
		// "Head".
		return sb.toString().trim();
	}

	/**
	 * For some instructions, like "Continue onto ..." the instruction's addresses info
	 * looks absolutely dull, so they may be replaced with more compact instructions.
	 */
	public String makeTextNoAddresses() {
		// Any instruction starting with "Continue", not only "Continue onto", collapses to the
		// fixed phrase.
		if (getInstruction().startsWith("Continue")) {
			return CONTINUE_GOING_FORWARD;
		}
		return getInstruction() + " <b>" + getDirection() + "</b>";
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setHrenj(String hrenj) {
		this.hrenj = hrenj;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public void setPredlog1(String predlog1) {
		this.predlog1 = predlog1;
	}

	public void setPredlog2(String predlog2) {
		this.predlog2 = predlog2;
	}
}
