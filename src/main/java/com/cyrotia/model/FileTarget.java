package com.cyrotia.model;

/**
 * The size variant of a media file.
 */
public enum FileTarget {
    original, full, tablet, mobile, thumb
}
