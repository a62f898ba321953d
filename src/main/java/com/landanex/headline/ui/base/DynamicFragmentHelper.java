package com.landanex.headline.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.landanex.headline.common.SKGHeadlineApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment动态加载辅助类
 *
 */
public class DynamicFragmentHelper
{
    private static Map<String, ClassLoader> mapClassLoader = new HashMap<String, ClassLoader>();
    private static Map<String, Resources> mapResources = new HashMap<String, Resources>();

    public static void addClassLoader(String className, ClassLoader cloader) {
        mapClassLoader.put(className, cloader);
    }

    public static ClassLoader getClassLoader(String className) {
        return mapClassLoader.get(className);
    }

    public static void removeClassLoader(String className) {
        mapClassLoader.remove(className);
    }


    public static void addResources(String className, Resources res) {
        mapResources.put(className, res);
    }

    public static Resources getResources(String className) {
        return mapResources.get(className);
    }

    public static void removeResources(String className) {
        mapResources.remove(className);
    }

    public static void setNewFragment(DynamicEntity entity) {
        if (entity.getType() == DynamicEntity.LOAD_FROM_LOCAL) {
            //从本地默认加载路径加载fragment，则直接删除在映射中对应的classloader和resource
            removeClassLoader(entity.getClassName());
            removeResources(entity.getClassName());
        } else {
            String lpath = entity.getLocalPath();
            String fullCN = entity.getPackageName() + "." + entity.getClassName();
            ClassLoader cloader = ExternalApkUtils.getClassLoaderFromApk(lpath);
            Resources resources = ExternalApkUtils.getResourcesFromApk(lpath);
            if (cloader != null && resources != null) {
                try {
                    Class<?> cls = cloader.loadClass(fullCN);
                    //如果正确加载出类，则认为外部加载成功，将类加载器、资源对象、以及包信息加入缓存
                    if (cls != null) {
                        ExternalApkUtils.updatePreferences(entity);
                        addResources(entity.getClassName(), resources);
                        addClassLoader(entity.getClassName(), cloader);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Fragment getFragmentInstance(String fullCN, Bundle args)
    {

        int dotindex = fullCN.lastIndexOf(".");
        String className = fullCN.substring(dotindex + 1);
        ClassLoader cloader = getClassLoader(className);
        Resources res = getResources(className);
        Class<?> cls = null;
        if (cloader != null && res != null) {
            String nfullCN = ExternalApkUtils.getFullNameFromPreference(className);
            try {
                cls = cloader.loadClass(nfullCN);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (cls != null) {

            try {
                BaseFragment fragment = (BaseFragment) cls.newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }

        //如果没有从外部找到类，则默认从本地创建Fragment
        return Fragment.instantiate(SKGHeadlineApplication.getInstance(), fullCN, args);

    }


}
