/* Stand-in for Realm, an embedded database with native code: the objects are held in memory,
 * written to a file in the app's files folder on each commitTransaction and read back from it by
 * the first getDefaultInstance after init. */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final File file;
    final List<RealmObject> objects = new ArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    private Realm(File file) {
        this.file = file;
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext();
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            // Throws without setDefaultConfiguration; Realm uses a default after init.
            Realm realm = new Realm(new File(context.getFilesDir(), defaultConfiguration.fileName));
            if (realm.file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(realm.file))) {
                    realm.objects.addAll((List<RealmObject>) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("cannot read " + realm.file, e);
                }
            }
            defaultInstance = realm;
        }
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> modelClass) {
        return new RealmQuery<>(this, modelClass);
    }

    /** Only one thread writes at a time; the others wait here for its commit. */
    public void beginTransaction() {
        writeLock.lock();
    }

    /** Stores the object unless it is stored already, and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No transaction is needed and the object itself is returned, unlike Realm, which throws
        // outside one and returns a managed copy.
        synchronized (objects) {
            for (RealmObject stored : objects) {
                if (stored == object) {
                    return object;
                }
            }
            objects.add(object);
        }
        return object;
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            synchronized (objects) {
                out.writeObject(new ArrayList<>(objects));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        } finally {
            writeLock.unlock();
        }
    }

    /** Realm frees an instance's native handle at its last close; the stand-in holds none to free. */
    public void close() {
    }
}
