/*
 * A chip-like row that shows either a hashtag (its text prefixed with "#") or a user's full name,
 * with press feedback and a delete action reported through HashtagCommentListener. The text and
 * user constructors inflate hashtag_comment_item, look up the child views, build the listeners and
 * attach them. For a hashtag they go on the delete image; for a user they go on the whole
 * ll_hashtag container, and the user's picture is loaded into that same image. Whether user is
 * null is what selects hashtag behaviour in setText and in the touch feedback.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.utils.ImageDownloader;

public class HashtagCommentView extends LinearLayout {

	public interface HashtagCommentListener {
		void onDeteleHashtag(String hashtag);
		void onDeteleUser(User user);
	}

	private TextView tv;
	private RelativeLayout ll_hashtag;
	private ImageView btn;
	private ImageView buttonOverDelete;

	private String text;
	private HashtagCommentListener listener;
	private OnClickListener onClickListener;
	private OnTouchListener onTouchListener;
	private User user;

	/**
	 * Neither this constructor nor the next one inflates the layout, so the child view fields stay
	 * null and no listeners are attached.
	 */
	public HashtagCommentView(Context context) {
		super(context);
	}

	public HashtagCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HashtagCommentView(Context context, String text) {
		super(context);
		this.text = text;
		inflate();
		getViews();
		setText();
		createListeners();
		// createListeners must run before these calls, because they attach whatever the listener
		// fields hold at that moment.
		this.setOnTouchListener(btn);
		this.setOnClickListener(btn);
	}

	public HashtagCommentView(Context context, User user) {
		super(context);
		this.text = user.getFullName();
		this.user = user;
		inflate();
		getViews();
		setText();
		createListeners();
		this.setOnTouchListener(ll_hashtag);
		this.setOnClickListener(ll_hashtag);
		this.setImageResource();
	}

	private void inflate() {
		inflate(getContext(), R.layout.hashtag_comment_item, this);
	}

	private void getViews() {
		tv = (TextView)findViewById(R.id.tvHashtagName);
		ll_hashtag = (RelativeLayout)findViewById(R.id.ll_hashtag);
		btn = (ImageView)findViewById(R.id.buttonDelete);
		buttonOverDelete = (ImageView)findViewById(R.id.buttonOverDelete);
	}

	private void setText() {
		if(user!=null){
			tv.setText(text);
			tv.setTextColor(getResources().getColor(R.color.black));
		}
		else
			tv.setText("#"+text);
	}

	private void setOnTouchListener(View view) {
		view.setOnTouchListener(onTouchListener);
	}

	private void setOnClickListener(View view) {
		view.setOnClickListener(onClickListener);
	}

	public void setImageResource(){
		ImageDownloader.getSharedInstance().downloadUser(getContext(), user, 100, btn);
	}

	private void createListeners() {

		onClickListener = new OnClickListener() {

			// Both callbacks fire on every click, and listener must be set by then: a hashtag chip
			// passes a null user, and a user chip passes the full name as the hashtag.
			@Override public void onClick(View v) {
				listener.onDeteleHashtag(text);
				listener.onDeteleUser(user);
			}
		};

		onTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					 
					if(user==null){
						tv.setTextColor(getResources().getColor(R.color.black));
						btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_hashtag_pressed));
					}
					else{
						buttonOverDelete.setVisibility(View.VISIBLE);
					}
					ll_hashtag.setBackgroundResource(R.drawable.background_hashtag_comment_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					
					if(user==null){
						tv.setTextColor(getResources().getColor(R.color.hashtah_title_color));
						btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_hashtag));
					}
					else{
						buttonOverDelete.setVisibility(View.GONE);
					}
					ll_hashtag.setBackgroundResource(R.drawable.background_hashtag_comment);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the view's own handling, so the click
				// listener still fires after the press styling.
				return false;
			}
		};
}

	public void setListener(HashtagCommentListener listener) {
		this.listener = listener;
	}
}
