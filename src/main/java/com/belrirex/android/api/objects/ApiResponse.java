/*
 * Generic Jackson target for an API reply: a status string, either one payload in Object or a page
 * of payloads in Elements, plus paging counters. Unknown JSON fields are skipped. Succeed is
 * derived whenever setResult is called, and a later setSucceed call can overwrite it.
 */
package com.belrirex.android.api.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Entity used to wrap data obtained from an API call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {

    public String Result;
    
    public Boolean Succeed;
    
    public T Object; 

    public List<T> Elements; 

    /**
     * PageNumber and TotalItems are primitives, so they stay 0 when never set.
     */
    public int PageNumber;
    
    public int TotalItems;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
	// Exact, case-sensitive match: "OK" gives true, "ok" gives false, and a null result throws
	// NullPointerException here.
	if(Result.equals("OK"))
	    Succeed = true;
	else
	    Succeed = false;
    }
    
    public Boolean getSucceed(){
	return Succeed;
    }
    
    public void setSucceed(Boolean succeed){
	Succeed = succeed;
    }

    public T getObject() {
        return Object;
    }

    public void setObject(T object) {
        Object = object;
    }

    /**
     * getUrl and setUrl share the Object field with getObject and setObject, so each pair sees the
     * other's writes.
     */
    public T getUrl() {
        return Object;
    }

    public void setUrl(T object) {
        Object = object;
    }

    public List<T> getElements() {
        return Elements;
    }

    public void setElements(List<T> elements) {
        Elements = elements;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }
}
