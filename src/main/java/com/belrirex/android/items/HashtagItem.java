/*
 * Plain holder for a word with its start position, size and end position, one getter and setter
 * per field; nothing here keeps the three numbers consistent with each other.
 */
package com.belrirex.android.items;

public class HashtagItem {
	int initPosition;
	int size ;
	int finalPosition;
	String word;
	
	public int getInitPosition() {
		return initPosition;
	}
	public void setInitPosition(int initPosition) {
		this.initPosition = initPosition;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getFinalPosition() {
		return finalPosition;
	}
	public void setFinalPosition(int finalPosition) {
		this.finalPosition = finalPosition;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
}
