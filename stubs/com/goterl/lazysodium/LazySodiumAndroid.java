// Stand-in for lazysodium-android's LazySodiumAndroid: hands every call on to the served LazySodiumJava.
package com.goterl.lazysodium;

public class LazySodiumAndroid extends LazySodiumJava {
    public LazySodiumAndroid(SodiumAndroid sodium) {
        super(sodium);
    }
}
