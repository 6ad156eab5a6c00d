/*
 * Holds shared constants for the API layer, such as settings keys, feed identifiers, retry and
 * timeout values and image file extensions, plus static helpers. The URL helpers assemble relative
 * paths and pass them through BaseWrapper.buildEndopoint, and getPreviewImage also fetches the
 * image stream through doRequestImage. The remaining helpers pick localized feed names and decide
 * whether department images or file previews are shown, the latter by testing the last four
 * characters of a file name against the extension constants.
 */
package com.belrirex.android.api;

import android.content.Context;
import android.os.Build;

import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Constants {

    // CONSTANTS

    public static final String SETTING_KEY_TOKEN = "TOKEN_SETTING_KEY";
    public static final String SETTING_KEY_SECRET = "SECRET_SETTING_KEY";
    public static final String SETTING_KEY_USER_APP_ID = "USER_APP_ID_SETTING_KEY";
    public static final String SETTING_KEY_LAST_LOGIN_TIME = "SETTING_KEY_LAST_LOGIN_TIME";

    public static final String COMPANYFEED = "CompanyFeed";
    public static final String PERSONALFEED = "PersonalFeed";
    public static final String GROUPWALLEVENT = "GroupWallEvent";

    public static final String ENCODING = "utf-8";
    public static final String LOG_TAG = "com.belrirex.android.api";

    /**
     * Read once when the class is initialized, from the running device's API level.
     */
    public final static int CURRENT_SDK = Build.VERSION.SDK_INT;
    public final static int API_POLICY_RETRIES = 3;
    public final static int API_POLICY_TIMEOUT = 60;
    public final static int INVITATIONS_NUMBER_TO_SHOW = 50;

    public static final boolean ENABLE_SCRIBE_DEBUG = false;

    // METHODS

    public static String getShareGroupname(Context context, GroupTypes shareGroupType, String shareGroupName) {
        // Only the three feed types are renamed with localized strings from this package's R; any
        // other type returns the given name unchanged, null included.
        if (shareGroupType == GroupTypes.GroupTypePersonal) {
            shareGroupName = context.getString(R.string.main_personal_news);
        } else if (shareGroupType == GroupTypes.GroupTypeCompanyFeed) {
            shareGroupName = context.getString(R.string.main_corporate_news);
        } else if (shareGroupType == GroupTypes.GroupTypePersonalFeed) {
            shareGroupName = context.getString(R.string.main_private_news);
        }

        return shareGroupName;
    }

    public static String getDownloadFileUrl(String docId, String groupId, BaseWrapper baseWrapper){
        // The access token is the last path segment; e.g. groupId g1 and docId d2 give
        // /api/v1/rest/groups/g1/documents/d2/download/ followed by the token, before
        // buildEndopoint turns it into the endpoint.
        String url = "/api/v1/rest/groups/" + groupId + "/documents/" + docId + "/download/" + baseWrapper.getAccessToken();
        return baseWrapper.buildEndopoint(url);
    }
    public static InputStream getPreviewImage(String shareGroupUrn, String docUrn, int mode, int height, int width, BaseWrapper baseWrapper) throws JSONException {
        // /api/v1/rest/groups/{shareGroupUrn}/documents/{docUrn}/preview

        String urlPreview = "/api/v1/rest/groups/" + shareGroupUrn + "/documents/" + docUrn + "/preview/" + baseWrapper.getAccessToken();

        String previewEndPoint = baseWrapper.buildEndopoint(urlPreview);

        // The three dimensions are sent as string-valued request parameters.
        HashMap<String, String> parameters = new HashMap<String, String >();
        parameters.put("mode","" + mode);
        parameters.put("height","" + height);
        parameters.put("width","" + width);

        InputStream input = baseWrapper.doRequestImage(previewEndPoint, parameters);

        return input;
    }
    public static String getImageUrl(String userId, String imageUrn, Integer width, Integer height, BaseWrapper baseWrapper) {
        StringBuilder requestUrl = new StringBuilder();
        // Optional parts are appended in a fixed order and refresh=1 is always last; e.g. userId
        // u1, width 100, null height and null urn give
        // /user/getimgperfil?appid=u1&width=100&refresh=1.
        requestUrl.append("/user/getimgperfil?appid=" + userId);

        if (width != null) {
            requestUrl.append("&width=" + width.intValue());
        }
        if (height != null) {
            requestUrl.append("&height=" + height.intValue());
        }
        if (imageUrn != null) {
            requestUrl.append("&imageProfileUrn=" + imageUrn);
        }
        requestUrl.append("&refresh=1");

        String url = baseWrapper.buildEndopoint(requestUrl.toString());
        return url;
    }
    public static String getGroupImageUrl(String directoryIcon, BaseWrapper baseWrapper) {
        // The icon path is passed on as is, with no parameters added.
        String url = directoryIcon;
        url = baseWrapper.buildEndopoint(url);
        return url;
    }

    public static boolean showDepartmentImageUrl(GroupTypes shareGroupType, EventTypes eventType, boolean isChild) {
        // True only for a department group, an event that is neither a member addition nor a
        // removal, and a non-child item; every other combination returns false.
        if ((shareGroupType == GroupTypes.GroupTypeDepartement)
                && eventType != EventTypes.EventTypeMemberAdded
                && eventType != EventTypes.EventTypeMemberRemoved) {
            if (!isChild) {
                return true;
            }
        }
        return false;
    }
    public static boolean isImagePreview(PropertyPreview propertyPreview) {
        // Both the name's extension and the file document type are required.
        return (isImage_old(propertyPreview.getName()) && propertyPreview.getType() == DocumentTypes.DocumentTypeFile);
    }
    public static boolean isImage_old(String file){
        // Names of four characters or fewer return false, so a bare gif is rejected while a.gif
        // passes.
        if(file.length()> 4) {
            // Only the last four characters are tested, and find accepts a match anywhere within
            // them: photo.PNG yields .PNG, which contains png ignoring case, while report.jpeg.txt
            // yields .txt and fails.
            String last_url = file.substring(file.length() - 4, file.length());

            // Pattern.quote makes each extension a literal, and the four patterns are compiled
            // again on every call.
            Pattern pattern = Pattern.compile(Pattern.quote(EXTENSION_JPEG), Pattern.CASE_INSENSITIVE);
            Pattern pattern2 = Pattern.compile(Pattern.quote(EXTENSION_GIF), Pattern.CASE_INSENSITIVE);
            Pattern pattern3 = Pattern.compile(Pattern.quote(EXTENSION_JPG), Pattern.CASE_INSENSITIVE);
            Pattern pattern4 = Pattern.compile(Pattern.quote(EXTENSION_PNG), Pattern.CASE_INSENSITIVE);


            return (pattern.matcher(last_url).find() || pattern2.matcher(last_url).find() || pattern3.matcher(last_url).find() || pattern4.matcher(last_url).find());
        }else{
            return false;
        }
    }

    // EXTENSIONS

    private static final String EXTENSION_JPEG = "jpeg";
    private static final String EXTENSION_JPG = "jpg";
    private static final String EXTENSION_PNG = "png";
    private static final String EXTENSION_BMP = "bmp";
    private static final String EXTENSION_GIF = "gif";
}
