/*
 * Adds no behaviour of its own: every playback call goes to the inherited JZMediaSystem, bound to
 * the Jzvd given to the constructor.
 */
package video;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * 视频播放引擎：CHomeListNewsInfoAdapter 用它播放 .mov 视频（其他视频用播放器的默认引擎）。
 * 基于系统 MediaPlayer（JiaoZiVideoPlayer 的 JZMediaSystem），它能播放 QuickTime 文件。
 * Jzvd 通过反射调用 (Jzvd) 构造方法创建它。
 */
public class JZMediaPlayer extends JZMediaSystem {

    public JZMediaPlayer(Jzvd jzvd) {
        super(jzvd);
    }
}
