package com.belrirex.android.fragments;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belrirex.android.R;
import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.activities.mobile.MobileFilesActivity;
import com.belrirex.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest extends JobTest {

    @Test
    public void myFilesListsThePersonalDocuments() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
    }

    @Test
    public void aGroupsFilesTabListsItsDocumentsAndAFolderOpensItsContent() throws Exception {
        store.addDocument("syncrum:group:g1", store.documents.keySet().iterator().next(), "draft.txt", "u2", "first draft".getBytes(), false);
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, "Mobile team");
        TestApp.tap(main, main.getString(R.string.group_options_files));
        TestApp.waitForText(main, "release-notes.txt");
        TestApp.tap(main, "Specs");
        Activity folder = TestApp.follow(main);
        assertTrue(folder instanceof MobileFilesActivity);
        TestApp.waitForText(folder, "draft.txt");
    }

    private Activity newFolder(Activity main, String name) throws Exception {
        TestApp.tap(main, main.getString(R.string.label_add_folder));
        Activity create = TestApp.follow(main);
        TestApp.waitFor(() -> create.findViewById(R.id.comment_folder_name) != null);
        ((android.widget.EditText) create.findViewById(R.id.comment_folder_name)).setText(name);
        create.findViewById(R.id.btnCreateFolder).performClick();
        return create;
    }

    @Test
    public void aNewFolderIsCreatedAndTheSameNameAgainIsRefused() throws Exception {
        Activity main = TestApp.mainScreen("ann@belrirex.test", "ann-secret");
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_my_files));
        TestApp.waitForText(main, "todo.txt");
        newFolder(main, "Reports");
        TestApp.waitFor(() -> store.folderExists("syncrum:group:files-u1", null, "Reports"));
        Activity again = newFolder(main, "Reports");
        TestApp.waitFor(() -> again.getString(R.string.folder_already_exists).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFileIsDeletedFromItsOptions() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        android.view.View row = TestApp.around(TestApp.waitForText(main, "todo.txt"), com.belrirex.android.items.mobile.MobileFileItem.class);
        TestApp.touch(row.findViewById(R.id.rl_file_options));
        TestApp.tap(main, main.getString(R.string.label_delete));
        TestApp.alert(main.getString(R.string.warning_delete_file)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> store.documents.values().stream().noneMatch(d -> d.get("Name").asText().equals("todo.txt")));
    }

    @Test
    public void aDownloadedFileIsStoredAndListedInTheDownloads() throws Exception {
        Activity main = TestApp.openFromMenu(TestApp.getString(R.string.menu_option_my_files));
        android.view.View row = TestApp.around(TestApp.waitForText(main, "todo.txt"), com.belrirex.android.items.mobile.MobileFileItem.class);
        TestApp.touch(row.findViewById(R.id.rl_file_options));
        TestApp.tap(main, main.getString(R.string.label_download));
        TestApp.waitFor(() -> !com.belrirex.android.api.wrappers.BaseWrapper.getBelrirexDownloadManager().getDownloads().isEmpty());
        TestApp.completeDownloads();
        java.io.File stored = new java.io.File(com.belrirex.android.utils.AndroidUtils.getFileFromDownloads("todo.txt"));
        assertEquals("Finish the report.", new String(java.nio.file.Files.readAllBytes(stored.toPath())));
        TestApp.openMenu(main);
        TestApp.tap(main, main.getString(R.string.menu_option_downloads));
        TestApp.waitForText(main, "todo.txt");
    }
}
