/*
 * Lets the user give each keypad key a picture and pick a key shape. A locked KeyPadController
 * with no passcode reports each key tap through onProgress, and its value is used as the key
 * index. A tap opens the system image picker. The chosen image is cropped square by UCrop into the
 * cache, scaled down, and saved as pN.jpg in the files directory; then that key is reloaded.
 * selectedIndex is the shared state linking these asynchronous steps, and -1 means no pick is
 * pending. The menu can delete all ten pictures or open a shape sheet whose choice is saved as the
 * mask type.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.helper.BannerAdBuilder;
import com.google.android.gms.ads.AdSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;
import com.almeFen.LockScreen_Theme.Screen.custom.mask.MaskType;
import com.almeFen.LockScreen_Theme.Screen.image.BitmapLoader;
import com.almeFen.LockScreen_Theme.Screen.image.FileUtils;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Lets the user pick a picture for each keypad key and choose the key shape.
 */
public class PictureFragment extends BaseLockFragment implements View.OnClickListener, BaseLockView.VerificationListener {
    private static final String TAG = PictureFragment.class.getSimpleName();
    /**
     * Must differ from UCrop.REQUEST_CROP, because onActivityResult tells the two results apart by
     * request code alone.
     */
    private static final int REQUEST_PICK_IMAGE = 111;
    private KeyPadController controller;
    /**
     * Holds the key index from pickImage until the save finishes or the pick or crop is cancelled.
     * While it is not -1, further key taps are ignored.
     */
    private int selectedIndex = -1;
    /**
     * Created on first use and then reused, so the listener is set only once.
     */
    private ShapePickerFragment shapeDialog = null;

    /**
     * Bottom sheet listing every MaskType icon in a six-column grid. Each cell's tag is its
     * position, and taps go to the click listener.
     */
    public static class ShapePickerFragment extends BottomSheetDialogFragment {
        View.OnClickListener clickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A sheet that the system recreated was given no listener: the key pictures screen
            // below it in R.id.root takes the clicks.
            if (clickListener == null) {
                // The cast assumes the fragment in R.id.root implements View.OnClickListener, as
                // PictureFragment does.
                clickListener = (View.OnClickListener) getFragmentManager().findFragmentById(R.id.root);
            }
            RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView icon = v.findViewById(R.id.icon);
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    // The icon takes three fifths of the cell; for example, a 100px cell gets a
                    // 60px icon. The multiplication comes first, so the integer division loses
                    // little. This expects the item root to have fixed pixel sizes.
                    params.width = v.getLayoutParams().width * 3 / 5;
                    params.height = v.getLayoutParams().height * 3 / 5;
                    icon.setLayoutParams(params);
                    return new RecyclerView.ViewHolder(v) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ImageView icon = holder.itemView.findViewById(R.id.icon);
                    icon.setImageResource(MaskType.icons[position]);
                    // The position stored here is read back by onClick in PictureFragment to
                    // choose the mask type.
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(clickListener);
                }

