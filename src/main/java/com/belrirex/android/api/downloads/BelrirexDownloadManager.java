package com.belrirex.android.api.downloads;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.belrirex.android.api.Constants;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the BelrirexDownloads list and the download process
 */
@SuppressLint("NewApi")
public class BelrirexDownloadManager extends BroadcastReceiver
{
	/**
	 * Listeners Interfaces
	 */

	/**
	 * Interface that provides with the method to be called when a download completes
	 */
	public interface BelrirexDownloadCompleteListener
	{
		public void onDownloadComplete( long downloadID );
	}

	// ================================================================================================================

	/**
	 * Interface that provides with the method to be called when a download is successfully started
	 */
	public interface BelrirexDownloadStartedListener
	{
		public void onDownloadStarted( long downloadID, String name, boolean openIfComplete );
	}

	// ================================================================================================================

	/**
	 * Interface that provides with the method to be called when a download fails/errors
	 */
	public interface BelrirexDownloadErrorListener
	{
		public void onDownloadError( long downloadID, int downloadError );
	}

	// ================================================================================================================

	/**
	 * Interface that provides with the method to be called when a download is clicked
	 */
	public interface BelrirexDownloadClickedListener
	{
		public void onNotificationClicked( long downloadID );
	}

	// ================================================================================================================

	/**
	 * Interface that provides with the method to be called when all downloads are completed
	 */
	public interface BelrirexAllDownloadsCompletedListener
	{
		public void onAllDownloadsCompleted();
	}

	// ================================================================================================================

	/**
	 * Listeners Lists
	 */
	private List<BelrirexDownloadCompleteListener>			downloadCompleteListeners			= new ArrayList<BelrirexDownloadCompleteListener>();
	private List<BelrirexDownloadStartedListener>				downloadStartedListeners			= new ArrayList<BelrirexDownloadStartedListener>();
	private List<BelrirexDownloadErrorListener>				downloadErrorListeners				= new ArrayList<BelrirexDownloadErrorListener>();
	private List<BelrirexDownloadClickedListener>				downloadClickedListeners			= new ArrayList<BelrirexDownloadClickedListener>();
	private List<BelrirexAllDownloadsCompletedListener>		allDownloadsCompletedListeners		= new ArrayList<BelrirexDownloadManager.BelrirexAllDownloadsCompletedListener>();

	/**
	 * Variables
	 */
	private DownloadManager									dm;
	private List<BelrirexDownload>							downloadsList						= new ArrayList<BelrirexDownload>();
	private Context											context;

	// ================================================================================================================

	/**
	 * Default Constructor
	 * 
	 * @param context
	 */
	public BelrirexDownloadManager( Context context )
	{
		if( context != null )
		{
			this.context = context;
			this.dm = (DownloadManager) context.getSystemService( Context.DOWNLOAD_SERVICE );
		}
	}

	// ================================================================================================================

	/**
	 * Set a listener for when the download finishes
	 * 
	 * @param dListener
	 */
	public void addDownloadCompleteListener( BelrirexDownloadCompleteListener dListener )
	{
		if( !downloadCompleteListeners.contains( dListener ) )
			downloadCompleteListeners.add( dListener );
	}

	// ================================================================================================================

	/**
	 * Set a listener for when the download started
	 * 
	 * @param dListener
	 */
	public void addDownloadStartedListener( BelrirexDownloadStartedListener dListener )
	{
		downloadStartedListeners.add( dListener );
	}

	// ================================================================================================================

	/**
	 * Set a listener for when the download is error
	 * 
	 * @param dListener
	 */
	public void addErrorCompleteListener( BelrirexDownloadErrorListener dListener )
	{
		if( !downloadErrorListeners.contains( dListener ) )
			downloadErrorListeners.add( dListener );
	}

	// ================================================================================================================

	/**
	 * Set a listener for when the user clicks on a notification download
	 * 
	 * @param dListener
	 */
	public void addDownloadClickedListener( BelrirexDownloadClickedListener dListener )
	{
		if( !downloadClickedListeners.contains( dListener ) )
			downloadClickedListeners.add( dListener );
	}

