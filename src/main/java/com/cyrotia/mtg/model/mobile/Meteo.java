package com.cyrotia.mtg.model.mobile;

public class Meteo {
}
