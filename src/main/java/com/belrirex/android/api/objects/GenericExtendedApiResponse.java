/*
 * Holds the result string of a reply and reports success when it equals "ok" in any letter case.
 * Unknown JSON fields are ignored.
 */
package com.belrirex.android.api.objects;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericExtendedApiResponse {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	@SuppressLint("DefaultLocale")
	public Boolean isCorrect(){
		// A null result gives false rather than throwing, and "OK", "Ok" and "ok" all give true.
		if(getResult() != null && getResult().toLowerCase().equals("ok")){
			return true;
		}
		
		return false;
	}
}
