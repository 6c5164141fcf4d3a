/*
 * Keeps six row lists, one per tab, and shows the one whose chip is selected. Each setter turns
 * its responses into rows and stores them in its slot. It redraws only if that tab is showing;
 * selecting a tab redraws from the stored slot. Taps go through two activities set from outside:
 * one opens urls and the module, the other dials phones. Until they are set, taps do nothing.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecruitEnterpriseResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborRecruitmentResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.CareerNews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;

/**
 * Jobs section of the home template A (job module), in six tabs: positions, general labor
 * recruitments and job searches, newest resumes, career news and companies. Items open in the
 * page's activity; phone numbers are called through the bound activity.
 */
public class JobApplyLayout extends HomeSectionLayout {

    /**
     * These values are used as chip indexes, so they must follow the order of the names in the job
     * tabs array and the slots of tabRows.
     */
    private static final int TAB_POSITIONS = 0;
    private static final int TAB_RECRUITMENTS = 1;
    private static final int TAB_JOB_SEARCHES = 2;
    private static final int TAB_RESUMES = 3;
    private static final int TAB_CAREER_NEWS = 4;
    private static final int TAB_ENTERPRISES = 5;

    /**
     * Six null slots, one per tab, that are only ever set and never added or removed; a null slot
     * shows the empty text when its tab is selected.
     */
    private final List<List<Row>> tabRows = new ArrayList<>(Arrays.asList(null, null, null, null, null, null));
    private BaseActivity callActivity;
    private BaseActivity possessActivity;
    private String salaryNegotiate;

    public JobApplyLayout(Context context) {
        super(context);
        init();
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Default negotiate text, which applySiteConfig may replace.
        salaryNegotiate = context.getString(R.string.price_negotiate);
        setHeader(context.getString(R.string.home_job), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
        // Each chip tap runs selectTab with its index, so switching tabs shows the stored rows at
        // once without a new request.
        setChips(Arrays.asList(context.getResources().getStringArray(R.array.home_job_tabs)), this::selectTab);
        // Selects the positions tab first; its slot is still null, so the empty text shows until
        // data arrives.
        selectTab(TAB_POSITIONS);
    }

    @Override
    public String getModuleType() {
        return "job";
    }

    /**
     * The activity that dials the phone numbers of the general labor items.
     */
    public void bindActivity(BaseActivity activity) {
        this.callActivity = activity;
    }

    /**
     * The activity that opens the items and the job module.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.possessActivity = activity;
    }

    public void applySiteConfig(TextSiteConfigResp siteConfig) {
        if (siteConfig == null) return;
        // The subtitle is passed as null so it keeps the value set in init; null texts in the
        // config keep the current header texts too.
        setHeader(siteConfig.getTextJobApplyRecruit(), null, siteConfig.getTextViewMoreJobs(), siteConfig.getTextNoData());
        // An empty negotiate text keeps the current one; a new text applies only to rows built
        // after this call.
        if (!TextUtils.isEmpty(siteConfig.getTextPriceNegotiate())) salaryNegotiate = siteConfig.getTextPriceNegotiate();
    }

    public void setRecruitPositions(List<RecruitPositionResp> positions) {
        List<Row> rows = null;
        if (positions != null) {
            rows = new ArrayList<>();
            for (RecruitPositionResp position : positions) {
                CharSequence salary = position.isNegotiateSalary() ? salaryNegotiate
                        : position.getSalaryRange(Typeface.DEFAULT_BOLD, new RelativeSizeSpan(0.8f));
                rows.add(new Row(position.getCompanyLogo(), position.getPositionName(),
                        join(position.getCompanyName(), position.getJobAddressName()), salary, () -> open(position.getUrl())));
            }
        }
        // Null positions leave a null slot, which shows the empty text just as an empty list does.
        setTabRows(TAB_POSITIONS, rows);
    }

    public void setGeneralLaborRecruitments(List<RecruitGeneralLaborRecruitmentResp> recruitments) {
        List<Row> rows = null;
        if (recruitments != null) {
            rows = new ArrayList<>();
            for (RecruitGeneralLaborRecruitmentResp item : recruitments) {
                // These rows have no image and no extra text; call adds a call action only when
                // the item has a phone.
                rows.add(call(new Row(null, item.getTitle(), item.getContactUsername(), null, () -> open(item.getUrl())), item.getPhone()));
            }
        }
        setTabRows(TAB_RECRUITMENTS, rows);
    }

    public void setGeneralLaborJobSearches(List<RecruitGeneralLaborJobSearchResp> jobSearches) {
        List<Row> rows = null;
        if (jobSearches != null) {
            rows = new ArrayList<>();
            for (RecruitGeneralLaborJobSearchResp item : jobSearches) {
                rows.add(call(new Row(null, item.getTitle(), item.getUsername(), null, () -> open(item.getUrl())), item.getPhone()));
            }
        }
        setTabRows(TAB_JOB_SEARCHES, rows);
    }

    public void setNewestResumes(List<NewestResumeResp> resumes) {
        List<Row> rows = null;
        if (resumes != null) {
            rows = new ArrayList<>();
            for (NewestResumeResp resume : resumes) {
                // Resumes show a circular avatar.
                rows.add(new Row(resume.getAvatar(), resume.getName(), resume.getPosition(), null, () -> open(resume.getUrl())).circle());
            }
        }
        setTabRows(TAB_RESUMES, rows);
    }

    public void setCareerNews(List<CareerNews> news) {
        List<Row> rows = null;
        if (news != null) {
            rows = new ArrayList<>();
            for (CareerNews item : news) {
                // The view count goes into the extra text of the row.
                rows.add(new Row(item.getImageUrl(), item.getTitle(), join(item.getType(), item.getPublishDate()),
                        item.getViewNum(), () -> open(item.getUrl())));
            }
        }
        setTabRows(TAB_CAREER_NEWS, rows);
    }

    public void setRecruitEnterprises(List<RecruitEnterpriseResp> enterprises) {
        List<Row> rows = null;
        if (enterprises != null) {
            rows = new ArrayList<>();
            for (RecruitEnterpriseResp enterprise : enterprises) {
                rows.add(new Row(enterprise.getCompanyLogo(), enterprise.getCompanyName(), null, null, () -> open(enterprise.getUrl())));
            }
        }
        setTabRows(TAB_ENTERPRISES, rows);
    }

    private Row call(Row row, String phone) {
        // Without a phone the row is returned unchanged, so no call action shows.
        if (TextUtils.isEmpty(phone)) return row;
        return row.action(context.getString(R.string.home_call), () -> {
            // The activity is read at tap time, so binding it after the rows are built still
            // works.
            if (callActivity != null) CommonUtil.callPhone(callActivity, phone);
        });
    }

    private void open(String url) {
        // Read at tap time as well; before setPossessActivity a tap does nothing.
        if (possessActivity != null) possessActivity.openLoadPage(url);
    }

    private void setTabRows(int tab, List<Row> rows) {
        tabRows.set(tab, rows);
        // A tab that is not showing only stores its rows; they appear when its chip is tapped.
        if (getSelectedChip() == tab) setRows(rows);
    }

    private void selectTab(int tab) {
        // Highlights the chip before the rows are shown.
        setSelectedChip(tab);
        setRows(tabRows.get(tab));
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        // Uses only the code and url, so a function built by setModule works as well as one from
        // the server.
        if (possessActivity != null) possessActivity.navigate(func.getCode(), func.getUrl());
    }
}
