package ro.lanbelia.android.chinesepoker.online.views;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import ro.lanbelia.android.chinesepoker.online.R;

/**
 * Maintains the list of available countries and their names.
 */
public class CountryManager {
	private final String[] countryNames;
	private final String[] countryCodes;
	private final Map<String, Integer> indicesByCode;
	
	private static CountryManager instance;
	
	/**
	 * Lazily built once; later calls ignore app and return the same instance.
	 */
	public static CountryManager getInstance(Application app) {
		if ( instance == null ) {
			instance = new CountryManager(app);
		}
		return instance;
	}
	
	private CountryManager(Application app) {
		String[] countries = app.getResources().getStringArray(R.array.countries);
		
		countryCodes = new String[countries.length];
		countryNames = new String[countries.length];
		indicesByCode = new HashMap<String, Integer>();
		
		for ( int i = 0; i < countries.length; i++ ) {
			// Each entry is "CODE=Name"; the split limit of 2 keeps any later "=" in the name, and
			// an entry with no "=" throws on the next read.
			String[] countryElements = countries[i].split("=", 2);

			String countryCode = countryElements[0];
			String countryName = countryElements[1];

			countryCodes[i] = countryCode;
			countryNames[i] = countryName;

			// A repeated code keeps the index of its last entry.
			indicesByCode.put(countryCode, i);
		}
		
	}
	
	/**
	 * @return an array of country names.
	 */
	public String[] getCountryNames() {
		// Returns the internal array itself, so changes by callers show up in every later lookup.
		return countryNames;
	}
	
	/**
	 * @param code country code
	 * @return the name for that country code or empty
	 * string if the code is not found.
	 */
	public String getCountryByCode(String code) {
		// The lookup is upper-cased, so codes in the resource must be upper case to match; a null
		// code throws.
		Integer index = indicesByCode.get(code.toUpperCase());
		if (index == null
				|| index < 0
				|| index >= countryNames.length) {
			return "";
		}
		return countryNames[index];
	}

	/**
	 * @param index index of country in the list returned by {@link
	 * #getCountryNames}
	 * @return a country code for that index or "US" if
	 * the index is invalid.
	 */
	public String getCodeByIndex(int index) {
		if (index < 0 || index >= countryCodes.length) {
			return DEFAULT_COUNTRY_CODE;
		}

		return countryCodes[index];
	}

	/**
	 * @param name a name for a country
	 * @return a country code for that country or
	 * null if the name is not found.
	 */
	public String getCodeByName(String name) {
		for (int i = 0; i < countryNames.length; i++) {
			// Exact, case-sensitive match; a null name returns null.
			if (countryNames[i].equals(name)) {
				return countryCodes[i];
			}
		}
		
		return null;
	}
	
	/**
	 * @return index of country in list returned by {@link #getCountryNames} by 
	 * a country code, or -1 if the code is not found
	 */
	public int getIndexOfCode(String code) {
		Integer index = indicesByCode.get(code.toUpperCase());
		if (index == null) {
			return -1;
		}
		
		return index;
	}
	
	private static final String DEFAULT_COUNTRY_CODE = "US";
}
