/*
 * Creates and upgrades the app's SQLite database, which is at schema version 18 and holds user,
 * cache, push, topic, tag, task, search, category, forum, vote and download tables. A single
 * lazily created instance, built from the application context, is shared by its callers, such as
 * the content provider. Every table is created with IF NOT EXISTS, so an upgrade drops only the
 * tables whose data must go and then reruns onCreate. That rerun adds whatever tables are missing
 * and leaves existing ones untouched.
 */
package com.landanex.headline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Holds the shared helper created by the first getInstance call.
     */
    private  static DatabaseHelper instance = null;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * 单例模式
     */
    public static DatabaseHelper getInstance(Context context) {
        if(instance == null) {
            // The application context is used so the helper never keeps a shorter-lived context
            // such as an Activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    public DatabaseHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade, with the stored and new
        // versions, the next time the database is opened.
        this(context, "skg_headline.db", null, 18);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("DBHelper", "DBHelper , the database is created for the first time. and start create table ...");
        // Every statement uses IF NOT EXISTS, so onUpgrade can call this again on an existing
        // database without errors.
        try {
            //用户地址
            db.execSQL("CREATE TABLE IF NOT EXISTS deliveryAddress(_id INTEGER primary key autoincrement ,id TEXT,city TEXT ,cityId TEXT ,name TEXT ,phone TEXT ,province TEXT ,provinceId TEXT ,region TEXT ,regionId TEXT ,userId TEXT ,type INTEGER ,street TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS ConstantUserInfoTable(_id INTEGER primary key autoincrement ,userId TEXT ,partyId TEXT ,account TEXT ,email TEXT ,profile TEXT ,mobile TEXT ,partyName TEXT ,cartId TEXT ,loginTime TEXT ,unionid TEXT ,loginType TEXT ,partyDesc TEXT  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS urlDataCache(_id INTEGER primary key autoincrement ,id TEXT,data TEXT ,url TEXT ,time LONG )");
            db.execSQL("CREATE TABLE IF NOT EXISTS pushMessage(_id INTEGER primary key autoincrement ,id TEXT,msgContent TEXT ,msgShowtime TEXT ,msgTargetcontent TEXT ,msgTargetid TEXT ,msgTargettype TEXT ,msgTitle TEXT ,pushService TEXT ,status INTEGER ,deadLine LONG )");
            db.execSQL("CREATE TABLE IF NOT EXISTS topic(_id INTEGER primary key autoincrement ,id TEXT,topicType TEXT,content TEXT,imgs TEXT,subject TEXT,tags TEXT,tagImgs TEXT,userId TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS tagValue(_id INTEGER primary key autoincrement ,id TEXT,tagValue TEXT,type TEXT,userId TEXT,createTime TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS strategyKey(_id INTEGER primary key autoincrement ,id TEXT,key TEXT,newTime TEXT,normalNewTime TEXT,data TEXT,count INTEGER,oldTime TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS topicViewed(_id INTEGER primary key autoincrement ,topicId TEXT,subject TEXT,createTime TEXT );");
            db.execSQL("CREATE TABLE IF NOT EXISTS taskTable(_id INTEGER primary key autoincrement ,id TEXT,name TEXT,rate REAL,status TEXT,cycleType TEXT,updateTime TEXT,cycleCount INTEGER,count INTEGER,unableSum INTEGER,bizType TEXT );");
            // This table has no _id column. The composite key makes each keyword unique per meId,
            // so inserting the same pair again conflicts instead of adding a second row.
            db.execSQL("CREATE TABLE IF NOT EXISTS search_keyword(keyWord TEXT,createTime LONG,meId TEXT,PRIMARY KEY(keyWord,meId));");
            db.execSQL("CREATE TABLE IF NOT EXISTS category(_id INTEGER primary key autoincrement ,key TEXT,id TEXT,parentId TEXT,name TEXT,sort TEXT,type TEXT,imgUrl TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS voteInfo(_id INTEGER primary key autoincrement ,userId TEXT,voteId TEXT,isVote INTEGER )");
            db.execSQL("CREATE TABLE IF NOT EXISTS interest_category(_id INTEGER primary key autoincrement ,key TEXT,id TEXT,parentId TEXT,name TEXT,sort TEXT,type TEXT,isInterest TEXT,isShow TEXT,imgUrl TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS videoForum(_id INTEGER primary key autoincrement ,id TEXT,parentId TEXT,name TEXT,sort TEXT,memberId TEXT,createTime TEXT,forumId TEXT,interestName TEXT,hasVideoTopic TEXT,type TEXT,isInterest TEXT,isShow TEXT,key TEXT,imgUrl TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS videoForumMember(_id INTEGER primary key autoincrement ,forumkey TEXT,id TEXT,parentId TEXT,name TEXT,sort TEXT,memberId TEXT,createTime TEXT,forumId TEXT,interestName TEXT,hasVideoTopic TEXT,type TEXT,isInterest TEXT,isShow TEXT,imgUrl TEXT )");
            db.execSQL("create table if not exists thread_info(_id integer primary key autoincrement, thread_id integer, url text, start integer, end integer, finished integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS file_in(_id INTEGER primary key autoincrement,isRead TEXT,isSelect TEXT,loadingState TEXT,id TEXT,img TEXT,fileName TEXT,url TEXT,finished LONG,length LONG)");
            db.execSQL("CREATE TABLE IF NOT EXISTS communitytopic(_id INTEGER primary key autoincrement ,id TEXT,type INTEGER,content TEXT,imgs TEXT,subject TEXT,tags TEXT,tagImgs TEXT,forumId TEXT,forumType TEXT,signKey TEXT,signName TEXT,userId TEXT );");
        } catch (Exception e) {
            Logger.verbose("DBHelper", StringUtils.getStackTraceString(e));
            // Rethrown so that a failed create aborts the open. SQLiteOpenHelper runs onCreate
            // inside a transaction, so the partial schema is rolled back.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The log shows both versions, which is useful because the branches below depend on each
        // one.
        Logger.verbose("DBHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + "...");
        // Branches on the target version, not the stored one. The constructor passes 18, so
        // upgrades to it take the default branch.
        switch (newVersion){
            // Target 8 drops the strategyKey and urlDataCache tables, losing their rows, and
            // recreates them empty.
            case 8: {
                db.execSQL("DROP TABLE IF EXISTS strategyKey;");
                db.execSQL("DROP TABLE IF EXISTS urlDataCache;");

                onCreate(db);
                break;
            }
            case 9: {
                // For target 9, those two tables are dropped only when coming from below 8. Coming
                // from 8, only missing tables are added.
                if (oldVersion < 8) {
                    db.execSQL("DROP TABLE IF EXISTS strategyKey;");
                    db.execSQL("DROP TABLE IF EXISTS urlDataCache;");
                }

                onCreate(db);
                break;
            }
            default:{
                Logger.verbose("DBHelper", "Version too old, wiping out database contents...");
                // Example: going from 10 to 18 drops taskTable and rebuilds it empty. From 11
                // onward nothing is dropped, and existing tables keep their rows and columns.
                if(oldVersion < 11){
                    db.execSQL("DROP TABLE IF EXISTS taskTable;");
                }
                // Recreates any dropped table and adds any table not yet present.
                onCreate(db);
                break;
            }
        }
    }
}
