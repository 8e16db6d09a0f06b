package com.cyrotia.mtg.model.misc;

/**
 * The kind of object a QR code or a rating refers to.
 */
public enum QR_OBJECT {
    hotel, poi
}
