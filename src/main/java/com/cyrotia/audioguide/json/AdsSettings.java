package com.cyrotia.audioguide.json;

public class AdsSettings {
}
