/*
 * Holds the account SDK settings produced by AccountConfig.Builder. The builder's setters chain,
 * and build() passes the builder to the constructor, which copies each value through the builder's
 * static accessors and keeps a reference to the builder itself. Unset values keep the builder's
 * defaults: enabled is true, type is -1, and both product codes are preset strings.
 */
package account;

import ads.action.AdManager;

import java.util.LinkedList;
import java.util.List;

public class AccountConfig {

  private Builder builder;

  private final String appId;

  private final String key;

  private final boolean enabled;

  private String productCode;

  private String overseasProductCode;

  private AdManager callback;

  /**
   * This is the same list object the builder holds, not a copy. An addParam on the builder after
   * build() therefore shows up in getParams, provided the list already existed at build time.
   */
  private List params;

  private int type;


  public AccountConfig(Builder builder) {
    this.builder = builder;
    this.appId = Builder.getAppId(builder);
    this.key = Builder.getKey(builder);
    this.enabled = Builder.isEnabled(builder);
    this.productCode = Builder.getProductCode(builder);
    this.overseasProductCode = Builder.getOverseasProductCode(builder);
    this.callback = Builder.getCallback(builder);
    this.params = Builder.getParams(builder);
    this.type = Builder.getType(builder);
  }

  public AdManager getCallback(){
    return callback;
  }

  public Builder getBuilder() {
    // Returns the builder this config was made from. Its setters can still change the builder, but
    // not the values already copied into this object.
    return builder;
  }

  /**
   * 获取appid
   * @return 应用appid
   */
  public String getAppId() {
    return appId;
  }

  public List getParams() {
    return params;
  }

  public String getProductCode() {
    return productCode;
  }

  /**
   * 获取app秘钥
   * @return 应用app秘钥
   */
  public String getKey() {
    return key;
  }

  public String getOverseasProductCode() {
    return overseasProductCode;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getType() {
    return type;
  }

  /**
   * builder
   */
  public static class Builder{
    private String appId;

    private String key;

    private boolean enabled = true;

    private String productCode = "ZHTX001";

    private String overseasProductCode = "OVZHTX001";

    private int type = -1;

    private AdManager callback;

    private List params;

    public static String getAppId(Builder builder){
      return builder.appId;
    }

    public static String getKey(Builder builder){
      return builder.key;
    }

    public static boolean isEnabled(Builder builder) {
      return builder.enabled;
    }

    public static String getProductCode(Builder builder){
      return builder.productCode;
    }

    public static String getOverseasProductCode(Builder builder) {
      return builder.overseasProductCode;
    }

    public static AdManager getCallback(Builder builder) {
      return builder.callback;
    }

    public static List getParams(Builder builder) {
      return builder.params;
    }

    public static int getType(Builder builder) {
      return builder.type;
    }

    public AccountConfig build(){
      return new AccountConfig(this);
    }

    /**
     * Creates the list lazily on the first call, so getParams returns null when addParam was never
     * called. Duplicates are kept, in the order they were added.
     */
    public Builder addParam(final String input) {
      if (params == null) {
        params = new LinkedList();
      }
      params.add(input);
      return this;
    }

    public Builder setCallback(AdManager callback) {
      this.callback = callback;
      return this;
    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setKey(String key) {
      this.key = key;
      return this;
    }

    public Builder setProductCode(String code) {
      this.productCode = code;
      return this;
    }

    public Builder setType(int type) {
      this.type = type;
      return this;
    }
  }
}
