/*
 * Shows a list of server functions as a five-column grid that does not scroll by itself, so it
 * takes its full height inside the page. All the public setters go through show(), which filters
 * out null entries, refreshes the adapter and hides the whole layout when nothing is left. A tap
 * on a cell passes that cell's FuncResp to the listener. Only setModules and updateModules with
 * saveToCache true write the list to Realm, where it replaces every cached function in an
 * asynchronous transaction.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.ArrayList;
import java.util.List;

import db.CachedFunc;
import db.RealmManager;

import app.common.ImageLoader;
import res.R;

/**
 * The function grid of the home pages: an icon and a name per function, five to a row. A tap
 * hands the function to the click listener. Functions from the server can be kept in the Realm
 * cache, which the home pages show first on their next start.
 */
public class FuncModuleLayout extends FrameLayout {

    private static final int COLUMNS = 5;

    /**
     * Kept for inflating the cells and loading their icons in the adapter.
     */
    private final Context context;
    private final FuncAdapter adapter = new FuncAdapter();
    /**
     * May be null or set at any time; each click reads it only when the tap happens.
     */
    private OnClickModuleListener onClickModuleListener;

    public FuncModuleLayout(@NonNull Context context) {
        this(context, null);
    }

    public FuncModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.home_func_list);
        // Nested scrolling is off and the layout manager refuses vertical scrolling, so the grid
        // never scrolls. With the WRAP_CONTENT height below, every row is laid out and the
        // enclosing page does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickModuleListener(OnClickModuleListener onClickModuleListener) {
        this.onClickModuleListener = onClickModuleListener;
    }

    /**
     * Shows the functions; with saveToCache they also replace the cached functions.
     */
    public void setModules(List<FuncResp> funcs, boolean saveToCache) {
        show(funcs);
        if (saveToCache) saveToCache(funcs);
    }

    public void setModules(List<FuncResp> funcs) {
        show(funcs);
    }

    /**
     * Same as setModules: the server's functions replace what is shown (the cached ones).
     */
    public void updateModules(List<FuncResp> funcs, boolean saveToCache) {
        setModules(funcs, saveToCache);
    }

    public void setFuncs(List<FuncResp> funcs) {
        show(funcs);
    }

    /**
     * Shows functions read from the cache.
     */
    public void setCachedModules(List<FuncResp> funcs) {
        show(funcs);
    }

    public void showCachedModules(List<FuncResp> funcs) {
        show(funcs);
    }

    private void show(List<FuncResp> funcs) {
        adapter.setFuncs(funcs);
        // Visibility follows the adapter's count after nulls are dropped. A null list, an empty
        // list or a list of only nulls leaves the layout GONE.
        setVisibility(adapter.getItemCount() == 0 ? GONE : VISIBLE);
    }

    /**
     * Replaces the cached functions with these, in Realm's background transaction.
     */
    private static void saveToCache(List<FuncResp> funcs) {
        // The list is copied on the calling thread before the transaction runs elsewhere, so later
        // changes to the caller's list do not reach the cache. A null list becomes empty, which
        // clears the cache.
        final List<FuncResp> copy = funcs == null ? new ArrayList<>() : new ArrayList<>(funcs);
        RealmManager.getRealm().executeTransactionAsync(realm -> {
            // Every cached row is deleted first, so afterwards the cache holds exactly this list,
            // in this order, or nothing at all.
            realm.where(CachedFunc.class).findAll().deleteAllFromRealm();
            for (FuncResp func : copy) {
                // Only the name, icon url and url are stored. A drawable icon set in code is not
                // kept, so such an entry comes back from the cache without it.
                if (func == null) continue;
                CachedFunc cached = new CachedFunc();
                cached.setFuncName(func.getName());
                cached.setFuncIconUrl(func.getIconUrl());
                cached.setFuncUrl(func.getUrl());
                realm.insert(cached);
            }
        });
    }

    private class FuncAdapter extends RecyclerView.Adapter<FuncHolder> {
        private final List<FuncResp> funcs = new ArrayList<>();

        /**
         * Copies the non-null entries into the adapter's own list, so later changes to the
         * caller's list do not show until this is called again.
         */
        void setFuncs(List<FuncResp> list) {
            funcs.clear();
            if (list != null) {
                for (FuncResp func : list) {
                    if (func != null) funcs.add(func);
                }
            }
            // The whole grid is rebound, because any number of entries may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FuncHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FuncHolder(LayoutInflater.from(context).inflate(R.layout.item_home_func, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FuncHolder holder, int position) {
            // The click lambda below captures this FuncResp rather than the position, so a tap
            // always reports the function the cell was bound with.
            FuncResp func = funcs.get(position);
            holder.name.setText(func.getName());
            // A function made in code (the "all" entry) carries a drawable instead of an icon url.
            if (func.getIcon() != null) {
                ImageLoader.loadDrawable(context, func.getIcon(), 40, 40, ImageLoader.SCALE_FIT_CENTER, 0, holder.icon);
            } else {
                ImageLoader.loadResizedImage(context, func.getIconUrl(), 40, 40, ImageLoader.SCALE_FIT_CENTER,
                        R.drawable.image_placeholder, holder.icon);
            }
            holder.itemView.setOnClickListener(v -> {
                // Returns without doing anything when CommonUtil.isFastClick flags this tap on the
                // cell.
                if (CommonUtil.isFastClick(holder.itemView)) return;
                if (onClickModuleListener != null) onClickModuleListener.onClickModule(func);
            });
        }

        @Override
        public int getItemCount() {
            return funcs.size();
        }
    }

    private static class FuncHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        FuncHolder(@NonNull View itemView) {
            super(itemView);
            // Both views must exist in R.layout.item_home_func; the adapter uses them without a
            // null check.
            icon = itemView.findViewById(R.id.home_func_icon);
            name = itemView.findViewById(R.id.home_func_name);
        }
    }

    public interface OnClickModuleListener {
        void onClickModule(FuncResp func);
    }
}
