/*
 * Gives the code one class to read style ids from, each copied from R when the class is
 * initialised. Unlike drawable ids, style ids in R keep their capitals, so fields such as
 * AppDialog and DialogTheme match R exactly. Styles that share a prefix, such as AppDialog and its
 * three AppDialog_Animation_* entries, are still separate ids that code passes one at a time.
 */
package app.res.dimens;

import res.R;

/**
 * Dialog themes and window animations the code reads through this holder (one field per name the code uses).
 */
public final class StyleRes {
    public static final int announce_dialog_anim = R.style.announce_dialog_anim;
    /**
     * dialog_theme and DialogTheme, like dialogAnimation and the *_Animation entries, are distinct
     * styles whose names differ only in spelling; changing one does not touch the other.
     */
    public static final int AppDialog = R.style.AppDialog;
    public static final int AppDialog_Animation_Default = R.style.AppDialog_Animation_Default;
    public static final int AppDialog_Animation_FadeInOut = R.style.AppDialog_Animation_FadeInOut;
    public static final int AppDialog_Animation_Zoom = R.style.AppDialog_Animation_Zoom;
    public static final int bottom_dialog_animation = R.style.bottom_dialog_animation;
    public static final int c = R.style.c;
    public static final int ConfirmDialog = R.style.ConfirmDialog;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int DialogTheme = R.style.DialogTheme;
    public static final int HintAnimation = R.style.HintAnimation;
    public static final int MyDialogStyle = R.style.MyDialogStyle;
    public static final int MyDialogStyle_Animation = R.style.MyDialogStyle_Animation;
    public static final int MyDialogStyle_Animation_Translate = R.style.MyDialogStyle_Animation_Translate;
    public static final int pay_dialog = R.style.pay_dialog;
    public static final int pay_dialog_animation = R.style.pay_dialog_animation;
    public static final int PopupAnimation = R.style.PopupAnimation;
    public static final int PopupDialogTheme = R.style.PopupDialogTheme;
    public static final int privacyDialog = R.style.privacyDialog;
    /**
     * Report and Rewards each have three separate ids (dialog, animation and Dim), so changing one
     * of them leaves the other two as they are.
     */
    public static final int ReportDialog = R.style.ReportDialog;
    public static final int ReportDialogAnimation = R.style.ReportDialogAnimation;
    public static final int ReportDialogDim = R.style.ReportDialogDim;
    public static final int RewardsDialog = R.style.RewardsDialog;
    public static final int RewardsDialogAnimation = R.style.RewardsDialogAnimation;
    public static final int RewardsDialogDim = R.style.RewardsDialogDim;
    public static final int toggle_city_dialog_anim = R.style.toggle_city_dialog_anim;
}
