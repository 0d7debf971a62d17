/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.open.reqinfo;

import com.quavavia.sdklib.common.bean.RoleDefault;

public class RoleInfoReq {
    private int type;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVipLevel;
    private String zone;
    private String zoneName;
    private String balance;

    public RoleInfoReq(int type, String roleId, String roleName, int roleLevel, int roleVipLevel, String zone, String zoneName, String balance) {
        this.type = type;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
        this.zone = zone;
        this.zoneName = zoneName;
        this.balance = balance;
    }

    /** Fills each field that the game left unset (0 or empty) from the defaults. */
    public void applyDefaults(RoleDefault d) {
        if (type == 0) type = d.type;
        if (roleLevel == 0) roleLevel = d.roleLevel;
        if (roleVipLevel == 0) roleVipLevel = d.roleVipLevel;
        if (roleId == null || roleId.isEmpty()) roleId = d.roleId;
        if (roleName == null || roleName.isEmpty()) roleName = d.roleName;
        if (zone == null || zone.isEmpty()) zone = d.zone;
        if (zoneName == null || zoneName.isEmpty()) zoneName = d.zoneName;
    }

    public int getType() {
        return type;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZone() {
        return zone;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return "RoleInfoReq{type=" + type + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", zone=" + zone + "}";
    }
}
