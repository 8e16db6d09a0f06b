// Stand-in for a renamed service factory (com.squareup.picasso.r_2) of the Twitter API client: e() makes a service of
// the given interface. Twitter sign-in is not rebuilt, so every request of such a service fails as not signed in.
package com.squareup.picasso;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.twitter.sdk.android.core.services.AccountService;

public class r_2 {
    public <T> T e(Class<T> service) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : service.getName();
                }
                return new AccountService.Call() {
                    @Override
                    public Object execute() throws IOException {
                        throw new IOException("Not signed in to Twitter");
                    }
                };
            }
        };
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler));
    }
}
