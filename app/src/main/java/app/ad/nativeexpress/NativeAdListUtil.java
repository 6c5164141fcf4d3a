/*
 * Keeps a RecyclerView data list and its adapter in step with the ad records held by a
 * NativeAdListState. getAdPositions maps each inserted ad view to its list index.
 * getPendingPositions holds, as strings, the indexes of null placeholder items reserved before an
 * ad arrives. A typical flow is appendLoadingItem to reserve a slot, then insertAdView to fill the
 * oldest reservation, and removeAdView to take an ad out. Remove shifts every later recorded index
 * down by one, so both records stay aligned with the list.
 */
package app.ad.nativeexpress;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 在 {@link RecyclerView} 的数据列表中追加、填充与移除原生模板广告控件的工具方法。
 */
public final class NativeAdListUtil {

    /**
     * 销毁所有广告控件
     */
    public static void destroyAll(NativeAdListState state) {
        // Every non-null view is destroyed, then both records are cleared; the data list and
        // adapter are left untouched.
        Hashtable<NativeExpressADView, Integer> adPositions = state.getAdPositions();
        if (!adPositions.isEmpty()) {
            Set<NativeExpressADView> adViews = adPositions.keySet();
            for (NativeExpressADView adView : adViews) {
                if (adView == null) continue;
                adView.destroy();
            }
            adPositions.clear();
        }
        LinkedList<String> pendingPositions = state.getPendingPositions();
        if (!pendingPositions.isEmpty()) {
            pendingPositions.clear();
        }
    }

    public static void appendLoadingItem(NativeAdListState state, List dataList, RecyclerView.Adapter adapter) {
        LinkedList<String> pendingPositions = state.getPendingPositions();
        // The reserved index is the size before the append. For example, a list of size 4 reserves
        // "4", gets null at index 4, and the adapter is notified at 4.
        int pendingPosition = dataList.size();
        pendingPositions.add(String.valueOf(pendingPosition));
        dataList.add(null);
        adapter.notifyItemRangeInserted(dataList.size() - 1, 1);
    }

    public static void addAdView(NativeAdListState state, NativeExpressADView adView, List dataList, RecyclerView.Adapter adapter) {
        if (adView == null) return;
        if (!adView.isValid()) return;
        Hashtable<NativeExpressADView, Integer> adPositions = state.getAdPositions();
        // Appends directly at the end without using any reservation, and records the new index.
        int adPosition = dataList.size();
        adPositions.put(adView, adPosition);
        dataList.add(adView);
        adapter.notifyItemRangeInserted(dataList.size() - 1, 1);
    }

    public static void insertAdView(NativeAdListState state, NativeExpressADView adView, List dataList, RecyclerView.Adapter adapter) {
        LinkedList<String> pendingPositions = state.getPendingPositions();
        if (pendingPositions.isEmpty()) {
            // With no reservation, placement is left to the state's own appendAdView, so the null
            // and validity checks below do not run on this path.
            state.appendAdView(adView, dataList, adapter);
            return;
        }
        if (adView == null) return;
        if (!adView.isValid()) return;
        Hashtable<NativeExpressADView, Integer> adPositions = state.getAdPositions();
        // Reservations are filled oldest first.
        int adPosition = Integer.parseInt(pendingPositions.getFirst());
        adPositions.put(adView, adPosition);
        if (dataList.size() > adPosition) {
            // 用广告替换之前预留的占位项
            dataList.set(adPosition, adView);
            adapter.notifyItemChanged(adPosition);
        } else {
            // Taken only when the list no longer reaches the reserved index; the ad is appended at
            // the end instead.
            dataList.add(adView);
            adapter.notifyItemRangeInserted(dataList.size() - 1, 1);
        }
        // The reservation is consumed only after the ad is placed, so a null or invalid ad leaves
        // it pending for the next call.
        pendingPositions.removeFirst();
    }

    public static void removeAdView(NativeAdListState state, NativeExpressADView adView, @NonNull List dataList, RecyclerView.Adapter adapter) {
        Hashtable<NativeExpressADView, Integer> adPositions = state.getAdPositions();
        if (adPositions.isEmpty()) return;
        int adIndex = adPositions.get(adView);
        // Recorded indexes outside the current list are ignored.
        if (adIndex < 0 || adIndex >= dataList.size()) return;
        adPositions.remove(adView);
        dataList.remove(adIndex);
        // For example, removing index 3 moves an ad at 5 to 4 and a reservation "7" to "6", while
        // index 2 stays as it is.
        for (Map.Entry<NativeExpressADView, Integer> entry : adPositions.entrySet()) {
            if (entry.getValue() > adIndex) entry.setValue(entry.getValue() - 1);
        }
        for (ListIterator<String> it = state.getPendingPositions().listIterator(); it.hasNext(); ) {
            int pending = Integer.parseInt(it.next());
            if (pending > adIndex) it.set(String.valueOf(pending - 1));
        }
        adapter.notifyItemRemoved(adIndex);
        // Indexes of later stored ads and reserved slots are shifted down by one after removal.
        adapter.notifyItemRangeChanged(0, dataList.size());
    }

}
