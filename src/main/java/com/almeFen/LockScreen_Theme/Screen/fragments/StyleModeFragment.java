/*
 * Lets the user choose one of three lock screen styles, shown as preview images in a grid. The
 * chosen index is stored through LockPreferences, where the lock screen activity reads it to pick
 * its layout and controller. Each cell shows a check on the stored index. A tap updates the
 * visible checks, saves the index and shows a toast for that style. onResume writes the stored
 * style back silently, and the view also gets a toolbar whose back arrow uses the activity's back
 * handling, plus a banner ad.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.ads.helper.BannerAdLoader;
import com.google.android.gms.ads.AdSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

public class StyleModeFragment
        extends Fragment
        implements View.OnClickListener {

    private static final String TAG = StyleModeFragment.class.getSimpleName();

    static String getLogTag() {
        return TAG;
    }

    ViewGroup rootContainer;
    ViewGroup gridContainer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.style_mode_layout, container, false);
    }

    /**
     * Resolves against getView, so it is only valid after onCreateView has returned a view.
     */
    private View findView(@IdRes int id){
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        setupGrid();
        loadBannerAd(view);
    }

    private void loadBannerAd(View view) {
        FrameLayout containerAdView = view.findViewById(R.id.fl_ad_banner);
        new BannerAdLoader(getContext(),containerAdView)
                .setAdSize(AdSize.c)
                .setAdUnitId(getString(R.string.ba_ad))
                .load();

    }

    private void setupGrid() {
        GridView gridView = (GridView) findView(R.id.grid_view);
        gridView.setAdapter(new BaseAdapter() {

            // The array index is the style number stored in LockPreferences, so the order must
            // match the cases in the lock screen activity's setupLockView.
            private int[] previews =  {
                    R.drawable.prev_classic,
                    R.drawable.prev_modern,
                    R.drawable.prev_iphone
            };

            @Override
            public int getCount() {
                return previews.length;
            }

            @Override
            public Object getItem(int position) {
                // Clicks use only the position, so no item object is needed.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout item;
                if(convertView == null){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_item, null);
                }
                item = (FrameLayout) convertView;
                int[] dimens = ScreenUtils.getScreenSize(getActivity());
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(dimens[1] * .5)));
                // Read for every cell, so a recycled cell shows the check of the saved style, not
                // of its previous position.
                int selectedPos = LockPreferences.getStyle(getActivity());
                ImageView checkIcon = (ImageView) item.getChildAt(1);
                ImageView imageView = (ImageView) item.getChildAt(0);
                imageView.setImageResource(previews[position]);
                if (selectedPos == position) {
                    checkIcon.setImageResource(R.drawable.ic_check_circle_black_24dp);
                } else {
                    // Clearing the image matters because a recycled cell may still carry an
                    // earlier check.
                    checkIcon.setImageBitmap(null);
                }

                return item;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(getLogTag(), "onItemClick pos: "+position);
                // Walks the cells on screen; child i shows the style at the first visible position
                // plus i. Cells off screen take their check from getView.
                for(int i = 0; i < parent.getChildCount(); i++){
                    ViewGroup item = (ViewGroup) parent.getChildAt(i);
                    ImageView checkIcon = (ImageView) item.getChildAt(1);
                    if(parent.getFirstVisiblePosition() + i != position){
                        checkIcon.setImageBitmap(null);
                    }else{
                        checkIcon.setImageResource(R.drawable.ic_check_circle_black_24dp);
                    }
                }
                // Non-silent, so the choice is saved and a toast confirms it.
                selectStyle(position, false);
            }
        });
    }

    @Override
    public void onResume() {
        // After super, the stored style is written back unchanged with silently set, so no toast
        // appears on return.
        super.onResume();
        // Select previous mode
        selectStyle(LockPreferences.getStyle(getActivity()), true);
    }

    private void setupToolbar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.style);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The back arrow goes through the activity's onBackPressed, which gives this fragment the
        // default back behaviour.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer style index; unboxing a null or non-integer
        // tag throws.
        int tag = (int) v.getTag();
        selectStyle(tag, false);

    }

    private void selectStyle(int position, boolean silently) {
        // Saved before the silent check, so silent calls still store the value.
        LockPreferences.setStyle(position, getActivity());
        int toastResId = 0;
        if(silently){
            return;
        }

        // Styles 0 to 2 each map to a confirmation string; any other index leaves toastResId at 0,
        // so no toast shows, though the index is still stored.
        switch (position) {

            case 0:
                toastResId = R.string.text_15;
                break;
            case 1:
                toastResId = R.string.text_16;
                break;
            case 2:
                toastResId = R.string.text_17;
                break;
        }
        if(toastResId != 0){
            ScreenUtils.showToast(getActivity(), toastResId);
        }
    }
}
