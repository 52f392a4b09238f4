package com.vellara.request;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.vellara.logging.Logger;
import com.vellara.network.NetworkConnector;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;

/**
 * RequestHandler is an abstract class which has the helper methods of
 * how to perform the request.
 * 
 * Every RequestHandler sub class needs to implement {@link #onResponse}.
 */
public abstract class RequestHandler extends AsyncTask <Void, Void, Void>  {
	
	/**
	 * The supported HTTP Methods.
	 */
	public enum HttpMethod{ GET, POST };
	
	/**
	 * The listener may be null, and deliverResult then drops the result.
	 */
	protected ResultCallback listener = null;
	protected AdResult result = null;
	private String url = null;
	private ArrayList<BasicNameValuePair> params = null;
	private HttpMethod method;
	
	/**
	 * Constructs the object of RequestHandler without url
	 * @param listener The {@link ResultCallback} object which will be called after the response arrives.
	 * @param method Http method type (GET/POST)
	 */
	public RequestHandler( ResultCallback  listener, HttpMethod method){
		// The url stays null here, so setUrl must be called before execute. StringBuilder would
		// turn a null url into the text "null".
		this.listener = listener;
		this.result = new AdResult();
		this.method = method;
	}
	
	/**
	 * Constructs the object of the RequestHandler with specified url.
	 * @param listener The {@link ResultCallback} object which will be called after the response arrives.
	 * @param url The URL to http call.
	 * @param method Http method type (GET/POST)
	 */
	public RequestHandler( ResultCallback  listener, String url, HttpMethod method){
		this.listener = listener;
		this.url = url;
		this.result = new AdResult();
		this.method = method;
	}
	
	@Override
	protected Void doInBackground( Void... params ) {
       return runInBackground(params);
    }
	
	/**
     * Performs the request on the background thread; an exception fails the result instead of
     * escaping.
     * 
     * @param value Reference to Void
     * @return Void
     */
    protected Void runInBackground( Void... value ) {
       // performRequest marks the result failed and then turns an IOException into a
       // RuntimeException. The blanket catch keeps it from escaping, so onPostExecute still
       // delivers that failure.
       try{
    	   performRequest();
           // After cancel(), AsyncTask runs onCancelled instead of onPostExecute, so the listener
           // is not called.
           if( isCancelled() ){
        	   throw new InterruptedException();
           }
        }
        catch ( InterruptedException e ) {
           // do nothing, just return.
        }
        catch(Exception e){
        	// Any other error, such as a malformed URL, fails the request too, so the listener
        	// does not take it for a success.
        	this.result.setStatus(2);
        	this.result.setEvent(AdResult.ResultEvent.AD_FAILED);
        	this.result.setError(ErrorType.INTERNAL_ERROR);
        }

        return null;
    }
    
    /**
     * Performs the request, gets the response in the form
     * of string and passes it to {@link #onResponse}
     */
    protected void performRequest(){ 
		NetworkConnector connector = new NetworkConnector();
		// fetch the content
		String response = null;
		try{
			switch (method) {
				case GET:
					response = connector.get(this.buildUrl(url));
					break;
				case POST:
					// POST sends params in the body and uses url unchanged; only GET goes through
					// buildUrl.
					response = connector.post(this.url, params);
					break;
				default:
					response = null;
					break;
			}
			
		} 
		catch(IOException e){
			// The failure fields are set before throwing, because the throw skips parsing and the
			// listener only ever sees this.result.
			this.result.setStatus(2); 
			Logger.error("RequestBaseHandler", "IOException occured:" + e.getMessage());
			
			this.result.setEvent(AdResult.ResultEvent.AD_FAILED);
			this.result.setError(ErrorType.INTERNAL_ERROR);
			throw new RuntimeException("RequestBaseHandlerIOException occured: " + e.getMessage());
		}
		
		// only a result without an error status gets parsed
		if(this.result.getStatus() == 0){
			onResponse(response);
		}
	}
    
    /**
     * After the response data is available, this method will be called to extract
     * the data and save it to the result data.
     * 
     * Parsers are responsible for parsing the response and saving it.
     * 
     * @param response The response in the form of string.
     */
    protected abstract void onResponse(String response);
	
	@Override
	protected void onPostExecute( Void result ) {
		deliverResult(result);
    }
	
	/**
     * Deliver the result to the callback.
     * If the callback throws, an internal error result is delivered instead.
     *   
     * @param result Void
     * 
     */
    protected void deliverResult( Void result ){
    	if( this.listener != null ){
    		try{
        		// If onResult throws, it is called a second time with the failure result. A throw
        		// from that second call is not caught.
        		this.listener.onResult(this.result);
        	}
        	catch(Exception e){
        		// The application code failed; report an internal error to it instead.
        		this.result.setStatus(2);
        		this.result.setEvent(AdResult.ResultEvent.AD_FAILED);
        		this.result.setError(ErrorType.INTERNAL_ERROR);
        		this.listener.onResult(this.result);
        	}
    	}
    }
    
    /**
     * Sets parameters to be sent along with the request
     * when using the POST Method call.
     * @param params ArrayList of NameValuePairs
     */
    public void setParams(ArrayList<BasicNameValuePair> params){
    	this.params = params;
    }
    
    /**
     * Sets the url to be called as part of the request
     * @param url The Url to be fetched
     */
    public void setUrl(String url){
    	this.url = url;
    }
    
    /**
     * Builds the Url String for get calls, with each param value URL-encoded
     * @param url The Url
     * @return A Url String
     */
	protected String buildUrl(String url) {
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		
		if(this.params != null){
			for (BasicNameValuePair param : this.params) {
				builder.append(param.getName());
				builder.append("=");
				builder.append(Uri.encode(param.getValue()));
				builder.append("&");
			}
			// Drops the trailing "&" left by the loop.
			builder.setLength(builder.length() - 1);
		}
		return builder.toString();
	}
}
