/*
 * Holds a leftIcon and menuName pair for one entry. The sole constructor needs both, so there is
 * no empty instance. leftIcon is a boxed Integer and may be null.
 */
package com.ixletia.manage.beauty.data.bean;

public class BottomMenuInfo {
    private Integer leftIcon;
    private String menuName;

    //底部菜单
    public BottomMenuInfo(Integer leftIcon,String menuName) {
        this.leftIcon = leftIcon;
        this.menuName = menuName;
    }

    public Integer getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Integer leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
