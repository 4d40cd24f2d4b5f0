/*
 * Marked deprecated, this class mirrors LoginInfoDao for UserDataBean records: it uses the
 * userinfo table in the "global" database and one shared instance that is created lazily. addInfo
 * clears userinfo and then inserts, and sinfo returns the first stored bean or an empty one. Most
 * column updates here are narrowed by id or userid, but updatelife changes every row. Two static
 * helpers return device identifiers: the build serial and the Android ID.
 */
package com.renrevo.haipa.daos;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renrevo.haipa.model.UserDataBean;
import com.renrevo.haipa.utils.DatabaseUtil;

import java.util.List;

@Deprecated
public class UserInfoDao extends BaseDaoImpl<UserDataBean.DataBean> {
    public UserInfoDao() {
        super(new DatabaseUtil("global"));
    }
    public static UserInfoDao userInfoDao;

    /**
     * Creates the DAO on the first call and returns that same object on every later call.
     */
    public static UserInfoDao Info() {
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao();
        }
        return userInfoDao;
    }

    public void addInfo(UserDataBean.DataBean info) {
        clear();
        insert(info);
    }

    public List<UserDataBean.DataBean> info(){
        return find();
    }

    /**
     * An empty result makes get(0) throw, so callers get a fresh empty bean rather than null.
     */
    public UserDataBean.DataBean sinfo(){
        try {
            List<UserDataBean.DataBean> infos = find();
            return infos.get(0);
        }catch (Exception e){
            e.printStackTrace();
            return new UserDataBean.DataBean();
        }
    }

    public void updatelife(int life_stages){
        // There is no WHERE clause, so every userinfo row gets this life_stages value. The value
        // is bound as an Integer.
        execSql("update userinfo set life_stages=?",new Integer[]{life_stages});
    }
    public void updatephone(String phone,int id){
        // id+"" turns the int into text because the bind array is String[]. For example, id 5
        // binds as "5".
        execSql("update userinfo set phone=? where id=?",new String[]{phone,id+""});
    }

    public void updatemail(String email, int id) {
        execSql("update userinfo set email=? where id=?",new String[]{email,id+""});
    }
    public void updatebirthday(String birthday,String userid){
        // userid+"" turns a null userid into the text "null", and that text then matches only a
        // row whose userid is literally "null".
        execSql("update userinfo set birthday=? where userid=?",new String[]{birthday,userid+""});

    }
    public void updatestature(String stature,String userid){
        execSql("update userinfo set stature=? where userid=?",new String[]{stature,userid+""});

    }
    public void updatemarital_status(String marital_status,String userid){
        execSql("update userinfo set marital_status=? where userid=?",new String[]{marital_status,userid+""});

    }
    public void Delete(UserDataBean.DataBean dataBean) {
        // Deletes the row by the bean's t_id through the base class delete.
        delete(dataBean.t_id);
    }

    public void clear() {
        execSql("delete from userinfo",new String[]{});
    }

    public static String getTag() {
        return Build.SERIAL;
    }

    public static String getTag2(Context con) {
        // con supplies the ContentResolver, so passing a null context throws a
        // NullPointerException here.
        String androidID = Settings.System.getString(con.getContentResolver(), Settings.System.ANDROID_ID);
        return androidID;
    }
}
