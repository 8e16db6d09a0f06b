/*
 * Server request kinds, each carrying a fixed numeric id from 1 to 7 in declaration order.
 */
package app.ui;

public enum ServerRequestType {
    GETUSER(1),
    GETIDOPTIONS(2),
    VALIDATESMS(3),
    CONFIRMSMS(4),
    GETHOTEL(5),
    GETWITICKET(6),
    STOREWIFIAGREE(7);
    
    public final int id;
    
    ServerRequestType(int id) {
        this.id = id;
    }
}
