/*
 * Empty abstract type that declares no fields or methods.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public abstract class PartnerTaskArg {}
