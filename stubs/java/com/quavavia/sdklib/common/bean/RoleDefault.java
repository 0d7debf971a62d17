/* Stand-in for the publisher's SDK (not in this repository), a sign-in and order service: only the members that the project calls. */
package com.quavavia.sdklib.common.bean;

/** Role values used where the game left a field unset. */
public class RoleDefault {
    public final int type;
    public final int roleLevel;
    public final int roleVipLevel;
    public final String roleId;
    public final String roleName;
    public final String zone;
    public final String zoneName;

    public RoleDefault(int type, int roleLevel, int roleVipLevel, String roleId, String roleName, String zone, String zoneName) {
        this.type = type;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
        this.roleId = roleId;
        this.roleName = roleName;
        this.zone = zone;
        this.zoneName = zoneName;
    }
}
