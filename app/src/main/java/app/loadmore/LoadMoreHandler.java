/*
 * Lets a list ask whether more items exist and request them.
 */
package app.loadmore;

public interface LoadMoreHandler {

    void onLoadMore();

    boolean canLoadMore();

}
