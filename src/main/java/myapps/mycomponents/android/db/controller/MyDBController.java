/*
 * Keeps one process-wide controller that stores an Android Context, writes the database name and
 * version into MyDBStructure's static fields, and registers annotated classes there. Requests are
 * submitted to a single-thread executor, so they run one at a time in submission order.
 */
package myapps.mycomponents.android.db.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import myapps.mycomponents.android.db.interactions.MyDBResponse;

public class MyDBController {
    private static MyDBController myDbController;
    private static Context context;
    private final ExecutorService dbExceutor;

    public static MyDBController getInstance(){
        return getInstance(context, MyDBStructure.dbName, MyDBStructure.dbVersion);
    }

    /**
     * Only the first call creates the instance and stores the context. Later calls return that
     * instance and ignore all three arguments.
     */
    public static MyDBController getInstance(Context context, String dbName, int dbVersion){
        if(myDbController == null){
            myDbController = new MyDBController(dbName, dbVersion);
            MyDBController.context = context;
        }
        return myDbController;
    }

    private MyDBController(String dbName, int dbVersion){
        MyDBStructure.dbName = dbName;
        MyDBStructure.dbVersion = dbVersion;
        this.dbExceutor = Executors.newSingleThreadExecutor();
    }

    public Context getContext(){
        return context;
    }

    public void addTable(Class<?> dbClass){
        MyDBStructure.getInstance().addTable(dbClass);
    }

    public void createDatabase(ArrayList<Class<?>> dbClasses){
        MyDBStructure.getInstance().addTables(dbClasses);
    }

    public void setDBInfo(String dbName, int dbVersion){
        MyDBStructure.dbName = dbName;
        MyDBStructure.dbVersion = dbVersion;
    }

    /**
     * The returned Future's get yields the response built by the request's call, or throws an
     * ExecutionException wrapping what call threw.
     */
    public <T> Future<MyDBResponse<T>> submitTask(MyDBRequest<T> dbRequest){
        return dbExceutor.submit(dbRequest);
    }
}