	// ================================================================================================================

	/**
	 * Set a listener for when all downloads are completed
	 * 
	 * @param dListener
	 */
	public void addAllDownloadsCompletedListener( BelrirexAllDownloadsCompletedListener dListener )
	{
		allDownloadsCompletedListeners.add( dListener );
	}

	// ================================================================================================================

	/**
	 * Removes a listener from every list it was added to
	 * 
	 * @param dListener
	 */
	public void removeListener( Object dListener )
	{
		downloadCompleteListeners.remove( dListener );
		downloadStartedListeners.remove( dListener );
		downloadErrorListeners.remove( dListener );
		downloadClickedListeners.remove( dListener );
		allDownloadsCompletedListeners.remove( dListener );
	}

	// ================================================================================================================

	/**
	 * Handles the download complete and notification clicked broadcasts and informs the listeners
	 */
	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		long downloadID = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, 0 );

		if( DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals( action ) )
		{
			/**
			 * Query the pending and running downloads; the cursor is closed right away
			 */
			DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
			myDownloadQuery.setFilterByStatus( DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING );

			Cursor cursor = dm.query( myDownloadQuery );
			cursor.close();

			/**
			 * After finishing this download, check that it was successfully completed
			 */
			DownloadManager.Query myDownloadQuery2 = new DownloadManager.Query();
			myDownloadQuery2.setFilterById( downloadID );

			try
			{
				cursor = dm.query( myDownloadQuery2 );

				if( cursor.moveToFirst() )
				{
					// Get status
					int columnIndex = cursor.getColumnIndex( DownloadManager.COLUMN_STATUS );
					int status = cursor.getInt( columnIndex );

					// Get reason, in case of error
					int columnReason = cursor.getColumnIndex( DownloadManager.COLUMN_REASON );
					int reason = cursor.getInt( columnReason );

					/**
					 * In case of BlackBerry we copy the downloaded file to the public Download folder
					 */
					if( ApiConfiguration.getConfiguration().isBlackBerry() )
					{
						moveImageToDownloadFolder( cursor );
					}

					switch( status )
					{
						// Status Success
						case DownloadManager.STATUS_SUCCESSFUL:

							for( BelrirexDownload download : downloadsList )
							{
								if( download.getId() == downloadID )
								{
									download.setDownloadState( BelrirexDownload.BelrirexDownloadState.STATE_FINISHED );
								}
							}

							for( BelrirexDownloadCompleteListener downloadCompleteListener : downloadCompleteListeners )
							{
								downloadCompleteListener.onDownloadComplete( downloadID );
							}

							break;

						/**
						 * Status Error, we set the download to the BelrirexDownloadState error mode and inform the error
						 * listeners
						 */
						case DownloadManager.STATUS_FAILED:

							for( BelrirexDownload download : downloadsList )
							{
								if( download.getId() == downloadID )
								{
									download.setDownloadState( BelrirexDownload.BelrirexDownloadState.STATE_ERROR );
								}
							}

							for( BelrirexDownloadErrorListener downloadErrorListener : downloadErrorListeners )
							{
								downloadErrorListener.onDownloadError( downloadID, reason );
							}

							break;

						default:
							break;
					}
				}
			}
			catch( Exception ex )
			{
				ApiConfiguration.error( getClass().getName(), "Error handling donwload update", ex );
			}
			finally
			{
				if( cursor != null )
				{
					if( !cursor.isClosed() )
					{
						cursor.close();
					}
				}
			}
		}
		else if( DownloadManager.ACTION_NOTIFICATION_CLICKED.equals( action ) )
		{
			long[] downloadIDs = intent.getLongArrayExtra( DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS );
			long downloadId = downloadIDs[0];

			for( BelrirexDownloadClickedListener downloadClickedListener : downloadClickedListeners )
			{
				downloadClickedListener.onNotificationClicked( downloadId );
			}
		}

		/**
		 * Send the LocalBroadcast with the current number of active downloads
		 */
		sendDownloadsBroadcast();
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given url
	 * 
	 * @param url
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url )
	{
		return downloadFile( url, null, null, null, true, true, false );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given url
	 * 
	 * @param url
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url, String destination )
	{
		return downloadFile( url, destination, null, null, true, true, false );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given url
	 * 
	 * @param url
	 * @param title
	 * @param description
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url, String title, String description )
	{
		return downloadFile( url, null, title, description, true, true, false );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given URL
	 * 
	 * @param url
	 * @param open_when_finish
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url, String title, String description, boolean open_when_finish )
	{
		return downloadFile( url, null, title, description, true, true, open_when_finish );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given url
	 * 
	 * @param url
	 * @param title
	 * @param description
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url, String destination, String title, String description )
	{
		return downloadFile( url, destination, title, description, true, true, false );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given URL
	 * 
	 * @param url
	 * @param open_when_finish
	 * @return BelrirexDownload ID
	 */
	public long downloadFile( String url, String destination, String title, String description, boolean open_when_finish )
	{
		return downloadFile( url, destination, title, description, true, true, open_when_finish );
	}

	// ================================================================================================================

	/**
	 * Start the download of the given file from the given url
	 * 
	 * @param url
	 * @param title
	 * @param description
	 * @param allowOnMobile
	 * @param allowOnRoaming
	 * @param openWhenFinish
	 * @return BelrirexDownload ID
	 */
	private long downloadFile( String url, String destination, String title, String description, boolean allowOnMobile, boolean allowOnRoaming, boolean openWhenFinish )
	{
		String lastSegment = Uri.parse( url ).getLastPathSegment();
		title = parseFileName( title != null ? title : ( lastSegment != null ? lastSegment : url ) );

		/**
		 * On pre-Honeycomb devices https links are downloaded over http
		 */
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
		{
			ApiConfiguration.warning( "DOWNLOAD", "Warning: Trying to download from a https link in pre Ice Cream Sandwich" );
			String newUrl = url.replace( "https:", "http:" );
			url = newUrl;
		}

		Uri Download_Uri = Uri.parse( url );
		DownloadManager.Request request = new DownloadManager.Request( Download_Uri );

		/**
		 * Start also the download notification
		 */
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
		}

		/**
		 * Limit the TYPE of connections where we allow the use of the download manager: wifi always, mobile only if
		 * allowed
		 */
		int allowOnType_int = 0;
		if( allowOnMobile )
		{
			allowOnType_int += DownloadManager.Request.NETWORK_MOBILE;
		}
		allowOnType_int += DownloadManager.Request.NETWORK_WIFI;
		request.setAllowedNetworkTypes( allowOnType_int );

		request.setAllowedOverRoaming( ( allowOnMobile && allowOnRoaming ) );
		/**
		 * Set download notification title
		 */
		request.setTitle( title );
		/**
		 * Set download notification description
		 */
		request.setDescription( description );

		/**
		 * Set Mimetype for the downloading document
		 */
		String mimetype = "mp4";
		String title_without_spaces = Uri.decode( title ).toString().replace( " ", "" );
		String[] title_splitted = title_without_spaces.split( "\\." );
		String extension = "";

		/**
		 * If there are more than one "." delimiters, it means that the given name has an extension
		 */
		if( title_splitted.length > 1 )
		{
			extension = title_splitted[title_splitted.length - 1];
		}

		if( extension == null || extension.equals( "" ) || extension.equals( title ) )
		{
			// file has no extension, setting to mp4 by default
			mimetype = "mp4";
			title += ".mp4";
		}
		else
		{
			mimetype = extension;
		}

		mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension( mimetype );
		request.setMimeType( mimetype );

		/**
		 * Set download path
		 */
		if( destination != null )
		{
			/**
			 * If sent destination DIR
			 */
			request.setDestinationInExternalPublicDir( destination, title );
		}
		else
		{
			/**
			 * Default Download Folder
			 */
			request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, title );
		}

		/**
		 * Enqueue the file to the download manager, and store the ID it returns
		 */
		long downloadID = dm.enqueue( request );

		/**
		 * Send the number of active downloads and add the new BelrirexDownload
		 */
		sendDownloadsBroadcast();

		BelrirexDownload download = new BelrirexDownload( (int) downloadID, title, BelrirexDownload.BelrirexDownloadState.STATE_DOWNLOADING, openWhenFinish, null );
		downloadsList.add( download );

		for( BelrirexDownloadStartedListener downloadStartedListener : downloadStartedListeners )
		{
			downloadStartedListener.onDownloadStarted( downloadID, title, openWhenFinish );
		}

		return downloadID;
	}

	/**
	 * Call the LocalBroadcastHelper method to send a broadcast that will set the current number of active downloads
	 */
	private void sendDownloadsBroadcast()
	{
		/**
		 * Get the number of currently pending, running or paused downloads
		 */
		DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
		myDownloadQuery.setFilterByStatus( DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED );

		Cursor cursor = dm.query( myDownloadQuery );
		int numDownloads;

		try
		{
			numDownloads = cursor.getCount();

			LocalBroadcastHelper.getInstance().sendMessage( context, "LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS_ACTION", "LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS", numDownloads );
		}
		catch( Exception ex )
		{
			ApiConfiguration.error( getClass().getName(), "Error sending donwload progress update", ex );
		}
		finally
		{
			if( cursor != null )
			{
				if( !cursor.isClosed() )
				{
					cursor.close();
				}
			}
		}
	}

	// ================================================================================================================

	public long downloadFile( Document document, String description, boolean allowOnMobile, boolean allowOnRoaming, boolean openWhenFinish )
	{
		String url = Constants.getDownloadFileUrl( document.getUrn(), document.getGroupUrn(), new EventsWrapper( context ) );
		String title = parseFileName( document.getName() );

		/**
		 * On pre-Honeycomb devices https links are downloaded over http
		 */
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
		{
			ApiConfiguration.warning( "DOWNLOAD", "Warning: Trying to download from a https link in pre Ice Cream Sandwich" );
			url = url.replace( "https", "http" );
		}

		Uri Download_Uri = Uri.parse( url );
		DownloadManager.Request request = new DownloadManager.Request( Download_Uri );

		/**
		 * Start also the download notification
		 */
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
		}

		/**
		 * Limit the TYPE of connections where we allow the use of the download manager: wifi always, mobile only if
		 * allowed
		 */
		int allowOnType_int = 0;
		if( allowOnMobile )
		{
			allowOnType_int += DownloadManager.Request.NETWORK_MOBILE;
		}
		allowOnType_int += DownloadManager.Request.NETWORK_WIFI;
		request.setAllowedNetworkTypes( allowOnType_int );

		request.setAllowedOverRoaming( ( allowOnMobile && allowOnRoaming ) );
		/**
		 * Set download notification title
		 */
		request.setTitle( title );
		/**
		 * Set download notification description
		 */
		if( description == null )
		{
			description = context.getApplicationInfo().name;
		}

		request.setDescription( description );

		/**
		 * Set Mimetype for the downloading document
		 */
		String mimetype = "mp4";
		String title_without_spaces = Uri.decode( title ).toString().replace( " ", "" );
		String[] title_splitted = title_without_spaces.split( "\\." );
		String extension = "";

		/**
		 * If there are more than one "." delimiters, it means that the given name has an extension
		 */
		if( title_splitted.length > 1 )
		{
			extension = title_splitted[title_splitted.length - 1];
		}

		if( extension == null || extension.equals( "" ) || extension.equals( title ) )
		{
			// file has no extension, setting to mp4 by default
			mimetype = "mp4";
			title += ".mp4";
		}
		else
		{
			mimetype = extension;
		}

		mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension( mimetype );
		request.setMimeType( mimetype );

		/**
		 * On BlackBerry no destination is set, so the download manager's default one is used
		 */
		long downloadID = -1;

		if( !ApiConfiguration.getConfiguration().isBlackBerry() )
		{
			try
			{
				/**
				 * Default Download Folder
				 */
				request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, title );
			}
			catch( Exception ex )
			{
				return downloadID;
			}
		}

		/**
		 * Enqueue the file to the download manager, and store the ID it returns
		 */
		try
		{
			downloadID = dm.enqueue( request );
		}
		catch( SecurityException e )
		{
			ApiConfiguration.debug( e.getMessage() );
			return downloadID;
		}

		/**
		 * Send the number of active downloads and add the new BelrirexDownload
		 */
		sendDownloadsBroadcast();

		BelrirexDownload download = new BelrirexDownload( (int) downloadID, title, BelrirexDownload.BelrirexDownloadState.STATE_DOWNLOADING, openWhenFinish, document );
		downloadsList.add( download );

		for( BelrirexDownloadStartedListener downloadStartedListener : downloadStartedListeners )
		{
			downloadStartedListener.onDownloadStarted( downloadID, title, openWhenFinish );
		}

		return downloadID;
	}

	// ================================================================================================================

	/**
	 * Check if the given document is downloading or not
	 * 
	 * @param documentURN
	 * @param groupURN
	 * @return -1 if the document is not downloading OR the ID of the first pending or running download if yes
	 */
	public long isDownloading( String documentURN, String groupURN )
	{
		if( downloadsList.size() > 0 )
		{
			for( BelrirexDownload download : downloadsList )
			{
				if( download.getDocumentURN().equals( documentURN ) )
				{
					if( groupURN == null || download.getGroupURN().equals( groupURN ) )
					{
						if( download.getDownloadState() == BelrirexDownload.BelrirexDownloadState.STATE_DOWNLOADING )
						{
							DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
							myDownloadQuery.setFilterById( download.getId() );
							Cursor c = dm.query( myDownloadQuery );

							try
							{
								if( c.moveToFirst() )
								{
									// Get status
									int columnIndex = c.getColumnIndex( DownloadManager.COLUMN_STATUS );
									int status = c.getInt( columnIndex );

									switch( status )
									{
										case DownloadManager.STATUS_PENDING:
										case DownloadManager.STATUS_RUNNING:
											return download.getId();

										default:
											break;
									}
								}
							}
							catch( Exception ex )
							{
								ApiConfiguration.error( getClass().getName(), "Error getting donwload size", ex );
							}
							finally
							{
								if( c != null )
								{
									if( !c.isClosed() )
									{
										c.close();
									}
								}
							}
						}
					}
				}
			}
		}

		return -1;
	}

	// ================================================================================================================

	/**
	 * Returns the current downloads list
	 * 
	 * @return List<BelrirexDownload>
	 */
	public List<BelrirexDownload> getDownloads()
	{
		return downloadsList;
	}

	// ================================================================================================================

	/**
	 * Returns a BelrirexDownload with the given ID
	 * 
	 * @return BelrirexDownload
	 */
	public BelrirexDownload getDownload( long downloadID )
	{
		BelrirexDownload download = null;

		for( BelrirexDownload d : downloadsList )
		{
			if( d.getId() == downloadID )
			{
				download = d;
				break;
			}
		}

		return download;
	}

	// ================================================================================================================

	/**
	 * Remove the downloads with the given IDs
	 * 
	 * @return sum of the results of the function DownloadManager.remove()
	 */
	public int removeDownload( long... downloadID )
	{
		List<BelrirexDownload> auxList = new ArrayList<BelrirexDownload>();
		int result = 0;

		for( BelrirexDownload d : downloadsList )
		{
			boolean removed = false;

			for( long ID : downloadID )
			{
				if( d.getId() == ID )
				{
					result += dm.remove( ID );
					removed = true;
				}
			}

			if( !removed )
			{
				auxList.add( d );
			}
		}

		downloadsList = auxList;

		sendDownloadsBroadcast();

		return result;
	}

	// ================================================================================================================

	/**
	 * Remove the given BelrirexDownload
	 * 
	 * @return int result of the function DownloadManager.remove()
	 */
	public int removeDownload( BelrirexDownload download )
	{
		int result = dm.remove( download.getId() );

		if( result > 0 )
		{
			downloadsList.remove( download );
		}

		sendDownloadsBroadcast();

		return result;
	}

	// ================================================================================================================

	/**
	 * Remove the download with the given ID
	 * 
	 * @return always 0
	 */
	public int removeDownload( long downloadID )
	{
		int result = 0;

		// Mimic an error, so that the DownloadAdapter removes it in the same way as when an error has occurred
		for( BelrirexDownloadErrorListener downloadErrorListener : downloadErrorListeners )
		{
			downloadErrorListener.onDownloadError( downloadID, 1000 );
		}

		dm.remove( downloadID );

		for( BelrirexDownload d : downloadsList )
		{
			if( d.getId() == downloadID )
			{
				downloadsList.remove( d );
				break;
			}
		}

		sendDownloadsBroadcast();

		return result;
	}

	// ================================================================================================================

	/**
	 * Remove all already downloaded downloads from the list
	 * 
	 * @return number of downloads left in the list
	 */
	public int removeCompletedDownloads()
	{
		float downloadPercentage = 0;
		int result = 0;

		for( int i = downloadsList.size() - 1; i >= 0; i-- )
		{
			downloadPercentage = getDownloadProgressPercentage( downloadsList.get( i ).getId() );

			if( downloadPercentage >= 1 )
			{
				downloadsList.remove( i );
			}
			else
			{
				result++;
			}
		}

		return result;
	}

	// ================================================================================================================

	/**
	 * Remove the download at the given position
	 * 
	 * @return int result of the function DownloadManager.remove()
	 */
	public int removeDownload( int position )
	{
		BelrirexDownload download = downloadsList.get( position );
		downloadsList.remove( download );

		int result = dm.remove( download.getId() );

		// Mimic an error, so that the DownloadAdapter removes it in the same way as when an error has occurred
		for( BelrirexDownloadErrorListener downloadErrorListener : downloadErrorListeners )
		{
			downloadErrorListener.onDownloadError( download.getId(), 1000 );
		}

		sendDownloadsBroadcast();

		return result;
	}

	// ================================================================================================================

	/**
	 * Obtains the total download size of the given downloadID
	 * 
	 * @param downloadID
	 * @return download size, -1 in case of error
	 */
	public int getDownloadSize( long downloadID ) throws CursorIndexOutOfBoundsException
	{
		int download_size = -1;

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById( downloadID );

		Cursor cursor = dm.query( q );

		try
		{
			if( cursor.moveToFirst() )
			{
				download_size = cursor.getInt( cursor.getColumnIndex( DownloadManager.COLUMN_TOTAL_SIZE_BYTES ) );
				cursor.close();
			}
		}
		catch( Exception ex )
		{
			ApiConfiguration.error( getClass().getName(), "Error getting donwload size", ex );
		}
		finally
		{
			if( cursor != null )
			{
				if( !cursor.isClosed() )
				{
					cursor.close();
				}
			}
		}

		return download_size;
	}

	// ================================================================================================================

	/**
	 * Obtains the current download progress as a fraction of the total size
	 * 
	 * @param downloadID
	 * @return download progress, -1 in case of error
	 */
	public float getDownloadProgressPercentage( long downloadID ) throws CursorIndexOutOfBoundsException
	{
		float download_percentage = -1;

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById( downloadID );

		int total_bytes;
		int bytes_downloaded;

		Cursor cursor = dm.query( q );

		try
		{
			if( cursor.moveToFirst() )
			{
				bytes_downloaded = cursor.getInt( cursor.getColumnIndex( DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR ) );
				total_bytes = cursor.getInt( cursor.getColumnIndex( DownloadManager.COLUMN_TOTAL_SIZE_BYTES ) );
				cursor.close();

				download_percentage = ( (float) bytes_downloaded ) / total_bytes;
			}
		}
		catch( Exception ex )
		{
			ApiConfiguration.error( getClass().getName(), "Error getting donwload size", ex );
		}
		finally
		{
			if( cursor != null )
			{
				if( !cursor.isClosed() )
				{
					cursor.close();
				}
			}
		}

		return download_percentage;
	}

	// ================================================================================================================

	/**
	 * Return the status of a download
	 * 
	 * @param downloadID
	 * @return status of the download, -1 if no status is found
	 */
	public int getDownloadStatus( long downloadID ) throws CursorIndexOutOfBoundsException
	{
		DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
		myDownloadQuery.setFilterById( downloadID );
		Cursor c = dm.query( myDownloadQuery );

		try
		{
			if( c.moveToFirst() )
			{
				// Get status
				int columnIndex = c.getColumnIndex( DownloadManager.COLUMN_STATUS );
				return c.getInt( columnIndex );
			}
		}
		catch( Exception ex )
		{
			ApiConfiguration.error( getClass().getName(), "Error getting donwload size", ex );
		}
		finally
		{
			if( c != null )
			{
				if( !c.isClosed() )
				{
					c.close();
				}
			}
		}

		return -1;
	}

	// ================================================================================================================

	/**
	 * Parses the name so it is suitable as a download title
	 * 
	 * @param url
	 * @return lower case name with the characters not allowed in file names replaced by '_'
	 */
	@SuppressLint( "DefaultLocale" )
	public static String parseFileName( String url )
	{
		char wrong = '_';
		return url.replace( '/', wrong ).replace( '?', wrong ).replace( '<', wrong ).replace( '>', wrong ).replace( '\\', wrong ).replace( ':', wrong ).replace( '*', wrong ).replace( '|', wrong ).replace( '"', wrong ).toLowerCase();
	}

	// ================================================================================================================
	// ================================================================================================================

	/**
	 * Special method for BlackBerry, for copying the downloaded image to the Downloads Folder
	 * 
	 * @param c
	 *            - cursor from which we can get the image URI and move it to the Downloads Folder
	 */
	private void moveImageToDownloadFolder( Cursor c )
	{
		ApiConfiguration.debug( "BlackBerry" );
		String uriString = c.getString( c.getColumnIndex( DownloadManager.COLUMN_LOCAL_URI ) );
		String imageTitle = c.getString( c.getColumnIndex( DownloadManager.COLUMN_TITLE ) );

		File sd = new File( Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, imageTitle );
		File file = new File( getAbsoluteImagePathFromUri( Uri.parse( uriString ) ) );

		try
		{
			copy( file, sd );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	// ================================================================================================================

	/**
	 * Copies the source file to the destination file
	 * 
	 * @param src
	 * @param dst
	 */
	public void copy( File src, File dst ) throws IOException
	{
		InputStream in = new FileInputStream( src );
		OutputStream out = new FileOutputStream( dst );

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while( ( len = in.read( buf ) ) > 0 )
		{
			out.write( buf, 0, len );
		}
		in.close();
		out.close();
	}

	// ================================================================================================================

	/**
	 * Method we can use to obtain the absolute path of the Images, normally used to be able to use the given images
	 * 
	 * @param imageUri
	 * @return
	 */
	private String getAbsoluteImagePathFromUri( Uri imageUri )
	{
		String picturePath = null;
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

		if( imageUri.toString().startsWith( "content://com.android.gallery3d.provider" ) )
		{
			// use the com.google provider, not the com.android provider.
			imageUri = Uri.parse( imageUri.toString().replace( "com.android.gallery3d", "com.google.android.gallery3d" ) );
		}

		Cursor cursor = context.getContentResolver().query( imageUri, proj, null, null, null );
		cursor.moveToFirst();

		if( imageUri.toString().startsWith( "content://com.google.android.gallery3d" ) )
		{
			picturePath = imageUri.toString();
		}
		else
		{
			int columnIndex = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
			picturePath = cursor.getString( columnIndex );
		}

		cursor.close();

		return picturePath;
	}

}
