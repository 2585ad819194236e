/*
 * Serializable holder of one String, lbmc, given by the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.ixletia.manage.beauty.data.bean;

import java.io.Serializable;

public class SetMealCateInfo implements Serializable {


    private String lbmc;

    public SetMealCateInfo() {
    }

    public SetMealCateInfo(String lbmc) {
        this.lbmc = lbmc;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

}
