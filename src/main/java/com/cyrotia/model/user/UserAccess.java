/*
 * Summarises a user's rights as up to three RoleAccess buckets (admin, member and sales), each
 * holding allowed country, destination and partner ids or a global flag. fromAccessRights fills
 * the buckets from an AccessRights object, and the has… methods answer permission questions
 * against them. A bucket exists only after its getter has run, and hasAdmin, hasMember and
 * hasSales report only that existence. For that reason the query methods test existence before
 * calling a getter, so that asking a question never creates an empty bucket.
 */
package com.cyrotia.model.user;

import com.cyrotia.model.user.User.Role;

public class UserAccess {

	private RoleAccess admin;
	private RoleAccess member;
	private RoleAccess sales;

	public boolean hasAdmin() {
		return admin!=null;
	}

	/**
	 * Blank or whitespace-only ids are skipped rather than looked up. Any one of the three grounds
	 * is enough to grant admin.
	 */
	public boolean hasAdmin(boolean world, String cityId, String partnerId) {
		return admin!=null && (
				 (world && isGlobalAdmin())
				|| (!isEmpty(cityId) && hasAdminDestination(cityId))
				|| (!isEmpty(partnerId) && hasAdminPartner(partnerId))
				);
	}
	
	public static UserAccess fromAccessRights(AccessRights access) {
		UserAccess ua = new UserAccess();
		// A top-level ADMIN becomes a global admin, and its city and country rights are not read.
		if (access.getRole()==Role.ADMIN) ua.getAdmin().setGlobal();
		else {
			if (!access.getCities().isEmpty()) for (CityRole city : access.getCities().values()) {
				
				RoleAccess role;
				// A city's role picks the bucket: ADMIN goes to admin, SALES to sales, and any
				// other role to member.
				if (city.getRole()==Role.ADMIN) role = ua.getAdmin();
				else if (city.getRole()==Role.SALES) role = ua.getSales();
				else role = ua.getMember();
				
				role.addDestinationId(city.getCityId());
				// A partner role goes to admin if it is ADMIN and to member otherwise, so a SALES
				// partner lands in member. Reassigning role here does not carry over to the next
				// city, because role is declared again each iteration.
				for (PartnerRole partner : city.getPartners().values()) {
					if (partner.getRole()==Role.ADMIN) role = ua.getAdmin();
					else role = ua.getMember();
					role.addPartnerId(partner.getPartnerId());
				}
			}
			if (!access.getCountries().isEmpty()) for (CountryRole country : access.getCountries().values()) {
				// Only ADMIN country roles are recorded; other country roles are dropped.
				if (country.getRole()==Role.ADMIN) ua.getAdmin().addCountryId(country.getCountryId());
			}
		}
		return ua;
	}
	

	private boolean isEmpty(String s) {
		// Trimming makes a whitespace-only id count as empty.
		return s==null || "".equals(s.trim());
	}

	public RoleAccess getAdmin() {
		if (admin==null) admin = new RoleAccess();
		return admin;
	}

	public RoleAccess getMember() {
		if (member==null) member = new RoleAccess();
		return member;
	}

	public RoleAccess getSales() {
		if (sales==null) sales = new RoleAccess();
		return sales;
	}

	public boolean hasAdminCountry(String countryId) {
		return countryId!=null && hasAdmin() && getAdmin().hasCountryIds() && getAdmin().getCountryIds().contains(countryId);
	}
	
	public boolean hasAdminDestination(String cityId) {
		return cityId!=null && hasAdmin() && getAdmin().hasDestinationIds() && getAdmin().getDestinationIds().contains(cityId);
	}

	public boolean hasAdminPartner(String partnerId) {
		return partnerId!=null && hasAdmin() && getAdmin().hasPartnerIds() && getAdmin().getPartnerIds().contains(partnerId);
	}

	public boolean hasMember() {
		return member!=null;
	}

	public boolean hasSales() {
		return sales!=null;
	}

	public boolean hasSalesDestination(String cityId) {
		return cityId!=null && hasSales() && getSales().hasDestinationIds() && getSales().getDestinationIds().contains(cityId);
	}

	public boolean isGlobalAdmin() {
		return admin!=null && admin.isGlobal();
	}
}
