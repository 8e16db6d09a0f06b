/*
 * Describes what one role may reach, either the global flag or lists of country, destination and
 * partner ids. The flag and the sets are independent: setting the flag clears no set, and adding
 * ids does not clear the flag.
 */
package com.cyrotia.model.user;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What one role may reach: everything (global), or the listed countries, destinations and partners.
 */
public class RoleAccess {

    private boolean global;
    /**
     * LinkedHashSet keeps ids in the order they were added and drops repeats, so adding the same
     * id twice leaves one entry.
     */
    private Set<String> countryIds = new LinkedHashSet<>();
    private Set<String> destinationIds = new LinkedHashSet<>();
    private Set<String> partnerIds = new LinkedHashSet<>();

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    /**
     * Grants everything.
     */
    public void setGlobal() {
        // Only ever sets true; the boolean setter above is the one that can turn access back off.
        this.global = true;
    }

    /**
     * False for an empty set, so a fresh instance reports no ids of any kind.
     */
    public boolean hasCountryIds() {
        return !countryIds.isEmpty();
    }

    public boolean hasDestinationIds() {
        return !destinationIds.isEmpty();
    }

    public boolean hasPartnerIds() {
        return !partnerIds.isEmpty();
    }

    public void addCountryId(String id) {
        countryIds.add(id);
    }

    public void addDestinationId(String id) {
        destinationIds.add(id);
    }

    public void addPartnerId(String id) {
        partnerIds.add(id);
    }

    public Set<String> getCountryIds() {
        return countryIds;
    }

    /**
     * The given set is kept as is, not copied, so later adds through addCountryId go into the
     * caller's set.
     */
    public void setCountryIds(Set<String> countryIds) {
        this.countryIds = countryIds;
    }

    public Set<String> getDestinationIds() {
        return destinationIds;
    }

    public void setDestinationIds(Set<String> destinationIds) {
        this.destinationIds = destinationIds;
    }

    public Set<String> getPartnerIds() {
        return partnerIds;
    }

    public void setPartnerIds(Set<String> partnerIds) {
        this.partnerIds = partnerIds;
    }
}
