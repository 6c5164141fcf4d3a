/*
 * Holds one job posting and turns its raw salary and tag fields into values for display. The
 * salary bounds arrive as strings. isEmptySalary decides when a bound counts as missing,
 * isNegotiateSalary treats two missing bounds as negotiable, and getSalaryRange builds styled text
 * from whichever bounds remain. getAllTagList merges experience, education and welfare tags into
 * one list.
 */
package cn.calsaza.nativeui.server.resp;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘职位
 */
public class RecruitPositionResp {

    private String id;

    private String url;

    private String positionName;

    // 最低薪资
    private String minSalary;

    // 最高薪资
    private String maxSalary;

    // 薪资单位，例如 K、元/月
    private String salaryUnit;

    // 工作经验
    private String workingYears;

    // 学历
    private String education;

    // 福利标签
    private List<String> welfareTagList;

    private String companyName;

    private String companyLogo;

    // 名企
    private boolean companyFamous;

    private String companyNature;

    private String companyScale;

    private String companyIndustry;

    private String jobAddressName;

    // 当前用户已投递
    private boolean delivered;

    // 当前用户已查看
    private boolean clickViewDetail;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPositionName() {
        return positionName;
    }

    /**
     * The salary fields have no getters; they are read only through isNegotiateSalary and
     * getSalaryRange.
     */
    public String getWorkingYears() {
        return workingYears;
    }

    public String getEducation() {
        return education;
    }

    public List<String> getWelfareTagList() {
        return welfareTagList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public boolean isCompanyFamous() {
        return companyFamous;
    }

    public String getCompanyNature() {
        return companyNature;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public String getCompanyIndustry() {
        return companyIndustry;
    }

    public String getJobAddressName() {
        return jobAddressName;
    }

    public boolean hasDelivered() {
        return delivered;
    }

    public boolean isClickViewDetail() {
        return clickViewDetail;
    }

    /**
     * 没有给出最低和最高薪资时为面议
     */
    public boolean isNegotiateSalary() {
        // A bound is missing when blank or not above zero, so min "0" with max "" gives true,
        // while min "abc" gives false.
        return isEmptySalary(minSalary) && isEmptySalary(maxSalary);
    }

    /**
     * 薪资范围，例如 "5-8K"：数字用 numberTypeface，单位用 unitSpan；面议时为 null
     */
    public SpannableString getSalaryRange(Typeface numberTypeface, Object unitSpan) {
        // Null is the negotiable signal, so callers must check for null and show their own text.
        if (isNegotiateSalary()) {
            return null;
        }
        String number;
        // Only the upper bound is usable here, e.g. min "0" and max "8" give "8"; max cannot be
        // missing because the negotiable case has already returned.
        if (isEmptySalary(minSalary)) {
            number = maxSalary.trim();
        } else if (isEmptySalary(maxSalary) || minSalary.trim().equals(maxSalary.trim())) {
            // Max is missing, or both bounds trim to the same text: "5" and " 5 " give "5", but
            // the match is textual, so "5" and "5.0" still give "5-5.0".
            number = minSalary.trim();
        } else {
            // Two distinct bounds, e.g. "5" and "8" give "5-8"; nothing checks that min is below
            // max.
            number = minSalary.trim() + "-" + maxSalary.trim();
        }
        // A null unit becomes empty so the text never ends in "null".
        String unit = salaryUnit == null ? "" : salaryUnit;
        SpannableString text = new SpannableString(number + unit);
        // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so older
        // devices show the number in the view's own font.
        if (numberTypeface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The span covers only the number, indices 0 to 3 for "5-8K". The number is never
            // empty here because every bound left is non-blank.
            text.setSpan(new TypefaceSpan(numberTypeface), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (unitSpan != null && !unit.isEmpty()) {
            // The unit span covers the rest, indices 3 to 4 for "5-8K", and is skipped when the
            // unit is empty because there are no characters to style.
            text.setSpan(unitSpan, number.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 全部标签：工作经验、学历和福利标签，空的不计
     */
    public List<String> getAllTagList() {
        // A new list is built on each call in a fixed order: experience, education, then the
        // welfare tags in their own order. Duplicates are kept.
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(workingYears)) {
            tags.add(workingYears);
        }
        if (!TextUtils.isEmpty(education)) {
            tags.add(education);
        }
        if (welfareTagList != null) {
            for (String tag : welfareTagList) {
                // Null and empty tags are dropped, but a tag of only spaces passes because
                // TextUtils.isEmpty does not trim.
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /**
     * Null, empty or blank counts as missing. A number counts as missing when at most zero, e.g.
     * "0" or "-3".
     */
    private static boolean isEmptySalary(String salary) {
        // The trim check catches "  ", which TextUtils.isEmpty alone would let through.
        if (TextUtils.isEmpty(salary) || TextUtils.isEmpty(salary.trim())) {
            return true;
        }
        try {
            return Double.parseDouble(salary.trim()) <= 0;
        } catch (NumberFormatException e) {
            // Text that does not parse counts as present, so a value such as "abc" is shown as
            // typed instead of being hidden.
            return false;
        }
    }
}
