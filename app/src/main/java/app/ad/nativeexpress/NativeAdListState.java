package app.ad.nativeexpress;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录 {@link RecyclerView} 中广告控件与广告占位的状态。
 */
public interface NativeAdListState {

    /**
     * 已插入列表的广告控件及其在列表中的下标
     */
    Hashtable<NativeExpressADView, Integer> getAdPositions();

    /**
     * 预留的广告占位下标，广告加载完成后按顺序填充到这些位置
     */
    LinkedList<String> getPendingPositions();

    /**
     * 追加一个广告控件
     */
    void appendAdView(NativeExpressADView adView, List<Object> dataList, RecyclerView.Adapter<?> adapter);
}
