package com.cyrotia.mtg.model.json;

public class AdsBannerContentDoc {
}
