package com.belrirex.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;

import java.io.File;

/**
 * Static helpers for decoding images from files and holding per-screen preview dimensions.
 */
public class ImagePreviewSizes {

	public static final String SIZE = "size";
	public static final int AUTHOR_THUMBNAIL_ROUND_PIXELS = 10;
	public static final int MARGIN = 20;
	
	
	/**
	 * Alter image height and width to our interest 
	 */
	public static BitmapDrawable resizeImage(Context context, String imageUrl, int width, int height) {
		// First decode with inJustDecodeBounds=true to check dimensions
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This bounds-only pass fills outWidth and outHeight without allocating pixels; the real
	    // decode below uses the sample size worked out from them.
	    BitmapFactory.decodeFile(imageUrl, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, width, height);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    
	    
	    // If the file cannot be decoded the drawable wraps a null bitmap.
	    return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(imageUrl, options));
	}

	/**
	 * Returns size in bytes of specified identified image
	 */
	public static long getImageSize(String imageUrl)
	{
		// File.length gives 0 for a missing path rather than throwing.
		File file = new File(imageUrl);
		
		return file.length();
	}

	/**
	 * Calculate In Sample size of specified image
	 */
	public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
		int inSampleSize = 1;
		
	    final int height = options.outHeight;
	    final int width = options.outWidth;

	    // Returns 1, meaning full size, when the image already fits both bounds. Zero requested
	    // sizes would make the ratios infinite.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio = Math.round((float) width / reqWidth);

	        // Choose the smallest ratio as inSampleSize value, this will guarantee
	        // a final image with both dimensions larger than or equal to the
	        // requested height and width.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}
	
	/**
	 * Returns the specified bitmap with rounded corners of 8 pixels.
	 */
	@Deprecated
	public static Bitmap getRoundedCornerImage(Bitmap bitmap){
		
		// Keeps the old single argument form with a fixed corner radius of 8.
		return getRoundedCornerImage(bitmap, 8);
	}


	

	/**
	 * Transform squared bitmap to rounded corner image if creates an image with transparent corners
	 * If not bitmap specified is not a Bitmap will return null 
	 */
	@Deprecated
	public static Bitmap getRoundedCornerImage(Bitmap bitmap, int pixels){
	   
	    Bitmap output = null;
		
	    // A null bitmap gives null with nothing drawn.
	    if (bitmap != null) {
	    	output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	    			.getHeight(), Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(output);

	    	final int color = 0xff424242;
	    	final Paint paint = new Paint();
	    	final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    	final RectF rectF = new RectF(rect);
	    	
	    	paint.setAntiAlias(true);
	    	canvas.drawARGB(0, 0, 0, 0);
	    	paint.setColor(color);
	    	// The rounded rectangle acts as a mask: with SRC_IN the source bitmap is drawn only
	    	// where this shape is already opaque, so the corners stay transparent.
	    	canvas.drawRoundRect(rectF, pixels, pixels, paint);
	    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    	canvas.drawBitmap(bitmap, rect, rect, paint);
	  
	    } 
	   
	    return output;
	}
	
	// SCREEN PREVIEW SIZES
		private static int height_preview=0, width_preview;
		private static int  height_preview_first, width_preview_first, height_preview_second,
				width_preview_second, height_preview_first_image, width_preview_first_image,
				height_preview_second_image, width_preview_second_image,
				height_preview_third_image, width_preview_third_image;
		private static int height_preview_detail, width_preview_detail,
				height_preview_detail_1, width_preview_detail_1,
				height_preview_child, width_preview_child, height_preview_child1,
				width_preview_child1;
		
		
		public static void initializeImagePreviewSizes(Context context){
			
			// Only the size bits of screenLayout are kept, so the switch compares against the
			// SCREENLAYOUT_SIZE constants.
			final int type = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;  
	        switch (type)  
	        { 
	                case Configuration.SCREENLAYOUT_SIZE_LARGE:  
	                	// Large and normal screens scale from the application screen size. For
	                	// example, a 1080-pixel width gives 1060 for the preview and 864 for the
	                	// detail width. These branches leave the first, second, image and detail_1
	                	// fields at their previous values.
	                	width_preview = BelrirexApplication.SCREEN_WIDTH - MARGIN;
	    			height_preview = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.40);
	    			width_preview_detail = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.8);
	    			height_preview_detail = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.4);
	    			width_preview_child1 = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.7);
	    			height_preview_child1 = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.35);
	    			width_preview_child = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.5);
	    			height_preview_child = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.25);
	        		break; 	  
	                
	                case Configuration.SCREENLAYOUT_SIZE_NORMAL: 
	                	width_preview = BelrirexApplication.SCREEN_WIDTH - MARGIN;
	    			height_preview = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.40);
	    			width_preview_detail = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.8);
	    			height_preview_detail = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.4);
	    			width_preview_child1 = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.7);
	    			height_preview_child1 = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.35);
	    			width_preview_child = (int) Math.round(BelrirexApplication.SCREEN_WIDTH*0.5);
	    			height_preview_child = (int) Math.round(BelrirexApplication.SCREEN_HEIGHT*0.25);
	        		break; 
	                
	                case Configuration.SCREENLAYOUT_SIZE_SMALL: 
	                	// Small, xlarge and other layouts use fixed pixel sizes and leave the
	                	// child and child1 fields unchanged.
	                	width_preview = 350;
	            	height_preview = 200;
	            	width_preview_first = 170;
	            	height_preview_first = 170;
	            	width_preview_second = 170;
	            	height_preview_second = 170;
	            	width_preview_first_image = 160;
	            	height_preview_first_image = 200;
	            	width_preview_second_image = 170;
	            	height_preview_second_image = 90;
	            	width_preview_third_image = 170;
	            	height_preview_third_image = 90;
	            	width_preview_detail_1 = 350;
	        		height_preview_detail_1 = 200;
	        		width_preview_detail = 200;
	        		height_preview_detail = 200;
	        		break; 
	                
	                case Configuration.SCREENLAYOUT_SIZE_XLARGE: 
	                	width_preview = 350;
	            	height_preview = 200;
	            	width_preview_first = 170;
	            	height_preview_first = 170;
	            	width_preview_second = 170;
	            	height_preview_second = 170;
	            	width_preview_first_image = 160;
	            	height_preview_first_image = 200;
	            	width_preview_second_image = 170;
	            	height_preview_second_image = 90;
	            	width_preview_third_image = 170;
	            	height_preview_third_image = 90;
	            	width_preview_detail_1 = 350;
	        		height_preview_detail_1 = 200;
	        		width_preview_detail = 200;
	        		height_preview_detail = 200;
	        		break;
	                default: 
	                	Debugger.debug("size", "Screen size is neither xlarge, large, normal or small"); 
	                	width_preview = 350;
	            	height_preview = 200;
	            	width_preview_first = 170;
	            	height_preview_first = 170;
	            	width_preview_second = 170;
	            	height_preview_second = 170;
	            	width_preview_first_image = 160;
	            	height_preview_first_image = 200;
	            	width_preview_second_image = 170;
	            	height_preview_second_image = 90;
	            	width_preview_third_image = 170;
	            	height_preview_third_image = 90;
	            	width_preview_detail_1 = 350;
	        		height_preview_detail_1 = 200;
	        		width_preview_detail = 200;
	        		height_preview_detail = 200;
	                    break; 
	        } 
			
			
		}

	
		/**
		 * Returns the height for the first preview image size. 
		 * 
		 */
		public static int getHeightPreview(){
			return height_preview;
		}
		
		/**
		 * Returns the width for the first preview image. 
		 * 
		 */
		public static int getWidthPreview(){
			return width_preview;
		}
		
		
			/**
		 * Returns the height for the first preview image. 
		 * 
		 */
		public static int getHeightPreviewFirst(){
			return height_preview_first;
		}
		
		/**
		 * Returns the width for the first preview image. 
		 * 
		 */
		public static int getWidthPreviewFirst(){
			return width_preview_first;
		}
		
		/**
		 * Returns the height for the second preview image. 
		 * 
		 */
		public static int getHeightPreviewSecond(){
			return height_preview_second;
		}
		
		/**
		 * Returns the width for the second preview image. 
		 * 
		 */
		public static int getWidthPreviewSecond(){
			return width_preview_second;
		}
		
		/**
		 * Returns the height for the first image inside the preview bookmark. 
		 * 
		 */
		public static int getHeightPreviewFirstImage(){
			return height_preview_first_image;
		}
		
		/**
		 * Returns the width for the first image inside the preview bookmark.
		 * 
		 */
		public static int getWidthPreviewFirstImage(){
			return width_preview_first_image;
		}
		
		/**
		 * Returns the height for the second image inside the preview bookmark. 
		 * 
		 */
		public static int getHeightPreviewSecondImage(){
			return height_preview_second_image;
		}
		
		/**
		 * Returns the width for the second image inside the preview bookmark. 
		 * 
		 */
		public static int getWidthPreviewSecondImage(){
			return width_preview_second_image;
		}
		
		/**
		 * Returns the height for the third image inside the preview bookmark. 
		 * 
		 */
		public static int getHeightPreviewThirdImage(){
			return height_preview_third_image;
		}
		
		/**
		 * Returns the width for the third image inside the preview bookmark. 
		 * 
		 */
		public static int getWidthPreviewThirdImage(){
			return width_preview_third_image;
		}
		
		/**
		 * Returns the height for the detail image size. 
		 * 
		 */
		public static int getHeightPreviewDetail(){
			return height_preview_detail;
		}
		
		/**
		 * Returns the width for the detail image size. 
		 * 
		 */
		public static int getWidthPreviewDetail(){
			return width_preview_detail;
		}
		
		/**
		 * Returns the height for the detail.1 image size. 
		 * 
		 */
		public static int getHeightPreviewDetail1(){
			return height_preview_detail_1;
		}
		
		/**
		 * Returns the width for the detail.1 image size. 
		 * 
		 */
		public static int getWidthPreviewDetail1(){
			return width_preview_detail_1;
		}

		/**
		 * Returns the width_preview_child
		 * 
		 */
		public static int getWidth_preview_child() {
			return width_preview_child;
		}

		/**
		 * Returns the height_preview_child 
		 * 
		 */
		public static int getHeight_preview_child() {
			return height_preview_child;
		}
		
		/**
		 * Returns the width_preview_child1 
		 * 
		 */
		public static int getWidth_preview_child1() {
			return width_preview_child1;
		}

		/**
		 * Returns the height_preview_child1 
		 * 
		 */
		public static int getHeight_preview_child1() {
			return height_preview_child1;
		}
		
}
