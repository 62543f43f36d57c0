package account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * Implementations hold one token and one user; clear drops both together.
 */
public interface AccountCache {

  /**
   * 获取缓存的token
   * @return token信息
   */
  Token getToken();
  /**
   * 获取缓存的用户信息
   */
  UserBean getUser();

  /**
   * 保存token
   */
  void saveToken(Token token);

  /**
   * 保存用户信息
   * @param data 用户信息
   */
  void saveUser(UserBean data);

  /**
   * 清空用户信息和token
   */
  void clear();
}
