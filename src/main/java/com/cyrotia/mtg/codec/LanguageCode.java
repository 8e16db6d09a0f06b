package com.cyrotia.mtg.codec;

/**
 * The languages route instructions can be spelled in; RU and DE have their own spelling, the
 * others use English.
 */
public enum LanguageCode {
    EN, DE, FR, IT, ES, RU, PT, NL, TR, UK, ZH, AR, JA, FI
}
