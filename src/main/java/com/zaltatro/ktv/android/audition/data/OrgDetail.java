/*
 * Entity describing an organization in one of two shapes, chosen by the constructor that runs. The
 * one-argument constructor sets type 0 and leaves name, logo and desc null and level and
 * memberCount zero. The six-argument constructor fills every field and sets type 1, so readers can
 * check type before trusting the extra fields.
 */
package com.zaltatro.ktv.android.audition.data;

import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.ktv.android.common.entity.BaseEntity;

/**
 * 战队信息，type为0时只有organization，type为1时带完整战队信息
 */
public class OrgDetail extends BaseEntity {
    //type为0,1, organization   必须
    //type为1,  name/logo/level/desc/memberCount
    public Organization organization;
    public int type;
    public String name;
    public String logo;
    public int level;
    public String desc;
    public int memberCount;

    //只有organization，type为0
    public OrgDetail(Organization organization) {
        this.organization = organization;
        this.type = 0;
    }

    //带完整战队信息，type为1
    public OrgDetail(Organization organization, String name, String logo, int level, String desc, int memberCount) {
        this.organization = organization;
        this.name = name;
        this.logo = logo;
        this.level = level;
        this.desc = desc;
        this.memberCount = memberCount;
        this.type = 1;
    }
}
