/*
 * Integer result codes, each named CODE_ plus its own value, so a test such as code ==
 * ResultCodes.CODE_200 reads the same as the literal. The names carry no other meaning in this
 * class. CODE_8161 and CODE_8201 are separate values, not variants of CODE_816 and CODE_820.
 */
package com.weltalor.global;

public class ResultCodes {
    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;
    public static final int CODE_999 = 999;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_601 = 601;
    public static final int CODE_701 = 701;
    public static final int CODE_801 = 801;
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;
    public static final int CODE_805 = 805;
    public static final int CODE_806 = 806;
    public static final int CODE_807 = 807;
    public static final int CODE_810 = 810;
    public static final int CODE_812 = 812;
    public static final int CODE_816 = 816;
    public static final int CODE_815 = 815;
    public static final int CODE_818 = 818;
    public static final int CODE_8161 = 8161;
    public static final int CODE_820 = 820;

    public static final int CODE_8201 = 8201;

    public static final int CODE_900 = 900;

    public static final int CODE_902 = 902;
    public static final int CODE_18888 = 18888;
}
