/*
 * Plain data holder for a phone binding lookup. It carries whether the number is registered, the
 * user's nickname and the bind type. The two constants name the two values has_registered takes, 1
 * for registered and 0 for not registered.
 */
package dorrono.com.activity.ui.user.beans;

public class BindPhoneBean {
  /**
     *  该手机号已经被注册
     */
  public final static int REGISTERED = 1;

  /**
     * 该手机号未被注册
     */
  public final static int NOT_REGISTER = 0;
  /**
     * 是否已经注册，1-已注册 0-未注册
     */
  private int has_registered;
  /**
     * 用户昵称
     */
  private String nickname;
  /**
     * 绑定类型
     */
  private int bind_type;

  public int getBind_type() {
    return bind_type;
  }

  public int getHas_registered() {
    return has_registered;
  }

  public String getNickname() {
    return nickname;
  }

  public void setBind_type(int bind_type) {
    this.bind_type = bind_type;
  }

  public void setHas_registered(int has_registered) {
    this.has_registered = has_registered;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  /**
   * A null nickname prints as nickname='null', so a missing name stays visible in log output.
   */
  @Override
  public String toString() {
    return "BindPhoneBean{" +
    "has_registered=" + has_registered +
    ", nickname='" + nickname + '\'' +
    ", bind_type=" + bind_type +
    '}';
  }
}
