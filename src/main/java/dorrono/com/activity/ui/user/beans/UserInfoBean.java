/*
 * Plain data holder for a user info reply. It carries the operation, the list of bound third-party
 * accounts, whether binding is still needed, the user record and a conflict flag.
 */
package dorrono.com.activity.ui.user.beans;

import java.util.List;

import dorrono.com.activity.entity.User;

public class UserInfoBean {
  private String operation;
  private List<ThirdUserInfoBean.ThirdInfoBean> bind;
  /**
   * need_bind starts false, so it stays false unless something sets it.
   */
  private boolean need_bind = false;
  private User user_info;
  private boolean has_conflict;

  public List<ThirdUserInfoBean.ThirdInfoBean> getBind() {
    return bind;
  }

  public String getOperation() {
    return operation;
  }

  public User getUser_info() {
    return user_info;
  }

  /**
   * The accessors for has_conflict are named isHasConflict and setHasConflict, without the
   * underscore the other accessors keep from their field names.
   */
  public boolean isHasConflict() {
    return has_conflict;
  }

  public boolean isNeed_bind() {
    return need_bind;
  }

  public void setBind(List<ThirdUserInfoBean.ThirdInfoBean> bind) {
    this.bind = bind;
  }

  public void setHasConflict(boolean has_conflict) {
    this.has_conflict = has_conflict;
  }

  public void setNeed_bind(boolean need_bind) {
    this.need_bind = need_bind;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public void setUser_info(User user_info) {
    this.user_info = user_info;
  }
  
}
