/** Stand-in for the aggregator host's account plug-in interface (outside code, not served by any registry). */
package com.zallazo.sdk;

public interface IUser {

    void login();

    void loginCustom(String params);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();

    void queryProducts();

    boolean isSupportMethod(String method);
}
