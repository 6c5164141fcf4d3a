/*
 * Robolectric tests for NativeAdListUtil. Each test uses a list starting as [a, b], a bare adapter
 * whose item count is that list's size, and an observer that logs each insert, change and remove
 * notification as text. newState builds a NativeAdListState with its own map and pending queue;
 * its appendAdView records the ad and leaves the list unchanged. The tests follow slots from
 * appendLoadingItem to insertAdView, the case with no slot, removal, and destroyAll on one of two
 * states.
 */
package app.ad.nativeexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Where NativeAdListUtil puts ads into a list: reserved slots are filled oldest first, an ad with
 * no slot goes through the state's appendAdView, a removed ad leaves its stored index.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdListUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> data = new ArrayList<>();
    /**
     * Entries read "inserted start", "changed start+count" or "removed start"; the list is cleared
     * before the steps whose notifications are checked.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ads that insertAdView passed to the state's appendAdView because no slot was pending.
     */
    private final List<NativeExpressADView> appended = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private NativeAdListState state;

    @Before
    public void setUp() {
        state = newState();
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(context)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        // The observer captures notify calls without any RecyclerView attached.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start);
            }
        });
        // Every test starts from [a, b], so the first free index is 2.
        data.addAll(Arrays.asList("a", "b"));
    }

    private NativeAdListState newState() {
        // Each state gets its own map and queue, which the last test relies on to keep two lists
        // apart.
        Hashtable<NativeExpressADView, Integer> adPositions = new Hashtable<>();
        LinkedList<String> pendingPositions = new LinkedList<>();
        return new NativeAdListState() {
            @Override
            public Hashtable<NativeExpressADView, Integer> getAdPositions() {
                return adPositions;
            }

            @Override
            public LinkedList<String> getPendingPositions() {
                return pendingPositions;
            }

            @Override
            public void appendAdView(NativeExpressADView adView, List<Object> dataList, RecyclerView.Adapter<?> a) {
                // Only records the ad and leaves dataList unchanged, so the no-slot case keeps two
                // rows.
                appended.add(adView);
            }
        };
    }

    @Test
    public void reservedSlotsAreFilledOldestFirst() {
        // Slots go at the end: index 2 with [a, b], then index 4 after c is added, giving pending
        // ["2", "4"] with a null entry at each.
        NativeAdListUtil.appendLoadingItem(state, data, adapter);
        data.add("c");
        NativeAdListUtil.appendLoadingItem(state, data, adapter);
        assertEquals(Arrays.asList("2", "4"), new ArrayList<>(state.getPendingPositions()));
        assertNull(data.get(2));

        NativeExpressADView first = new NativeExpressADView(context);
        NativeExpressADView second = new NativeExpressADView(context);
        events.clear();
        // Filling replaces each null in place, oldest slot first, so only one-row changed events
        // occur.
        NativeAdListUtil.insertAdView(state, first, data, adapter);
        NativeAdListUtil.insertAdView(state, second, data, adapter);

        assertSame(first, data.get(2));
        assertSame(second, data.get(4));
        assertEquals(Arrays.asList("changed 2+1", "changed 4+1"), events);
        // The filled index is recorded for the ad, and its pending entry is removed.
        assertEquals(Integer.valueOf(2), state.getAdPositions().get(first));
        assertTrue(state.getPendingPositions().isEmpty());
        assertTrue(appended.isEmpty());
    }

    @Test
    public void adWithoutSlotGoesToStateAndSlotBeyondListIsAppended() {
        NativeExpressADView noSlot = new NativeExpressADView(context);
        // With no pending slot, the ad goes to appendAdView and the list keeps its two rows.
        NativeAdListUtil.insertAdView(state, noSlot, data, adapter);
        assertEquals(Arrays.asList(noSlot), appended);
        assertEquals(2, data.size());

        // The slot is reserved at 2 and the list is then emptied, so the stored index lies past
        // the end.
        NativeAdListUtil.appendLoadingItem(state, data, adapter);
        data.clear();
        events.clear();
        NativeExpressADView late = new NativeExpressADView(context);
        NativeAdListUtil.insertAdView(state, late, data, adapter);
        // The out-of-range slot is appended at 0 with an insert event, while the recorded index
        // stays at the reserved 2.
        assertEquals(Arrays.asList((Object) late), data);
        assertEquals(Arrays.asList("inserted 0"), events);
        assertEquals(Integer.valueOf(2), state.getAdPositions().get(late));
    }

    @Test
    public void removedAdLeavesItsIndexAndDestroyedAdIsNotAdded() {
        NativeExpressADView ad = new NativeExpressADView(context);
        // addAdView puts the ad at the end, index 2.
        NativeAdListUtil.addAdView(state, ad, data, adapter);
        assertSame(ad, data.get(2));
        data.add("c");

        events.clear();
        // Removing the ad from [a, b, ad, c] fires a remove at 2, then a change over the 3
        // remaining rows, and drops the ad's map entry.
        NativeAdListUtil.removeAdView(state, ad, data, adapter);
        assertEquals(Arrays.asList("a", "b", "c"), data);
        assertEquals(Arrays.asList("removed 2", "changed 0+3"), events);
        assertFalse(state.getAdPositions().containsKey(ad));

        NativeExpressADView destroyed = new NativeExpressADView(context);
        // A destroyed ad is not added, so the list keeps its 3 rows.
        destroyed.destroy();
        NativeAdListUtil.addAdView(state, destroyed, data, adapter);
        assertEquals(3, data.size());
    }

    @Test
    public void destroyingOneListLeavesTheAdsAndSlotsOfAnother() {
        NativeAdListState other = newState();
        List<Object> otherData = new ArrayList<>(Arrays.asList("x"));
        NativeExpressADView otherAd = new NativeExpressADView(context);
        // The other list gets its ad at index 1 and a reserved slot at 2.
        NativeAdListUtil.addAdView(other, otherAd, otherData, adapter);
        NativeAdListUtil.appendLoadingItem(other, otherData, adapter);

        NativeAdListUtil.addAdView(state, new NativeExpressADView(context), data, adapter);
        // destroyAll on state must leave the other list's ad valid and its index and slot
        // untouched.
        NativeAdListUtil.destroyAll(state);

        assertTrue(otherAd.isValid());
        assertEquals(Integer.valueOf(1), other.getAdPositions().get(otherAd));
        assertEquals(Arrays.asList("2"), new ArrayList<>(other.getPendingPositions()));
    }
}
