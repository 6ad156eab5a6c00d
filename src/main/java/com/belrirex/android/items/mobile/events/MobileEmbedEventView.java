/*
 * Shows a link preview card with a thumbnail, a title and a description for the link found in an
 * event. The constructor inflates the layout, finds the child views and runs setView. setView
 * shows the card only when a link exists and then calls configureAndAttachEmbed. That hides the
 * card while the shared loader requests the embed data, and the response callback fills in and
 * shows the card. Tapping the card opens the link in a browser. updateView puts the placeholder
 * thumbnail back before running setView again.
 */
package com.belrirex.android.items.mobile.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.EmbedLy;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;

import java.util.List;
import java.util.Locale;

public class MobileEmbedEventView extends RelativeLayout {
	
	/**
	 * One loader is shared by all instances. It is created with the application context of the
	 * first context passed in, and that context is kept for the life of the process.
	 */
	private static EventsWrapper embedsLoader;
	
	private Context context;
	private Event event;

	private ImageView embedThumbnmailImage;
	private TextView title;
	private TextView description;
	
	/**
	 * Decoded once per instance. It is the placeholder during thumbnail downloads and after a
	 * reset.
	 */
	private Bitmap defaultBitmap;
	
	private UpdateAdapterListener updateListener;

	public MobileEmbedEventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
		
		super(context);
		
		this.context = context;		
		this.event = event;
		
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.grey_square_img_bg);
		
		this.inflateView();
		this.getViews();
		this.setView();
	}
	
	private void inflateView(){
		
		// 5 dp converted to pixels, used for both the outer margins and the inner padding.
		int dip = (int) AndroidUtils.dipToPixels(context, 5f);
		
		inflate(this.context, R.layout.embedly_layout, this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		params.setMargins(dip, 0, dip, 0);
		this.setLayoutParams(params);
		this.requestLayout();
		
		this.setPadding(dip, dip, dip, dip);
		
		setBackgroundResource(R.drawable.background_embedly_mobile);
	}
	
	private void getViews(){
		
		this.embedThumbnmailImage = (ImageView) this.findViewById(R.id.img_embedly);
		this.title = (TextView) this.findViewById(R.id.txt_title);
		this.description = (TextView) this.findViewById(R.id.txt_description);
	}
	
	private void setView(){
		
		if(this.event != null) {
			this.setViewVisibility();
			if(this.getEventLink() != null) 
				this.configureAndAttachEmbed();
		}
	}
	
	private void resetView(){
		
		this.embedThumbnmailImage.setImageBitmap(defaultBitmap);

	}

	public void updateView(Event event, Group group, EventContextTypes eventContextType){
		
		this.event = event;
		
		this.resetView();
		this.setView();
	}
	
	public void setUpdateAdapterListener(UpdateAdapterListener updateListener){
		
		this.updateListener = updateListener;
	}
	
	private void configureAndAttachEmbed(){
		
		this.setEmbedLyUrl();
		
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openUrlEmbedly();
			}
		});
	}
	
	private void setEmbedLyUrl(){
		
		// Stays hidden until a matching response arrives. On failure it remains hidden.
		this.setVisibility(View.GONE);
		getEmbedsLoader(context).getEmbedLy(
			getEventLink(),
			TargetConfiguration.getConfiguration().getEmbedlyApi(), 
			new ApiListener<EmbedLy>(){

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {					
					setVisibility(View.GONE);
				}

				@Override
				public void onResponse(EmbedLy embed) {
					// If embedly Url exits AND is the same url as the comment set the view
					if(embed != null && embed.getUrl().equals(getEventLink())) 
					{
						// A missing value, an empty string or the literal text "null" all count as
						// having no thumbnail, title or description.
						if((embed.thumbnail_url != null) && (embed.thumbnail_url.length()>0) && (!"null".equals(embed.thumbnail_url)))
						{
							ImageDownloader.getSharedInstance().download(context, embed.thumbnail_url, embedThumbnmailImage, defaultBitmap, true);
							embedThumbnmailImage.setVisibility(View.VISIBLE);
						} else {
							embedThumbnmailImage.setVisibility(View.GONE);
							// The title's parent may be either a LinearLayout or a RelativeLayout.
							// Params matching the parent's type are used.
							try {
								// Layout params must match the parent layout's type. The catch
								// falls back to RelativeLayout params if any step fails.
								if (title.getParent() instanceof RelativeLayout) {
									RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									title.setLayoutParams(rl_params);
								} else {
									LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									title.setLayoutParams(rl_params);
								}
							} catch (Exception ex) {
								RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								title.setLayoutParams(rl_params);
							}
						}
						
						if((embed.title != null) && (embed.title.length()>0) && (!"null".equals(embed.title)))
						{
							title.setText(embed.title);
							title.setVisibility(View.VISIBLE);
						} else {
							title.setVisibility(View.GONE);
						}
						
						if((embed.description != null) && (embed.description.length()>0) && (!"null".equals(embed.description)))
						{
							// The description is truncated, then "..." is always appended before
							// the text is parsed as HTML.
							String descriptionText = AndroidUtils.truncateComment(embed.description, context, false);
							description.setText(Html.fromHtml(descriptionText+"..."));
							description.setVisibility(View.VISIBLE);
						} else {
							description.setVisibility(View.GONE);
						}
						
						setVisibility(View.VISIBLE);
					} else {
						setVisibility(View.GONE);
					}
				}
		});
	}
	
	@SuppressLint("DefaultLocale")
	private void openUrlEmbedly()
	{
		if(getEventLink() != null)
		{
			try
			{
				String eventUrl = getEventLink();
				if (!eventUrl.toLowerCase(Locale.getDefault()).startsWith("http"))
					eventUrl = "http://" + eventUrl;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(eventUrl));
				context.startActivity(browserIntent);
			}
			catch (Exception ex)
			{
				Debugger.error(this.getClass().getName(), "An error ocurred while opening n embed URL", ex);
			}
		}
	}
		
	/**
	 * Created lazily on first use with the application context, then reused by every instance.
	 */
	private static EventsWrapper getEmbedsLoader(Context context) {
		if(embedsLoader == null){
			embedsLoader = new EventsWrapper(context.getApplicationContext());
		}
		return embedsLoader;
	}
	
	private Activity getActivity() {
		
		return (Activity)this.context;
	}
	
	private void setViewVisibility() {
		
		if(this.getEventLink() != null){
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Prefers the payload's feed link. Otherwise it takes the first link extracted from the event,
	 * or null if there is none. This method needs a non-null event.
	 */
	private String getEventLink(){
		String toRet;
		if (this.event.getPayload() != null && this.event.getPayload().getFeedLink() != null) {
			toRet = this.event.getPayload().getFeedLink();
		} else {
			List<String> commentLinks = this.event.extractLinks();
			toRet = (commentLinks != null && commentLinks.size() > 0)?commentLinks.get(0):null;
		}
		return toRet;
	}
	
}
