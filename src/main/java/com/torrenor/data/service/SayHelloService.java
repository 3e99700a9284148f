/*
 * Keeps the list of user ids returned by the say-hello endpoint, both in memory and in the local
 * database. getSayHelloConstant fetches on a pool thread, and onPostExecute parses the JSON on the
 * main thread. saveSayHello then replaces the in-memory cache and writes each id to the database
 * on a separate thread. getSayHelloFirst sends its request and reads only the success flag.
 */
package com.torrenor.data.service;

import android.os.AsyncTask;

import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SayHelloService {
    /**
     * Volatile, so the dbHelper assigned before publication is visible to every thread that reads
     * the instance.
     */
    private static volatile SayHelloService sayHelloService;
    /**
     * The in-memory set of ids. addUserId keeps it free of repeats, but saveSayHello copies the
     * server list as given.
     */
    private List<String> cacheUserIds = new ArrayList<String>();
    private DbHelper dbHelper;

    public static SayHelloService getInstance() {
        if (null == sayHelloService) {
            synchronized (SayHelloService.class) {
                if (sayHelloService == null) {
                    SayHelloService instance = new SayHelloService();
                    instance.dbHelper = DbHelper.getInstance();
                    sayHelloService = instance;
                }
            }
        }
        return sayHelloService;
    }

    public SayHelloService() {

    }

    /**
     * Returns the live list itself, not a copy, so a caller's edits change the cache.
     */
    public List<String> getCacheUserIds() {
        return cacheUserIds;
    }

    /**
     * Swaps in the caller's list as the cache. Later calls to addUserId and saveSayHello modify
     * that list.
     */
    public void setCacheUserIds(List<String> cacheUserIds) {
        this.cacheUserIds = cacheUserIds;
    }

    public void addUserId(String userId) {
        if (!cacheUserIds.contains(userId)) {
            cacheUserIds.add(userId);
        }
    }

    public void getSayHelloConstant(String touserid) {
        GetSayHelloListAsync getSayHelloListAsync = new GetSayHelloListAsync();
        getSayHelloListAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                touserid);
    }

    /**
     * A null list leaves the cache untouched. An empty list clears the cache and writes nothing to
     * the database. Otherwise the database writes happen off the main thread, after the cache has
     * already been updated.
     */
    private void saveSayHello(final List<String> listUserId) {
        if (listUserId == null) {
            return;
        }
        cacheUserIds.clear();
        cacheUserIds.addAll(listUserId);
        if (listUserId != null && listUserId.size() != 0) {
            new Thread() {
                public void run() {
                    for (String str : listUserId) {
                        dbHelper.saveSayHelloUser(str);
                    }
                }
            }.start();
        }
    }

    public void getSayHelloFirst(String touserid) {
        GetSayHelloFirstAsync getSayHelloFirstAsync = new GetSayHelloFirstAsync();
        getSayHelloFirstAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                touserid);
    }

    class GetSayHelloListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpService.getSayHelloList(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (null == result || "".equals(result)) {
                return;
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS,
                        result);
                String entity = JsonUtils.readjsonString(Constants.ENTITY,
                        result);
                if ("0".equals(success)) {
                    List<String> listUserId = JsonUtils.getList(entity,
                            String.class);
                    saveSayHello(listUserId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class GetSayHelloFirstAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpService.getSayHelloFirst(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (null == result || "".equals(result)) {
                return;
            }
            try {
                String success = JsonUtils.readjsonString(Constants.SUCCESS,
                        result);
                if ("0".equals(success)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
