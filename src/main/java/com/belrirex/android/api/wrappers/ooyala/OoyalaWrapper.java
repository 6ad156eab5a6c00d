package com.belrirex.android.api.wrappers.ooyala;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.List;

import org.mcsoxford.rss.MediaThumbnail;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;

public class OoyalaWrapper extends BaseWrapper {

  private String ooyalaConfigurationUrl;
  private String ooyalaDetectionSuffix;
  /**
   * The feed is static, so every instance shares the last successfully loaded configuration; it
   * stays null until a load succeeds, and lookups then return null.
   */
  private static RSSFeed ooyalaConfigurationFeed = null;
  private String belrirexThumbnailsUrl;

  public OoyalaWrapper(Context context, String ooyalaConfigurationUrl, String ooyalaDetectionSuffix, String belrirexThumbnailsUrl) {
    super(context);

    this.ooyalaConfigurationUrl = ooyalaConfigurationUrl;
    this.ooyalaDetectionSuffix = ooyalaDetectionSuffix;
    this.belrirexThumbnailsUrl = belrirexThumbnailsUrl;    
  }

  /** Load Ooyala configuration from RSS feed **/
  public void loadOoyalaConfiguration() {
    // With no network the previously loaded feed, if any, is kept unchanged.
    if (!isNetworkAvailable(this.context))
      return;
    
    RSSReader reader = null;
    try {
      // Load the feed
      reader = new RSSReader();
      // On failure the assignment is skipped, so an earlier feed remains in use.
      OoyalaWrapper.ooyalaConfigurationFeed = reader.load(this.ooyalaConfigurationUrl);
    } catch (Exception ex) {
      ApiConfiguration.error(this.getClass().getName(), "An error ocurred while loading Ooyala configuration", ex);
    } finally {
      // Closed in finally so the reader is released whether the load succeeded or threw.
      if (reader != null)
        reader.close();
    }
  }

  /** Extract a video identifier from link URL (removed extension) */
  private String extractVideoIdentifierFromVideoUrl(String videoUrn) {
    // Takes everything after the last slash; with no slash lastIndexOf gives -1 and the whole
    // string is kept. Example: "a/b/abc123.mp4" gives "abc123.mp4".
    String videoIdentifier = videoUrn.substring(videoUrn.lastIndexOf('/') + 1, videoUrn.length());

    // Strips only the last extension, so "abc.v2.mp4" becomes "abc.v2".
    if (videoIdentifier.contains(".")) {
      videoIdentifier = videoIdentifier.substring(0, videoIdentifier.lastIndexOf('.'));
    }

    return videoIdentifier;
  }

  /**
   * Returns if the document object passed in is an Ooyala document or not
   * 
   * @param videoItem Video object
   * @return true if it is an Ooyala document
   */
  public Boolean isOoyalaDocument(Document videoItem) {
    // The link must start with the detection value; a null link is rejected before startsWith is
    // called.
    if ((videoItem.getDocumentType() == DocumentTypes.DocumentTypeExternalLink) && (videoItem.getLink() != null)
        && (videoItem.getLink().startsWith(this.ooyalaDetectionSuffix))) {
      return true;
    }

    return false;
  }
  
  /**
   * Returns an image URL for a video document
   * 
   * @param videoItem Video document
   * @return image URL for the video
   */
  public String getThumbnailForVideoDocument(Document videoItem) {
    String thumbnailUrl = null;

    // Ooyala documents try the feed thumbnail first and fall back to the Belrirex thumbnail when the
    // feed has no match or is not loaded.
    if (isOoyalaDocument(videoItem)) {
      thumbnailUrl = getThumbnailUrlForVideoIdentifier(extractVideoIdentifierFromVideoUrl(videoItem.getLink()));
      
      if (thumbnailUrl != null )
        return thumbnailUrl; 
    }        
    
    return getBelrirexThumbnailUrlForVideoIdentifier(videoItem.getUrn()); 
  }
  
  public String getBelrirexThumbnailUrlForVideoIdentifier(String identifier) {
    // The identifier is Base64 encoded without line wrapping and then percent-encoded for the URL.
    return this.belrirexThumbnailsUrl + Uri.encode(Base64.encodeToString(identifier.getBytes(), Base64.NO_WRAP));
  }

  /**
   * Returns an image URL for a video document identification
   * 
   * @param videoIdentifier Ooyala identification string to find video thumbnail as URN
   * @return image URL for the video
   */
  public String getThumbnailUrlForVideoIdentifier(String videoIdentifier) {
    if (OoyalaWrapper.ooyalaConfigurationFeed == null) {
      return null;
    }

    try {
      // Returns the first thumbnail of the first item whose guid matches; a matching item without
      // thumbnails does not stop the search.
      for (RSSItem item : OoyalaWrapper.ooyalaConfigurationFeed.getItems()) {
        if ((item.getGuid() != null)
            && (item.getGuid().equals(videoIdentifier))) {
          List<MediaThumbnail> files = item.getThumbnails();

          if (files != null && files.size() > 0)
            return files.get(0).getUrl().toString();
        }
      }
    } catch (Exception ex) {
      ApiConfiguration.error(this.getClass().getName(), "An error ocurred while searching Ooyala video thumbnail", ex);
    }

    return null;
  }

  /**
   * Returns the download link for an Ooyala video
   * 
   * @param videoItem Video document
   * @return Download url for the video
   */
  public String getVideoUrlForDocument(Document videoItem) {
    if (isOoyalaDocument(videoItem)) {
      return getOoyalaDownloadIdentifier(extractVideoIdentifierFromVideoUrl(videoItem.getLink()));
    }

    return null;
  }
  
  /**
   * Returns a download identifier from Ooyala RSS feed
   * 
   * @param videoIdentifier item used to find 
   * @return Download url for the video
   */
  public String getOoyalaDownloadIdentifier(String videoIdentifier) {
    if (OoyalaWrapper.ooyalaConfigurationFeed == null) {
      return null;
    }

    try {
      // The first item with a matching guid wins, even if its media content is null.
      for (RSSItem item : OoyalaWrapper.ooyalaConfigurationFeed.getItems()) {
        if ((item.getGuid() != null)
            && (item.getGuid().equals(videoIdentifier))) {
          return item.getMediaContent();
        }
      }
    } catch (Exception ex) {
      ApiConfiguration.error(this.getClass().getName(), "An error ocurred while searching Ooyala video thumbnail", ex);
    }

    return null;
  }

}
