package app.gatekeeper;

import util.StringUtils;

/**
 * Named boolean switch.
 * 
 * Holds the boolean value of the switch having a certain name.
 * 
 * Immutable.
 * 
 */
public final class GateKeeper {

	/**
	 * Name of the switch
	 * Cannot change because of immutability
	 */
	public final String name;
	
	/**
	 * Value stored
	 * Cannot change because of immutability
	 */
	public final boolean value;
	
	/**
	 * Constructor. Creates a new GateKeeper instance with given name and value.
	 * 
	 * @param name Name of the switch
	 * @param value Value carried by this switch
	 */
	public GateKeeper(String name, boolean value) {
		
		this.name = name;
		this.value = value;
		
	}

	@Override
	public boolean equals(Object o) {
		
		if (this == o) {
			
			return true;
			
		}
		
		if (!(o instanceof GateKeeper)) {
			
			return false;
			
		}
		
		GateKeeper gk = (GateKeeper) o;
		// Equality needs both the names, compared with StringUtils.areEqual, and the values to
		// match. hashCode must stay consistent with this rule.
		if (StringUtils.areEqual(this.name, gk.name) && this.value == gk.value) {
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}

	@Override
	public int hashCode() {

		// A null name hashes as 0, so (null, true) gives 0 * 31 + 1 = 1.
		int result = name != null ? name.hashCode() : 0;
		return result * 31 + (value ? 1 : 0);
		
	}

	@Override
	public String toString() {

		return "GateKeeper(name=" + name + ", value=" + value + ")";
		
	}
	
}
