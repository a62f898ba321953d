package com.landanex.headline.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.landanex.headline.common.SKGHeadlineApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 外部apk加载工具类
 *
 */
@Deprecated
public class ExternalApkUtils
{
    private static final String REMOTE_APK_LIST_URL = "https://dynamic-resources.example/res/dynamic_list.txt";

    private static final String DEFAULT_OUTPUT_DEX_DIR = "dexout";

    public static ClassLoader getClassLoaderFromApk(String path) {
        ClassLoader cloader = null;
        File f = new File(path);
        if (f.exists()) {
            File ddir = SKGHeadlineApplication.getInstance().getDir(DEFAULT_OUTPUT_DEX_DIR, Context.MODE_PRIVATE);
            ddir.mkdir();
            String dexOutDir = ddir.getAbsolutePath();
            cloader = new DexClassLoader(path, dexOutDir, null, SKGHeadlineApplication.getInstance().getClassLoader());
        }
        return cloader;
    }

    public static Resources getResourcesFromApk(String path) {
        Resources result = null;
        File f = new File(path);
        if (f.exists()) {
            try {
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, path);
                Resources res = SKGHeadlineApplication.getInstance().getResources();
                result = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = SKGHeadlineApplication.getInstance().getResources();
        }
        return result;
    }

    private static final String PREFERENCE_LIST_NAME = "dynamic_fragment_list";
    private static final String PREFERENCE_ITEM_PREFIX = "dynamic_fragment_item_";
    private static final String PREFERENCE_KEY_TYPE = "type";
    private static final String PREFERENCE_KEY_PACKAGE = "package";
    private static final String PREFERENCE_KEY_REMOTE = "remote";
    private static final String PREFERENCE_KEY_LOCAL = "local";

    public static void updatePreferences(DynamicEntity entity) {
        String className = entity.getClassName();
        String packName = entity.getPackageName();
        //每个动态加载path单独存在preference中，以类名为文件名
        SharedPreferences pitem = SKGHeadlineApplication.getInstance().getSharedPreferences(PREFERENCE_ITEM_PREFIX + className, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pitem.edit();
        editor.putString(PREFERENCE_KEY_PACKAGE, entity.getPackageName());
        editor.putInt(PREFERENCE_KEY_TYPE, entity.getType());
        editor.putString(PREFERENCE_KEY_LOCAL, entity.getLocalPath());
        editor.putString(PREFERENCE_KEY_REMOTE, entity.getRemoteUrl());
        editor.commit();
        //同时针对每个类名/实际的fragment，在list中加入对应的包名，方便动态加载fragment
        SharedPreferences plist = SKGHeadlineApplication.getInstance().getSharedPreferences(PREFERENCE_LIST_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor listEditor = plist.edit();
        listEditor.putString(className, packName);
        listEditor.commit();
    }

    public static DynamicEntityList getDynamicEntityListFromNet()
    {
        String data = null;
        DynamicEntityList entitylist = null;

        try {
            URL url = new URL(REMOTE_APK_LIST_URL);
            InputStream is = url.openConnection().getInputStream();
            byte[] buf = new byte[255];
            int len = 0;
            while((len = is.read(buf)) > 0)
            {
                if(null == data)
                    data =  "";
                data += new String(buf, 0, len);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(null != data)
        {
            entitylist = new DynamicEntityList(data);
        }

        return entitylist;
    }

    /**
     * 根据给定的entity下载外部apk到本地目录
     */
    public static void downloadExternalApk(DynamicEntity entity)
    {
        try {
            URL url = new URL(entity.getRemoteUrl());
            InputStream is = url.openConnection().getInputStream();
            File apkFile = new File(entity.getLocalPath());
            if(!apkFile.exists())
            {
                OutputStream out = new FileOutputStream(apkFile);
                int len = 0;
                byte[] buf = new byte[255];
                while ((len = is.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                out.flush();
                is.close();
                out.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void initDynamicInformation()
    {
        DynamicEntityList entitylist = getDynamicEntityListFromNet();
        if(null != entitylist)
        {
            List<DynamicEntity> elist = entitylist.getDynamicEntityList();
            for(DynamicEntity entity : elist)
            {
                if(entity.makeSureEntityValid())
                {
                    if(entity.getType() != DynamicEntity.LOAD_FROM_LOCAL)
                    {
                        downloadExternalApk(entity);
                        DynamicFragmentHelper.setNewFragment(entity);
                    }
                }
            }
        }
    }


    /**
     * 获取目标Fragment完整类名，如果在preference中找不到，返回null
     */
    public static String getFullNameFromPreference(String className)
    {
        SharedPreferences pitem = SKGHeadlineApplication.getInstance().getSharedPreferences(PREFERENCE_ITEM_PREFIX + className, Context.MODE_PRIVATE);
        String pname = pitem.getString(PREFERENCE_KEY_PACKAGE, null);
        if(null != pname)
        {
            return pname + "." +className;
        }
        return null;
    }

}
