package com.dorrono.libs.webviewlib2;

final public class R {
  private R() {}
  public static final class drawable {
    private drawable() {}
    public static final int webview_retry_selector = 2131231381;
  }
  public static final class id {
    private id() {}
    public static final int webview_retry_btn = 2131297234;
  }
  public static final class layout {
    private layout() {}
    public static final int webview_error_layout = 2131493142;
  }
  public static final class mipmap {
    private mipmap() {}
    public static final int webview_retry = 2131558479;
    public static final int webview_retry_press = 2131558480;
  }
  public static final class raw {
    private raw() {}
    public static final int webviewjavascriptbridge = 2131623957;
  }
  public static final class string {
    private string() {}
    public static final int app_name = 2131689552;
  }
}
