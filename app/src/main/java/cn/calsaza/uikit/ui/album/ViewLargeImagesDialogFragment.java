/*
 * Shows a list of image addresses as full-screen pages the user swipes through, with a position
 * label, and hands the current page's address to one listener on a long press or a tap on the save
 * label. newInstance stores a copy of the list and the start index in the arguments.
 * onCreateDialog reads them back into the urls field, clamps the index, and wires up the pager,
 * adapter and label. The adapter, the label and requestSave all read that same urls field, so it
 * has to be filled before the adapter is set.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import cn.calsaza.uikit.base.BaseDialogBindingFragment;
import cn.calsaza.uikit.databinding.DialogViewLargeImagesBinding;
import listener.ResultListener;
import res.R;

/**
 * 全屏查看大图：左右翻页，顶部显示“第几张/共几张”，点击图片关闭。长按图片或点击“保存图片”时把当前图片的
 * 地址交给调用方（{@link #setCallback} 及同义的 setOnSaveImageListener、setOnSaveListener）。
 */
public class ViewLargeImagesDialogFragment extends BaseDialogBindingFragment<DialogViewLargeImagesBinding> {

    private static final String KEY_POSITION = "ViewLargeImagesDialogFragment.position";
    private static final String KEY_URLS = "ViewLargeImagesDialogFragment.urls";

    /**
     * Filled from the arguments in onCreateDialog and cleared there first, so building the dialog
     * a second time on the same instance doesn't append the list twice.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Kept only in this field and not in the arguments, so after the system recreates the fragment
     * it stays null until a setter is called again, and save requests are dropped until then.
     */
    private ResultListener<String> saveListener;

    /**
     * @param position 先显示的一张
     * @param urls     图片地址
     */
    public static ViewLargeImagesDialogFragment newInstance(int position, List<String> urls) {
        ViewLargeImagesDialogFragment fragment = new ViewLargeImagesDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        // Copies the caller's list so later changes to it don't reach the dialog; a null list is
        // stored as an empty one.
        args.putStringArrayList(KEY_URLS, urls == null ? new ArrayList<>() : new ArrayList<>(urls));
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ResultListener<String> listener) {
        this.saveListener = listener;
    }

    public void setOnSaveImageListener(ResultListener<String> listener) {
        setCallback(listener);
    }

    public void setOnSaveListener(ResultListener<String> listener) {
        setCallback(listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A full-screen theme with no title bar, so the pager covers the whole screen.
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The binding must exist before setContentView, because its root view becomes the dialog
        // content.
        initBinding(dialog);
        dialog.setContentView(getBinding().getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        Bundle args = getArguments();
        urls.clear();
        if (args != null && args.getStringArrayList(KEY_URLS) != null) {
            urls.addAll(args.getStringArrayList(KEY_URLS));
        }
        int position = args == null ? 0 : args.getInt(KEY_POSITION, 0);
        // Clamps the start page into range. With 3 urls, 5 becomes 2 and -1 becomes 0; with no
        // urls it is 0.
        position = urls.isEmpty() ? 0 : Math.max(0, Math.min(position, urls.size() - 1));

        ViewPager pager = getBinding().vpLargeImages;
        pager.setAdapter(new ImagePagerAdapter());
        // Keeps the label in step with swipes. The direct showIndex call below sets the first
        // label without depending on whether setCurrentItem fires a page change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        pager.setCurrentItem(position, false);
        showIndex(position);
        // Reads the pager's current item at the moment of the click, so the page shown is the one
        // saved.
        getBinding().tvLargeImageSave.setOnClickListener(v -> requestSave(pager.getCurrentItem()));
        // With nothing to show there is nothing to save, so the label is removed from the layout.
        getBinding().tvLargeImageSave.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        return dialog;
    }

    @Override
    protected DialogViewLargeImagesBinding createBinding(ViewGroup root) {
        return DialogViewLargeImagesBinding.inflate(LayoutInflater.from(requireContext()), root, false);
    }

    private void showIndex(int index) {
        // With 4 urls, index 0 reads "1/4" and index 3 reads "4/4"; an empty list shows no text.
        getBinding().tvLargeImageIndex.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }

    private void requestSave(int index) {
        // Guards against a stale or out-of-range page, so urls.get can't throw.
        if (index < 0 || index >= urls.size()) {
            return;
        }
        if (saveListener != null) {
            saveListener.onResult(urls.get(index));
        }
    }

    /**
     * Builds one ImageView per page on demand and removes it when the pager discards it. The view
     * itself is the page key, which is why isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder is set before the loader is called, so the page is never blank
            // before the image arrives.
            imageView.setImageResource(R.drawable.placeholder);
            ImageLoader.loadImage(container.getContext(), imageView, urls.get(position));
            // A tap anywhere on the image closes the dialog; dismissAllowingStateLoss lets this
            // work even after the state has been saved.
            imageView.setOnClickListener(v -> dismissAllowingStateLoss());
            imageView.setOnLongClickListener(v -> {
                // Uses the position captured when this page was built, which is the index of this
                // view's url.
                requestSave(position);
                return true;
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
