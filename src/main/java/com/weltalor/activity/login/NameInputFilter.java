package com.weltalor.activity.login;

/**
 * The filter of group names: the same characters a nickname may hold (see NicknameFilter).
 */
public class NameInputFilter extends NicknameFilter {
}
