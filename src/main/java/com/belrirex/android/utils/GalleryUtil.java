/*
 * Builds one ScrollGallery when the object is constructed and shows the given previews through a
 * GalleryAdapter bound to the event. getGallery then returns that same view.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.belrirex.android.adapters.GalleryAdapter;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.PropertyPreview;

import java.util.List;

public class GalleryUtil {
	
	private Context context;
	private Event event;
    private ScrollGallery gallery;
    private List<PropertyPreview> props;
    
    public GalleryUtil(Context context, Event event, List<PropertyPreview> props) {
    	this.context = context;
        this.event = event;
        this.props = props;
        createGallery();
	}

	public ScrollGallery getGallery() {
		return gallery;
	}

	private void createGallery() {
        gallery = new ScrollGallery(context);
        // The gallery matches its parent's width and sizes its height to its content.
        gallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gallery.setAdapter(new GalleryAdapter(context, event, props));
    }

}
