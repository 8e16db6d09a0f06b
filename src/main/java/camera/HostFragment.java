package camera;

import androidx.fragment.app.Fragment;

/** A fragment that hosts work bound to its activity's lifecycle. */
public class HostFragment extends Fragment {
}
