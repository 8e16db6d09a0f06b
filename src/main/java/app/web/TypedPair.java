/*
 * Holds one PartnerTaskArg and one CustomHolderUiUpdater as a single value; both are set once in
 * the constructor and never null-checked.
 */
package app.web;

import com.cyrotia.audioguide.ui.activities.chat.CustomHolderUiUpdater;

import com.cyrotia.audioguide.ui.activities.hotels.PartnerTaskArg;

public final class TypedPair {
    public final PartnerTaskArg first;
    public final CustomHolderUiUpdater second;

    public TypedPair(PartnerTaskArg first, CustomHolderUiUpdater second) {
        this.first = first;
        this.second = second;
    }
}
