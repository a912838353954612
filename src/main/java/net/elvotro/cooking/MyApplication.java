package net.elvotro.cooking;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {

    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration realmconfiguration = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(realmconfiguration);
    }

}
