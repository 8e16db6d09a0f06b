package com.cyrotia.mtg.model.mobile.geometry;

public class CircleArea {
}
