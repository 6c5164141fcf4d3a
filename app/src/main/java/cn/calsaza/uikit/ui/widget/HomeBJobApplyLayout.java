/*
 * Fills the job section of template B from position responses. Each position becomes a row with
 * logo, name, company and place, and a salary text. Every job-kind chip and the more link forward
 * the stored module function to the listener. Texts come from resources at construction and can be
 * replaced by setTexts. Every tap checks the listener for null, so taps do nothing until it is
 * set.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;

/**
 * Newest positions of the home template B (job module): the kinds of jobs (full time, part
 * time, temporary, internship) as links into the job module, and the positions with company and
 * salary; a position and "more" go to the listener.
 */
public class HomeBJobApplyLayout extends HomeSectionLayout {

    private JobApplyListener jobApplyListener;
    /**
     * Text shown in place of a salary range for negotiable positions; read once from resources in
     * init.
     */
    private String salaryNegotiate;

    public HomeBJobApplyLayout(Context context) {
        super(context);
        init();
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor has inflated the header views, so setHeader and
     * setChips can reach them; the empty subtitle hides the subtitle line.
     */
    private void init() {
        salaryNegotiate = context.getString(R.string.price_negotiate);
        setHeader(context.getString(R.string.home_job), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
        setJobKinds(Arrays.asList(context.getResources().getStringArray(R.array.home_job_kinds)));
    }

    @Override
    public String getModuleType() {
        return "job";
    }

    public void setOnClickJobInfoListener(JobApplyListener jobApplyListener) {
        this.jobApplyListener = jobApplyListener;
    }

    public void setTexts(String title, String ads, String fullTime, String partTime, String temporary, String practise,
                         String viewMoreJobs, String noData) {
        setHeader(title, ads, viewMoreJobs, noData);
        // The kinds are replaced only when the full-time text is non-empty; a null or empty
        // fullTime keeps the kinds from resources, and the other three texts are used as given.
        if (!TextUtils.isEmpty(fullTime)) setJobKinds(Arrays.asList(fullTime, partTime, temporary, practise));
    }

    /**
     * Each kind of job opens the job module.
     */
    private void setJobKinds(List<String> kinds) {
        // The chip index is not used: every chip forwards the same module function, and nothing
        // happens until setFunc or setModule has stored one.
        setChips(kinds, index -> {
            FuncResp func = getFunc();
            if (func != null && jobApplyListener != null) jobApplyListener.onMoreClick(func);
        });
    }

    public void setPositions(List<RecruitPositionResp> positions) {
        // Null goes to setRows, which shows the no-data text; an empty list ends the same way
        // there.
        if (positions == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (RecruitPositionResp position : positions) {
            // Negotiable positions show the plain text; the others show the range the response
            // builds from a bold typeface and a span at 0.8 of the text size.
            CharSequence salary = position.isNegotiateSalary() ? salaryNegotiate
                    : position.getSalaryRange(Typeface.DEFAULT_BOLD, new RelativeSizeSpan(0.8f));
            rows.add(new Row(position.getCompanyLogo(), position.getPositionName(),
                    join(position.getCompanyName(), position.getJobAddressName()), salary, () -> {
                if (jobApplyListener != null) jobApplyListener.onItemClick(position);
            }));
        }
        setRows(rows);
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (jobApplyListener != null) jobApplyListener.onMoreClick(func);
    }

    public interface JobApplyListener {
        void onMoreClick(@NonNull FuncResp func);

        void onItemClick(RecruitPositionResp position);
    }
}
