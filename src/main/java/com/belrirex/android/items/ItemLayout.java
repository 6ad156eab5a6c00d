package com.belrirex.android.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.wall.EmbedLy;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.FileOptionsDialogFragment;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.DownloadPreviewImage;
import com.belrirex.android.utils.GalleryUtil;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ImagePreviewSizes;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ScrollGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ItemLayout {

	private View view;
	/**
	 * -1 means no position on the strip has been set yet.
	 */
	private int position = -1;
	private Context context;
	/**
	 * Static, so it is shared across every ItemLayout instance.
	 */
	private static EventsWrapper embedsLoader = null;
	private ScrollGallery gallery;
	
	public ItemLayout(Context context) {
		this.context = context;
	}

	/**
	 * Method that fill the custom view to use in the news feed strip.
	 * @param view The converted view of the current element that must be customizated.
	 * @return
	 */
	public View fillLayout2(View view){
		// The default returns null. Subclasses that use this method override it.
		return null;
	}
	
	/**
	 * Method that fill the custom view to use in the news feed strip.
	 * 
	 * @param view
	 *            The converted view of the current element that must be
	 *            customizated.
	 * @return The customized view for use in the strip.
	 */
	public abstract View fillLayout(View view);

	/**
	 * Returns the current context.
	 * 
	 * @return The current context.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Method to return the desired layout resource for the inherited object.
	 * 
	 * @return The desired layout resource.
	 */
	public abstract int getResource();
	
	/**
	 * Returns the rendered view.
	 * 
	 * @return The rendered view ready to add to the strip.
	 */
	public View getView() {
		return view;
	}

	/**
	 * Sets the view that contains this item.
	 * 
	 * @param view The rendered view where this item is contained.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Actions to perform when the item has been clicked.
	 */
	public abstract void onClickAction();

	/**
	 * Actions to perform when the item has not been clicked.
	 */
	public abstract void onNotClickAction();

	/**
	 * Actions to perform when the item has been long clicked.
	 */
	public abstract void onLongClickAction();

	/**
	 * Returns true if view has been rendered.
	 * 
	 * @return True if view has been rendered, false otherwise.
	 */
	public boolean hasView() {
		return view != null ? true : false;
	}

	/**
	 * Returns the name of the item.
	 * 
	 * @return The name of the item.
	 */
	public String getName() {
		// The default returns null. Subclasses that have a name override it.
		return null;
	}

	/**
	 * Returns the position where this item is being on the strip.
	 * 
	 * @return The position where this item is being on the strip.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the position where this item must appear on the strip.
	 * 
	 * @param position
	 *            The position where this item must appear on the strip.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Set text to a TextView found inside the given view.
	 * @param v View that contains the TextView.
	 * @param rid Resource id of the item to set the text.
	 * @param text Text to set to the TextView.
	 * @param is_html Whether the text must be rendered as HTML.
	 */
	protected void setTextToTextView(View v, int rid, String text, boolean is_html) {
		// A null text clears the TextView, so a reused view keeps no previous content.
		if (v != null) {
			TextView commentView = (TextView) v.findViewById(rid);
			if (text != null && commentView != null) {
				if (!is_html) {
					commentView.setText(text);
				} else {
					commentView.setText(Html.fromHtml(text));
				}
			}
			else if (commentView != null) {
				commentView.setText("");
			}
		}

	}
	
	/**
	 * Set linkified text to a TextView. 
	 * @param v View that contains the TextView.
	 * @param rid Identifier of the view.
	 * @param text Text to linkify.
	 */
	protected void setLinkableTextToTextView(View v, int rid, String text, final boolean show_profile_clicked, final Event e, boolean is_dashboard,
final FragmentManager fragmentManager) {
		// Unlike setTextToTextView, this method expects v, the TextView and e to be present.
		TextView commentView = (TextView) v.findViewById(rid);
		if (text != null) {
			// A final copy is needed so that the anonymous ClickableSpan below can read the flag.
			final boolean temp = show_profile_clicked;
			// BufferType.SPANNABLE makes getText() return a Spannable. The casts used for mentions
			// and hashtags below depend on this.
			commentView.setText(text, TextView.BufferType.SPANNABLE);
	        if (temp) {
				commentView.setMovementMethod(LinkMovementMethod.getInstance());
				Linkify.addLinks(commentView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
			}
			
			// Add the mentions
			if (e.hasMentions() && !is_dashboard) {
				List<Mention> mentions = e.getMentions();
				Spannable myTextSpannable = (Spannable) commentView.getText();
				for (int i = 0; i < mentions.size(); i++) {
					final Mention mention = mentions.get(i);
					// A span is only set when its end lies within the displayed text, so an offset
					// past the end is skipped instead of being passed to setSpan.
					if (commentView.getText().length() >= mention.getEndPos()) {
						myTextSpannable.setSpan(new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								boolean is_mobile;
								if (LoginActivity.isTablet(context)) {
									is_mobile = false;
								} else {
									is_mobile = true;
								}
								// A mention click does nothing unless profile clicks are enabled
								// and a FragmentManager was given. Tablets get a profile dialog,
								// and phones get the mobile people fragment.
								if (temp && fragmentManager != null) {
									if (!is_mobile) {
										ProfileDialogFragment options = ProfileDialogFragment
												.newInstance(mention.getUserId());
										options.show(fragmentManager, "");
									} else {
										WallUser u = new WallUser();
										u.setAppID(mention.getUserId());
										BaseMenuFragment
												.showMobilePeopleDialogFragment(u, fragmentManager);
									}
								}
							}
							
							@Override
					        public void updateDrawState(TextPaint ds) {// override updateDrawState
					            super.updateDrawState(ds);
					            ds.setUnderlineText(true); // set to false to remove underline
					            ds.setColor(getContext().getResources().getColor(
												R.color.mentions_color));
					        }
						}, mention.getIniPos(), mention.getEndPos(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			
			// Add hashtags
		    List<HashtagItem> hashtags = searchForHashtags(text);
		    if (hashtags != null && hashtags.size() > 0 && !is_dashboard) {
		        Spannable myHashtagSpannable = (Spannable)commentView.getText();
		        for (int i=0; i < hashtags.size(); i++) {
		        	final HashtagItem hashtag = hashtags.get(i);
		            if (commentView.getText().length() >= hashtag.getFinalPosition()){
		            	myHashtagSpannable.setSpan(new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								// Hashtags are only highlighted; clicking them does nothing
							}
							

							@Override
					        public void updateDrawState(TextPaint ds) {// override updateDrawState
					            super.updateDrawState(ds);
					            ds.setUnderlineText(true); // set to false to remove underline
					            ds.setColor(getContext().getResources().getColor(
												R.color.mentions_color));
					        }
						}, hashtag.getInitPosition(),
						hashtag.getFinalPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            }
		        }
		    }
		}
		else {
		    // A null text clears the view and adds no links or spans.
		    commentView.setText("");
		}
	}

	/**
	 * Method to search for hashtags inside the description of an event.
	 * @param description Current text where to look for hashtags.
	 * @return Return the list of hashtags found in the description of the event. 
	 */
	private List<HashtagItem> searchForHashtags(String description) {
		// split("#") drops trailing empty pieces. Each '#' that is followed by later text
		// therefore leaves one more piece than there are hashtags, and the loop runs
		// counter.length - 1 times.
		List<HashtagItem> _hashtags = new ArrayList<HashtagItem>();
		String[] counter = description.split("#");
		if (counter.length > 1) {
			for (int i = 0; i < counter.length - 1; i++) {
				int indexOf = 0;
				// The offset of the i-th '#' is the sum of the lengths of pieces 0..i plus the i
				// '#' characters that came before it. For example, "a #b #c" splits into ["a ", "b
				// ", "c"]. That gives 2+0 = 2 for the first '#', and 2+2+1 = 5 for the second.
				for (int j = 0; j <= i; j++) {
					indexOf += counter[j].length();
				}
				indexOf += i;
				_hashtags.add(addHashtag(indexOf, description));
			}
		} else {
			// This branch is reached when there is no '#', or when split left a single piece (for
			// example a single '#' that ends the text). In that case indexOf finds the one
			// occurrence, if there is one.
			int indexOf = description.indexOf("#");
			if (indexOf != -1)
				_hashtags.add(addHashtag(indexOf, description));
		}
		return _hashtags;
	}

	/**
	 * Method to encapsulate the hashtag inside a personalized object that
	 * contains the information relative to the location of the hashtag inside a
	 * textview.
	 * @param inicio Initial position where the hashtag starts.
	 * @param description Text where searching for the hashtag
	 * @return The instance of the item that represents the hashtag.
	 */
	private HashtagItem addHashtag(int inicio, String description) {
		HashtagItem hi = new HashtagItem();
		// The tag runs from the '#' up to the first whitespace, or to the end of the text. The '#'
		// itself is included in the size and the end position, but left out of the word. For
		// example, "a #b c" with inicio 2 gives the hashtag "#b", final position 4 and word "b".
		String hashtag = description.substring(inicio, description.length())
								.split("\\s+")[0];
		hi.setInitPosition(inicio);
		hi.setSize(hashtag.length());
		hi.setFinalPosition(hashtag.length()+ inicio);
		hi.setWord(description.substring(inicio + 1, hi.getFinalPosition()));
		return hi;
	}
	
	
		
	/**
	 * Method that sets the images of an activity.
	 * 
	 * @param v
	 *            The view that contains the images.
	 */
	protected void setImagePreview(View v, Event event) {
		// Only attachments whose name passes Constants.isImage_old are counted. Which of the
		// preview layouts is used depends on how many of them there are.
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_img_preview);
		List<PropertyPreview> files = new ArrayList<PropertyPreview>();
		for (PropertyPreview prop : event.getPropertiesPreview()) {
			if (Constants.isImage_old(prop.getName())) {
				files.add(prop);
			}
		}
		int file_images = files.size();
		// Any count above three is clamped to 4. Case 4 reuses the three-image layout and also
		// starts the remaining downloads.
		if (file_images > 3) {
			file_images = 4;
		}

		switch (file_images) {
		case 0:
			rl.setVisibility(View.GONE);
			break;
		case 1:
			RelativeLayout rl_image = (RelativeLayout) v.findViewById(R.id.rl_one_image);
			ImageView img1 = (ImageView) v.findViewById(R.id.img_preview);
			ProgressBar progress1 = (ProgressBar) v.findViewById(R.id.img_progress);
			Debugger.debug("size", "*************** CASE 1 **************");
			Debugger.debug("size", "CASE 1: width --> " + ImagePreviewSizes.getWidthPreview());
			Debugger.debug("size", "CASE 1: height --> " + ImagePreviewSizes.getHeightPreview());
			beginDownloadingPreviewImage(img1, event, progress1, 1, ImagePreviewSizes.getWidthPreview(), 
					ImagePreviewSizes.getHeightPreview(), false, context, true, false, null);
			rl_image.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			break;
		case 2:
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_two_images);
			img1 = (ImageView) v.findViewById(R.id.img_preview1);
			progress1 = (ProgressBar) v.findViewById(R.id.img_progress1);
			ImageView img2 = (ImageView) v.findViewById(R.id.img_preview2);
			ProgressBar progress2 = (ProgressBar) v.findViewById(R.id.img_progress2);
			beginDownloadingPreviewImage(img1, event, progress1, 1, ImagePreviewSizes.getWidthPreviewFirst(), 
					ImagePreviewSizes.getHeightPreviewFirst(), false, context, true, false, null);
			beginDownloadingPreviewImage(img2, event, progress2, 2, ImagePreviewSizes.getWidthPreviewSecond(), 
					ImagePreviewSizes.getHeightPreviewSecond(), false, context, true, false, null);
			ll.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll = (LinearLayout) v.findViewById(R.id.ll_three_images);
			img1 = (ImageView) v.findViewById(R.id.img_preview_1);
			progress1 = (ProgressBar) v.findViewById(R.id.img_progress_1);
			img2 = (ImageView) v.findViewById(R.id.img_preview_2);
			progress2 = (ProgressBar) v.findViewById(R.id.img_progress_2);
			ImageView img3 = (ImageView) v.findViewById(R.id.img_preview_3);
			ProgressBar progress3 = (ProgressBar) v.findViewById(R.id.img_progress_3);
			beginDownloadingPreviewImage(img1, event, progress1, 1, ImagePreviewSizes.getWidthPreviewFirstImage(), 
					ImagePreviewSizes.getHeightPreviewFirstImage(), false, context, true, false, null);
			beginDownloadingPreviewImage(img2, event, progress2, 2, ImagePreviewSizes.getWidthPreviewSecondImage(), 
					ImagePreviewSizes.getHeightPreviewSecondImage(), false, context,  true, false, null);
			beginDownloadingPreviewImage(img3, event, progress3, 3, ImagePreviewSizes.getWidthPreviewThirdImage(), 
					ImagePreviewSizes.getHeightPreviewThirdImage(), false, context, true, false, null);
			ll.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			break;
		case 4:
			ll = (LinearLayout) v.findViewById(R.id.ll_three_images);
			img1 = (ImageView) v.findViewById(R.id.img_preview_1);
			progress1 = (ProgressBar) v.findViewById(R.id.img_progress_1);
			img2 = (ImageView) v.findViewById(R.id.img_preview_2);
			progress2 = (ProgressBar) v.findViewById(R.id.img_progress_2);
			img3 = (ImageView) v.findViewById(R.id.img_preview_3);
			progress3 = (ProgressBar) v.findViewById(R.id.img_progress_3);
			beginDownloadingPreviewImage(img1, event, progress1, 1, ImagePreviewSizes.getWidthPreviewFirstImage(), 
					ImagePreviewSizes.getHeightPreviewFirstImage(), false, context, true, false, null);
			beginDownloadingPreviewImage(img2, event, progress2, 2, ImagePreviewSizes.getWidthPreviewSecondImage(), 
					ImagePreviewSizes.getHeightPreviewSecondImage(), false, context, true, false, null);
			beginDownloadingPreviewImage(img3, event, progress3, 3, ImagePreviewSizes.getWidthPreviewThirdImage(), 
					ImagePreviewSizes.getHeightPreviewThirdImage(), false, context, true, false, null);
			// img_num is 1-based. Images 4 up to event.getFilesCount() are started with no
			// ImageView or ProgressBar, sized from the first view's measured size. For example,
			// with 6 files, images 4, 5 and 6 are requested this way.
			for (int i = 4; i <= event.getFilesCount(); i++) {
				beginDownloadingPreviewImage(null, event, null, i, img1.getMeasuredWidth(), 
						img1.getMeasuredHeight(), false, context, true, false, null);
			}
			ll.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
			break;
		}
		// An explicit collection is requested after the preview downloads have been started.
		System.gc();
	}

	/**
	 * Method that displays the images that appears in the detail dialog
	 * fragment.
	 * 
	 * @param v
	 *            View that contains the images.
	 */
	protected void setImageDetailPreview(View v, final Event event, final EventsWrapper wrapper) {
		RelativeLayout rl_gallery = (RelativeLayout) v.findViewById(R.id.rl_gallery);
		RelativeLayout rl_detail_1_element = (RelativeLayout) v.findViewById(R.id.rl_detail_1_element);
		ImageView img_1_detail = (ImageView) v.findViewById(R.id.img_1_detail);
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress_detail);
		

		if (event.getPropertiesPreview().size() > 0) {
			if (event.getPropertiesPreview().size() > 1) {
				rl_gallery.setVisibility(View.VISIBLE);
				rl_detail_1_element.setVisibility(View.GONE);

				// The click position indexes this copy, so the gallery items have to stay in the
				// same order as getPropertiesPreview().
				final List<PropertyPreview> props = new ArrayList<PropertyPreview>();
				for (PropertyPreview prop : event.getPropertiesPreview()) {
					props.add(prop);
				}

				gallery = new GalleryUtil(context, event, props)
						.getGallery();
				gallery.setSpacing(10);
				gallery.scrollTo(50, 0);
				rl_gallery.addView(gallery);
				
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						openDialogOptions(((PropertyPreview)props.get(position)), event);
					}

				});
			} else {
				LinearLayout ll_extension = (LinearLayout) v.findViewById(R.id.ll_extension);
				TextView txt_filename = (TextView) v.findViewById(R.id.txt_filename);
				ImageView img_extension = (ImageView) v.findViewById(R.id.img_extension);
				if (event.getPropertiesPreview().size() == 1) {
					rl_gallery.setVisibility(View.GONE);
					rl_detail_1_element.setVisibility(View.VISIBLE);
					ll_extension.setVisibility(View.VISIBLE);

					List<PropertyPreview> props = new ArrayList<PropertyPreview>();
					for (PropertyPreview prop : event.getPropertiesPreview()) {
						props.add(prop);
						// Only the first attachment is taken. This branch runs only when there is
						// exactly one.
						break;
					}
					final PropertyPreview prop = props.get(0);
					int extension = AndroidUtils.getFiletypeIcon(prop.getName());
					img_extension.setImageBitmap(ImagePreviewSizes.getRoundedCornerImage(((BitmapDrawable) this.context.getResources()
							.getDrawable(extension)).getBitmap()));
					txt_filename.setText(prop.getName());
					rl_detail_1_element.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openDialogOptions(prop, event);
						}
					});
					
					// Only gif, jpg, png and bmp icons get a downloaded preview. Any other type
					// keeps its file-type icon and name.
					if (extension == R.drawable.file_type_gif
							|| 
					    AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_jpg ||
					    AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_png ||
						AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_bmp) {
						ll_extension.setVisibility(View.GONE);
						img_1_detail.setVisibility(View.VISIBLE);
						progress.setVisibility(View.VISIBLE);
						beginDownloadingPreviewImage(img_1_detail, event, progress, 1, ImagePreviewSizes.getWidthPreviewDetail1(), 
								ImagePreviewSizes.getHeightPreviewDetail1(), true, context, true, false, null);
					}
				} else {
					rl_gallery.setVisibility(View.GONE);
					rl_detail_1_element.setVisibility(View.GONE);
				}
			}
		}
		else {
			rl_gallery.setVisibility(View.GONE);
			rl_detail_1_element.setVisibility(View.GONE);
		}
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}



	/**
	 * This method show the images for a mobile device.
	 * @param rl_images The sorting element that links the images.
	 * @param event Event object that contains the images to download.
	 * @param isDetail Parameter used to set the images according to the view part (Timeline or detail dialog).
	 * @param isChild The parameter is used when the method is called from a child event to define the image to be 
	 * downloaded.
	 */
	protected boolean setMobileImagePreview(View rl_images, Event event, boolean isDetail, boolean isChild) {
		RelativeLayout rl_one_image = (RelativeLayout) rl_images.findViewById(R.id.rl_one_image);
		HorizontalScrollView scroll_images = (HorizontalScrollView) rl_images.findViewById(R.id.scroll_images);
		LinearLayout ll_images = (LinearLayout) rl_images.findViewById(R.id.ll_images);
		LinearLayout ll_bottom_images = (LinearLayout) rl_images.findViewById(R.id.ll_bottom_images);
		List<PropertyPreview> props = new ArrayList<PropertyPreview>();
		for (PropertyPreview prop : event.getPropertiesPreview()) {
			// In the detail view every attachment is listed. In the timeline only images are
			// listed.
			if (isDetail || Constants.isImage_old(prop.getName())) {
				props.add(prop);
			}
		}
		
		boolean are_images;
		if (props.size() > 0) {
			are_images = true;	
			rl_images.setVisibility(View.VISIBLE);
			if (props.size() > 1) {
				rl_one_image.setVisibility(View.GONE);
				scroll_images.setVisibility(View.VISIBLE);
				for (int i = 0; i < props.size(); i++) {
					PropertyPreview prop = props.get(i);
					LayoutInflater inflater = LayoutInflater.from(context);
					RelativeLayout item = new RelativeLayout(context);
					inflater.inflate(R.layout.image_gallery_item_layout, item);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (!isChild) {
						params.width = ImagePreviewSizes.getWidthPreviewDetail();
						params.height = ImagePreviewSizes.getHeightPreviewDetail();
					}
					else {
						params.width = ImagePreviewSizes.getWidth_preview_child();
						params.height = ImagePreviewSizes.getHeight_preview_child();
					}
					item.setLayoutParams(params);
					ImageView img = (ImageView) item.findViewById(R.id.img_gallery_item);
					// Only the first item gets a 12 px left margin, so the row starts inset from
					// the edge.
					if (i==0) {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(12, 0, 0, 0);
						img.setLayoutParams(lp);
					}
					ProgressBar progress = (ProgressBar) item.findViewById(R.id.progress_gallery_item);
					showImage(event, img, progress, prop, true, item, i+1, isDetail, isChild);
					item.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							
							return false;
						}
					});
					ll_images.addView(item);
					// A 10 px wide spacer follows each item in the horizontal strip.
					RelativeLayout margin = new RelativeLayout(context);
					RelativeLayout.LayoutParams params_margin = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
					margin.setLayoutParams(params_margin);
					ll_images.addView(margin);
				}
			}
			else if (props.size() == 1){
				ProgressBar progress_one_image = (ProgressBar) rl_images.findViewById(R.id.progress_one_image);
				ImageView img_one_image = (ImageView) rl_images.findViewById(R.id.img_one_image);
				rl_one_image.setVisibility(View.VISIBLE);
				scroll_images.setVisibility(View.GONE);
				// ll_bottom_images exists only in some layouts, which is why it is checked for
				// null.
				if (ll_bottom_images != null) {
					RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					rl_params.leftMargin = 10;
					rl_params.rightMargin = 10;
					rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					ll_bottom_images.setLayoutParams(rl_params);
				}
				PropertyPreview prop = props.get(0);
				showImage(event, img_one_image, progress_one_image, prop, false, rl_one_image, 1, isDetail, isChild);
			}
		}
		else {
			rl_images.setVisibility(View.GONE);
			are_images = false;
		}
		// True when at least one attachment was laid out, false when the block was hidden.
		return are_images;
	}
	
	/**
	 * This method download the images and set them into the layout.
	 * @param event Event object that contains the images to be downloaded.
	 * @param img Image element where the image will be put when downloaded.
	 * @param progress Progress bar to display while the image is beeing downloaded.
	 * @param prop Property preview object that encapsules all the properties of the image. 
	 * @param is_gallery Parameters used to set the image according to where it appears (gallery, 
	 * detail dialog, etc).
	 * @param parent The relative layout element that contains the image.
	 * @param num_image Number of image to be downloaded.
	 * @param isDetail Parameter used to set the images according to the view part (timeline or detail dialog).
	 * @param isChild The parameter is used when the method is called from a child event to define the measures
	 * of the image to be downloaded.
	 * @return There is no returned value.
	 */
	private void showImage(final Event event, ImageView img, ProgressBar progress,
			final PropertyPreview prop, boolean is_gallery, RelativeLayout parent, int num_image, 
			final boolean isDetail, boolean isChild) {
		int extension = AndroidUtils.getFiletypeIcon(prop.getName());
		int width, height;
		// The size is chosen from two flags: gallery items use the detail or child-gallery size,
		// and a single image uses the preview or child1 size.
		if (!is_gallery) {
			if (!isChild) {
				width = ImagePreviewSizes.getWidthPreview(); height = ImagePreviewSizes.getHeightPreview();
			}
			else {
				width = ImagePreviewSizes.getWidth_preview_child1(); height = ImagePreviewSizes.getHeight_preview_child1();
			}
		}
		else {
			if (!isChild) {
				width = ImagePreviewSizes.getWidthPreviewDetail(); height = ImagePreviewSizes.getHeightPreviewDetail();
			}
			else {
				width = ImagePreviewSizes.getWidth_preview_child(); height = ImagePreviewSizes.getHeight_preview_child();
			}
		}
		if (extension == R.drawable.file_type_gif
				|| 
		    AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_jpg ||
		    AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_png ||
			AndroidUtils.getFiletypeIcon(prop.getName()) == R.drawable.file_type_bmp) {
			img.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			img.getLayoutParams().width = width;
			img.getLayoutParams().height = height;
			beginDownloadingPreviewImage(img, event, progress, num_image, width, height, false, context, false, true, prop);
		}
		else {
			if (isDetail) {
				if (parent != null) {
					parent.setBackgroundColor(context.getResources().getColor(
							R.color.gray_button_soft));
				}
				// A non-image in the detail view shows its type icon in a fixed 280 x 400 box. In
				// the timeline, only the progress bar is hidden.
				img.getLayoutParams().width = 280;
				img.getLayoutParams().height = 400;
				img.setPadding(0, 5, 0, 90);
				Drawable myIcon = context.getResources().getDrawable( extension );
				Bitmap bm = ((BitmapDrawable)myIcon).getBitmap();
				img.setImageBitmap(bm);
			}
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the detail view a click opens the file options dialog. Elsewhere, an image
				// opens the image preview, and any other file is opened from the downloads folder.
				if (isDetail) {
					openDialogOptions(prop, event);
				}
				else {
					Document document = createDocument(prop, event);
					if (document != null) {
						if (Constants.isImage_old(document.getName())) {
							// The casts to Activity here, and to FragmentActivity in
							// openDialogOptions, require the context passed to the constructor to
							// be one.
							AndroidUtils.previewImage((Activity) context, document);
						}
						else {
							openDocument(document);
						}
					}
				}
			}
		});
	}
	
	private void openDocument(Document document) {
		if (document != null) {
			// The file is looked up by its name alone in the downloads folder.
			openDocument(AndroidUtils.getFileFromDownloads(document.getName()));
		}
	}
	
	/**
	 * Method to open a document from a timeline strip.
	 * 
	 * @param document
	 *            Path of the document to open.
	 * @return There is no return value.
	 */
	protected void openDocument(String document) {
		if (document != null) {
			LauncherGeneric.open(document, (Activity) context);
		}
	}
	
	/**
	 * Method that open the dialog with several options over a choosing file.
	 * 
	 * @param fileClicked The file to be downloaded.
	 * @param event The event object that contains the file.
	 */
	private void openDialogOptions(PropertyPreview fileClicked, Event event) {
		Document d = createDocument(fileClicked, event);
		FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
		FileOptionsDialogFragment options = new FileOptionsDialogFragment();
		Bundle b = new Bundle();
		b.putSerializable("document", d);
		b.putBoolean("is_group", false);
		b.putBoolean("is_from_messages", true);
		options.setArguments(b);
		options.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);
		options.show(fragmentManager, "");
	}
	
	/**
	 * Method to create an instance of a Document object from a PropertyPreview
	 * object.
	 * 
	 * @param prop
	 *            Property preview with the information of the file.
	 * @param event
	 *            Event whose share group identifier want to be extracted.
	 * @return The instance of the Document object containing the information.
	 */
	private Document createDocument(PropertyPreview prop, Event event) {
		Document d = new Document();
		d.setName(prop.getName());
		d.setUrn(prop.getUrn());
		d.setDocumentType(prop.getType());
		// The group URN comes from the event's thread, so getThread() must not return null.
		d.setGroupUrn(event.getThread().getShareGroupURN());
		return d;
	}

	@SuppressLint("DefaultLocale")
	private void openUrlEmbedly(String url) {
		if (url != null) {
			try {
				String urlFinal = null;
				if (!url.toLowerCase(Locale.getDefault()).startsWith("http")) {
					urlFinal = "http://" + url;
				}
				else {
					urlFinal = url;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(urlFinal));
				context.startActivity(browserIntent);
			} catch (Exception ex) {
				Debugger.error(getClass().getName(),
						"An error ocurred while opening n embed URL", ex);
			}
		}
	}
	

	/**
	 * One loader is shared by all items. It is built with the context of the first caller and then
	 * kept for as long as the class is loaded.
	 */
	private static EventsWrapper getEmbedsLoader(Context context){
		if(embedsLoader == null){
			embedsLoader = new EventsWrapper(context);
		}
		return embedsLoader;
	}
	
	protected void configureAndAttachEmbed(ViewGroup parentView, final String url){

		setEmbedLyUrl(parentView, url);
		
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrlEmbedly(url);
			}
		});
	}
	protected void setEmbedLyUrl(ViewGroup v, String url){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attachToRoot set to true, inflate returns the parent v. The lookups therefore
		// search the whole parent, and the visibility changes below apply to the parent itself.
		final View rl_embedly = inflater.inflate(R.layout.embedly_layout, v, true);
		final ImageView embedThumbnmailImage = (ImageView) rl_embedly.findViewById(R.id.img_embedly);
		final TextView title = (TextView) rl_embedly.findViewById(R.id.txt_title);
		final TextView description = (TextView) rl_embedly.findViewById(R.id.txt_description);
		
		getEmbedsLoader(context).getEmbedLy(url, TargetConfiguration.getConfiguration().getEmbedlyApi(), new ApiListener<EmbedLy>() {
			
			@Override
			public void onResponse(EmbedLy embed) {
				if (embed != null) {
					// The literal string "null" is treated as missing, just like null or an empty
					// string.
					if (embed.thumbnail_url != null && embed.thumbnail_url.length() > 0 && !"null".equals(embed.thumbnail_url)) {
						ImageDownloader.getSharedInstance().download(context, embed.thumbnail_url, embedThumbnmailImage, 
								BitmapFactory.decodeResource(context.getResources(), R.drawable.grey_square_img_bg), true);
						embedThumbnmailImage.setVisibility(View.VISIBLE);
					}
					else {
							embedThumbnmailImage.setVisibility(View.GONE);
							// The title is given full width when there is no thumbnail. If
							// LinearLayout params fail, RelativeLayout params are used instead.
							try {
								android.widget.LinearLayout.LayoutParams rl_params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								title.setLayoutParams(rl_params);
							} catch (Exception e) {
								android.widget.RelativeLayout.LayoutParams rl_params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								title.setLayoutParams(rl_params);
							}
					}
					if (embed.title != null && embed.title.length() > 0 && !"null".equals(embed.title)) {
						title.setText(embed.title);
						title.setVisibility(View.VISIBLE);
					}
					else {
						title.setVisibility(View.GONE);
					}
					if (embed.description != null && embed.description.length() > 0 && !"null".equals(embed.description)) {
						// The description is truncated, an ellipsis is appended, and the result is
						// rendered as HTML.
						description.setText(Html.fromHtml(AndroidUtils.truncateComment(embed.description, context, false) + "..."));
						description.setVisibility(View.VISIBLE);
					}
					else {
						description.setVisibility(View.GONE);
					}
					rl_embedly.setVisibility(View.VISIBLE);
				}
				else {
					rl_embedly.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				// On failure the whole embed block is hidden.
				rl_embedly.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * This method is used to begin the dowloading of a preview image of the timeline.
	 * @param img ImageView where the thumbnail is set to.
	 * @param event Object with all the information of the current thread.
	 * @param progressBar Progress bar used to show until the image has been downloaded.
	 * @param img_num Order of the image inside the group of images to download.
	 * @param width Size of the image.
	 * @param height Size of the image.
	 * @param is_detail Used to know if the image is being download for a dialog fragment.
	 * @param context Context object to get the resources and others.
	 * @param is_roundedCorner Whether the image is drawn with rounded corners.
	 * @param is_mobile Used to set the images according to where it appears (web or mobile)
	 * @param prop Properties of the file whose preview is downloaded, if any.
	 * @return There is no return value.
	 */
	@SuppressLint("NewApi")
	private void beginDownloadingPreviewImage(ImageView img, Event event,
											  ProgressBar progressBar, int img_num, int width, int height, 
											  boolean is_detail,  Context context, boolean is_roundedCorner, 
											  boolean is_mobile, PropertyPreview prop) {
		// Run downloads in parallel on the thread pool where it is available
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// On API 11 and above, execute() runs tasks one at a time, so the thread pool executor
			// is named explicitly here. Older versions run execute() in parallel already.
			new DownloadPreviewImage(img, event, progressBar, img_num,
					width, height, is_detail, context, is_roundedCorner, is_mobile, prop)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { "" });
		}

		else {
			new DownloadPreviewImage(img, event, progressBar, img_num,
					width, height, is_detail, context, is_roundedCorner, is_mobile, prop)
					.execute(new String[0]);
		}
	}
}
