/*
 * User adapter that forwards login, logout, account switching, role data and exit to the
 * JingDianSDK singleton; the other IUser methods are empty.
 */
package com.zallazo.sdk;

import com.zallazo.sdk.utils.Arrays;

public class JingDianUser implements IUser {

    /**
     * isSupportMethod checks only this list, so the empty methods such as postGiftCode are
     * reported as unsupported.
     */
    private String[] supportedMethods = {"login", "exit", "submitExtraData", "logout", "switchLogin"};

    /**
     * Creating the adapter runs SDK init and the lifecycle forwarding, so it must exist before any
     * login through it.
     */
    public JingDianUser() {
        JingDianSDK.getInstance().initSDK();
    }

    public void login() {
        JingDianSDK.getInstance().login();
    }

    public void loginCustom(String params) {
    }

    public void switchLogin() {
        JingDianSDK.getInstance().switchAccount();
    }


    public boolean showAccountCenter() {
        return false;
    }

    public void logout() {
        JingDianSDK.getInstance().logout();
    }

    public void submitExtraData(UserExtraData data) {
        JingDianSDK.getInstance().submitData(data);
    }

    public void exit() {
        JingDianSDK.getInstance().exit();
    }

    public void postGiftCode(String code) {

    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }

    public void queryProducts() {
    }

    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
}
