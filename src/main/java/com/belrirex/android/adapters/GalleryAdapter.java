/*
 * Shows the file previews of an event in a gallery. Image types (gif, jpg, png or bmp, judged by
 * the icon picked for the file name) get a downloaded preview with a progress bar; other types get
 * their file type icon with rounded corners, a fade-in and the file name. getItem and getItemId
 * return no per-item data, so getCount and getView are what drive the gallery.
 */
package com.belrirex.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.DownloadPreviewImage;
import com.belrirex.android.utils.ImagePreviewSizes;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<PropertyPreview> props;
	private Event event;

	public GalleryAdapter(Context context, Event event,
			List<PropertyPreview> props) {
		this.context = context;
		this.event = event;
		this.props = props;
	}

	@Override
	public int getCount() {
		return props.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are built only when none is recycled; a recycled view is returned as it is,
		// without being bound to this position.
		if (convertView == null) {
			// The context must be an Activity, since its layout inflater is reached through a
			// cast.
			LayoutInflater li = ((Activity) context).getLayoutInflater();
			View view = null;
			int image = AndroidUtils.getFiletypeIcon(props.get(position).getName());
			
			if (image == R.drawable.file_type_gif
					|| AndroidUtils.getFiletypeIcon(props.get(position).getName()) == R.drawable.file_type_jpg
					|| AndroidUtils.getFiletypeIcon(props.get(position).getName()) == R.drawable.file_type_png
					|| AndroidUtils.getFiletypeIcon(props.get(position).getName()) == R.drawable.file_type_bmp){

				view = li.inflate(R.layout.detail_gallery_item_image, null);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);

				// The preview index starts at 1: position 0 asks for preview 1.
				DownloadPreviewImage imgPreview = new DownloadPreviewImage(
						img, event, progress, position + 1,
						ImagePreviewSizes.getWidthPreviewDetail(), ImagePreviewSizes.getHeightPreviewDetail(), true, context, true, false, null);
				imgPreview.execute();
				
				convertView = view;
			}
			else {
				// Si es otro tipo de archivo...
				view = li.inflate(R.layout.detail_gallery_item, null);
				ImageView img_extension = (ImageView) view.findViewById(R.id.img_extension);
				TextView txt_filename = (TextView) view.findViewById(R.id.txt_filename);
				
				// The cast below needs this icon resource to load as a BitmapDrawable.
				Drawable myIcon = context.getResources().getDrawable(image);

				img_extension.setImageBitmap(ImagePreviewSizes.getRoundedCornerImage(((BitmapDrawable)myIcon).getBitmap()));

				setImageViewAppearAnimation(img_extension);
				txt_filename.setText(props.get(position).getName());
				
				convertView = view;
			}
		}
		return convertView;
	}
	
	private void setImageViewAppearAnimation(ImageView imageview){
		// Fades the icon from transparent to opaque over 1000 milliseconds.
		AlphaAnimation anim = new AlphaAnimation( 0.0f , 1.0f );
		anim.setDuration(1000);
		imageview.startAnimation( anim );
	}
	
}
