// Stand-in for lifecycle's MutableLiveData under its renamed name (androidx.lifecycle.d0_2): j() posts a value.
package androidx.lifecycle;

public class d0_2 extends b0_2 {
}
