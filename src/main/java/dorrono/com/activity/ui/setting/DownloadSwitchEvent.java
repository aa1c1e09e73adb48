/*
 * Carries the new state of the mobile-data download switch to EventBus subscribers.
 */
package dorrono.com.activity.ui.setting;

/**
 * 移动网络下载开关变化 (EventBus 事件).
 */
public class DownloadSwitchEvent {
    public boolean enabled;

    public DownloadSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
