package com.belrirex.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.belrirex.android.R;
import com.belrirex.android.api.cache.ImageCacheManager;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.debug.Debugger;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads remote images into ImageViews, sharing one in-flight task per URL and binding results only
 * to views whose current drawable still points at that task.
 */
public class ImageDownloader {

	// Singleton object
	private static ImageDownloader sharedInstance = null;

	// Images being downloaded will be reference by the asyncs tasks stored in this hashmap
	private HashMap<String, WeakReference<BitmapDownloaderTask>> bmDownloaderTaskMap = new HashMap<String, WeakReference<BitmapDownloaderTask>>();
	
	private ImageDownloader(){
		
	}
	
	/**
	 * Lazy singleton without locking; two threads calling this at once can each build an instance,
	 * so first use is expected from a single thread.
	 */
	public static ImageDownloader getSharedInstance(){
		
		if (sharedInstance == null) {
			sharedInstance = new ImageDownloader();
		}
		
		return sharedInstance;
	}
	
	/**
	 * Download user profile image into image view
	 */
	public String downloadUser(Context context, User user, int size, ImageView imageView) {

		String imageUrl = null;
		
		// The placeholder is set before any check, so a null user or empty image URN leaves the
		// default profile image showing and returns null.
		imageView.setImageResource(R.drawable.default_profile_img);
        
        if(user != null){
        		String groupImageUrn = user.getImageProfileUrn();
            if(groupImageUrn != null && groupImageUrn.length() > 0) 
            {
            		imageUrl = com.belrirex.android.api.Constants.getImageUrl(user.getAppId(), user.getImageProfileUrn(), size, size, WrappersManager.getUserWrapper(context));
                download(context, imageUrl, imageView, null, false);
            }
        }
        return imageUrl;
    }
	
	@Deprecated
    public void download(Context context, String url, ImageView imageView, Bitmap defaultBitmap, boolean forceDownloadImage, boolean shouldRoundCorners, int cornerPixels, boolean haveAlphaAnimation) {
		// Only the context, url, view and animation flag are forwarded; the default bitmap, force
		// and rounding arguments are ignored and a null placeholder is used.
		download(context, url, imageView, null, haveAlphaAnimation);
	}
	
