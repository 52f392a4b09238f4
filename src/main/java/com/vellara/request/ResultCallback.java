package com.vellara.request;

import com.vellara.result.AdResult;

/**
 * ResultCallback interface helps in conveying the results from Requeset*Handler to the caller
 * via delegate pattern, the caller implements this interface and passes its instance to
 * appropriate Request*Handler to recevie the result.
 */
public interface ResultCallback {
	/**
	 * This is the callback method which is called from Request*Handlers
	 * to deliver the results back to the caller.
	 * 
	 * @param result The result object
	 */
	public void onResult( AdResult result );
}
