/*
 * Fetches a URL body as a UTF-8 string through the shared client, with a single retry. getString
 * gives null on a status other than 200 or on an exception, and "" when a line carries an HTML
 * doctype. getStringWithRetry calls it again once for either result. The finally block aborts the
 * request, drains the entity and closes the streams on every path.
 */
package fr.garmezo.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class HttpUtils {

	public static String getStringWithRetry(String url) {
		String resp = getString(url);
		//On a fait une tentative quand le serveur était injoignable...on retente donc au cas où... 1 fois seulement
		if (resp == null || resp.length()==0 || resp.equalsIgnoreCase("")) {
			resp = getString(url);
		}
		return resp;
	}
	
	public static String getString(String url) {
		StringBuffer buff = null;
		BufferedReader buffer = null;
		InputStreamReader read = null;
		InputStream in = null;
		HttpResponse response = null;
		HttpGet get = null;
		
		try {
			ThreadSafeHttpClient client = ThreadSafeHttpClient.getInstanceClient();
			get = new HttpGet(url);

			//ajout du nom de l'appli dans le UserAgent
			get.setHeader("User-Agent", client.getUserAgent());
			
			response = client.execute(get);
			StatusLine status = response.getStatusLine();
			// Any status other than 200, including other 2xx codes, is treated as a failure.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				get.abort();
				return null;
			}
			in = response.getEntity().getContent();

			buff = new StringBuffer();
			read = new InputStreamReader(in, "UTF-8");
			buffer = new BufferedReader(read, 1);
			
			String line = "";
			// Lines are joined without separators, so the result is one line.
			while ((line = buffer.readLine()) != null) {
				// Text already appended is dropped and "" is returned, which the caller treats as
				// a failure.
				if (line.toUpperCase().contains("DOCTYPE HTML PUBLIC")) {
					//TODO : trouver un vrai moyen d'enlever tout le HTML et ne garder que le contenu JSON
					return "";
				}
				buff.append(line);
			}
			return buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// After a non-200 status the request is already aborted, so it is not aborted twice.
			if (get != null && !get.isAborted()) {
				get.abort();
			}
			
			if (response != null) {
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (Exception e) {
				}
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}

			if (read != null) {
				try {
					read.close();
				} catch (Exception e) {
				}
			}

			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached only after an exception was caught and printed.
		return null;
	}
}
