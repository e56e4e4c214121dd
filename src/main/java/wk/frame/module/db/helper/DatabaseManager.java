package wk.frame.module.db.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * database manager
 * 保证在多线程情况下，只有一个实例，并且引用计数为0的时候，及时关闭连接
 */
public class DatabaseManager {

    /** 单例  */
    private static DatabaseManager sInstance;
    /** open helper */
    private static SQLiteOpenHelper sHelper;
    /** 缓存连接  */
    private SQLiteDatabase mDatabase;
    /** 引用计数  */
    private AtomicInteger mRefCount=new AtomicInteger();

    /**
     * Initialize the instance with the open helper
     */
    public static synchronized void init(SQLiteOpenHelper helper){
        if(sInstance == null){
            sInstance = new DatabaseManager();
            sHelper = helper;
        }
    }
    
    /**
     * Get database entrance
     * 
     * @param helper
     * @return the shared instance
     */
    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if(sInstance == null){
            init(helper);
        }
        return sInstance;
    }

    /**
     * Open connection
     * 
     * @return the writable database
     */
    public synchronized SQLiteDatabase open() {
        //若当前引用计数为1，则需要重置连接准备干活了
        if(mRefCount.incrementAndGet() == 1){
            mDatabase = sHelper.getWritableDatabase();
        }
        
        return mDatabase;
    }

    public synchronized void close() {
        //引用计数降为0时关闭连接
        if(mRefCount.decrementAndGet() == 0){
            mDatabase.close();
        }
    }
}
