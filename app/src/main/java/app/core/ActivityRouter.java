/*
 * Opens feature screens and triggers fragment actions through reflection, looking up each target
 * class and method by its fully qualified name, so this code holds no compile-time reference to
 * them. Each activity-opening method calls a method named open on the target class with the
 * caller's arguments. If the class or an exactly matching method cannot be found, or if open
 * itself throws, the method prints the stack trace. Most of these methods then fall back to
 * loading a web URL through openUrlFallback, and a few show an error toast instead. The two
 * getters read a public String constant from another class in the same way and return an empty
 * string on failure. The invoke methods call a no-argument method on a fragment only when its
 * runtime class name matches exactly.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.RedirectModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.ui.LoadActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityRouter {

    /**
     * Looks up open(Activity) on the recruit position list class. getDeclaredMethod matches only
     * methods declared on that class itself with exactly these parameter types, so an inherited or
     * differently typed open is not found and the URL fallback runs instead.
     */
    public static void openRecruitPositionList(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitPositionListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            // The Class object is passed as the receiver, and Method.invoke ignores the receiver
            // only for a static method, so open must be static. Any exception thrown inside open
            // arrives wrapped in InvocationTargetException and also leads to the fallback.
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Selects the four-parameter overload by its exact signature. List.class must equal the
     * declared type exactly, so a parameter declared as ArrayList would not match and would send
     * the call to the fallback. boolean.class names the primitive, which invoke fills by unboxing
     * showSlogan.
     */
    public static void openRecruitPositionListWithFilters(Activity activity, String positionId, List<String> communityIds, boolean showSlogan, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitPositionListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class, List.class, boolean.class);
            open1.invoke(clazz, activity, positionId, communityIds, showSlogan);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Same lookup-then-fallback pattern for the search list. title and showSlogan are forwarded
     * unchanged, and url is used only when the reflective call fails.
     */
    public static void openRecruitSearchList(Activity activity, String title, boolean showSlogan, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitSearchListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class, boolean.class);
            open1.invoke(clazz, activity, title, showSlogan);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens the resold business screen with id as the single String argument after the activity.
     */
    public static void openResoldBusiness(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.resold.ResoldBusinessActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Passes id plus the primitive showHead flag. Because boolean.class is used in the lookup, the
     * target must declare a primitive boolean, not Boolean.
     */
    public static void openResoldInfo(Activity activity, String id, boolean showHead, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.resold.ResoldInfoActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class, boolean.class);
            open1.invoke(clazz, activity, id, showHead);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Unlike the url-taking methods, the fallback address comes from func itself. A non-empty
     * func.getUrl() is loaded; otherwise a fixed error toast is shown. func must be non-null,
     * since the failure path dereferences it.
     */
    public static void openResoldLevel1(Activity activity, FuncResp func) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.resold.ResoldLevel1Activity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, FuncResp.class);
            open1.invoke(clazz, activity, func);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(func.getUrl())) {
                openUrlFallback(activity, func.getUrl());
            } else {
                CommonUtil.showToast(activity, "地址错误");
            }
        }
    }

    /**
     * Same as openResoldLevel1 with channelId as a third argument, and the same func-URL-or-toast
     * fallback on failure.
     */
    public static void openResoldLevel2(Activity activity, FuncResp func, String channelId) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.resold.ResoldLevel2Activity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, FuncResp.class, String.class);
            open1.invoke(clazz, activity, func, channelId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(func.getUrl())) {
                openUrlFallback(activity, func.getUrl());
            } else {
                CommonUtil.showToast(activity, "地址错误");
            }
        }
    }

    public static void openSfcInfoByModel(Activity activity, @NonNull RedirectModel redirectModel) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.shunfengche.SFCInfoActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, redirectModel.getId());
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, redirectModel.getUrl());
        }
    }

    /**
     * Counterpart of openSfcInfoByModel for callers that hold the id and url separately.
     */
    public static void openSfcInfo(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.shunfengche.SFCInfoActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Forwards id and the primitive showComment flag to the post detail screen's open.
     */
    public static void openTiebaInfo(Activity activity, String id, boolean showComment, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.post.TiebaInfoActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class, boolean.class);
            open1.invoke(clazz, activity, id, showComment);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Reads the public field EXTRA_TAKEOUT_SELECT_CITY from the takeout address class. getField
     * finds only public fields, including inherited ones. On any lookup failure the method returns
     * an empty string, so callers receive an empty key rather than null.
     */
    public static String getTakeoutSelectCityExtra() {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.takeout.SelectTakeoutAddressActivity");
            Field field = clazz.getField("EXTRA_TAKEOUT_SELECT_CITY");
            // The cast requires the field's value to be a String.
            return (String) field.get("");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same lookup for EXTRA_TAKEOUT_SELECT_LOCATION. Both getters repeat Class.forName on every
     * call.
     */
    public static String getTakeoutSelectLocationExtra() {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.takeout.SelectTakeoutAddressActivity");
            Field field = clazz.getField("EXTRA_TAKEOUT_SELECT_LOCATION");
            return (String) field.get("");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Calls switchHomeRecommend only when the fragment's runtime class name equals the circle home
     * fragment's name exactly. A subclass, any other fragment, or null is ignored without effect.
     * No ClassNotFoundException can arise here, because the class comes from the instance.
     */
    public static void invokeCircleSwitchHomeRecommend(Fragment fragment) {
        if (fragment == null) return;
        Class<?> clazz = fragment.getClass();
        if (clazz.getName().equals("cn.calsaza.uikit.ui.circle.CircleHomeFragment")) {
            try {
                Method switchHomeRecommend = clazz.getDeclaredMethod("switchHomeRecommend");
                // Reflection failures are only printed; no fallback action follows.
                switchHomeRecommend.invoke(fragment);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guarded call, invoking switchToTopic on the circle home fragment.
     */
    public static void invokeCircleSwitchToTopic(Fragment fragment) {
        if (fragment == null) return;
        Class<?> clazz = fragment.getClass();
        if (clazz.getName().equals("cn.calsaza.uikit.ui.circle.CircleHomeFragment")) {
            try {
                Method switchHomeRecommend = clazz.getDeclaredMethod("switchToTopic");
                switchHomeRecommend.invoke(fragment);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the news home fragment, invoking checkoutMedia.
     */
    public static void invokeNewsCheckoutMedia(Fragment fragment) {
        if (fragment == null) return;
        Class<?> clazz = fragment.getClass();
        if (clazz.getName().equals("cn.calsaza.uikit.ui.news.NewsHomeFragment")) {
            try {
                Method checkoutMedia = clazz.getDeclaredMethod("checkoutMedia");
                checkoutMedia.invoke(fragment);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the news home fragment, invoking checkoutTopNews.
     */
    public static void invokeNewsCheckoutTopNews(Fragment fragment) {
        if (fragment == null) return;
        Class<?> clazz = fragment.getClass();
        if (clazz.getName().equals("cn.calsaza.uikit.ui.news.NewsHomeFragment")) {
            try {
                Method checkoutTopNews = clazz.getDeclaredMethod("checkoutTopNews");
                checkoutTopNews.invoke(fragment);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared fallback for the open methods. TextUtils.isEmpty is true for both null and empty, so
     * either makes the fallback do nothing at all and the user sees no screen change.
     */
    private static void openUrlFallback(Activity activity, String url) {
        if (TextUtils.isEmpty(url))
            return;

        // Hands the url to LoadActivity.openPage with an empty third argument.
        LoadActivity.openPage(activity, url, "");
    }

    /**
     * Has no URL to fall back to, so any reflective failure shows the fixed error toast.
     * kumanLiveInfo must match a declared LiveInfoModel parameter exactly.
     */
    public static void openKumanLive(Activity activity, LiveInfoModel kumanLiveInfo) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.live.KumanLiveActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, LiveInfoModel.class);
            open1.invoke(clazz, activity, kumanLiveInfo);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            CommonUtil.showToast(activity, "地址错误");
        }
    }

    /**
     * Opens the store map screen with only the activity as argument; url serves only as the
     * fallback.
     */
    public static void openMallMapToStore(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.mall.MallMapToStoreActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens the recommended business list with only the activity; url serves only as the fallback.
     */
    public static void openMallRecommendBusinessList(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.mall.MallRecommendBusinessListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Passes func, typeId and type. The lookup uses int.class, so the target must declare a
     * primitive int parameter; invoke unboxes the autoboxed type argument.
     */
    public static void openMallSearchList(Activity activity, FuncResp func, String typeId, int type, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.mall.MallSearchListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, FuncResp.class, String.class, int.class);
            open1.invoke(clazz, activity, func, typeId, type);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens the news detail screen for id, falling back to url on failure.
     */
    public static void openNewsDetail(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.news.NewsDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Like openKumanLive, this method has no url fallback: any failure only shows the error toast.
     */
    public static void openPost(Activity activity) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.post.PostActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            CommonUtil.showToast(activity, "地址错误");
        }
    }

    /**
     * Opens the enterprise detail screen with companyId as its single String argument.
     */
    public static void openRecruitEnterpriseDetail(Activity activity, String companyId, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitEnterpriseDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, companyId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * The enterprise list class is looked up with two different signatures: this method selects
     * open(Activity), and openRecruitEnterpriseListById selects open(Activity, String).
     */
    public static void openRecruitEnterpriseList(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitEnterpriseListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Selects the open(Activity, String) overload of the enterprise list, passing companyId.
     */
    public static void openRecruitEnterpriseListById(Activity activity, String companyId, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitEnterpriseListActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, companyId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Forwards the primitive isBackSpread flag to the general labor home screen.
     */
    public static void openRecruitGeneralLaborHome(Activity activity, boolean isBackSpread, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitGeneralLaborHomeActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, boolean.class);
            open1.invoke(clazz, activity, isBackSpread);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens a job search detail identified by jobSearchId.
     */
    public static void openRecruitGeneralLaborJobSearchDetail(Activity activity, String jobSearchId, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitGeneralLaborJobSearchDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, jobSearchId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens a recruitment detail identified by jobId.
     */
    public static void openRecruitGeneralLaborRecruitmentDetail(Activity activity, String jobId, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitGeneralLaborRecruitmentDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, jobId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Forwards title and the primitive isBackSpread flag to the general labor search screen.
     */
    public static void openRecruitGeneralLaborSearch(Activity activity, String title, boolean isBackSpread, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitGeneralLaborSearchActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class, boolean.class);
            open1.invoke(clazz, activity, title, isBackSpread);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens an internet job fair detail for id.
     */
    public static void openRecruitInternetJobFairDetail(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitInternetJobFairDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens the job fair home with only the activity as argument.
     */
    public static void openRecruitJobFairHome(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitJobFairHomeActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens a live job fair detail for id.
     */
    public static void openRecruitLiveJobFairDetail(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitLiveJobFairDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens the recruit news list with only the activity as argument.
     */
    public static void openRecruitNews(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitNewsActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class);
            open1.invoke(clazz, activity);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens a recruit news detail for id.
     */
    public static void openRecruitNewsDetail(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitNewsDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }

    /**
     * Opens a position detail for id, falling back to url like the other recruit methods.
     */
    public static void openRecruitPositionDetail(Activity activity, String id, String url) {
        try {
            Class<?> clazz = Class.forName("cn.calsaza.uikit.ui.recruit.RecruitPositionDetailActivity");
            Method open1 = clazz.getDeclaredMethod("open", Activity.class, String.class);
            open1.invoke(clazz, activity, id);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            openUrlFallback(activity, url);
        }
    }
}
