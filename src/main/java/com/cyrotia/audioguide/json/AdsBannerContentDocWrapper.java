package com.cyrotia.audioguide.json;

public class AdsBannerContentDocWrapper {
}
