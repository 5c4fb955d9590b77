/*
 * Base application that, on its first onCreate, stores itself as the static instance returned by
 * getInstance and asks the subclass for its database helper through createDBHelper, which
 * getADBHelper then returns.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.app.Application;

import cn.bd.aide.hszzfzgj.db.ADBHelper;

public abstract class AbsApplication<B extends ADBHelper> extends Application {

    protected static AbsApplication instance = null;
    public static int stime = 0;
    public static String skey = "";

    private boolean isLoad = false;

    private B dbHelper = null;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // isLoad is set only after initContext succeeds. If createDBHelper throws, the
            // exception is printed and swallowed, isLoad stays false and getADBHelper returns
            // null.
            if (!isLoad) {
                instance = this;
                initContext();
            }
            isLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initContext(){
        dbHelper = this.createDBHelper();
    }

    /**
     * 创建数据库操作类
     * @return
     */
    public abstract B createDBHelper();

    public static AbsApplication getInstance(){
        return instance;
    }

    public ADBHelper getADBHelper(){
        return dbHelper;
    }

}
