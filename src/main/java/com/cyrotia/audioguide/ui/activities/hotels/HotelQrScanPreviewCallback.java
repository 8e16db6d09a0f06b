/*
 * Scans camera preview frames for QR codes with the ZBar scanner held by HotelInfoQRScanActivity,
 * so the activity passed in must be of that type. Only mode 1 scans; other modes ignore every
 * frame. From the first decoded symbol, the text from the first known prefix onward goes to
 * handleScannedCode. A valid footprint code found when no other prefix matches is stored instead,
 * and scanning ends with the camera released, an accepted status, a tone and a fade-out.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

import app.log.Logger2;
import app.filter.CameraPreview;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Preview callback that scans camera frames for QR codes in the hotel info QR scan screen.
 */
public final class HotelQrScanPreviewCallback implements Camera.PreviewCallback {

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// // fields

	public final AGActionBarActivity activity;
	/**
	 * Only 1 scans; any other value makes each frame a no-op.
	 */
	public final int mode;

	public HotelQrScanPreviewCallback(final AGActionBarActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		switch(mode) {
		case 1:
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is ZBar's 8-bit grayscale format, so the frame bytes are read as luminance at
			// the preview size.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// A nonzero result means at least one symbol was decoded.
			int result = ((HotelInfoQRScanActivity) activity).scanner.scanImage(barcode);

			if (result != 0) {
				SymbolSet syms = ((HotelInfoQRScanActivity) activity).scanner.getResults();
				HotelInfoQRScanActivity scanActivity = (HotelInfoQRScanActivity) activity;

				Iterator<Symbol> iterator = syms.iterator();
				String qrText;
				// Only the first decoded symbol is used.
				if (iterator.hasNext()) {
					qrText = iterator.next().getData();
				} else {
					qrText = null;
				}

				// find the start of a known code prefix
				int index = qrText.indexOf("p_");
				if (index < 0) {
					index = qrText.indexOf("hotel|");
				}
				if (index < 0) {
					index = qrText.indexOf("destinationDAO|");
				}
				if (index < 0) {
					index = qrText.indexOf("hotel_");
				}
				if (index < 0) {
					index = qrText.indexOf("destination_");
				}
				if (index < 0) {
					index = qrText.indexOf("footprint_");
					// A valid footprint code is stored locally and ends scanning. It does not go
					// through handleScannedCode.
					if (index >= 0 && FootprintHelper.checkFootprintQr(qrText)) {
						FootprintHelper.storeFootprintQR(qrText);
						scanActivity.stopCamera();
						CameraPreview preview = scanActivity.cameraPreview;
						if (preview != null) {
							preview.getCamera().release();
						}
						scanActivity.showAcceptedStatus(0, -16711936, scanActivity.getString(R.string.hotel_info_scan_accepted));
						scanActivity.showInfoText(8, "");
						new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 150);
						scanActivity.acceptedLayout.startAnimation(scanActivity.fadeOutAnimation);
						return;
					}
				}

				// If no prefix was found, index stays -1 and substring throws; the exception is
				// logged and the frame is skipped.
				try {
					// True only when p_ appears after the start; for "x-p_1-2" the code becomes
					// "p_1dash2", while a code starting with p_ keeps its dashes.
					boolean isPartnerCode = qrText.indexOf("p_") > 0;
					String code = qrText.substring(index);
					scanActivity.handleScannedCode(isPartnerCode ? code.replace("-", "dash") : code);
				} catch (Exception e) {
					Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!", e);
				}
			}
			break;
		}
	}

}
