/*
 * Checks the screens opened from Home in _Main_Activity_1 under native graphics: the style grid,
 * the wallpaper list and chooser, the key-picture screen with crop, reset and mask shape, and the
 * progress dialog. startApp builds and resumes the activity before each test. open clicks a Home
 * row and returns the fragment then in R.id.root; back pops it. Image results go in through
 * ShadowActivity: pick answers the chooser with a file Uri, and crop runs UCropActivity on the
 * request and hands its result back. pixel renders a key's drawable to a bitmap, so shape and
 * colour are checked by sampled pixels.
 */
package com.almeFen.LockScreen_Theme.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.fragments.ClassicPasscodeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.LegacyPasscodeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.PasscodeFragment2;
import com.almeFen.LockScreen_Theme.Screen.fragments.PictureFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.ProgressDialogFragment;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The style, wallpaper and key-picture screens opened from Home, and the progress dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private ActivityController<_Main_Activity_1> controller;
    private _Main_Activity_1 activity;

    @Before
    public void startApp() {
        // The controller is kept so a test can save state, pause and resume the same activity.
        controller = Robolectric.buildActivity(_Main_Activity_1.class).setup();
        activity = controller.get();
        idle();
    }

    @Test
    public void styleGridStoresStyleMovesCheckAndSetsHomeRows() {
        // Indexed by style, so position 0 is Classic with text_15 as its toast, and so on.
        int[] toasts = {R.string.text_15, R.string.text_16, R.string.text_17};
        String[] names = {"Classic", "Modern", "iPhone"};
        for (int pos = 0; pos < 3; pos++) {
            GridView grid = open(R.id.style_btn).getView().findViewById(R.id.grid_view);
            assertEquals(3, grid.getChildCount());
            // Position and id are both pos; the click stores that style at once.
            grid.performItemClick(grid.getChildAt(pos), pos, pos);
            assertEquals(pos, LockPreferences.getStyle(activity));
            for (int i = 0; i < 3; i++) {
                assertEquals(i == pos, checked(grid.getChildAt(i)));
            }
            // The checked cell, recycled for another style, loses its check.
            assertFalse(checked(grid.getAdapter().getView((pos + 1) % 3, grid.getChildAt(pos), grid)));
            assertEquals(activity.getString(toasts[pos]), ShadowToast.getTextOfLatestToast());
            back();
            assertEquals(names[pos], ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());
            // The key-picture row is clickable only when style 1 is chosen.
            assertEquals(pos == 1, activity.findViewById(R.id.picture_btn).isClickable());
        }
    }

    @Test
    public void bundledWallpaperOpensPreviewOfCurrentStyle() {
        Class<?>[] previews = {ClassicPasscodeFragment.class, LegacyPasscodeFragment.class,
                PasscodeFragment2.class};
        for (int style = 0; style < 3; style++) {
            LockPreferences.setStyle(style, activity);
            RecyclerView list = laidOut(open(R.id.wallpaper_btn).getView().findViewById(R.id.recycler_view));
            list.findViewHolderForAdapterPosition(style + 1).itemView.performClick();
            // No blurred copy exists right after the tap; for styles 0 and 2 one is stored once
            // the preview has shown.
            assertNull(LockPreferences.getBlurWallpaper(activity));
            idle();
            assertEquals("assets://wallpaper/s" + (style + 2) + ".jpg", LockPreferences.getWallpaper(activity));
            Fragment preview = current();
            assertTrue(previews[style].isInstance(preview));
            // Restored with the preview, then destroyed before it starts: no view was made.
            Bundle state = new Bundle();
            controller.saveInstanceState(state).pause().resume();
            Robolectric.buildActivity(_Main_Activity_1.class).create(state).destroy();
            // For styles 0 and 2 the preview's wallpaper view holds a decoded bitmap, and a
            // blurred wallpaper has been stored.
            if (style != 1) {
                Drawable wallpaper = ((ImageView) preview.getView().findViewById(R.id.wallpaper_view)).getDrawable();
                assertNotNull(((BitmapDrawable) wallpaper).getBitmap());
                assertNotNull(LockPreferences.getBlurWallpaper(activity));
            }
            back();
            // One back closes the preview, the second closes the wallpaper list, so the next round
            // starts on Home.
            back();
        }
    }

    @Test
    public void pickedWallpaperIsSavedAndUndecodableOneKeepsStored() throws IOException {
        View fab = open(R.id.wallpaper_btn).getView().findViewById(R.id.fab);
        // The picked file is copied to files/backup under a name starting with wallpaper, and that
        // Uri is stored; a LegacyPasscodeFragment preview then opens.
        pick(fab, image("blue.png", Color.BLUE));
        String stored = LockPreferences.getWallpaper(activity);
        File backup = new File(activity.getFilesDir(), "backup");
        assertTrue(stored.startsWith(Uri.fromFile(backup) + "/wallpaper"));
        assertTrue(new File(Uri.parse(stored).getPath()).isFile());
        assertTrue(current() instanceof LegacyPasscodeFragment);

        back();
        // Back shows the wallpaper list again. A text file fails to decode, shows error_image and
        // leaves the stored Uri and its file in place.
        pick(current().getView().findViewById(R.id.fab), textFile());
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, LockPreferences.getWallpaper(activity));
        assertTrue(new File(Uri.parse(stored).getPath()).isFile());
    }

    @Test
    public void keyPictureIsCroppedSavedShownAndResetAfterConfirm() throws IOException {
        PictureFragment pictures = (PictureFragment) open(R.id.picture_btn);
        // The third key of row0 carries tag 3, and its picture is saved as p3.jpg.
        ImageView key = (ImageView) ((ViewGroup) pictures.getView().findViewById(R.id.row0)).getChildAt(2);
        assertEquals(3, key.getTag());
        File saved = new File(activity.getFilesDir(), "p3.jpg");

        pick(key, image("red.png", Color.RED));
        // The pick starts a crop request, which crop() runs before the picture is saved and shown.
        crop();
        assertTrue(saved.isFile());
        assertTrue(isRed(pixel(key, .5f, .5f)));

        // A text file gets through the chooser but fails at the crop, which ends in the
        // error_image toast.
        pick(key, textFile());
        crop();
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());

        // The negative button keeps p3.jpg; the positive one deletes it, and the key stops showing
        // red.
        confirmReset(pictures, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.isFile());
        confirmReset(pictures, DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertFalse(isRed(pixel(key, .5f, .5f)));
    }

    @Test
    public void shapeSheetSetsMaskAndReclipsKeys() {
        PictureFragment pictures = (PictureFragment) open(R.id.picture_btn);
        ImageView key = (ImageView) ((ViewGroup) pictures.getView().findViewById(R.id.row0)).getChildAt(2);
        // The pixel at 5% from the corner is transparent, so the key is clipped.
        assertEquals(0, Color.alpha(pixel(key, .05f, .05f)));
        // A relayout at another size and back leaves the circle as it was.
        Rect bounds = key.getDrawable().copyBounds();
        // Shrinks the bounds to half, then restores them, to force a reclip at another size.
        key.getDrawable().setBounds(0, 0, bounds.right / 2, bounds.bottom / 2);
        key.getDrawable().setBounds(bounds);
        assertEquals(0, Color.alpha(pixel(key, .05f, .05f)));
        // Just below the middle of the top edge lies inside the circle, so it is opaque.
        assertEquals(255, Color.alpha(pixel(key, .5f, .03f)));

        // The shape sheet is not in R.id.root, so it is found by type among all the fragments.
        pictures.onOptionsItemSelected(new RoboMenuItem(R.id.action_shape));
        idle();
        PictureFragment.ShapePickerFragment sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureFragment.ShapePickerFragment) {
                sheet = (PictureFragment.ShapePickerFragment) f;
            }
        }
        RecyclerView shapes = laidOut(sheet.getView().findViewById(R.id.recycler_view));
        // Picking shape 1 stores mask type 1 and reclips the key at once, so the corner pixel
        // turns opaque.
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, LockPreferences.getMaskType(activity));
        assertEquals(255, Color.alpha(pixel(key, .05f, .05f)));
    }

    @Test
    public void progressDialogShowsProcessing() {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), null);
        idle();
        TextView percent = dialog.getView().findViewById(R.id.percent_tv);
        assertEquals(activity.getString(R.string.processing), percent.getText().toString());
        // A delta of 0 makes this an exact match on the dim amount.
        assertEquals(0.9f, dialog.getDialog().getWindow().getAttributes().dimAmount, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    private Fragment open(int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
        return current();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A list in a fragment may have no size yet in the test, and then no view holders exist.
        // It is measured and laid out at 320 by 400 only when its width is 0, so
        // findViewHolderForAdapterPosition can return the rows.
        if (list.getWidth() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 400);
        }
        idle();
        return list;
    }

    /** Taps the view that opens the image chooser and answers it with the given file. */
    private void pick(View opener, Uri uri) {
        ShadowActivity shadow = shadowOf(activity);
        // Clearing first makes the next started activity the chooser from this click, not an older
        // start.
        shadow.clearNextStartedActivities();
        opener.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answers the chooser as if the user picked uri; the result goes to the activity for the
        // request matched to that intent.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private void crop() {
        ShadowActivity shadow = shadowOf(activity);
        // The crop request is the activity start made in answer to the pick.
        Intent request = shadow.getNextStartedActivity();
        // Running UCropActivity through setup lets it crop and set its own result, which is passed
        // back as it is.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        shadow.receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    private void confirmReset(PictureFragment pictures, int button) {
        pictures.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private Uri image(String name, int color) throws IOException {
        // A 60 by 40 bitmap of one colour, saved as PNG so it decodes as a real image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Uri textFile() throws IOException {
        File file = new File(activity.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are plain text, so decoding them as an image fails.
            out.write("not an image".getBytes("UTF-8"));
        }
        return Uri.fromFile(file);
    }

    /** The key's picture drawn at its own bounds, read at a fraction of its width and height. */
    private static int pixel(ImageView key, float fx, float fy) {
        Drawable drawable = key.getDrawable();
        // The bitmap is sized from the bounds' right and bottom edges, so the bounds are taken to
        // start at 0. With bounds 0,0,100,100 and fx .05, the pixel read is (5, 5).
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().right, drawable.getBounds().bottom,
                Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (bitmap.getWidth() * fx), (int) (bitmap.getHeight() * fy));
    }

    private static boolean checked(View cell) {
        // The cell's second child holds the check image, which counts only if it has a positive
        // intrinsic width.
        Drawable check = ((ImageView) ((ViewGroup) cell).getChildAt(1)).getDrawable();
        return check != null && check.getIntrinsicWidth() > 0;
    }

    private static boolean isRed(int color) {
        // Thresholds rather than equality, since the saved picture is a JPEG and its colours need
        // not come back exact.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }
}
