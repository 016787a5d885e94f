/*
 * Finds the index letter of a country and filters a country list by keyword. Both letter methods
 * take the first character of their input and upper-case it. They keep it only when it is A to Z
 * and otherwise return "#". search compares phone numbers when the keyword starts with a digit,
 * '+' or '/', and compares names, sort keys and spellings otherwise.
 */
package com.example.fmall.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GetCountryNameSort {
	CharacterParserUtil characterParser;
	String  chReg = "[\\u4E00-\\u9FA5]+";
    public GetCountryNameSort() {
    	characterParser = CharacterParserUtil.getInstance();
    }
    /**
     * A null name gives "#". Otherwise the first character of getSelling's output decides: output
     * starting with "z" gives "Z", and output starting with "1" gives "#".
     */
    public String getSortLetter(String name) {
        if (name == null) {
            return "#";
        }
        String letter = characterParser.getSelling(name).substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("[A-Z]");
        if(pattern.matcher(letter).matches()){
            return letter.toUpperCase(Locale.CHINESE);
        }else{
            return "#";
        }
    }

    public String getSortLetterBySortKey(String sortKey) {
        // Unlike getSortLetter, a null or blank key gives null rather than "#". Leading spaces are
        // trimmed, so " france" gives "F".
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("[A-Z]");
        if (pattern.matcher(letter).matches()) {
            return  letter.toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    /**
     * 根据关键词查找 国家
     */
    public List<CountrySortModel> search(String keyword, List<CountrySortModel> countryList) {
        List<CountrySortModel> newList = new ArrayList<>();
        if (keyword.matches("^([0-9]|[/+]).*")) {
            // Hyphens and spaces are stripped from the keyword just as from simpleCountryNumber,
            // so "+44 20" and "+44-20" both match a stored "+4420".
            String simpleCountryNumber = keyword.replaceAll("\\-|\\s", "");
            for (CountrySortModel cm : countryList) {
                // Entries with a null number or name are skipped. A match on either the stripped
                // number or the raw name is enough, and results keep the input order.
                if (cm.countryNumber != null && cm.countryName != null && (cm.simpleCountryNumber.contains(simpleCountryNumber) || cm.countryName.contains(keyword))) {
                    if (!newList.contains(cm)) {
                        newList.add(cm);
                    }
                }
            }
        } else {
            for (CountrySortModel cm : countryList) {
                // Matching ignores case and also checks the sort key with spaces removed and both
                // spellings. An empty keyword reaches this branch and matches every entry with a
                // name and number, since contains("") is true.
                if (cm.countryNumber != null && cm.countryName != null && (cm.countryName.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) || cm.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE)) || cm.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) || cm.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))) {
                    if (!newList.contains(cm)) {
                        newList.add(cm);
                    }
                }
            }
        }
        return newList;
    }
}
