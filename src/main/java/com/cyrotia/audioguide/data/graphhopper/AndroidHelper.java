package com.cyrotia.audioguide.data.graphhopper;

public class AndroidHelper {
}
