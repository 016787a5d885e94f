/*
 * Holds one country's display name, dialing number, sort key and photo.
 */
package com.example.fmall.country;

import android.graphics.drawable.Drawable;

/**
 * 包含国家名字、电话
 *
 */
public class CountryModel {

	public String countryName;
	public String countryNumber;
	public String simpleCountryNumber;// 删除“-”和“ ”的电话号码（格式类似：+44）
	public Drawable contactPhoto;
	public String countrySortKey;

	public CountryModel(String countryName, String countryNumber, String sortKey) {
		this.countryName = countryName;
		this.countryNumber = countryNumber;
		this.countrySortKey = sortKey;
		if (countryNumber != null) {
			// Hyphens and whitespace are removed, so "+44 20" becomes "+4420"; a null number
			// leaves simpleCountryNumber null.
			this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
		}
	}

}
