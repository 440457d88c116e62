/*
 * Serializable holder for one service-type entry made of three String values, each reached only
 * through its getter and setter; all three start null, and nothing here checks or converts them.
 */
package com.belleren.baoyanghui.entity;

import java.io.Serializable;

//服务类型
public class StoreServiceInfo implements Serializable {
    private String myServicePriceId;//id  小保养、大保养等

    private String serviceTypeId; //细目分  小保养 A， 小保养 B 、 小保养 C  等
    private String categoryName;//服务名称  基本保养

    public String getMyServicePriceId() {
        return myServicePriceId;
    }

    public void setMyServicePriceId(String myServicePriceId) {
        this.myServicePriceId = myServicePriceId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
