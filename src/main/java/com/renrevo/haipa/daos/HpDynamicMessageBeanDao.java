/*
 * Stores and reads dynamic-message beans in the "global" database through BaseDaoImpl, using one
 * shared instance that is created lazily. addInfo inserts a bean and logs the result of the
 * insert. infos returns up to ten dynamicinfo rows as column-to-value maps, highest t_id first.
 * info returns the first bean that find() yields. info2 only walks dynamicinfo and logs a column
 * name for each row. The read methods print any failure and return null instead.
 */
package com.renrevo.haipa.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renrevo.haipa.model.HpDynamicMessageBean;
import com.renrevo.haipa.utils.DatabaseUtil;
import com.renrevo.haipa.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class HpDynamicMessageBeanDao extends BaseDaoImpl<HpDynamicMessageBean> {
    public HpDynamicMessageBeanDao() {
        super(new DatabaseUtil("global"));
    }
    public static HpDynamicMessageBeanDao hpDynamicMessageBeanDao;

    /**
     * Creates the DAO on the first call and returns that same object on every later call.
     */
    public static HpDynamicMessageBeanDao instance() {
        if (hpDynamicMessageBeanDao == null) {
            hpDynamicMessageBeanDao = new HpDynamicMessageBeanDao();
        }
        return hpDynamicMessageBeanDao;
    }


    public void addInfo(HpDynamicMessageBean info) {
        LogUtil.e("addInfo",insert(info)+"");
    }

    public List<Map<String, String>> infos(){
        try {
            // The descending t_id sort with limit 0,10 keeps at most the top ten rows, so an empty
            // table gives an empty list, not null.
            List<Map<String, String>> maps=query2MapList("select * from dynamicinfo order by t_id desc,t_id limit 0,10",null);
            LogUtil.e("maps","size:"+maps.size()+":"+maps.toString());
            return maps;
        }catch (Exception e){
            e.printStackTrace();
            // Any query failure returns null rather than an empty list, so callers must check for
            // null.
            return null;
        }
    }

    public void info2(){
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            db = this.getDbHelper().getReadableDatabase();
            cursor=db.rawQuery("select * from dynamicinfo",null);
            while (cursor.moveToNext()){
                LogUtil.e("cur",cursor.getColumnName(0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
            if(db!=null)
                db.close();
        }
    }

    public HpDynamicMessageBean info(){
        try {
            List<HpDynamicMessageBean> infos = find();
            // On an empty table get(0) throws, and the catch turns that into null.
            return infos.get(0);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
