/*
 * Models one top-level menu section that holds an ordered list of RowInfo rows. getRow and size
 * flatten those rows into list positions in the same way RowInfo does, expanding only open rows.
 * getView fills a SectionView with the section's images, title and visibility. New sections start
 * open, visible and not closable, and getRow and size ignore the section's own open flag.
 */
package com.belrirex.android.fragments.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.fragments.menu.views.SectionView;

import java.util.ArrayList;
import java.util.List;

public class SectionInfo {
	private Context context = null;
	private int imageResource, backgroundResource;
	private SectionTypes type;
	private String title;
	private List<RowInfo> rows = null;
	private Boolean closable;
	private Boolean open;
	private Boolean visible;
	
	public SectionInfo(SectionTypes type, Context context, String title) {
		
		this.type = type;
		this.context = context;
		this.title = title;		
		this.closable = false;
		this.open = true;
		this.visible = true;
		this.rows = new ArrayList<RowInfo>();
	}
	
	public void addRow(RowInfo section) {
		this.rows.add(section);
	}
	
	public void removeRow(RowInfo section) {
		this.rows.remove(section);
	}
	
	/**
	 * Removes by index; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeRow(int number) {
		this.rows.remove(number);
	}
	
	public void removeAll() {
		// Removing the list's own contents from itself leaves it empty.
		this.rows.removeAll(rows);
	}
	
	public List<RowInfo> getRows() {
		return this.rows;
	}
	
	/**
	 * Same walk as RowInfo.getSubRow over the top-level rows: position 0 is the first row, and a
	 * position past the last visible row returns null.
	 */
	public RowInfo getRow(int position) {
		RowInfo row = null;
		int count = position;
		for(RowInfo subrow : this.rows)
		{
			if (count == 0) 
			{
				row = subrow;
				break;
			}
			count--;
			if (!subrow.getOpen()) {
				continue;
			}
			row = subrow.getSubRow(count);
			if (row != null) {
				break;
			}
			count -= subrow.size(false);
		}
		return row;
	}

	/**
	 * Each top-level row counts itself plus its visible descendants; for example, one closed row
	 * and one open row with three closed children give 1 + 4 = 5.
	 */
	public int size() {
		int size = 0;
		for(RowInfo subrow : this.rows)
		{
			size += subrow.size(true);
		}
		return size;
	}		

	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getBackgroundResource() {
		return this.backgroundResource;
	}
	
	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}
	
	public int getImageResource() {
		return this.imageResource;
	}
	
	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
	
	public SectionTypes getType() {
		return this.type;
	}
	
	public View getView(View convertView, ViewGroup parent) {
		SectionView v = null;
		// There is no type check, so a non-null convertView that is not a SectionView throws
		// ClassCastException at the cast.
		if (convertView != null) {
			v = (SectionView) convertView;
		} else {
			v = new SectionView(context);
		}
		v.setBackgroundImageResource(this.getBackgroundResource());
		v.setImageResource(this.getImageResource());
		v.setTitle(this.getTitle());
		v.setVisible(this.isVisible());
		return v;
	}

	public Boolean getClosable() {
		return this.closable;
	}
	
	public void setClosable(Boolean closable) {
		this.closable = closable;
	}

	public Boolean getOpen() {
		return this.open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public Boolean isVisible() {
		return this.visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

}
