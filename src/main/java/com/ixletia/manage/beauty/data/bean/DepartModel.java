/*
 * Serves as a tree-list node whose three Strings have getters only, so only reflection or Java
 * deserialization can fill them, never ordinary calls.
 */
package com.ixletia.manage.beauty.data.bean;

import com.ixletia.manage.beauty.R;

import java.io.Serializable;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * 功能描述：部门 / 门店（JGSZ），fbmbh 为上级部门编号（空为根）
 */
public class DepartModel implements Serializable, LayoutItemType {

    private String bmbh;
    private String bmmc;
    private String fbmbh;

    public String getBmbh() {
        return bmbh;
    }

    public String getBmmc() {
        return bmmc;
    }

    public String getFbmbh() {
        return fbmbh;
    }

    /**
     * 与 DepartAdapter 使用同一布局
     */
    @Override
    public int getLayoutId() {
        // The same id comes back for every node at every depth, whatever the field values.
        return R.layout.layout_depart_node;
    }
}
