/*
 * Entity carrying an organization's card data, filled entirely through its constructor.
 */
package com.zaltatro.ktv.android.audition.data;

import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.ktv.android.common.entity.BaseEntity;

/**
 * 战队名片信息
 */
public class OrgItemInfo extends BaseEntity {

    /**
     * Parameter names differ from the fields they fill: info goes into intro and spImgUrl into
     * address, so pass arguments by position, not by name.
     */
    public OrgItemInfo(String name, Organization organization, String info, String rule, int status, String spImgUrl, int count) {
        this.name = name;
        this.organization = organization;
        this.intro = info;
        this.rule = rule;
        this.status = status;
        this.address = spImgUrl;
        this.count = count;
    }

    public String name;
    public Organization organization;
    public String intro;
    public String rule;
    public String address;

    public int status;
    public int count;
}
