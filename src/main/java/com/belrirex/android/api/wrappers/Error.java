/*
 * Holds an error, a message and a result string, with plain getters and setters and a toString
 * that joins them.
 */
package com.belrirex.android.api.wrappers;

public class Error {

	String _error;
	String _message;
	String _result;
	
	public String getError() {
		return _error;
	}
	
	public void setError(String error) {
		_error = error;
	}
	
	public String getMessage() {
		return _message;
	}
	
	public void setMessage(String message) {
		_message = message;
	}
	
	
	public String getResult() {
		return _result;
	}
	
	public void setResult(String result) {
		_result = result;
	}
	
	@Override
	public String toString() {
		// Three lines joined by newlines; an unset field prints as "null".
		return _error + "\n" + _message + "\n" + _result;
	}

}
