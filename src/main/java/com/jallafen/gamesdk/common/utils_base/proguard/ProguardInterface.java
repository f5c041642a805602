package com.jallafen.gamesdk.common.utils_base.proguard;

/**
 * 功能描述：标记接口，实现类不被混淆
 */
public interface ProguardInterface {
}
