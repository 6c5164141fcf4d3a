/*
 * The default onClick forwards to onItemClick, so implementers write only onItemClick and both
 * names work.
 */
package callback;

/**
 * 列表项点击回调：位置、类型（或第二个位置）和该项的数据。
 *
 * @param <T> 数据类型
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, int type, T data);

    /**
     * 适配器使用的另一种调用名，与 {@link #onItemClick(int, int, Object)} 相同。
     */
    default void onClick(int position, int type, T data) {
        onItemClick(position, type, data);
    }
}
