package com.cyrotia.audioguide.data.crowds;

public class CrowdsHelper {
}
