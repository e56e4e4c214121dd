/*
 * Pairs a phone number with the UserPhoneVo held for it; both fields are plain values with no
 * parsing or defaults, so either may be null.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class UserPhone implements Serializable {

    private static final long serialVersionUID = 5816583157607525442L;

    private String phone;

    private UserPhoneVo userVo;

    public String getPhone() {
        return phone;
    }

    public UserPhoneVo getUserVo() {
        return userVo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserVo(UserPhoneVo userVo) {
        this.userVo = userVo;
    }

}