	/**
     * This is the key method in charge of downloading an image. 
     * It creates the asyncTask in case image is not founded in the cache and this is not already downloading the image.   
     */
    @SuppressLint("NewApi")
	public void download(Context context, String url, ImageView imageView, Bitmap defaultBitmap, boolean haveAlphaAnimation) {
	
        // Null or empty url shows the given default bitmap directly; no task, cache lookup or map
        // entry is created.
        if ((url == null) || (url.length() == 0)){
            imageView.setImageBitmap(defaultBitmap);
            if (haveAlphaAnimation){
            		setImageViewAppearAnimation(imageView);
            }
        } 
        else {
        // Cache lookup, task map access and task creation happen under the downloader lock so two
        // views asking for the same URL cannot both start a task.
        synchronized (ImageDownloader.this) {
        		
			
			Bitmap bitmap = getBitmapFromCache(url);
            
            if(bitmap != null) {
                // A cache hit still cancels any older task bound to this view; otherwise that task
                // could finish later and overwrite the cached image.
                cancelPotentialDownload(url, imageView);
                imageView.setImageBitmap(bitmap);
                if (haveAlphaAnimation){
                		setImageViewAppearAnimation(imageView);
                }
            } 
            else {
                // False here means the view is already bound to a task for this same URL, so
                // nothing is changed and no second download starts.
                if (cancelPotentialDownload(url, imageView)) {
                	
                	// The map holds weak references, so a task that was collected reads as absent
                	// and a fresh task is started for the URL.
                	BitmapDownloaderTask task = getBitmapDownloaderTaskFromHashmap(url);
                    
                	// In case not currently downloading the image pointed by the url. 
                	if (task == null || task.isCancelled()) {
                		task = new BitmapDownloaderTask(context, imageView, haveAlphaAnimation);
                		task.url = url;
                		
                	    if (bmDownloaderTaskMap != null) {
                        bmDownloaderTaskMap.put(url, new WeakReference<BitmapDownloaderTask>(task));
                    }
                	    
				    Bitmap final_bitmap = null;
				    if (defaultBitmap != null){
				    	
				    		final_bitmap = defaultBitmap;
				    	
				    }
                	 	
                    // The placeholder drawable carries the task reference; later calls and
                    // onPostExecute find the binding through the view's current drawable.
                    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task, final_bitmap, context);
                    
                    imageView.setImageDrawable(downloadedDrawable);
                    
                    // From API 11 plain execute runs tasks one at a time, so the thread pool
                    // executor is used to let several images download in parallel.
                    if (Build.VERSION.SDK_INT >= 11) {
                    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    }
                    else {
                    	task.execute(url);
                    }
                    
                	} else {
                		// A second view waiting on the same URL joins the existing task, which
                		// updates every view it still holds once the bitmap arrives.
                		task.addImageView(imageView);
                		DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task, defaultBitmap, context);
                		imageView.setImageDrawable(downloadedDrawable);
                	}
                }
            }
        }
	   }
    }
    
    /**
     * Returns true if the current download has been canceled or if there
     * was no download in progress on this image view.
     * Returns false if the download in progress deals with the same url.
     * The download is not stopped in that case.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        // The task a view is bound to comes only from its current drawable; any other drawable
        // means no binding.
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        boolean shouldDownload = true;

        if (bitmapDownloaderTask != null) {
            // The task's url is set when the task is created, so a queued task for the same URL
            // is kept rather than cancelled.
            String bitmapUrl = bitmapDownloaderTask.url;
            if (bitmapUrl != null && bitmapUrl.equals(url)) {
            	shouldDownload = false;
            } else {
                // Cancel previous task
                bitmapDownloaderTask.cancel(true);
            }
        }

        return shouldDownload;
    }

   
    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active download task (if any) associated with this imageView.
     * null if there is no such task.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            
        	if (drawable instanceof DownloadedDrawable) {
        		DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
        	}
        }
        return null;
    }
    
    /**
	 * Returns the corresponding BitmapDownloaderTask in case this is downloading the image (or was) pointed by the url provided.
	 */
    private BitmapDownloaderTask getBitmapDownloaderTaskFromHashmap(String url) {
		BitmapDownloaderTask bdTask = null;
		
		if (bmDownloaderTaskMap != null) {
			WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference = bmDownloaderTaskMap.get(url);
			if (bitmapDownloaderTaskReference != null) {
				bdTask = bitmapDownloaderTaskReference.get();
			}
		}
		
		return bdTask;
	}
    
    /**
	 * Downloads image from specified URL
	 */
    Bitmap downloadBitmap(Context context, String url) {
        
        HttpClient client = null;
        HttpGet getRequest = null;
        try {
            client = new DefaultHttpClient();
            getRequest = new HttpGet(url);
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) { 
                return null;
            }
            
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                inputStream = entity.getContent(); 
                Bitmap bitmap;
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = true;
                options.inPurgeable = true;
                options.inInputShareable = true;
                
	            	try {
					// FlushedInputStream wraps the stream so that short skips during decoding do
					// not stop early before the end of data.
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);
				} catch (Throwable e) {
					Debugger.error(getClass().getName(), e.getMessage(), e);
					// After a decode failure, such as running out of memory, the stream is decoded
					// once more at half width and height, a quarter of the pixels. Bytes already
					// read by the first attempt are not replayed.
					options.inSampleSize = 2;
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);
				} finally {
					try {
						// Consuming the entity gives the connection back to the client; close
						// errors are swallowed because the bitmap is already decoded.
						entity.consumeContent();
						if (inputStream != null) { inputStream.close(); }
					} catch (IOException e) {}
				}
                
                return bitmap;
            }
        } catch (IOException e) {
        		if (getRequest != null) {
                getRequest.abort();
        		}
        		// Each failure path aborts the request and shuts down this client's connection
        		// manager, since a new client is built for every download.
        		client.getConnectionManager().shutdown();
            
        } catch (IllegalStateException e) {
            if (getRequest != null) {
	            getRequest.abort();
	        }
        	client.getConnectionManager().shutdown();
        } catch (Exception e) {
            if (getRequest != null) {
	            getRequest.abort();
	        }
        	client.getConnectionManager().shutdown();
        }
        
        return null;
    }
    
    /**
     * Reads the whole stream in 16 KB chunks; an IOException ends the copy and returns the bytes
     * read so far.
     */
    public static byte[] inputStreamToByteArray(InputStream is) {
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	    byte[] data = new byte[16384];
	    int nRead;
	    try {
	    	while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			buffer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    return buffer.toByteArray();
	}
    
    public static String getMD5EncryptedString(String encTarget){
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
       String md5 = null;
    	byte[] target = encTarget.getBytes();
        mdEnc.update(target, 0, target.length);
        // The hex form drops leading zeros, so a digest whose first byte is below 0x10 gives fewer
        // than 32 characters.
        md5 = new BigInteger(1, mdEnc.digest()).toString(16);
       return md5;
    }
    
    /**
     * Same digest as the String overload but over raw bytes, with no platform charset conversion.
     */
    public static String getMD5EncryptedString(byte[] encTarget){
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        mdEnc.update(encTarget, 0, encTarget.length);
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        return md5;
    }
    
    
    
    
    
    /**
     * The actual AsyncTask that will asynchronously download the image.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final List<WeakReference<ImageView>> imageViewReferenceList;
        private String url;
        private Context context;
        private boolean haveAnimation;
        private OnImageDonwloadedCompleted listener;
        
        public BitmapDownloaderTask(Context context, ImageView imageView, boolean haveAnimation) {
        	this.context = context;
        	this.haveAnimation = haveAnimation;
        	imageViewReferenceList = new ArrayList<WeakReference<ImageView>>();
        	imageViewReferenceList.add(new WeakReference<ImageView>(imageView));
        }

        public void setOnImageDonwloadedCompletedListener(OnImageDonwloadedCompleted listener){
        	this.listener = listener;
        }
        
        /**
         * Synchronized with the loop in onPostExecute so a view added while results are handed out
         * cannot break the iteration.
         */
        public synchronized void addImageView(ImageView imageView){
        	imageViewReferenceList.add(new WeakReference<ImageView>(imageView));
        }
        
        /**
         * Actual download method, run in the task thread.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return downloadBitmap(context, url);
        }
        
        /**
         * Once the image is downloaded, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped, so null is stored in the cache and no view is
            // updated.
            if (isCancelled()) {
            		bitmap = null;
            }

            synchronized (ImageDownloader.this) {
            		// The map entry is removed under the downloader lock in the same step as
            		// caching, so later requests find the cached bitmap rather than this finished
            		// task.
            		addBitmapToCache(url, bitmap);
                
                if (bmDownloaderTaskMap != null) {
                    bmDownloaderTaskMap.remove(url);
                }
            }

            synchronized(this) {
            		for (WeakReference<ImageView> imageViewReference : imageViewReferenceList)
            		{
            			if (imageViewReference != null) {
            				ImageView imageView = imageViewReference.get();
            				BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
            				// Change bitmap only if this process is still associated with it
            				if (this == bitmapDownloaderTask) {
            					if (bitmap != null){
            						imageView.setImageBitmap(bitmap);
            					
								if (haveAnimation){
									setImageViewAppearAnimation(imageView);
								}
								
								if (listener != null){
									listener.onImageDonwloadedCompleted(imageView);
								}
            					}
            				}
            			}
            		}
            		
            }
        }
        
    }
    
    /**
     * A fake Drawable that will be attached to the imageView while the download is in progress.
     * 
     * <p>Contains a reference to the actual download task, so that a download task can be stopped
     * if a new binding is required, and makes sure that only the last started download process
     * can bind its result, independently of the download finish order.</p>
     */
    static class DownloadedDrawable extends BitmapDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask, Bitmap defaultBitmap, Context context) {
        	
            super(context.getResources(), defaultBitmap);
            // A weak reference keeps the task from being held alive by the view; once it is
            // collected the view counts as unbound.
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }
    
    /**
	 * Add bitmap to cache.
	 */
	private void addBitmapToCache(String url, Bitmap bitmap) {
		
		ImageCacheManager.getInstance().putBitmap(url, bitmap);
	}
	


	private Bitmap getBitmapFromCache(String url) {
		return ImageCacheManager.getInstance().getBitmap(url);
	}
    
	static class FlushedInputStream extends FilterInputStream {
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }

	    /**
	     * Keeps skipping until n bytes are passed. When the underlying skip returns 0, one byte is
	     * read to check for end of stream, so the total is less than n only at EOF.
	     */
	    public long skip(long n) throws IOException {
	        long totalBytesSkipped = 0L;
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	                  int b = read();
	                  if (b < 0) {
	                      break;  // we reached EOF
	                  } else {
	                      bytesSkipped = 1; // we read one byte
	                  }
	           }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}
	
	/**
	 * Create a appear animation for an image view
	 */
	private void setImageViewAppearAnimation(ImageView imageview) {
		// Fades the view in from fully transparent to opaque over 500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		imageview.startAnimation(animation);
	
	}
}
