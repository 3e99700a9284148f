/*
 * Keeps static registries of BaseAsyncTask instances so they can be cancelled in bulk. One map
 * groups tasks by activity name, and the other maps a single request code to its latest task.
 * Tasks are registered with putTask and unregistered with removeTask. clearTask stops every
 * running task of an activity, clearOneTask stops tasks by request code, and initAsyncService
 * empties both maps without stopping anything.
 */
package com.torrenor.data.service;

import android.os.AsyncTask;

import com.torrenor.common.BaseAsyncTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述:管理异步任务，方便统一cancel
 */
public class AsyncTaskService {

    public static HashMap<String, Set<BaseAsyncTask<?, ?, ?>>> asyncsMap = new HashMap<>();
    public static HashMap<String, BaseAsyncTask<?, ?, ?>> asyncsOneMap = new HashMap<>();

    /**
     * Adds the task under both keys. The HashSet keeps one entry per task, and a reused request
     * code replaces the task stored before it.
     */
    public static void putTask(String activityName, BaseAsyncTask<?, ?, ?> asyncTask, String requestCode) {
        Set<BaseAsyncTask<?, ?, ?>> baseAsyncTasks = asyncsMap.get(activityName);
        if (baseAsyncTasks == null) {
            baseAsyncTasks = new HashSet<>();
        }
        baseAsyncTasks.add(asyncTask);
        asyncsMap.put(activityName, baseAsyncTasks);
        asyncsOneMap.put(requestCode, asyncTask);
    }

    /**
     * The request code is dropped even when no set exists for the activity, and a set emptied here
     * stays in the map under its activity name.
     */
    public static void removeTask(String activityName, BaseAsyncTask<?, ?, ?> asyncTask, String requestCode) {
        Set<BaseAsyncTask<?, ?, ?>> baseAsyncTasks = asyncsMap.get(activityName);
        asyncsOneMap.remove(requestCode);

        if (baseAsyncTasks != null && baseAsyncTasks.size() != 0) {
            baseAsyncTasks.remove(asyncTask);
            asyncsMap.put(activityName, baseAsyncTasks);
        }
    }

    public static void clearTask(String activityName) {
        Set<BaseAsyncTask<?, ?, ?>> baseAsyncTasks = asyncsMap.remove(activityName);
        if (baseAsyncTasks != null && baseAsyncTasks.size() != 0) {
            for (BaseAsyncTask<?, ?, ?> baseAsyncTask : baseAsyncTasks) {
                // Only tasks whose status is RUNNING are closed; pending or finished ones are just
                // dropped along with the map entry.
                if (baseAsyncTask != null && baseAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    baseAsyncTask.onDiaLogClose();//取消异步任务
                }
            }
        }
    }

    public static void clearOneTask(String... oneRequestCodes) {

        for (String oneRequestCode : oneRequestCodes) {
            BaseAsyncTask<?, ?, ?> baseAsyncTask = asyncsOneMap.remove(oneRequestCode);
            if (baseAsyncTask != null && baseAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                baseAsyncTask.onDiaLogClose();//取消异步任务
            }
        }
}

    public static void initAsyncService(){
        if (asyncsMap != null){
            asyncsMap.clear();
        }
        if (asyncsOneMap != null){
            asyncsOneMap.clear();
        }
    }
}
