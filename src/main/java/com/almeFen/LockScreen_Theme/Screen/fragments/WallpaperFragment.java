/*
 * Lets the user choose a lock-screen wallpaper, either from sixteen bundled asset images shown in
 * a two-column grid or from any image picked through the system chooser. Both paths store the
 * chosen image's URI string with LockPreferences.setWallpaper, then show a toast and replace the
 * screen with the lock fragment for the current style. A picked image is decoded at screen size
 * and saved as a JPEG in the app's private backup folder, which is emptied first so it keeps only
 * the newest copy. The grid is built after layout, since thumbnail sizes come from the
 * RecyclerView's measured width.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.helper.BannerAdBuilder;
import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import java.io.File;

public class WallpaperFragment extends Fragment {

    /**
     * Number of grid columns; each thumbnail is the RecyclerView width divided by this.
     */
    private final static int    GRID_SPAN_COUNT    = 2;
    /**
     * Request code that onActivityResult matches for the chooser result.
     */
    private final static int    REQUEST_PICK_IMAGE = 0x111;
    private final static String TAG                = WallpaperFragment.class
            .getSimpleName();
    RecyclerView recyclerView;
    /**
     * Static and read by getItemCount; setupWallpaperList sets it to 16 before the adapter exists,
     * so the grid shows assets s1 to s16.
     */
    private static       int    wallpaperCount     = 15;
    private              int    lockType;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_wallpaper_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWallpaperList();
        setupPickButton();
        setupToolbar();
        loadAdBanner(view);
    }

    private void loadAdBanner(View view) {
        FrameLayout adMobContainer = view.findViewById(R.id.fl_ad_banner);
        BannerAdBuilder builder = new BannerAdBuilder(getContext(), adMobContainer);
        builder.setAdSize(AdSize.i)
                .setAdUnitId(getString(R.string.ba_ad))
                .load();
    }

    private void setupToolbar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wallpaper);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The back arrow behaves like the system Back key for this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupPickButton() {
        FloatingActionButton fab = getView().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
            }
        });
    }

    private void showLockFragment() {
        Fragment fragment = null;
        // Style 0 previews with ClassicPasscodeFragment, 1 with LegacyPasscodeFragment and 2 with
        // PasscodeFragment2.
        switch (LockPreferences.getStyle(getActivity())) {
            case 0:
                fragment = new ClassicPasscodeFragment();
                break;
            case 1:
                fragment = new LegacyPasscodeFragment();
                break;
            case 2:
                fragment = new PasscodeFragment2();
                break;
            default:
                break;
        }

        // The toast gets the accent colour as its background and the small dimension as left and
        // right padding, keeping its own top and bottom padding.
        Toast toast = Toast.makeText(getActivity(), R.string.text_11, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        toast.getView().setPadding(getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingTop(), getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingBottom());
        toast.show();


        // Added to the back stack without a name, so Back returns to this wallpaper screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment, null)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored; a result without a content URI also
        // returns early, leaving the saved wallpaper unchanged.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }

            // The current time in milliseconds gives every pick a distinct file name and URI.
            File file = new File(getActivity().getFilesDir().getAbsolutePath() + "/backup", "wallpaper" + System.currentTimeMillis() + ".jpg");
            // Creates the backup folder on first use; mkdirs does nothing when it already exists.
            file.getParentFile().mkdirs();

            int[] size = ScreenUtils.getScreenSize(getActivity());
            ImageSize targetSize = new ImageSize(size[0], size[1]);
            // Decodes the picked content URI synchronously, sized toward the screen width and
            // height from getScreenSize; a null bitmap means it could not be decoded.
            Bitmap bmp = ImageLoader.getInstance().loadImageSync(data.getData().toString(), targetSize, ScreenUtils.getDecodeOptions());
            if (bmp != null) {
                // The folder is emptied only after a successful decode, so a failed pick leaves
                // the previous wallpaper file in place; the new file is written after clearing, so
                // it is the only one left.
                ScreenUtils.clearDirectory(new File(getActivity().getFilesDir().getAbsolutePath() + "/backup"));
                ScreenUtils.saveBitmap(bmp, 90, file.getPath());
                Uri fileUri = Uri.fromFile(file);
                Log.d(TAG, "putting wallpaper path = " + fileUri.toString());
                LockPreferences.setWallpaper(fileUri.toString(), getContext());
                showLockFragment();
            } else {
                ScreenUtils.showToast(getActivity(), R.string.error_image);
            }
        }
    }

    private void setupWallpaperList() {
        lockType = LockPreferences.getStyle(getActivity());
        wallpaperCount = 16;

        recyclerView = getView().findViewById(R.id.recycler_view);
        // Runs after layout so getWidth() returns the measured width rather than 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080 px wide list gives 540 px thumbnails, and the items below are
                // (int)(540 × 1.61803) = 873 px tall.
                final int thumbSize = recyclerView.getWidth() / GRID_SPAN_COUNT;

                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Thumbnail height follows the golden ratio of its width.
                        FrameLayout itemView = new FrameLayout(parent.getContext());
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, (int) (thumbSize * 1.61803f)));
                        ImageView img = new ImageView(parent.getContext());
                        img.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, (int) (thumbSize * 1.61803f)));
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        itemView.addView(img);
                        TypedValue outValue = new TypedValue();
                        // Resolves the theme's borderless selectable background and uses it as the
                        // item's touch-feedback foreground.
                        getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
                        itemView.setForeground(ContextCompat.getDrawable(parent.getContext(), outValue.resourceId));

                        itemView.setClickable(true);
                        return new RecyclerView.ViewHolder(itemView) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        // The ImageView is the frame's only child, added in onCreateViewHolder.
                        ImageView img = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
                        final Uri uri = Uri.parse("assets://wallpaper/s" + (position + 1) + ".jpg");
                        ImageLoader.getInstance().displayImage(uri.toString(), img, ScreenUtils.getGridOptions());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Saves the asset URI itself, with no copy made, then shows the
                                // lock preview.
                                LockPreferences.setWallpaper(uri.toString(), getContext());
                                showLockFragment();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return wallpaperCount;
                    }
                });
                // Two columns in the default vertical orientation.
                recyclerView.setLayoutManager(new GridLayoutManager(null, GRID_SPAN_COUNT));
            }
        });
    }

}
