/*
 * Gives each DAO subclass its SQLiteDatabase by calling DatabaseHelper.getInstance with the
 * application context on every call.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.signing.db.DatabaseHelper;
import com.fenteto.certum.CloudSignApp;

public class BaseDao {

    public BaseDao(){}
    
    protected SQLiteDatabase getDatabase() {
        return getHelper().getDatabase();
    }
    
    protected DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(CloudSignApp.getAppContext());
    }
}
