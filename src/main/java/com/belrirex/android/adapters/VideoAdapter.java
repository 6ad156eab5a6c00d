/*
 * Binds a list of documents to a list view through ArrayAdapter's default rows, one row per
 * document.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;

import java.util.List;

/**
 * Adapter of video documents, one video_item row each.
 */
public class VideoAdapter extends ArrayAdapter<Document> {

	public VideoAdapter(Context context, List<Document> videos) {
		// Without a getView override, ArrayAdapter fills each row by setting the document's
		// toString() as its text, so video_item's root must be a TextView.
		super(context, R.layout.video_item, videos);
	}
}
