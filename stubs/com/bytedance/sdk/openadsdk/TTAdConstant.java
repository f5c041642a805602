/** Stand-in for the ad SDK's constants (outside code, not served by any registry): the title bar theme and the show scenes the project uses. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int TITLE_BAR_THEME_DARK = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
