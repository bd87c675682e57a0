/*
 * Wraps one executed request. The constructor snapshots status, headers, length and content type
 * and opens the body stream, while the client and context are kept for later use. Callers read the
 * body with readBody() before close(), since close() consumes whatever remains and shuts the
 * client down. getLastRedirectUrl uses the stored context to report where the request ended.
 */
package orange.neo.adinapps.com.component;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpResponse {

	private int code;

	/**
	 * Taken from the entity's declared length and narrowed to int; it is negative when the length
	 * is unknown.
	 */
	private int contentLength;

	private String contentType;

	private Header[] headers;

	private byte[] byteContent;

	private HttpEntity httpEntity;

	private DefaultHttpClient client;

	private InputStream streamContent;

	private HttpContext context;
	
	public HttpResponse(int code, Header[] headers, HttpEntity httpEntity, DefaultHttpClient client,HttpContext context)
			throws IllegalStateException, IOException {
		super();
		this.client = client;
		this.code = code;
		this.httpEntity = httpEntity;
		this.contentLength = (int) httpEntity.getContentLength();
		// The entity must be non-null, because the constructor dereferences it. The stream opened
		// here is the one readBody drains.
		this.streamContent = httpEntity.getContent();
		if (httpEntity.getContentType() != null)
			this.contentType = httpEntity.getContentType().getValue();
		this.headers = headers;
		this.context=context;
	}

	/**
	 * Code, headers and bytes already read remain available after this call.
	 */
	public void close() {
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads in 8 KB chunks until end of stream. byteContent stays null until this method has run.
	 */
	public void readBody() throws IOException {
		int read;
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((read = streamContent.read(buffer)) != -1) {
			outStream.write(buffer, 0, read);
		}
		byteContent = outStream.toByteArray();
		outStream.close();
	}

	public int getCode() {
		return code;
	}

	public int getContentLength() {
		return contentLength;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getHeaderValue(String headerName) {
		if (headers != null) {
			for (Header header : headers) {
				// Matching ignores case and returns the value of the first header with that name.
				if (header.getName().equalsIgnoreCase(headerName)) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getByteContent() {
		return byteContent;
	}
	
	public String getLastRedirectUrl() {
		String urlLastRedirect=null;
		try{
			if(code==302){
				urlLastRedirect=getHeaderValue(HttpHeader.LOCATION);
			}else if(code==200){
				HttpHost currentHost = (HttpHost)this.context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);			
				HttpUriRequest currentReq = (HttpUriRequest)this.context.getAttribute(ExecutionContext.HTTP_REQUEST);
				urlLastRedirect=currentHost.toURI() + currentReq.getURI();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return urlLastRedirect;
	}

}
