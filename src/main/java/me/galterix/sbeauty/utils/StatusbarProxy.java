package me.galterix.sbeauty.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.meizu.flyme.blur.drawable.BlurDrawable;
import com.meizu.flyme.reflect.ActionBarProxy;
import com.meizu.flyme.reflect.StatusBarProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Because of Meizu smartbar, need adapt to it separately.
 *
 */

public class StatusbarProxy {

    private static final int DEFAULT_TRANSLUCENT_ALPHA = 0x22;
    private static final int DEFAULT_TRANSLUCENT_COLOR = 0xFF000000;
    private static final double DEFAULT_STATUS_BAR_COLOR_LUMINANCE
            = ColorUtils.calculateLuminance(DEFAULT_TRANSLUCENT_COLOR);
    private static final int UNKNOWN_ROUTE = 0;
    private static final int STANDARD_ROUTE = 1;
    private static final int MEIZU_ROUTE = 2;
    private static final int XIAOMI_ROUTE = 3;
    private static final int NO_ROUTE = -1;
    /**
     * Written as a raw number here, so it is kept apart from the named View flags.
     */
    private static final int SYSTEM_UI_LAYOUT_FLAGS = 0x500;
    /**
     * Cached result of route detection, shared by all windows; set by isMiui and
     * setStatusBarDarkIcon and never reset to unknown.
     */
    private static int ROUTE_TO_SET_STATUSBAR = UNKNOWN_ROUTE;

    private static Field sEXTRA_FLAG_STATUS_BAR_DARK_MODE;
    private static int sDarkModeFlag;
    private static Method sSetExtraFlags;

