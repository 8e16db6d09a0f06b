package com.cyrotia.model;

public class PoiArea {
}
