package com.belrirex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.items.VideoItem;

import java.util.List;

/**
 * Adapter of video documents, one video_item row each.
 */
public class VideoAdapter extends ArrayAdapter<Document> {

	public VideoAdapter(Context context, List<Document> videos) {
		super(context, R.layout.video_item, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.video_item, parent, false);
		return new VideoItem(getContext(), getItem(position)).fillLayout(view);
	}
}
