/*
 * Drives NoMoreRecyclerAdapter through a minimal subclass whose empty list shows one status row,
 * typed by the loading flag. addItems replaces the data on a first page and appends on later ones,
 * and showLoading empties the data and sets loading again. The footer calls keep at most one end
 * row, swapping it rather than adding a second, and add none to an empty list.
 */
package cn.calsaza.uikit.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The paging state and the status rows that the custom home list tabs rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoMoreRecyclerAdapterTest {

    /**
     * A list adapter as the custom home ones are written: an empty list shows one loading or
     * no-data row, chosen by the loading flag.
     */
    private static class ListAdapter extends NoMoreRecyclerAdapter {
        /**
         * An empty list still counts one row, so the loading or no-data row has a position to
         * bind.
         */
        @Override
        public int getItemCount() {
            return dataList.isEmpty() ? 1 : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // -2 marks the loading row and -1 the no-data row, picked from the base class's
            // loading flag; any real data gives type 0.
            return dataList.isEmpty() ? (loading ? -2 : -1) : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same holder, since the tests only look at row types and
            // data.
            return new LoadingHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void firstPageReplacesAndLaterPagesAppendAfterLoading() {
        ListAdapter adapter = new ListAdapter();
        // A new adapter starts out loading.
        assertEquals(-2, adapter.getItemViewType(0));

        adapter.addItems(true, Arrays.asList("a", "b"));
        adapter.addItems(false, Collections.singletonList("c"));
        // After a first page of two and a later page of one, items holds all three in order.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.items);

        adapter.addItems(true, Collections.singletonList("d"));
        // A new first page drops the earlier rows instead of appending to them.
        assertEquals(Collections.singletonList("d"), adapter.dataList);

        adapter.showLoading();
        assertTrue(adapter.dataList.isEmpty());
        assertEquals(-2, adapter.getItemViewType(0));

        // A null first page leaves the list empty with loading off, so the row switches to the
        // no-data type.
        adapter.addItems(true, null);
        assertEquals(-1, adapter.getItemViewType(0));
    }

    @Test
    public void onlyOneEndRowIsKeptAndNoneOnAnEmptyList() {
        ListAdapter adapter = new ListAdapter();
        // On an empty list the footer call adds nothing.
        adapter.showNoMoreFooter();
        assertTrue(adapter.dataList.isEmpty());

        adapter.addItems(true, Arrays.asList("a", "b"));
        adapter.showEndFooter();
        adapter.showMoreLinkFooter();
        // Two items plus one end row: the second footer call replaced the first instead of adding.
        assertEquals(3, adapter.dataList.size());
        assertTrue(adapter.dataList.get(2) instanceof ListViewMore);

        // With a null argument, showLoadFail still turns the end row into a NoMore row without
        // adding one, and hasMore then reports false.
        adapter.showLoadFail(null);
        assertEquals(3, adapter.dataList.size());
        assertTrue(adapter.dataList.get(2) instanceof NoMore);
        assertFalse(adapter.hasMore());
    }
}
