package com.example.fmall.country;

/**
 * 
 * 
 * 简单拼音和全拼
 *
 */
public class CountrySortToken {
	/**
	 * Empty defaults let search lower-case these fields without null checks.
	 */
	public String simpleSpell="";// 简拼 snq
	public String wholeSpell ="";// 全拼 san quan
	public String chName = ""; // 汉字  三全
}
