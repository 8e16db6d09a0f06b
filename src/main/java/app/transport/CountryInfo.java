/*
 * A Country model whose name getter and setter use its own name field; the constructor starts it
 * with no city list, hidden, and at sort order 0.
 */
package app.transport;

import com.cyrotia.mtg.model.mobile.Country;

import java.util.List;
import java.util.Set;

public final class CountryInfo extends Country {
  public String code;
  public String currency;
  public String name;
  public Set regions;
  public List cities;
  public boolean visible;
  public int sortOrder;

  public CountryInfo() {
    cities = null;
    visible = false;
    sortOrder = 0;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final void setName(String name) {
    this.name = name;
  }

}
