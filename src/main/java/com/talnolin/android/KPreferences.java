/*
 * Stores a per-user token and two first-time flags in one private SharedPreferences file, opened
 * at construction. Each setter updates its cached field and writes synchronously with commit. Each
 * getter rereads storage and overwrites the cached field, so the fields only mirror the last value
 * read or written.
 */
package com.talnolin.android;

import android.content.Context;
import android.content.SharedPreferences;

public class KPreferences {
    private Context m_context = null;
    private String pk = "$$default";
    private SharedPreferences m_setting = null;

    private String userToken = "";
    private boolean isFirst = true;
    private boolean isFirstContact = true;

    public KPreferences(Context context) {
        this.m_context = context;
        m_setting = m_context.getSharedPreferences(pk, Context.MODE_PRIVATE);
    }

    /**
     * 设置用户token
     *
     * @param token
     */
    public void setUserToken(String userId, String token) {
        this.userToken = token;
        SharedPreferences.Editor edit = m_setting.edit();
        // The key carries the user id as a suffix, so each user keeps a separate token: id 42
        // writes key userToken42.
        edit.putString("userToken" + userId, this.userToken);
        edit.commit();
    }

    /**
     * 获取用户token
     */
    public String getUserToken(String userId) {
        // Returns an empty string when no token was ever saved for this user id.
        userToken = m_setting.getString("userToken" + userId, "");
        return userToken;
    }

    /**
     * 设置是否第一次打开app
     *
     * @param isFirst
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
        SharedPreferences.Editor edit = m_setting.edit();
        edit.putBoolean("isFirst", this.isFirst);
        edit.commit();
    }

    /**
     * 返回是否第一次打开app
     */
    public boolean getFirst() {
        // Reads true until setFirst stores a value, so a fresh install counts as a first launch.
        isFirst = m_setting.getBoolean("isFirst", true);
        return isFirst;
    }

    /**
     * 设置是否第一次聊天
     *
     * @param isFirstContact
     */
    public void setFirstContact(boolean isFirstContact) {
        this.isFirstContact = isFirstContact;
        SharedPreferences.Editor edit = m_setting.edit();
        edit.putBoolean("isFirstContact", this.isFirstContact);
        edit.commit();
    }

    /**
     * 返回是否第一次聊天
     */
    public boolean getFirstContact() {
        // Also defaults to true until a value is stored.
        isFirstContact = m_setting.getBoolean("isFirstContact", true);
        return isFirstContact;
    }
}
