package com.cyrotia.audioguide.data.hotels;

public class PartnerDataHolder {
}
