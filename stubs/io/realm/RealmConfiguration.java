/* Stand-in for Realm's RealmConfiguration: names the file that the default Realm keeps. */
package io.realm;

public class RealmConfiguration {
    final String fileName;

    private RealmConfiguration(String fileName) {
        this.fileName = fileName;
    }

    public static class Builder {

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
