/*
 * Drives the file screens end to end: listing personal and group documents, opening folders,
 * creating folders, uploading picked files and photos, deleting, downloading and reopening, share
 * links, the image viewer and the downloads list, on phone layouts and on xlarge-land. Tests seed
 * or read the inherited store's documents and zlinks maps, and reach the app's download manager
 * through BaseWrapper. TestApp.completeDownloads finishes the host's pending downloads so the
 * files exist on disk before anything opens them. Helpers hold the repeated gestures: addToMyFiles
 * opens the add screen, chooseForTodo opens a file's options, and teamFilesOnALargeScreen with
 * downloadFromItsDetail cover the large-screen path.
 */
package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest extends JobTest {

    @Test
    public void myFilesListsThePersonalDocuments() throws Exception {
        // Waiting for the seeded file's name is the whole check that the personal list loads.
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
    }

    @Test
    public void aGroupsFilesTabListsItsDocumentsAndAFolderOpensItsContentUntilASwipeBack() throws Exception {
        // Seeds a file whose parent is whichever document the store's map yields first; the test
        // expects it inside Specs, so it relies on that folder coming first.
        store.addDocument("syncrum:group:g1", store.documents.keySet().iterator().next(), "draft.txt", "u2", "first draft".getBytes(), false);
        Activity main = TestApp.openFromMenu("Mobile team");
        TestApp.tap(main, main.getString(R.string.group_options_files));
        TestApp.waitForText(main, "release-notes.txt");
        TestApp.tap(main, "Specs");
        Activity folder = TestApp.follow(main);
        assertTrue(folder instanceof MobileFilesActivity);
        TestApp.waitForText(folder, "draft.txt");
        // A left-to-right swipe over the list goes back, as the back key does.
        TestApp.swipeRight(TestApp.around(TestApp.findText(folder.getWindow().getDecorView(), "draft.txt"),
                com.handmark.pulltorefresh.library.PullToRefreshBase.class));
        // The swipe counts as back once the folder's activity starts finishing.
        TestApp.waitFor(folder::isFinishing);
    }

    /** The screen that adds a file to my files, opened with this choice of where it comes from. */
    private static Activity addToMyFiles(Activity main, int choice) throws Exception {
        // Waiting for the seeded file first makes sure the list has loaded before the add button
        // is tapped.
        TestApp.waitForText(main, "todo.txt");
        TestApp.tap(main, main.getString(R.string.attach_file));
        // The choice is a string resource id naming the option, such as choosing a file or taking
        // a photo.
        TestApp.tap(main, main.getString(choice));
        return TestApp.follow(main);
    }

    /** The downloads that the app has started. */
    private static java.util.List<com.belrirex.android.api.objects.downloads.BelrirexDownload> downloads() {
        // The tests poll this list to see that a download started, and check it is empty after
        // clearing.
        return com.belrirex.android.api.wrappers.BaseWrapper.getBelrirexDownloadManager().getDownloads();
    }

    /** The picked file or photo is ready once the progress that its reading shows is gone. */
    private static void pickedFileRead() throws Exception {
        // When no dialog has ever shown, getLatestDialog gives null and instanceof is false, so
        // the wait ends at once.
        TestApp.waitFor(() -> !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * Returns the create screen so the caller can read its strings, such as the duplicate-name
     * toast.
     */
    private Activity newFolder(Activity main, String name) throws Exception {
        TestApp.tap(main, main.getString(R.string.label_add_folder));
        Activity create = TestApp.follow(main);
        TestApp.waitFor(() -> create.findViewById(R.id.comment_folder_name) != null);
        ((android.widget.EditText) create.findViewById(R.id.comment_folder_name)).setText(name);
        // The same button serves to create folders and to upload files on this screen.
        create.findViewById(R.id.btnCreateFolder).performClick();
        return create;
    }

    @Test
    public void aNewFolderIsCreatedAndTheSameNameAgainIsRefused() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
        newFolder(main, "Reports");
        // The new folder sits at the top of the personal files group, which is why the parent
        // passed is null.
        TestApp.waitFor(() -> store.folderExists("syncrum:group:files-u1", null, "Reports"));
        // The second create with the same name must be refused with the folder_already_exists
        // toast.
        Activity again = newFolder(main, "Reports");
        TestApp.waitFor(() -> again.getString(R.string.folder_already_exists).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** On a large screen, the Mobile team's files, opened from the group's Files row in the menu. */
    private static Activity teamFilesOnALargeScreen() throws Exception {
        Activity main = TestApp.openFromMenu("Mobile team");
        // On a large screen the group's files are reached through the Files row of the menu rather
        // than a tab.
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_files));
        return main;
    }

    /** On a large screen, opens this file's detail and downloads it from there, until the app lists the download. */
    private static void downloadFromItsDetail(Activity main, String name) throws Exception {
        TestApp.tap(main, name);
        // The detail pane's download button appears once the tapped file's detail has loaded.
        TestApp.waitFor(() -> TestApp.view(main, R.id.file_download_btn) != null);
        TestApp.press(TestApp.view(main, R.id.file_download_btn));
        // The app has started the download once its list holds an entry with this file name.
        TestApp.waitFor(() -> downloads().stream().anyMatch(d -> d.getFileName().equals(name)));
    }

    /** In my files, picks this option of todo.txt's options. */
    private static Activity chooseForTodo(int option) throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        // The options button sits inside the file's row, found by walking up from the row's text
        // to its item view.
        android.view.View row = TestApp.around(TestApp.waitForText(main, "todo.txt"), com.belrirex.android.items.mobile.MobileFileItem.class);
        TestApp.touch(row.findViewById(R.id.rl_file_options));
        // The option is a string resource id matched against the menu's labels.
        TestApp.tap(main, main.getString(option));
        return main;
    }

    @Test
    public void aFileIsDeletedFromItsOptions() throws Exception {
        Activity main = chooseForTodo(R.string.label_delete);
        // Confirms the delete warning; the file is gone once no stored document keeps its name.
        TestApp.alert(main.getString(R.string.warning_delete_file)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> store.documents.values().stream().noneMatch(d -> d.get("Name").asText().equals("todo.txt")));
    }

    @Test
    public void aDownloadedFileIsStoredAndListedInTheDownloadsUntilTheFinishedOnesAreCleared() throws Exception {
        Activity main = chooseForTodo(R.string.label_download);
        // The download starts with the options entry, and completing it writes the file under the
        // downloads folder.
        TestApp.waitFor(() -> !downloads().isEmpty());
        TestApp.completeDownloads();
        java.io.File stored = new java.io.File(com.belrirex.android.utils.AndroidUtils.getFileFromDownloads("todo.txt"));
        // The stored file must hold the seeded document's text byte for byte.
        assertEquals("Finish the report.", new String(java.nio.file.Files.readAllBytes(stored.toPath())));
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_downloads));
        TestApp.waitForText(main, "todo.txt");
        TestApp.view(main, R.id.clearAllButton).performClick();
        // Clearing asks for confirmation, and afterwards both the empty layout shows and the
        // manager's list is empty.
        TestApp.alert(main.getString(R.string.clear_download)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> TestApp.shownView(main, R.id.noDownloadsLayout) != null && downloads().isEmpty());
    }

    /** How many listeners the shared download manager holds for finished downloads. */
    private static int downloadListeners() throws Exception {
        // The field is private, so reflection reads the list's size; the test compares it before
        // and after reopening the list.
        Object manager = com.belrirex.android.api.wrappers.BaseWrapper.getBelrirexDownloadManager();
        java.lang.reflect.Field field = manager.getClass().getDeclaredField("downloadCompleteListeners");
        field.setAccessible(true);
        return ((java.util.List<?>) field.get(manager)).size();
    }

    @Test
    public void aFileListLeftAndOpenedAgainLeavesNoRowHeldByTheDownloads() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
        // Counts the listeners while the files list is shown, then leaves it for the feed and
        // comes back.
        int held = downloadListeners();
        TestApp.openMenu(main);
        TestApp.tap(main, "Corporate feed");
        TestApp.waitForText(main, "Welcome to the new intranet!");
        TestApp.openMenu(main);
        TestApp.tap(main, TestApp.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
        // An equal count means each list instance removes the listener it added when it goes away.
        assertEquals(held, downloadListeners());
    }

    @Test
    public void aPickedFileIsUploadedToMyFilesAndListed() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        Activity create = addToMyFiles(main, R.string.label_choose_file);
        // The picked file's bytes are its text; the description typed afterwards must be stored
        // with it.
        TestApp.pick(create, "minutes.txt", "Minutes of Monday".getBytes());
        pickedFileRead();
        ((android.widget.EditText) create.findViewById(R.id.description_file)).setText("Weekly meeting");
        create.findViewById(R.id.btnCreateFolder).performClick();
        // The personal files group is files-u1, so the upload must land there with its name and
        // description.
        TestApp.waitFor(() -> store.documents.values().stream().anyMatch(d -> d.get("Name").asText().equals("minutes.txt")
                && d.get("GroupUrn").asText().equals("syncrum:group:files-u1") && d.get("Description").asText().equals("Weekly meeting")));
        // Returning the create screen's result is what makes the list show the new file.
        TestApp.returnResult(create);
        TestApp.waitForText(main, "minutes.txt");
    }

    @Test
    public void aLinkWithPasswordAndExpiryIsCreatedForAGroupsFileAndCopied() throws Exception {
        // Makes a share link for a group file with both a password and an expiry date.
        Activity main = TestApp.openFromMenu("Mobile team");
        TestApp.tap(main, main.getString(R.string.group_options_files));
        android.view.View row = TestApp.around(TestApp.waitForText(main, "release-notes.txt"), com.belrirex.android.items.mobile.MobileFileItem.class);
        TestApp.touch(row.findViewById(R.id.rl_file_options));
        TestApp.tap(main, main.getString(R.string.zlink_generate));
        Activity zlink = TestApp.follow(main);
        TestApp.waitFor(() -> zlink.findViewById(R.id.btnCreateZlink) != null);
        ((android.widget.CheckBox) zlink.findViewById(R.id.zlink_checkbox_protect_link)).setChecked(true);
        ((android.widget.EditText) zlink.findViewById(R.id.zlink_et_protect_link)).setText("s3cret");
        ((android.widget.CheckBox) zlink.findViewById(R.id.zlink_checkbox_expiration)).setChecked(true);
        // Ticking expiry opens a date picker, which the test waits for as the latest dialog.
        TestApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so index 0 appears as 1 in the form's text checked
        // next.
        picker.updateDate(2099, 0, 31);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(zlink, "31/1/2099");
        zlink.findViewById(R.id.btnCreateZlink).performClick();
        android.widget.TextView link = (android.widget.TextView) zlink.findViewById(R.id.zlink_tv_link_generated);
        TestApp.waitFor(() -> link.getText().length() > 0);
        // Only one link exists in the store, so the first value is the one just made.
        com.fasterxml.jackson.databind.node.ObjectNode kept = store.zlinks.values().iterator().next();
        assertEquals("s3cret", kept.get("password").asText());
        java.util.Calendar expiry = java.util.Calendar.getInstance();
        // The expiry is stored in milliseconds, read back through a Calendar so only its year is
        // compared.
        expiry.setTimeInMillis(kept.get("expiration").asLong());
        assertEquals(2099, expiry.get(java.util.Calendar.YEAR));
        // Tapping the link text opens the menu whose copy entry puts the link on the clipboard.
        TestApp.tap(zlink, link.getText().toString());
        TestApp.tap(zlink, zlink.getString(R.string.label_zlink_copy_link));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) zlink.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 40 by 30 image encoded as PNG at full quality; the viewer tests check its width
        // of 40.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void anImageInAPostOpensInTheViewer() throws Exception {
        // Seeds a post with an attached image so the feed shows it as a picture.
        String post = store.post("u2", "syncrum:group:company", "Photos of the launch", null, null);
        store.attach(post, "u2", "launch.png", png());
        Activity main = TestApp.openFromMenu("Corporate feed");
        android.view.View shown = TestApp.around(TestApp.waitForText(main, "Photos of the launch"), com.belrirex.android.items.mobile.events.MobileEventView.class);
        TestApp.waitFor(() -> shown.findViewById(R.id.attachments_event_simple_image).isShown());
        shown.findViewById(R.id.attachments_event_simple_image).performClick();
        Activity viewer = TestApp.follow(main);
        // The viewer fetches the image through a download, so the pending download must be
        // completed before the drawable appears.
        TestApp.completeDownloads();
        android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image_viewer);
        TestApp.waitFor(() -> image.getDrawable() != null);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void anImageOpensInTheViewerWhichSharesIt() throws Exception {
        // Seeds the image at the top of the personal files group.
        store.addDocument("syncrum:group:files-u1", null, "photo.png", "u1", png(), false);
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        TestApp.tap(main, "photo.png");
        Activity viewer = TestApp.follow(main);
        assertTrue(viewer instanceof com.belrirex.android.activities.mobile.ImageViewerActivity);
        TestApp.completeDownloads();
        android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.image_viewer);
        TestApp.waitFor(() -> image.getDrawable() != null);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        TestApp.press(viewer.findViewById(R.id.open_with_image));
        // The share button starts an ACTION_SEND whose stream points at the downloaded file.
        android.content.Intent send = org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString().endsWith("/photo.png"));
    }

    @Test
    public void aTappedFileIsDownloadedAndHandedToTheViewerThenOpensFromItsOptionsAndTheDownloads() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        // A tapped plain file is downloaded first and then handed to a viewer.
        TestApp.tap(main, "todo.txt");
        TestApp.waitFor(() -> !downloads().isEmpty());
        TestApp.completeDownloads();
        assertViewed(main, "/todo.txt");
        // Opening the file from its options uses the already downloaded copy.
        TestApp.touch(TestApp.around(TestApp.waitForText(main, "todo.txt"), com.belrirex.android.items.mobile.MobileFileItem.class).findViewById(R.id.rl_file_options));
        TestApp.tap(main, main.getString(R.string.label_open));
        assertViewed(main, "/todo.txt");
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_downloads));
        // Tapping it in the downloads list opens it a third way.
        TestApp.tap(main, "todo.txt");
        assertViewed(main, "/todo.txt");
    }

    /** The activity hands a file whose path ends so to a viewer. */
    private static void assertViewed(Activity main, String path) throws Exception {
        // Takes the next activity the app started and checks it is a view of a file whose path
        // ends as given.
        android.content.Intent view = TestApp.nextStarted(main);
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(path));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenAFolderOpensAsAColumnAndAFilesDetailMakesALink() throws Exception {
        // Seeds the same file into the first stored folder, which the test again expects to be
        // Specs.
        store.addDocument("syncrum:group:g1", store.documents.keySet().iterator().next(), "draft.txt", "u2", "first draft".getBytes(), false);
        Activity main = teamFilesOnALargeScreen();
        TestApp.tap(main, "Specs");
        // On a large screen the folder opens as another column in main instead of a new activity.
        TestApp.waitForText(main, "draft.txt");
        TestApp.tap(main, "release-notes.txt");
        TestApp.waitFor(() -> TestApp.view(main, R.id.file_zlink_btn) != null);
        assertEquals("release-notes.txt", ((android.widget.TextView) TestApp.view(main, R.id.file_name)).getText().toString());
        TestApp.press(TestApp.view(main, R.id.file_zlink_btn));
        TestApp.waitFor(() -> TestApp.view(main, R.id.btnCreateZlink) != null);
        TestApp.view(main, R.id.btnCreateZlink).performClick();
        TestApp.waitFor(() -> !store.zlinks.isEmpty());
        // No password was set, so the stored link keeps an empty password.
        assertEquals("", store.zlinks.values().iterator().next().get("password").asText());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenADownloadIsListedByTheHeaderButtonAndOpensFromThere() throws Exception {
        Activity main = teamFilesOnALargeScreen();
        downloadFromItsDetail(main, "release-notes.txt");
        TestApp.completeDownloads();
        // The header's downloads button lists finished downloads, and tapping one opens it in a
        // viewer.
        main.findViewById(R.id.rl_downloads).performClick();
        TestApp.tap(main, "release-notes.txt");
        assertViewed(main, "/release-notes.txt");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenARunningDownloadIsRemovedAndFinishedOnesCleared() throws Exception {
        // Seeds a second file at the group's top level so that its detail can be opened from the
        // same list.
        store.addDocument("syncrum:group:g1", null, "draft.txt", "u2", "first draft".getBytes(), false);
        Activity main = teamFilesOnALargeScreen();
        downloadFromItsDetail(main, "release-notes.txt");
        TestApp.completeDownloads();
        downloadFromItsDetail(main, "draft.txt");
        // The host has fetched a part of the draft so far.
        long id = downloads().stream().filter(d -> d.getFileName().equals("draft.txt")).findFirst().get().getId();
        // The shadow of the host's request lets the test set its progress: 10 of 100 bytes gives a
        // running download at ten percent.
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest draft = org.robolectric.Shadows.shadowOf(TestApp.hostDownloads().getRequest(id));
        draft.setTotalSize(100);
        draft.setBytesSoFar(10);
        main.findViewById(R.id.rl_downloads).performClick();
        TestApp.tap(main, "draft.txt");
        // Tapping a running download asks to remove it, and confirming cancels the host's request,
        // which then no longer exists.
        TestApp.alert(main.getString(R.string.remove_download)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> TestApp.hostDownloads().getRequest(id) == null);
        // Clearing then drops the finished download, leaving the empty text.
        TestApp.view(main, R.id.clearAllButton).performClick();
        TestApp.alert(main.getString(R.string.clear_download)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> TestApp.shownView(main, R.id.noDownloadsText) != null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenTheVideosDepartmentShowsItsVideoDocumentsAsCovers() throws Exception {
        Activity main = TestApp.openFromMenu("Videos");
        // The Videos department shows its documents in VideosFragment inside the full-width frame.
        TestApp.waitFor(() -> TestApp.shown(main, R.id.all_content_frame) instanceof VideosFragment);
        android.view.ViewGroup covers = (android.view.ViewGroup) ((android.view.ViewGroup) TestApp.shown(main, R.id.all_content_frame).getView()
                .findViewById(R.layout.video_item)).getChildAt(0);
        // One cover is shown, one for each video document in the store.
        TestApp.waitFor(() -> covers.getChildCount() == 1);
    }

    @Test
    public void aPhotoTakenForMyFilesIsUploaded() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        Activity create = addToMyFiles(main, R.string.take_a_photo);
        // The photo's bytes are its content, and its stored name gets a .jpg ending.
        TestApp.takePhoto(create, new byte[] {5, 6, 7});
        pickedFileRead();
        create.findViewById(R.id.btnCreateFolder).performClick();
        TestApp.waitFor(() -> store.documents.values().stream().anyMatch(d -> d.get("Name").asText().endsWith(".jpg")
                && d.get("GroupUrn").asText().equals("syncrum:group:files-u1")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenAFilePickedInTheAddDialogIsUploadedToTheGroup() throws Exception {
        Activity main = teamFilesOnALargeScreen();
        // On a large screen the add dialog offers both folders and files; choosing a file uploads
        // it to the open group.
        TestApp.tap(main, main.getString(R.string.label_add_folder_or_file));
        TestApp.tap(main, main.getString(R.string.label_choose_file));
        TestApp.pick(main, "plan.txt", "Plan for May".getBytes());
        pickedFileRead();
        TestApp.view(main, R.id.btnCreateFolder).performClick();
        TestApp.waitFor(() -> store.documents.values().stream().anyMatch(d -> d.get("Name").asText().equals("plan.txt")
                && d.get("GroupUrn").asText().equals("syncrum:group:g1")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onALargeScreenADownloadedFileIsSentAsAnAttachment() throws Exception {
        Activity main = teamFilesOnALargeScreen();
        downloadFromItsDetail(main, "release-notes.txt");
        TestApp.completeDownloads();
        TestApp.press(TestApp.view(main, R.id.file_send_btn));
        android.content.Intent send;
        // Skips started activities until one is ACTION_SEND, since downloading and the detail pane
        // may start others first.
        do send = TestApp.nextStarted(main); while (!android.content.Intent.ACTION_SEND.equals(send.getAction()));
        // String.valueOf lets a missing stream fail the assertion instead of throwing.
        assertTrue(String.valueOf(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).endsWith("/release-notes.txt"));
    }
}
