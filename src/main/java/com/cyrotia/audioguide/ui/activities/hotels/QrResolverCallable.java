/*
 * Sends one request through HttpRequestHelper to the QR resolver endpoint for the last mobile app
 * query, passing an empty string, QRResponseDataHolder as the result type and false. call returns
 * the helper's result unchanged as the Callable's value.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} implementation for the qr resolver requests.
 * 
 */
public final class QrResolverCallable
		implements Callable {
	/**
	 * Public constructor.
	 */
	public QrResolverCallable() {
	}

	@Override
	public final Object call() {
		Object holder;
		holder = HttpRequestHelper.sendHttpRequest(
				"https://tours.example/rest/qrresolver/lastmobileappquery", "",
				QRResponseDataHolder.class, false);

		return holder;
	}
}
