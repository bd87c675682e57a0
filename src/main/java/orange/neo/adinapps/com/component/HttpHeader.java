/*
 * Header names shared by the request builder and the response handling.
 */
package orange.neo.adinapps.com.component;

public interface HttpHeader {
	public static final String USER_AGENT = "user-agent";
	public static final String LOCATION = "Location";
}
