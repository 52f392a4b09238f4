package com.vellara.request;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.vellara.logging.Logger;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;

/**
 * A GET-only RequestHandler with its own url and method fields, which hide the parent's. setUrl is
 * overridden so the URL lands here, and the parent's url stays null.
 */
public class TrustAllGetHandler extends RequestHandler{
	/**
	 * SSL socket factory that creates its sockets from the given SSLContext.
	 * 
	 */
	public class TlsSocketFactory extends SSLSocketFactory{
		/**
		 * This initializer runs after super() and before the constructor body, so the context
		 * passed in replaces it.
		 */
		SSLContext		sslContext		= SSLContext.getInstance("TLS");
		
		public TlsSocketFactory( SSLContext sslContext ) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException,
		        UnrecoverableKeyException{
			// The cast selects the superclass constructor that takes only a KeyStore.
			super( (KeyStore) null );
			this.sslContext = sslContext;
		}
		
		@Override
		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}
		
		@Override
		public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException{
			SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
			// The hostname is checked on the layered socket. A mismatch throws before the socket
			// is returned.
			getHostnameVerifier().verify( host, sslSocket );
			return sslSocket;
		}
	}
	
	
	/**
     * Performs GET requests through a client that validates certificates with the platform defaults.
     * 
     */
    public class TrustAllConnector{
    	/**
    	 * The tag for the NetworkConnector
    	 */
    	public final String tag = "NetworkConnector";
    	
		/**
		  * Fetches the Get response from a given url 
		 * @param url Parameter to perform the request and get Http response
		 * @return response The response in the form of a string.
		 * @throws IOException 
		 */
		public String fetch(String url) throws IOException {
			HttpResponse response = null;
			String responseString = null;
			Logger.verbose( this.tag, url );
			try{
				HttpClient httpclient = new DefaultHttpClient(); 
				HttpGet getUrl = new HttpGet(url);
				// The plain client only supplies the connection manager and params. A null return
				// means setup failed; no request is sent, and fetch returns null.
				httpclient = createTrustAllClient( httpclient );
				if( httpclient != null )
					response = httpclient.execute(getUrl);  
				if(response != null)
					responseString = EntityUtils.toString(response.getEntity());
			}
			catch( ClientProtocolException e ){
				// ClientProtocolException is an IOException, so both branches rethrow unchanged to
				// performRequest.
				throw e;
			}
			catch( IOException e){
				throw e;
			}
			Logger.verbose( this.tag, "Response:->" + responseString );
			return responseString;
		}
    }

	
	/**
	 * Hides the parent's private url; only this copy is read by performRequest.
	 */
	private String						url	                  = null;    
	
	private HttpMethod					method;
	
	/**
	 * Constructs the object of TrustAllGetHandler without url
	 * @param listener The {@link ResultCallback} object which will be called after the response arrives.
	 * @param method Http method type (GET/POST)
	 */
	public TrustAllGetHandler( ResultCallback listener, HttpMethod method ){
		super( listener, method );
		this.method = method;
	}
	
    
    private HttpClient createTrustAllClient( HttpClient httpClient ){
    	HttpClient trustAllClient = null;
    	try {
            // Use the platform's default trust managers
            SSLContext sslContext = SSLContext.getInstance( "TLS" );
            // Null arguments also select the default key managers and random source.
            sslContext.init( null, null, null );
             
            SSLSocketFactory sf = new TlsSocketFactory( sslContext );
            sf.setHostnameVerifier( SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER );
              
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // Registers on the connection manager taken from the passed client, with 443 as the
            // default https port.
            sr.register(new Scheme("https", sf, 443));
            trustAllClient = new DefaultHttpClient( ccm, httpClient.getParams() );
        } 
        catch (Exception ex) {
            return null;
        }
        return trustAllClient;
    }
    
    
    @Override
    protected void performRequest(){ 
		TrustAllConnector connector = new TrustAllConnector();
		// fetch the content
		String response = null;
		try{
			switch (this.method) {
				case GET:
					// buildUrl appends the params set through setParams on the parent to this
					// class's url.
					response = connector.fetch(this.buildUrl( url ));
					break;
				// Any other method leaves response null, and onResponse stores that null as the
				// data.
				default:
					break;
			}
			
		} 
		catch(IOException e){
			// Unlike the parent, this path does not rethrow. Status 2 alone keeps onResponse from
			// running, and the listener still gets the failure.
			this.result.setStatus(2); 
			
			this.result.setEvent(AdResult.ResultEvent.AD_FAILED);
			this.result.setError(ErrorType.INTERNAL_ERROR);
		}
		
		// only a result without an error status gets parsed
		if(this.result.getStatus() == 0){
			onResponse(response);
		}
	}
    
    /**
	 * Stores the raw response as the result data.
	 * 
	 * @param response
	 *            The response in the form of string.
	 */
    @Override
    protected void onResponse( String response ){
    	result.setData(response);
    }
    
    
    /**
     * Sets the url to be called as part of the request
     * @param url The Url to be fetched
     */
    @Override
    public void setUrl(String url){
    	this.url = url;
    }
}
