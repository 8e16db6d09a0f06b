// Stand-in for Firebase's FirebaseInstallations: push messaging is not rebuilt, so no installation is ever registered.
package com.google.firebase.installations;

public class FirebaseInstallations {
    private boolean registered;

    /** Runs the registration step of an installation; without the service it stays unregistered. */
    public static void b(FirebaseInstallations installations) {
        installations.registered = false;
    }
}
