/*
 * Holds one role report from the game as plain settable fields. JDSDKAPI.roleMap copies all of
 * them into the map sent to the project, so a field added here needs a matching entry there.
 * Fields left unset reach the map as null for text and 0 for numbers.
 */
package com.jallafen.gamesdk.bean.params;

/**
 * 功能描述：角色信息；reportId 1010 创建、1011 登录、1012 升级、1013 改名
 */
public class GameRoleParams {

    /**
     * Selects the kind of report; the same value goes out under the key "ReportId".
     */
    private int reportId;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP level and server id are text, not numbers, so the game passes them as strings
     * such as "30".
     */
    private String roleLevel;
    /**
     * Both times are longs copied into the map unchanged, in whatever unit the game supplies.
     */
    private long roleCreateTime;
    private String roleVipLevel;
    private long roleUpLevelTime;
    private String roleUnionName;
    /**
     * Balance is an int and goes into the map boxed as an Integer.
     */
    private int roleBalance;
    private String serverId;
    private String serverName;
    private String extraInfo;

    public int getReportId() { return reportId; }
    public void setReportId(int reportId) { this.reportId = reportId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getRoleVipLevel() { return roleVipLevel; }
    public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public long getRoleUpLevelTime() { return roleUpLevelTime; }
    public void setRoleUpLevelTime(long roleUpLevelTime) { this.roleUpLevelTime = roleUpLevelTime; }
    public String getRoleUnionName() { return roleUnionName; }
    public void setRoleUnionName(String roleUnionName) { this.roleUnionName = roleUnionName; }
    public int getRoleBalance() { return roleBalance; }
    public void setRoleBalance(int roleBalance) { this.roleBalance = roleBalance; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
}