    /**
     * Add specific systemUi flag to window decorView.
     * If this window origin flags contains the target flag, do nothing.
     *
     * @param window the window to which assign the target flag.
     * @param flag   the target flag.
     */
    public static void addSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int oriFlags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(oriFlags | flag);
    }

    public static int getSystemUiVisibility(Window window) {
        return window.getDecorView().getSystemUiVisibility();
    }

    /**
     * Test if the target flag exists.
     *
     * @param window the window to check.
     * @param flag   the flag to check.
     * @return true if the window has the flag. Otherwise false.
     */
    public static boolean hasSystemUiVisibility(Window window, int flag) {
        return (getSystemUiVisibility(window) & flag) == flag;
    }

    /**
     * Check if it is on Flyme OS.
     * 只要包含了Meizu Theme Core Library，就认为是Flyme OS
     *
     * @param window window object
     * @return whether the app is running on Meizu device
     */
    public static boolean isFlyme(Window window) {
        // The window argument is not used; the answer depends only on whether the blur library
        // found its method.
        return BlurDrawable.sDrawBlurRectMethod != null;
    }

    /**
     * Check if it is on MIUI OS.
     *
     * @param window window object
     * @return true if the device is MIUI. Otherwise false
     */
    public static boolean isMiui(Window window) {
        // Once a route is known the reflection lookup is skipped; any route but the Xiaomi one
        // answers false.
        switch (ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
                break;
            case XIAOMI_ROUTE:
                return true;
            default:
                return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE =
                        layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE.setAccessible(true);
            }
            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                return false;
            }
            // The flag value is read on every call that gets this far, not only the first.
            sDarkModeFlag = sEXTRA_FLAG_STATUS_BAR_DARK_MODE.getInt(layoutParams);
            if (sSetExtraFlags == null) {
                sSetExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                sSetExtraFlags.setAccessible(true);
            }
            if (sSetExtraFlags != null) {
                ROUTE_TO_SET_STATUSBAR = XIAOMI_ROUTE;
                return true;
            }
        } catch (Exception e) {
            // IGNORE
        }
        // Any reflection failure, such as the class or method missing, lands here and leaves the
        // route unknown so a later call tries again.
        return false;
    }

    /**
     * Remove specific systemUi flag to window decorView.
     * If this window origin flags doesn't contain the target flag, do nothing.
     *
     * @param window the window to which remove the target flag.
     * @param flag   the target flag.
     */
    public static void removeSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int oriFlags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(oriFlags & (~flag));
    }

    public static void requestDrawStatusBarBackground(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    public static void setImmersiveMode(Window window) {
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        addSystemUiVisibility(window, flags);
    }

    public static void setStatusBarColor(Window window,
                                         @ColorInt int color) {
        // The top byte of the ARGB int; anything under 255 counts as translucent.
        int alpha = color >> 24 & 0xff;
        boolean isTranslucent = alpha < 255;
        // Fully transparent colors are turned into plain 0 so stray RGB bits do not reach the
        // window.
        if (alpha == 0) {
            color = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would block setStatusBarColor, so it is cleared before the
            // color is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            requestDrawStatusBarBackground(window);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(color);
                if (isTranslucent) {
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                }
            } else {
                if (isTranslucent) {
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    if (isFlyme(window) || isMiui(window)) {
                        // 在flyme和miui上，状态栏透明可以实现。
                        window.setStatusBarColor(color);
                    } else {
                        // 非MIUI 或 FlymeOS上时为了让statusbar的icon颜色更清晰，在透明度较小时自动加一个background
                        if (Color.alpha(color) < DEFAULT_TRANSLUCENT_ALPHA) {
                            // Keeps the RGB and raises alpha to the minimum. Example: 0x10FFFFFF
                            // becomes 0x22FFFFFF.
                            color = color & 0xffffff | DEFAULT_TRANSLUCENT_ALPHA << 24;
                        }
                        // 颜色比默认状态栏颜色更暗时，直接使用默认颜色
                        if (ColorUtils.calculateLuminance(color) < DEFAULT_STATUS_BAR_COLOR_LUMINANCE) {
                            window.setStatusBarColor(DEFAULT_TRANSLUCENT_COLOR);
                        } else {
                            window.setStatusBarColor(color);
                        }
                    }
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    window.setStatusBarColor(color);
                }
            }
        } else {
            // Before Lollipop no color can be set; only the translucent flag can be switched on or
            // off.
            if (isTranslucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Set status bar dark icon.
     *
     * @param darkIcon whether to change the item style of status bar icon. That is, set to black if set true.
     */
    public static void setStatusBarDarkIcon(Window window, boolean darkIcon) {
        View decorView = window.getDecorView();
        int oriFlags = decorView.getSystemUiVisibility();
        // Cases fall through on purpose: unknown tries Meizu, then Xiaomi, then the standard flag,
        // and the route taken is cached for later calls.
        switch (ROUTE_TO_SET_STATUSBAR) {
            case NO_ROUTE:
                break;
            case UNKNOWN_ROUTE:
            case MEIZU_ROUTE:
                if (ActionBarProxy.hasSmartBar() || isFlyme(window)) {
                    StatusBarProxy.setStatusBarDarkIcon(window, darkIcon);
                    ROUTE_TO_SET_STATUSBAR = MEIZU_ROUTE;
                    break;
                }
            case XIAOMI_ROUTE:
                if (isMiui(window)) {
                    try {
                        sSetExtraFlags.invoke(window, darkIcon ? sDarkModeFlag : 0, sDarkModeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On M and later the standard light-status-bar flag is also set alongside the
                    // Xiaomi flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        standard(darkIcon, decorView, oriFlags);
                    }
                    break;
                }
            case STANDARD_ROUTE:
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    standard(darkIcon, decorView, oriFlags);
                    ROUTE_TO_SET_STATUSBAR = STANDARD_ROUTE;
                } else {
                    // Below M with no vendor route nothing can change the icons, so later calls do
                    // nothing.
                    ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
                }
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private static void standard(boolean darkIcon, View decorView, int oriFlags) {
        int newVis;
        if (darkIcon) {
            // The other visibility flags are read before the change and kept.
            newVis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | oriFlags;
        } else {
            newVis = oriFlags & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decorView.setSystemUiVisibility(newVis);
    }

    public static void setSystemUiVisibility(Window window, int target) {
        window.getDecorView().setSystemUiVisibility(target);
    }
}