                @Override
                public int getItemCount() {
                    return MaskType.icons.length;
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls();
        setupToolbar();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        showAdBanner(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    private void showAdBanner(View view) {
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_banner);
        BannerAdBuilder builder = new BannerAdBuilder(getContext(), adContainer);
        builder.setAdSize(AdSize.c).setAdUnitId(getString(R.string.ba_ad)).load();
    }

    private View findViewOf(@IdRes int id) {
        return getView().findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset:
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.dialog_01)
                        .setPositiveButton(R.string.text_12, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCachedImages();
                            }
                        })
                        .setNegativeButton(R.string.text_13, null)
                        .show();
                break;

            case R.id.action_shape:
                if (shapeDialog == null) {
                    shapeDialog = new ShapePickerFragment();
                    shapeDialog.setClickListener(this);
                }
                // A sheet shown without a tag is found by its container later, as the
                // null-listener case in onViewCreated expects.
                shapeDialog.show(getFragmentManager(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteCachedImages() {
        // Covers keys 0 through 9, the same names saveCroppedImage writes.
        for (int i = 0; i <= 9; i++) {
            File file = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        // The keys are reloaded after the files are removed, so the deleted pictures disappear
        // from the screen.
        clearThumbnails();
    }

    private void clearThumbnails() {
        for (int i = 0; i < 10; i++) {
            controller.loadKeyImage(i);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // onDestroy can run without onViewCreated having created the controller, hence the null
        // check.
        if (controller != null) {
            controller.clearWallpaper();
        }
        super.onDestroy();
    }

    private void setupControls() {
        // Hides the indicator, date and time, status and delete views, so only the keys are left
        // for the user to tap.
        findViewOf(R.id.idicator).setVisibility(View.GONE);
        findViewOf(R.id.datetime_layout).setVisibility(View.GONE);
        findViewOf(R.id.status_indicator).setVisibility(View.GONE);
        findViewOf(R.id.del_btn).setVisibility(View.GONE);
        controller = (KeyPadController) createLockController();
        controller.setLocked(true);
        // With no passcode set, taps do not unlock anything; they only reach this fragment's
        // listener methods.
        controller.setPasscode((String) null);
        controller.setListener(this);
    }

    private void pickImage(int index) {
        // Stored before launching the picker, so the result handlers know which key to update.
        selectedIndex = index;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.local_image)), REQUEST_PICK_IMAGE);
    }

    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.d(false);
        options.e(true);
        // A 1:1 ratio forces a square crop for the square keys, and the output is PNG.
        options.withAspectRatio(1.0F, 1.0F);
        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done gallery " + data);
                    // The crop goes to a per-key cache file, for example cached3.jpg for key 3,
                    // replacing any earlier crop for that key.
                    File cachedFile = new File(getActivity().getCacheDir(), "cached" + selectedIndex + ".jpg");
                    UCrop ucrop = UCrop.of(data.getData(), Uri.fromFile(cachedFile));
                    ucrop = applyCropOptions(ucrop);
                    // Starting with this fragment routes the crop result back to its
                    // onActivityResult under UCrop.REQUEST_CROP.
                    ucrop.start(getActivity(), this);
                } else {
                    Log.d(TAG, "cancel picking image");
                    // Clearing the index lets the next key tap open the picker again.
                    selectedIndex = -1;
                }
                break;
            }

            case UCrop.REQUEST_CROP: {
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done cropping");
                    saveCroppedImage(data);
                } else {
                    Log.d(TAG, "cancel cropping image");
                    selectedIndex = -1;
                    // Only a crop error shows a toast; a plain cancel is silent.
                    if (resultCode == UCrop.RESULT_ERROR) {
                        ScreenUtils.showToast(getActivity(), R.string.error_image);
                    }
                }
                break;
            }
        }
    }

    private void saveCroppedImage(Intent data) {
        // Guards against a crop result arriving when no key is pending.
        if (selectedIndex == -1) return;
        final int index = selectedIndex;
        final int max = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);

        Uri resultUri = UCrop.getOutput(data);
        Log.d(TAG, "resultURi = " + resultUri.getPath());
        String realPath = FileUtils.getPath(getActivity(), resultUri);
        // The decode size is capped at the smaller of the xlarge icon size and 200. For example, a
        // 240px dimen yields 200, and a 150px dimen yields 150.
        Bitmap bitmap = new BitmapLoader(getActivity()).loadBitmap(realPath, Math.min(max, 200));

        if (bitmap == null) {
            ScreenUtils.showToast(getActivity(), R.string.error_image);
        } else {
            int quality = 90;
            ScreenUtils.saveBitmap(bitmap, quality, new File(getActivity().getFilesDir(),
                    "p" + index + ".jpg").getPath(), new Runnable() {
                @Override
                public void run() {
                    // Runs after the save, so the key reloads from the new file. Only then is the
                    // index freed for another pick.
                    controller.loadKeyImage(index);
                    selectedIndex = -1;
                }
            });
        }
    }

    @Override
    public void onProgress(int progress) {
        // Taps while a pick, crop or save is in progress do not open a second picker.
        if (selectedIndex == -1) {
            pickImage(progress);
        }
    }

    @Override
    public void onPasscodeMatch(String passcode) {

    }

    @Override
    public void onPasscodeMismatch(String passcode) {

    }

    @Override
    public void onPasscodeInput(String passcode) {

    }

    @Override
    protected BaseLockView createLockController() {
        return new KeyPadController(getActivity(), getView());
    }

    @Override
    public void onClick(View view) {
        // The tag holds the grid position set in onBindViewHolder, which is the index into
        // MaskType.icons.
        int pos = (int) view.getTag();
        LockPreferences.setMaskType(pos, getActivity());
        reloadController();
    }

    private void reloadController() {
        // The keys are rebuilt so the new shape shows at once.
        controller.reloadKeys();
    }
}
