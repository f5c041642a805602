/*
 * Carries one purchase request from the game. JDSDKAPI.pay copies every field into a map for the
 * project, so the getters here and the keys there have to change together.
 */
package com.jallafen.gamesdk.bean.params;

/**
 * 功能描述：支付参数，money 单位为分
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Being an int, the largest amount is 2147483647 fen, about 21.47 million yuan; 600 means 6.00
     * yuan.
     */
    private int money;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * Sent to the project under the key "callback", not "notifyUrl".
     */
    private String notifyUrl;
    private String extension;
    /**
     * Sent under "gorder"; the SDK passes it along without checking or generating it.
     */
    private String gorder;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getGorder() { return gorder; }
    public void setGorder(String gorder) { this.gorder = gorder; }
}
