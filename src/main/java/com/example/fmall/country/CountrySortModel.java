/*
 * Adds the index letter used for ordering and sidebar grouping, plus the spelling tokens that
 * search matches against.
 */
package com.example.fmall.country;

/**
 * 用于排序，侧边栏显示字母,含有CountryModel
 *
 */
public class CountrySortModel extends CountryModel {

	public CountrySortModel(String name, String number, String sortKey) {
		super(name, number, sortKey);
	}
	public String sortLetters; // 排序的首字母
	public CountrySortToken sortToken = new CountrySortToken();// 根据拼音来排列ListView里面的数据
	
}
