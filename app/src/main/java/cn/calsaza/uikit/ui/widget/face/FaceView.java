/*
 * An emoji panel: a seven-column grid of fixed emoji plus delete and send buttons. The inner
 * adapter binds one cell per FACES entry and routes taps to onFaceClick. onFaceClick wraps the
 * emoji and its array index in a new TypedValueHolder for the FaceListener. The listener is read
 * at tap time and may be null, in which case taps report nothing.
 */
package cn.calsaza.uikit.ui.widget.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.holder.TypedValueHolder;
import cn.calsaza.uikit.databinding.ItemFaceBinding;
import cn.calsaza.uikit.databinding.ViewFaceBinding;

/**
 * 聊天的表情面板：表情网格（表情字符），删除键和发送键。选中的表情以 {@link TypedValueHolder}（名称为表情字符，
 * 索引为序号）交给监听器。
 */
public class FaceView extends FrameLayout {

    /**
     * 面板中的表情
     */
    private static final String[] FACES = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘",
            "😗", "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯", "😪",
            "😫", "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😖", "😞",
            "😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "😬", "😰", "😱", "😳", "😵", "😡",
            "😠", "😷", "👍", "👎", "👏", "🙏", "💪", "👌", "❤", "💔", "🌹", "🎉", "☕", "🍺"};

    private final ViewFaceBinding binding;
    private FaceListener faceListener;

    public interface FaceListener {
        void onFaceSelected(TypedValueHolder face);

        void onDelete();

        void onSend();
    }

    public FaceView(@NonNull Context context) {
        this(context, null);
    }

    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewFaceBinding.inflate(LayoutInflater.from(context), this, true);
        // Seven columns over the 70 entries give ten full rows.
        binding.rvFace.setLayoutManager(new GridLayoutManager(context, 7));
        binding.rvFace.setAdapter(new FaceAdapter());
        binding.tvFaceDelete.setOnClickListener(v -> {
            if (faceListener != null) {
                faceListener.onDelete();
            }
        });
        binding.tvFaceSend.setOnClickListener(v -> {
            if (faceListener != null) {
                faceListener.onSend();
            }
        });
    }

    public void setFaceViewListener(FaceListener faceListener) {
        this.faceListener = faceListener;
    }

    private void onFaceClick(int index) {
        if (faceListener == null) {
            return;
        }
        TypedValueHolder face = new TypedValueHolder();
        face.setName(FACES[index]);
        // The index is the position in FACES, so reordering the array changes the indices
        // listeners receive.
        face.setIndex(index);
        faceListener.onFaceSelected(face);
    }

    /**
     * Non-static so it can call onFaceClick and getContext of the enclosing view.
     */
    private class FaceAdapter extends RecyclerView.Adapter<FaceViewHolder> {

        @NonNull
        @Override
        public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for its layout params but not attached, because
            // RecyclerView adds the view itself.
            return new FaceViewHolder(ItemFaceBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
            holder.binding.tvFace.setText(FACES[position]);
            // The position is read when the cell is tapped rather than captured at bind time, so a
            // recycled holder reports its current entry.
            holder.binding.tvFace.setOnClickListener(v -> onFaceClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // The grid always shows every entry of FACES, and the count never changes.
            return FACES.length;
        }
    }

    private static class FaceViewHolder extends RecyclerView.ViewHolder {
        private final ItemFaceBinding binding;

        FaceViewHolder(ItemFaceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
