package dorrono.com.activity.ui.user.beans;

/**
 * The user info response of a third-party login or authorization: the user info plus the
 * third-party account it used.
 */
public class ThirdUserInfoBean extends UserInfoBean {
  /**
   * There is no setter, so this stays null unless filled from outside the class; callers of
   * getThird must allow for null.
   */
  private ThirdInfoBean third;

  public ThirdInfoBean getThird() {
    return third;
  }

  /**
   * One third-party account: type 0 WeChat, 1 QQ, 2 Weibo; bind tells whether it is bound.
   */
  public static class ThirdInfoBean {
    private int type;
    private boolean bind;
    private String nickname;

    public String getNickname() {
      return nickname;
    }

    public int getType() {
      return type;
    }

    public boolean isBind() {
      return bind;
    }
  }
}
