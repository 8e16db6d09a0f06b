// Stand-in for a renamed Facebook SDK callback (q4.j_2): b() runs it.
package q4;

public interface j_2 {
    void b();
}
