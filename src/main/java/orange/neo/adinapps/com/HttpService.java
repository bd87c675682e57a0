/*
 * Builds the SDK's GET requests and turns the responses into model objects. It covers a settings
 * URL assembled from app and locale fields, ad URLs with placeholders filled in, bitmaps, callback
 * pings and redirect resolution. Every request carries a fixed user-agent header and goes through
 * HttpConnector. For the settings and ad calls, any status other than 200 yields null; otherwise
 * the body is read, the connection closed and the bytes handed to a parser. The screen size token
 * is cached in a static field shared by all ad calls.
 */
package orange.neo.adinapps.com;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.net.URLEncoder;

import orange.neo.adinapps.SharedSettings;
import orange.neo.adinapps.com.component.HttpHeader;
import orange.neo.adinapps.com.component.HttpResponse;
import orange.neo.adinapps.com.model.Advertising;
import orange.neo.adinapps.com.model.Settings;
import orange.neo.adinapps.parsing.AdvertisingParser;
import orange.neo.adinapps.parsing.SettingsParser;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

public class HttpService {

	public static final String SDK_VERSION = "G1R1";

	private static final String SETTINGS_ROOT_URL = "http://settings.example/settingsV1.1/s-";

	private static final String OPERATING_SYSTEM = "android";
    private static final String USER_AGENT_HEADER_VALUE = "android";

	/**
	 * Screen size token cached after the first successful lookup. Later calls reuse it whatever
	 * displayWidth they pass.
	 */
	private static String size = null;

	public static final Settings getSettings(String appId, String appVersion, String country, String language, int timeout)
			throws Exception {
		HttpGet request = getSettingsRequest(appId, appVersion, country,language);
		HttpResponse response = HttpConnector.getHttpResponse(request, timeout);
		Settings settings = null;
		// A non-200 status means no settings, but the connection is still closed to release the
		// client.
		if (response.getCode() != 200) {
			response.close();
			return settings;
		}
		// The body must be read before close(), which consumes any remaining content and shuts
		// down the client. The bytes stay in the wrapper for parsing.
		response.readBody();
		response.close();
		SettingsParser settingsParser = new SettingsParser();
		settingsParser.parse(response.getByteContent());
		settings = settingsParser.getSettings();

		return settings;
	}

	public static final Advertising getAdvertising(String requestUrl, int type, String subType, int displayWidth,
			int timeout, String userAgent) throws Exception {

		if (size == null) {
			try {
                // Any failure while looking up the current settings is only logged. This leaves
                // size null, so the next call tries again.
                size = SharedSettings.getInstance().getCurrentSettings().getScreenSizeValue(displayWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		if (size != null) {
			// Every "[size]" placeholder is replaced. If no size is known, the URL keeps the
			// literal placeholder.
			requestUrl = requestUrl.replace("[size]", size);
		}
        if (userAgent != null) {
            // The agent is URL-encoded with the platform default charset before it is substituted.
            requestUrl = requestUrl.replace("[useragent]", URLEncoder.encode(userAgent));
        }
		HttpGet request = getRequest(requestUrl);
		HttpResponse response = HttpConnector.getHttpResponse(request, timeout);
		Advertising advertising = null;
		if (response.getCode() != 200) {
			response.close();
			return advertising;
		}
		response.readBody();
		response.close();
		AdvertisingParser adParser = new AdvertisingParser();
		adParser.parse(response.getByteContent());
		advertising = adParser.getAdvertising();
		// Type and subtype are not taken from the response body, so they are copied from the
		// request arguments onto the parsed ad.
		advertising.setType(type);
		advertising.setSubType(subType);

		return advertising;
	}

	public static final Bitmap getRemoteBitmap(String requestUrl, int timeout) throws Exception {
		HttpGet request = getRequest(requestUrl);
		return HttpConnector.getRemoteBitmap(request, timeout);
	}

	public static final boolean getCallBackUrlRequest(String callbackUrl) {
		if (callbackUrl != null) {
			try {
				HttpGet request = getRequest(callbackUrl);
				// -1 selects the shared default timeouts. The status code is stored in the
				// wrapper, so checking it after close() still works.
				HttpResponse response = HttpConnector.getHttpResponse(request, -1);
				response.close();
				if (response.getCode() == 200) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static final String getLastRedirectUrl(String callbackUrl,int timeout) {
		String urlLastRedirect = null;
		if (!TextUtils.isEmpty(callbackUrl)) {
			try {
				HttpGet request = getRequest(callbackUrl);

				HttpResponse response = HttpConnector.getHttpResponse(request, timeout);

				// Redirects to "market" locations are not followed, so the response here can be a
				// 302 whose Location header is the answer.
				urlLastRedirect = response.getLastRedirectUrl();
				response.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return urlLastRedirect;
	}

	/**
	 * Builds the settings root plus "app-1.0-fr-fr-android-", then SDK_VERSION and ".xml", for
	 * appId "app", version "1.0", country "fr" and language "fr". A null argument appears as the
	 * text "null".
	 */
	private static final HttpGet getSettingsRequest(String appId, String appVersion, String country, String language)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(SETTINGS_ROOT_URL);
		sb.append(appId).append("-");
		sb.append(appVersion).append("-");
		sb.append(country).append("-");
		sb.append(language).append("-");
		sb.append(OPERATING_SYSTEM).append("-");
		sb.append(SDK_VERSION).append(".xml");
		return getRequest(sb.toString());
	}

	private static final HttpGet getRequest(String url) throws Exception {
		// A null URL yields a null request rather than an exception at this point.
		if (url == null)
			return null;
		HttpGet request = new HttpGet(url);
		request.addHeader(new BasicHeader(HttpHeader.USER_AGENT,USER_AGENT_HEADER_VALUE));
		return request;
	}

}
