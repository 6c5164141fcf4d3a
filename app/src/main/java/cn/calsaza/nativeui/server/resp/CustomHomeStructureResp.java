/*
 * Holds the whole diy home page as parsed by Gson: the page settings, the search bar and an
 * ordered list of components. Each component keeps its settings as an untyped JsonElement until a
 * caller asks for a specific type. contentAs then runs a second Gson pass into that type and
 * remembers the result, so later reads of the same type share one object. Callers pick the getter
 * from getTypename, and nothing here checks that the two match.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Gson-mapped page structure of the custom (diy) home page: the page settings, the search bar
 * and the components in display order.
 */
public class CustomHomeStructureResp {

    private CustomHomePageInfoResp pageInfo;

    private CustomHomeSearchBarResp searchBarInfo;

    /**
     * Null when the key is absent; the order follows the JSON array.
     */
    private List<HomeComponentInfo> componentList;

    public CustomHomePageInfoResp getPageInfo() {
        return pageInfo;
    }

    public CustomHomeSearchBarResp getSearchBarInfo() {
        return searchBarInfo;
    }

    public List<HomeComponentInfo> getComponentList() {
        return componentList;
    }

    /**
     * One component of the page. Its settings differ by typename ("swiper", "msg", "label",
     * "miaosha", ...), so they are kept as raw JSON under "content" and read through the getter
     * of the matching response type.
     */
    public static class HomeComponentInfo {
        private String typename;

        /**
         * Kept untyped so the first Gson pass does not need the component type. It may be null, an
         * object or any other JSON value.
         */
        private JsonElement content;

        /**
         * The last typed view of content, so repeated reads return the same object (the page keeps
         * state such as the selected tab on it).
         */
        private transient Object parsed;

        public String getTypename() {
            // A missing typename reads as "", which matches no component, instead of null.
            return typename == null ? "" : typename;
        }

        /**
         * Each typed getter parses content into its class whatever the typename is. Gson ignores
         * keys the class lacks, so the wrong getter usually returns an object full of defaults
         * instead of failing, and that object replaces the cached one.
         */
        public CustomHomeBannerCardResp getCustomHomeBannerCardResp() {
            return contentAs(CustomHomeBannerCardResp.class);
        }

        public CustomeHomeNotificationCardResp getCustomHomeNotificationResp() {
            return contentAs(CustomeHomeNotificationCardResp.class);
        }

        public CustomHomePopupWindowResp getCustomHomePopupWindowResp() {
            return contentAs(CustomHomePopupWindowResp.class);
        }

        public CustomHomeFloatingBtnsResp getCustomHomeFloatingActionBtnResp() {
            return contentAs(CustomHomeFloatingBtnsResp.class);
        }

        public CustomHomePublicAccountCardResp getCustomHomePublicAccountResp() {
            return contentAs(CustomHomePublicAccountCardResp.class);
        }

        public CustomHomeShowLinkCardResp getCustomHomeShowLinkCardResp() {
            return contentAs(CustomHomeShowLinkCardResp.class);
        }

        public CustomHomeNormalBtnNavCardResp getCustomHomeNormalBtnNavCardResp() {
            return contentAs(CustomHomeNormalBtnNavCardResp.class);
        }

        public CustomHomeCommodityGroupCardResp getCustomHomeCommodityGroupResp() {
            return contentAs(CustomHomeCommodityGroupCardResp.class);
        }

        public CustomHomeCouponCardResp getCustomHomeCouponResp() {
            return contentAs(CustomHomeCouponCardResp.class);
        }

        public CustomHomeAdvCardResp getCustomHomeAdvCardResp() {
            return contentAs(CustomHomeAdvCardResp.class);
        }

        public CustomHomeNavCardResp getCustomHomeNavCardResp() {
            return contentAs(CustomHomeNavCardResp.class);
        }

        public CustomHomeTopBtnGroupResp getCustomHomeTopBtnGroupResp() {
            return contentAs(CustomHomeTopBtnGroupResp.class);
        }

        public CustomHomePageTabResp getCustomHomePageTabResp() {
            return contentAs(CustomHomePageTabResp.class);
        }

        public CustomHomeFlashResp getCustomHomeFlashResp() {
            return contentAs(CustomHomeFlashResp.class);
        }

        public CustomHomePinTuanResp getCustomHomePinTuanResp() {
            return contentAs(CustomHomePinTuanResp.class);
        }

        public CustomHomeBargainResp getCustomHomeBargainResp() {
            return contentAs(CustomHomeBargainResp.class);
        }

        public CustomHomeQiangGouResp getCustomHomeQiangGouResp() {
            return contentAs(CustomHomeQiangGouResp.class);
        }

        public CustomHomeBusinessGroupResp getCustomHomeBusinessGroupResp() {
            return contentAs(CustomHomeBusinessGroupResp.class);
        }

        public CustomHomeSeparateTitleCardResp getCustomHomeSeparateTitleCardResp() {
            return contentAs(CustomHomeSeparateTitleCardResp.class);
        }

        /**
         * Reads content as the given type; null when there is no content object. The result is kept,
         * so reading the same type again returns the same instance.
         */
        private <T> T contentAs(Class<T> type) {
            // isInstance is false for a null parsed, so the first read always parses. It also
            // accepts a subclass instance when the requested type is a parent of the cached one.
            if (type.isInstance(parsed)) return type.cast(parsed);
            // Arrays, primitives, JsonNull and missing content all give null and leave any cached
            // object untouched.
            if (content == null || !content.isJsonObject()) return null;
            // A JSON value whose type does not fit a field, such as text in an int field, makes
            // Gson throw JsonSyntaxException out of the getter.
            T value = new Gson().fromJson(content, type);
            // Only one result is kept. Reading type A, then B, then A parses A twice, and the
            // second A is a new object, so any state set on the first is lost.
            parsed = value;
            return value;
        }
    }
}
