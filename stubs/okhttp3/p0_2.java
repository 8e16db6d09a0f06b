// Stand-in for okhttp's Route under its renamed name (okhttp3.p0_2): the served Route, as kept in a set of failed routes.
package okhttp3;

public final class p0_2 {
    public final Route route;

    public p0_2(Route route) {
        this.route = route;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof p0_2 && ((p0_2) other).route.equals(route);
    }

    @Override
    public int hashCode() {
        return route.hashCode();
    }
}
