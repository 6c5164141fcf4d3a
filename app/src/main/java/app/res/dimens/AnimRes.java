/*
 * Maps camelCase field names to the lower-case anim ids in R, e.g. enterFromLeft reads
 * R.anim.enterfromleft, so callers use one name while the resource keeps its own.
 */
package app.res.dimens;

import res.R;

/**
 * View animations the code reads through this holder (one field per name the code uses).
 */
public final class AnimRes {
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int enterFromLeft = R.anim.enterfromleft;
    public static final int enterFromRight = R.anim.enterfromright;
    public static final int exitToLeft = R.anim.exittoleft;
    public static final int exitToRight = R.anim.exittoright;
    public static final int infoImageAnim = R.anim.infoimageanim;
}
