package com.cyrotia.mtg.model.misc;

public class WebMessage {
}
