/*
 * Has no fields and no behavior. Creating it sends nothing and stores nothing.
 */
package api;

/**
 * 定位管理器持有的地点存放处。定位结果由 LocationManager 自己存入 LocationPrefs，
 * 这里不发请求，也不另存数据。
 */
public class PlaceStore {

    public PlaceStore() {
    }
}
