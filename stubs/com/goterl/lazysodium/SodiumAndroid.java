// Stand-in for lazysodium-android's SodiumAndroid: the served lazysodium-java binding, which loads the libsodium bundled in its jar (arm64 and x86-64).
package com.goterl.lazysodium;

public class SodiumAndroid extends SodiumJava {
    public SodiumAndroid() {
        super();
    }
}
