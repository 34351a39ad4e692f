/*
 * Splits QR code text into a scheme and the rest, then stores both in decodeResult. It also
 * supplies handlers that turn the rest back into a view Intent for http, https and mailto. The
 * handler map is static, so all instances share it, and each constructor call puts the same three
 * entries again. getProtocol must run before the content is cut, because it shortens
 * barcodeContent for web schemes.
 */
package de.syrezo.android.pmdecoder.decoder;

import android.content.Intent;
import android.net.Uri;

import de.syrezo.android.pmdecoder.DecoderBase;

import java.util.HashMap;
import java.util.Map;

public class QRCodeDecoder extends DecoderBase {

	public static final Map<String, QRProtocolHandler> validProtocolHandler = new HashMap<String, QRProtocolHandler>();
	private static final String PROTOCOL_UNKNOWN = "<unbekannt>";

	public QRCodeDecoder() {
		validProtocolHandler.put("http", new HTTPProtocolHandler());
		validProtocolHandler.put("https", new HTTPSProtocolHandler());
		validProtocolHandler.put("mailto", new MailToProtocolHandler());
	}

	@Override
	protected boolean readData() {

		String protocol = getProtocol();

		decodeResult.put("Protokoll", protocol.toUpperCase());

		String content = PROTOCOL_UNKNOWN.equals(protocol) ? barcodeContent : barcodeContent
				.substring(protocol.length() + 1);
		decodeResult.put("Inhalt", content);
		return true;
	}

	private String getProtocol() {
		String protocol = null;
		// Text without a colon is treated as having no scheme.
		if (barcodeContent.indexOf(":") == -1) {
			protocol = PROTOCOL_UNKNOWN;
		}
		if (protocol == null) {
			protocol = barcodeContent.substring(0, barcodeContent.indexOf(':'));
			if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
				barcodeContent = barcodeContent.substring(2);
			}
		}

		if (!isValidProtocol(protocol)) {
			protocol = PROTOCOL_UNKNOWN;
		}
		return protocol;
	}

	private boolean isValidProtocol(String protocol) {
		// Lower-casing and trimming lets "HTTP" or " mailto" match the lower-case map keys.
		return validProtocolHandler.containsKey(protocol.toLowerCase().trim());
	}

	@Override
	public String getDecoderName() {
		return "QR-Code";
	}

	public interface QRProtocolHandler {
		public abstract Intent getQRCodeIntent(String content);
	}

	private static final class HTTPProtocolHandler implements QRProtocolHandler {
		@Override
		public Intent getQRCodeIntent(String content) {
			Uri uri = Uri.parse("http://" + content);
			return new Intent(Intent.ACTION_VIEW, uri);
		}
	}

	private static final class HTTPSProtocolHandler implements QRProtocolHandler {
		@Override
		public Intent getQRCodeIntent(String content) {
			Uri uri = Uri.parse("https://" + content);
			return new Intent(Intent.ACTION_VIEW, uri);
		}
	}

	private static final class MailToProtocolHandler implements QRProtocolHandler {
		@Override
		public Intent getQRCodeIntent(String content) {
			Uri uri = Uri.parse("mailto:" + content);
			return new Intent(Intent.ACTION_VIEW, uri);
		}
	}
}
