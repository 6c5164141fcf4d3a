/*
 * Turns a list of image ads into home-section rows laid out two columns wide, and forwards ad taps
 * and the section's "more" tap to one listener. Every constructor runs init, so the header starts
 * with the localized title, "more" text and empty-state text. setTexts can replace these later,
 * passing null for the second and fourth header arguments. The listener is read when a tap
 * happens, not when rows are built, so setting it after setAds still takes effect.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Recruitment section of the home template B (job module): the recruitment ads, two to a row;
 * an ad opens its link and "look for a job" opens the job module through the listener.
 */
public class JobRecruitLayout extends HomeSectionLayout {

    /**
     * Null until setOnClickCellAdListener is called; every tap checks it, so taps before then do
     * nothing.
     */
    private JobRecruitListener jobRecruitListener;

    public JobRecruitLayout(Context context) {
        super(context);
        init();
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHeader(context.getString(R.string.home_job_recruit), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    protected int getColumnCount() {
        return 2;
    }

    @Override
    public String getModuleType() {
        return "job";
    }

    public void setOnClickCellAdListener(JobRecruitListener jobRecruitListener) {
        this.jobRecruitListener = jobRecruitListener;
    }

    public void setTexts(String jobRecruit, String lookForJob) {
        setHeader(jobRecruit, null, lookForJob, null);
    }

    public void setAds(List<ImageAdResp> ads) {
        // A null list is passed on as null rows rather than an empty list; an empty list gives an
        // empty row list instead.
        if (ads == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (ImageAdResp ad : ads) {
            // Entries must be non-null because each is dereferenced here. The row takes the ad's
            // image and title, and its third and fourth slots stay null. The lambda captures this
            // ad, so a tap reports this ad's link.
            rows.add(new Row(ad.getImgUrl(), ad.getTitle(), null, null, () -> {
                if (jobRecruitListener != null) jobRecruitListener.onAdClick(ad.getLink());
            }));
        }
        setRows(rows);
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        // Hook called for the section's "more" entry; the FuncResp is forwarded unchanged.
        if (jobRecruitListener != null) jobRecruitListener.onMoreClick(func);
    }

    public interface JobRecruitListener {
        void onMoreClick(@NonNull FuncResp func);

        void onAdClick(String url);
    }
}
