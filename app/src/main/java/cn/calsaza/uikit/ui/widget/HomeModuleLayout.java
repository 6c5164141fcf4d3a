/*
 * Holds the module function of a home section and passes it to the section's more-link hook.
 * Callers either hand a full function to setFunc or a bare url to setModule, which builds one.
 * Both end in setMoreAction, so subclasses override only that hook and read getFunc when tapped.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;

/**
 * Base of the home page sections that belong to one module (info, huodong, house, job, ...).
 * The home pages show a section only when the server's function list holds its module code, and
 * hand it the module's function (or only its url) for the section's "more" link.
 */
public abstract class HomeModuleLayout extends LinearLayout {

    /**
     * The last function given to setFunc; null before that and after a missing module.
     */
    private FuncResp func;

    public HomeModuleLayout(Context context) {
        this(context, null);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every section stacks its children vertically.
        setOrientation(VERTICAL);
    }

    /**
     * The module code of this section, as the server's functions name it.
     */
    public abstract String getModuleType();

    /**
     * Shows the "more" link for the module function, or hides it for null. Sections without a
     * "more" link keep this default, which only has the function stored by setFunc.
     */
    public void setMoreAction(FuncResp funcResp) {
    }

    /**
     * The code that the home pages compare with each function's code to decide whether the
     * section is shown.
     */
    public String getModuleCode() {
        // Returns the module type unless a subclass overrides this method.
        return getModuleType();
    }

    /**
     * The module's function (null when the module is not in the function list).
     */
    public void setFunc(FuncResp func) {
        this.func = func;
        // The function is stored before the hook runs, so a setMoreAction override can already
        // read it through getFunc.
        setMoreAction(func);
    }

    /**
     * Only the module's url is known: the function is made from this section's module code and
     * the url. An empty url means the module is missing, as a null function does.
     */
    public void setModule(String url) {
        if (TextUtils.isEmpty(url)) {
            setFunc(null);
            return;
        }
        FuncResp moduleFunc = new FuncResp();
        // For a job section and url "u", the built function has code "job" and url "u"; its other
        // fields keep their defaults.
        moduleFunc.setCode(getModuleType());
        moduleFunc.setUrl(url);
        setFunc(moduleFunc);
    }

    @Nullable
    public FuncResp getFunc() {
        return func;
    }
}
