/*
 * Keeps the logged-in user's data for the app in the "global" database, using one shared instance
 * that is created lazily. addInfo deletes every userinfo row before inserting the new bean, and
 * sinfo reads the first bean that find() returns. If nothing is stored, sinfo falls back to an
 * empty bean. Each update method rewrites a single userinfo column with an UPDATE that has no
 * WHERE clause, so every row in that table receives the value.
 */
package com.renrevo.haipa.daos;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.DatabaseUtil;

import java.util.List;

public class LoginInfoDao extends BaseDaoImpl<LoginBean.DataBean> {
    public LoginInfoDao() {
        super(new DatabaseUtil("global"));
    }
    public static LoginInfoDao userInfoDao;

    /**
     * Creates the DAO on the first call and returns that same object on every later call.
     */
    public static LoginInfoDao Info() {
        if (userInfoDao == null) {
            userInfoDao = new LoginInfoDao();
        }
        return userInfoDao;
    }

    /**
     * The clear runs first, so rows written by an earlier login are removed before the new bean
     * goes in.
     */
    public void addInfo(LoginBean.DataBean info) {
        clear();
        insert(info);
    }

    public List<LoginBean.DataBean> info(){
        return find();
    }

    /**
     * When nothing is stored, get(0) throws and a new empty bean comes back instead of null.
     * Dynamic2Fragment reads its id directly and treats an id of 0 as not logged in.
     */
    public LoginBean.DataBean sinfo(){
        try {
            List<LoginBean.DataBean> infos = find();
            return infos.get(0);
        }catch (Exception e){
            e.printStackTrace();
            return new LoginBean.DataBean();
        }
    }

    public void updateblance(String hd_number){
        // Writes hd_number on every row.
        execSql("update userinfo set hd_number=?",new String[]{hd_number});
    }


    /**
     * The value is a bound parameter, so the string is never pasted into the SQL text, whatever
     * characters it holds.
     */
    public void updateIncomeblance(String s) {
        execSql("update userinfo set income_balance=?",new String[]{s});
    }
    public void updatebirthday(String birthday){
        execSql("update userinfo set birthday=?",new String[]{birthday});

    }

    public void updatenick(String nick) {
        execSql("update userinfo set nickname=?",new String[]{nick});
    }
    public void updateheadimg(String headimg) {
        execSql("update userinfo set head_img=?",new String[]{headimg});
    }

    public void updatesign(String userSignature) {
        execSql("update userinfo set user_signature=?",new String[]{userSignature});
    }

    public void updatevideo_auth_status(String video_auth_status) {
        execSql("update userinfo set video_auth_status=?",new String[]{video_auth_status});
    }

    public void updateglamour_grade(String glamour_grade) {
        execSql("update userinfo set glamour_grade=?",new String[]{glamour_grade});
    }

    public void updatevideo_chat_fee_price(String video_chat_fee_price) {
        execSql("update userinfo set video_chat_fee_price=?",new String[]{video_chat_fee_price});
    }

    public void clear() {
        // The argument array is empty because this statement has no placeholders.
        execSql("delete from userinfo",new String[]{});
    }


}
