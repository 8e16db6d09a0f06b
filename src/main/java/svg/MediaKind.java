package svg;

/**
 * The CSS media types an @media rule may list; names are matched exactly.
 */
public enum MediaKind {
    all,
    aural,
    braille,
    embossed,
    handheld,
    print,
    projection,
    screen,
    speech,
    tty,
    tv
}
