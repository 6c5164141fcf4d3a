/*
 * FragmentPagerAdapter over a replaceable list of FragmentHolder pages; each replacement moves the
 * item ids forward and reports every old page as gone, so the pager builds the new set fresh.
 */
package cn.calsaza.uikit.ui.widget.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragment.lifecycle.FragmentHolder;

/**
 * 没有标题的 Fragment 分页适配器：每页是一个 {@link FragmentHolder} 中的 Fragment。
 */
public class NoTitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<FragmentHolder> fragments = new ArrayList<>();

    private long itemIdOffset;

    @SuppressWarnings("deprecation")
    public NoTitleFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<FragmentHolder> holders) {
        // FragmentPagerAdapter keys its fragments by item id; shifting by the old count keeps new
        // ids apart, e.g. 3 old pages had ids 0 to 2, and 2 new ones get 3 and 4.
        itemIdOffset += fragments.size();
        fragments.clear();
        if (holders != null) {
            fragments.addAll(holders);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIdOffset + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
