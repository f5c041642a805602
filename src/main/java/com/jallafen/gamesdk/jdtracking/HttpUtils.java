package com.jallafen.gamesdk.jdtracking;

/**
 * 上报使用 SDK 的网络请求
 */
public class HttpUtils extends com.jallafen.gamesdk.common.utils_base.net.HttpUtils {

    public interface CallBack1 extends CallBack {
    }
}
