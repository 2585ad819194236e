/*
 * Builds on JobTest for the screens under the R.id.basis bottom menu. open logs in with password
 * "123" and stores the MainActivity in main, which top, takePhoto and the screen lookups then use,
 * so open must run first in each test. The other helpers read text from views, from the rows of a
 * list and from the latest dialog.
 */
package com.ixletia.manage.beauty.ui.basis;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the basis screens' job tests. */
public abstract class BasisJobTest extends JobTest {

    /**
     * null until open has run.
     */
    protected MainActivity main;

    /** Logs in and opens the 基础 menu entry; returns the screen it shows. */
    protected Fragment open(String account, String entry) {
        main = loginAs(account, "123");
        return openMenu(main, R.id.basis, entry);
    }

    /** Waits until a screen of the given type is on top and returns it. */
    protected <T extends Fragment> T top(Class<T> type) {
        // Polls until the top fragment has this class, then casts it.
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen(main)));
        return type.cast(screen(main));
    }

    protected static View view(Fragment screen) {
        return screen.requireView();
    }

    protected static String text(View root, int id) {
        // The id must belong to a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view id in each row of the list. */
    protected static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows attached right now are read; rows scrolled out of view are missing.
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            texts.add(text(((RecyclerView) list).getChildAt(i), id));
        }
        return texts;
    }

    /** The row of the list that shows text. */
    protected static View row(View list, String text) {
        // Climbs from the matching text to the list's direct child. If the text is not shown,
        // findText returns null and this throws a NullPointerException.
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the picture and takes a photo in the picture dialog; the camera answers with a new file. */
    protected void takePhoto(View picture) throws IOException {
        // Permissions are granted before the tap, so the permission check lets the flow go through
        // to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(picture);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tvShoot));
        File photo = File.createTempFile("photo", ".jpg");
        // Bytes are written so the returned file exists and is not empty.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Pops the camera intent started by tvShoot; a missing start ends in a
        // NullPointerException here.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result goes back under the "result" extra with the file's path, and the idle that
        // follows lets the screen take it.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", photo.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
